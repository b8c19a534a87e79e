// Stand-in for AMap's InputtipsQuery: the typed keyword (and the city it was typed in) for input tips.
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }
}

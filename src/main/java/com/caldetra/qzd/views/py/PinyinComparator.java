/*
 * Orders GeoPointBean entries by their first-char string and puts "#" after every other value; for
 * example, "B" against "#" gives -1. Equal first chars compare as 0, so the order within one
 * letter is left to the sort.
 */
package com.caldetra.qzd.views.py;

import com.caldetra.qzd.model.bean.GeoPointBean;

import java.util.Comparator;

/**
 * 按拼音首字母排序, "#" 排在最后
 */
public class PinyinComparator implements Comparator<GeoPointBean> {

    @Override
    public int compare(GeoPointBean o1, GeoPointBean o2) {
        if (o1.getFirstChar().equals(o2.getFirstChar())) {
            return 0;
        }
        if (o1.getFirstChar().equals("#")) {
            return 1;
        }
        if (o2.getFirstChar().equals("#")) {
            return -1;
        }
        return o1.getFirstChar().compareTo(o2.getFirstChar());
    }
}

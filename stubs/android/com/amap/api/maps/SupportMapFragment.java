// Stand-in for AMap's SupportMapFragment: a plain support Fragment; the subclasses make their own views.
package com.amap.api.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}

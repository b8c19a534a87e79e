/*
 * Signalled once a refresh request ends, whether it succeeded or failed.
 */
package com.caldetra.qzd.views.interfaces;

public interface RefreshLisener {
    void onRefreshComplete();
}

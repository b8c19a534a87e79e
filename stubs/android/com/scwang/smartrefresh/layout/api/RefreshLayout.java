// Stand-in for SmartRefreshLayout's RefreshLayout interface (1.0.x).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    /**
     * Starts a refresh (and calls the OnRefreshListener) unless one is running or refresh is disabled.
     * @return whether a refresh was started
     */
    boolean autoRefresh();

    /**
     * Starts a load-more (and calls the OnLoadmoreListener) unless one is running or none is set.
     * @return whether a load-more was started
     */
    boolean autoLoadmore();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
}

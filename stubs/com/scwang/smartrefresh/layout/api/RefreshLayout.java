// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: what a refresh/load-more listener can do with its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * Declared void here, whereas the library's RefreshLayout methods return the layout itself.
     */
    void finishRefresh();

    void finishLoadMore();

    void setEnableLoadMore(boolean enabled);

    void setNoMoreData(boolean noMoreData);
}

/*
 * Callback pair for pull-down refresh and for loading more entries.
 */
package cn.dradedex.runlake.util;

/**
 * 下拉和加载更多
 */
public interface OnRefreshListener {
    public void onDownPullRefresh();
    public void onLoadingMore();
}

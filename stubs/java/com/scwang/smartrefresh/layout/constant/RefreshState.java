// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): RefreshState, the states a pull-to-refresh
// layout passes through, as handed to the app's OnStateChangedListener.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    RefreshReleased,
    LoadReleased,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish
}

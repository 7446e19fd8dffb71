package refresh;

import com.scwang.smartrefresh.layout.constant.RefreshState;

import refreshapi.RefreshLayout;

/**
 * Listener for state changes of a refresh layout; it is called after the switch is complete, with
 * both the previous and the new state.
 */
public interface OnStateChangedListener {

    /**
     * 在状态切换结束后回调。
     *
     * @param refreshLayout 刷新控件
     * @param oldState      状态切换前的 {@link RefreshState}
     * @param newState      状态切换后的 {@link RefreshState}
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}

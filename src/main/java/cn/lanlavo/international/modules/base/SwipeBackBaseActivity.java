/*
 * Activity base that uses a swipe-back layout as its content and places the subclass's own layout
 * inside it. initUI inflates getContentLayoutId into the swipe_back_layout view before the
 * inherited setup runs. finishUI clears the window background and sets a bottom exit animation.
 */
package cn.lanlavo.international.modules.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.swipeback.SwipeBackLayout;

import mvp.base.BasePresenter;

/**
 * 描述：SwipeBackBaseActivity
 */
public abstract class SwipeBackBaseActivity<P extends BasePresenter> extends MvpActivity<P> {

    private SwipeBackLayout swipeBackLayout;

    /**
     * 获取内容布局ID
     */
    protected abstract int getContentLayoutId();

    @Override
    public void finishUI() {
        getWindow().getDecorView().setBackgroundResource(R.color.transparent);
        overridePendingTransition(0, R.anim.push_bottom_out_with_alpha);
    }

    @Override
    protected void initUI() {
        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipe_back_layout);
        int layoutId = getContentLayoutId();
        // A layout ID of 0 or less adds no content.
        if (layoutId > 0) {
            View contentView = LayoutInflater.from(this).inflate(layoutId, null);
            swipeBackLayout.addView(contentView);
            // The layout is inflated with no root, so its own root size is not kept; addView gives
            // it default params, which are then set to fill the container.
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setLayoutParams(params);
        }
        super.initUI();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_base_swipe_back;
    }
}

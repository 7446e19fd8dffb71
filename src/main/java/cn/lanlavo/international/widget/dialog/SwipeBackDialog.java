/*
 * Abstract dialog that places a subclass's layout inside a SwipeBackLayout and closes itself when
 * a swipe gesture completes. Subclasses supply only the layout id; onCreate inflates it, stretches
 * it to fill the swipe container, and wires the swipe listener.
 */
package cn.lanlavo.international.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.swipeback.SwipeBackLayout;

public abstract class SwipeBackDialog extends Dialog {

    private SwipeBackLayout swipeBackLayout;

    public SwipeBackDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_swipe_back);

        swipeBackLayout = (SwipeBackLayout) findViewById(R.id.swipe_back_layout);

        // 根据派生类的layoutId创建contentView
        int contentViewId = getLayoutId();
        // A layout id of 0 leaves the swipe container empty.
        if(contentViewId != 0){
            final View contentView = LayoutInflater
                    .from(getContext()).inflate(contentViewId, null);
            swipeBackLayout.addView(contentView);

            // Inflated with no parent, the view gets its layout params from addView, so they can
            // be read and changed here.
            ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.setLayoutParams(layoutParams);
        }

        // 监听回调
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // While dragging, the container is redrawn on each scroll step; the dialog closes only
        // when the swipe reports finished as true.
        swipeBackLayout.setSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onSwipeScrolled(View contentView, float fractionAnchor, float fractionScreen) {
                swipeBackLayout.invalidate();
            }

            @Override
            public void onSwipeFinished(View contentView, boolean finished) {
                if(finished){
                    dismiss();
                }
            }
        });
    }

    /**
     * Layout resource placed inside the swipe container, or 0 for none.
     */
    protected abstract int getLayoutId();
}

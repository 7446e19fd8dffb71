/*
 * Bar of image tools inflated from a layout: rotate, flip left-right, flip up-down and close.
 * Clicks are forwarded to a ToolsCallback, and rotate always asks for 90 degrees; close just hides
 * the bar. The three action buttons need setCallback to have been called first, but close works
 * without a callback.
 */
package cn.lanlavo.international.modules.puzzle.widget.prettify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

public class RotateToolsView extends LinearLayout implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_tools_rotate:
                callback.rotate(90);
                break;
            case R.id.iv_close:
                setVisibility(GONE);
                break;
            case R.id.tv_tools_left_right:
                callback.flipHorizontal();
                break;

            case R.id.tv_tools_up_down:
                callback.flipVertical();
                break;
        }
    }

    public void setCallback(ToolsCallback callback) {
        this.callback = callback;
    }

    private ToolsCallback callback;

    public RotateToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public RotateToolsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    /**
     * Both constructors come here, so each instance inflates its own children and becomes their
     * shared click listener.
     */
    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_prettify_rotate_tools_view, this);
        findViewById(R.id.tv_tools_rotate).setOnClickListener(this);
        findViewById(R.id.tv_tools_left_right).setOnClickListener(this);
        findViewById(R.id.tv_tools_up_down).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

    }

    public interface ToolsCallback {
        void rotate(int degrees);

        void flipHorizontal();

        void flipVertical();
    }


}

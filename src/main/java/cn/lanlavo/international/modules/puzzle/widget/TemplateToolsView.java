/*
 * A closable toolbar built in code with a listener. Each of its five tool buttons, including a
 * rotate action, calls the matching listener method, and the close button only hides the view. It
 * has no scroll paging or arrow, and show() and hide() only change visibility.
 */
package cn.lanlavo.international.modules.puzzle.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;

/**
 * Built only from code with its listener, so it has no XML constructor, and the lint warning for
 * that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class TemplateToolsView extends LinearLayout implements View.OnClickListener{

    private TemplateToolsListener listener;

    public TemplateToolsView(@NonNull Context context, TemplateToolsListener listener) {
        super(context);
        this.listener = listener;

        LayoutInflater.from(context).inflate(R.layout.layout_template_puzle_tools, this);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.tv_puzzle_tools_0_replace).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_1_left_right).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_2_top_bottom).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_3_filter).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_6_rotate).setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_puzzle_tools_0_replace:
                // Clicks are dropped when the listener is null.
                if (listener != null) {
                    listener.onReplace();
                }
                break;

            case R.id.tv_puzzle_tools_1_left_right:
                if (listener != null) {
                    listener.onLeftRight();
                }
                break;

            case R.id.tv_puzzle_tools_2_top_bottom:
                if (listener != null) {
                    listener.onTopBottom();
                }
                break;

            case R.id.tv_puzzle_tools_3_filter:
                if (listener != null) {
                    listener.onFilter();
                }
                break;

            case R.id.tv_puzzle_tools_6_rotate:
                if (listener != null) {
                    listener.onRotate();
                }
                break;

            case R.id.iv_close:
                // Closing is handled here and never reaches the listener.
                hide();
                break;
            default:
        }
    }

    /**
     * One method per tool button in the layout. Compared with PuzzleToolsListener, it has onRotate
     * instead of onUp and onDown.
     */
    public interface TemplateToolsListener {
        void onReplace();
        void onFilter();
        void onTopBottom();
        void onLeftRight();
        void onRotate();
    }
}

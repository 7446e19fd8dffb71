/*
 * A closable toolbar of puzzle editing actions, built in code with a listener; each tool button
 * calls the matching listener method, and close only hides the bar. The tools sit in a horizontal
 * scroll view whose first page is made exactly screen-wide. A touch listener snaps the strip to
 * one end on each drag step, and the arrow is visible only after a snap to the start. show()
 * always returns the strip to the start.
 */
package cn.lanlavo.international.modules.puzzle.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;

import app.util.DensityUtils;

/**
 * Only the code constructor exists, so this view cannot be inflated from XML, and the lint warning
 * about that is suppressed.
 */
@SuppressLint("ViewConstructor")
public class PuzzleToolsView extends LinearLayout implements View.OnClickListener{

    private PuzzleToolsListener listener;
    private ImageView arrowView;
    private HorizontalScrollView scrollView;

    public PuzzleToolsView(@NonNull Context context, PuzzleToolsListener listener) {
        super(context);
        this.listener = listener;

        LayoutInflater.from(context).inflate(R.layout.view_puzle_tools, this);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        findViewById(R.id.tv_puzzle_tools_0_replace).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_1_left_right).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_2_top_bottom).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_3_filter).setOnClickListener(this);
        findViewById(R.id.tv_puzzle_tools_4_up).setOnClickListener(this);

        arrowView = findViewById(R.id.iv_arrow_to_right);
        findViewById(R.id.tv_puzzle_tools_5_down).setOnClickListener(this);

        findViewById(R.id.iv_close).setOnClickListener(this);

        scrollView = findViewById(R.id.hsv_tools_scroll_view);
        LinearLayout toolsFirstPage = findViewById(R.id.ll_tools_first_page);
        ViewGroup.LayoutParams layoutParams = toolsFirstPage.getLayoutParams();
        // With the first page as wide as the screen, it fills the visible area and the remaining
        // tools stay off-screen to the right until the strip is scrolled.
        layoutParams.width = DensityUtils.getScreenWidth(getContext());
        toolsFirstPage.setLayoutParams(layoutParams);

        scrollView.setOnTouchListener(new OnTouchListener() {
            // X of the previous event in the current gesture. Each move is compared with it, so
            // direction is judged per step rather than from where the finger went down.
            float lastX = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = motionEvent.getX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a touch down at x=200 then a move to 180 gives -20, so the
                        // strip jumps to its right end and the arrow hides. A move back to 190
                        // gives +10, which snaps the strip to the start. A zero delta counts as a
                        // leftward step.
                        if (motionEvent.getX() - lastX > 0) {
                            //右滑
                            scrollToStart();
                        }
                        else {
                            //左滑
                            scrollView.fullScroll(View.FOCUS_RIGHT);
                            arrowView.setVisibility(View.INVISIBLE);
                        }

                        lastX = motionEvent.getX();
                        break;
                }
                // Returning false also leaves the event to the scroll view's own handling.
                return false;
            }
        });
    }

    private void scrollToStart() {
        scrollView.fullScroll(View.FOCUS_LEFT);
        arrowView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Resets to the first page with the arrow visible each time the bar is shown.
     */
    public void show() {
        setVisibility(VISIBLE);
        scrollToStart();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_puzzle_tools_0_replace:
                // Taps are ignored while no listener is set.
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

            case R.id.tv_puzzle_tools_4_up:
                if (listener != null) {
                    listener.onUp();
                }
                break;

            case R.id.tv_puzzle_tools_5_down:
                if (listener != null) {
                    listener.onDown();
                }
                break;

            case R.id.iv_close:
                hide();
                break;
            default:
        }
    }

    /**
     * Receives one call per tool button; close is handled inside the view and is not reported.
     */
    public interface PuzzleToolsListener {
        void onReplace();
        void onFilter();
        void onTopBottom();
        void onLeftRight();
        void onDown();
        void onUp();
    }
}

/*
 * A horizontal text-editing toolbar: it inflates its layout, registers itself as click listener on
 * the font button and the paper-size radio buttons, and uses the font button to open or close a
 * fragment container. Opening hides the soft keyboard, builds a TextFontLabelFragment from the
 * callbacks that ToolsCallback supplies, swaps it into the container through the host's child
 * FragmentManager, then slides the container up. Closing slides it down and sets it GONE when the
 * animation ends. setTextGeneralToolsViewListener must be called before the first font click,
 * because onClick and showFragment use the listener without a null check.
 */
package cn.lanlavo.international.modules.edit.text.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callback5.AlignmentView;
import app.callback5.ContentSource;
import app.callback5.LineSpacingView;
import app.callback5.TextSizeView;
import app.font.select.FontSelectListener;
import app.textformat.TextFontLabelFragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.utils.AppUtils;

import keyboard.KeyboardUtils;

/**
 * 文字编辑辅助工具栏--横版
 */
public class TextGeneralHorizontalToolsView extends LinearLayout implements View.OnClickListener {

    /**
     * Hosts the font fragment; its visibility is the open or closed state that onClick and
     * hideWithAnimation read.
     */
    private FrameLayout containerLayout;
    private ImageView fontView;
    private RadioButton a4RadioButton;
    private RadioButton a5RadioButton;
    private RadioButton sixteenKRadioButton;
    private RadioButton thirtyTwoKRadioButton;
    private RadioButton customRadioButton;
    private View fontLayout;
    /**
     * When true, the fragment opened by the font button has its font tab switched off.
     */
    private boolean compactMode = false;
    /**
     * Null until setTextGeneralToolsViewListener is called.
     */
    private ToolsCallback listener;

    /**
     * Everything the font fragment needs comes from the host through this interface, including the
     * FragmentManager whose transaction fills the container.
     */
    public interface ToolsCallback {
        ContentSource getContentSource();

        FragmentManager getChildManager();

        FontSelectListener getFontSelectListener();

        AlignmentView getAlignmentView();

        TextSizeView getOnTxtSizeSelectedListener();

        LineSpacingView getLineSpacingView();
    }

    public TextGeneralHorizontalToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void bindViews() {
        containerLayout = (FrameLayout) findViewById(R.id.fl_container_layout_text_general_tools);
        fontView = (ImageView) findViewById(R.id.iv_font_layout_text_general_tools);
        a4RadioButton = (RadioButton) findViewById(R.id.rb_a4_activity_text_print_horizontal_preview);
        a5RadioButton = (RadioButton) findViewById(R.id.rb_a5_activity_text_print_horizontal_preview);
        sixteenKRadioButton = (RadioButton) findViewById(R.id.rb_16k_activity_text_print_horizontal_preview);
        thirtyTwoKRadioButton = (RadioButton) findViewById(R.id.rb_32k_activity_text_print_horizontal_preview);
        customRadioButton = (RadioButton) findViewById(R.id.rb_customer_activity_text_print_horizontal_preview);
        // Same id as fontView, so both fields hold one view; setFontViewSelected therefore marks
        // the font button itself.
        fontLayout = findViewById(R.id.iv_font_layout_text_general_tools);

        fontView.setOnClickListener(this);
        fontLayout.setOnClickListener(this);
        a4RadioButton.setOnClickListener(this);
        a5RadioButton.setOnClickListener(this);
        sixteenKRadioButton.setOnClickListener(this);
        thirtyTwoKRadioButton.setOnClickListener(this);
        customRadioButton.setOnClickListener(this);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextGeneralToolsView);
            a.getInt(0, 0);
            a.recycle();
        }
        // Inflating with this view as root attaches the children before bindViews looks them up;
        // without it every findViewById there would return null.
        LayoutInflater.from(context).inflate(R.layout.layout_text_general_horizontal_tools, this);
        bindViews();
    }

    private void onListenerChanged() {
    }

    /**
     * replace drops whatever fragment the container already holds, so at most one is shown; commit
     * is asynchronous, so the fragment attaches after this method returns.
     */
    private void showFragment(BaseFragment fragment, int enterAnim, int exitAnim) {
        FragmentTransaction transaction = listener.getChildManager().beginTransaction();
        transaction.setCustomAnimations(enterAnim, exitAnim);
        transaction.replace(getContainerLayoutResId(), fragment);
        transaction.commit();
    }

    /**
     * Returns early when the container is not visible, so repeated calls don't replay the
     * slide-out. Visibility only turns GONE in onAnimationEnd, so during the 200 ms delay and the
     * animation the container still reads VISIBLE.
     */
    public void hideWithAnimation() {
        if (containerLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        containerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The posted runnable can run after the host has gone away; loading an animation
                // for a dead context is skipped.
                if (!AppUtils.isContextAlive(getContext())) {
                    return;
                }
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_out);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        containerLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                containerLayout.startAnimation(anim);
            }
        }, 200);
    }

    /**
     * Unlike hideWithAnimation there is no visibility guard; the container is made VISIBLE first
     * so the slide-in animation has something to draw.
     */
    public void showWithAnimation() {
        containerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isContextAlive(getContext())) {
                    return;
                }
                containerLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_container).animate().setDuration(300).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.push_bottom_in);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                containerLayout.startAnimation(anim);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_font_layout_text_general_tools) {
            // The font button toggles: a second click while the container is shown closes it.
            if (containerLayout.getVisibility() == View.VISIBLE) {
                hideWithAnimation();
            } else {
                KeyboardUtils.hideSoftInput(getContext());
                listener.getContentSource();
                TextFontLabelFragment fragment = TextFontLabelFragment.newInstance(null, listener.getFontSelectListener(), listener.getAlignmentView(), listener.getOnTxtSizeSelectedListener(), listener.getLineSpacingView());
                // Alignment is switched off in this toolbar's fragment, whatever AlignmentView the
                // host supplies.
                fragment.disableAlign();
                if (compactMode){
                    fragment.setFontTabAllowed(false);
                }
                // Passing 0 for both animation resources means the fragment swap itself is not
                // animated; the visible motion comes from showWithAnimation.
                showFragment(fragment, 0, 0);
                showWithAnimation();
            }
        }
    }

    public void setFontViewSelected(boolean selected) {
        fontLayout.setSelected(selected);
    }

    public void setTextGeneralToolsViewListener(ToolsCallback listener) {
        this.listener = listener;
        onListenerChanged();
    }

    /**
     * The same id that containerLayout was found by, so the transaction targets that FrameLayout.
     */
    private final int getContainerLayoutResId() {
        return R.id.fl_container_layout_text_general_tools;
    }

    public TextGeneralHorizontalToolsView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
}

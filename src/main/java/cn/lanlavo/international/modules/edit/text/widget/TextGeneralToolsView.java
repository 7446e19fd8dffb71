/*
 * A text-editing toolbar that inflates its layout, reads a layout type from styleable index 0 and
 * shows or hides groups of buttons, each together with its companion temp view, according to that
 * type. Bold, italic and underline clicks flip the button's selected state and, when a
 * FontStyleView is set, report the new state with a style code. The two banner buttons form a pair
 * in which one is enabled and the other disabled. A fragment container below the buttons is slid
 * away by hideWithAnimation, with currentFragment recording which fragment it holds.
 */
package cn.lanlavo.international.modules.edit.text.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.callback5.FontStyleView;
import app.textformat.FontListFragment;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.utils.AppUtils;

import keyboard.KeyboardUtils;

/**
 * 文字编辑辅助工具栏
 */
public class TextGeneralToolsView extends LinearLayout implements View.OnClickListener {

    private FrameLayout containerLayout;
    private TextView typeSettingText;
    private View fontView, boldView, italicView, underlineView, indentLeftView, indentRightView;
    private View bannerVertical, bannerHorizontal;
    /**
     * Receives style toggles; every call site checks it for null first.
     */
    private FontStyleView styleListener;
    private boolean pendingFragmentHide = false;
    // 布局类型，取值 0、1、2，见 updateVisibility()
    private int viewType = 0;
    /**
     * The fragment the container holds; cleared whenever the container is hidden, and checked by
     * the type-setting click to decide whether to close it.
     */
    private BaseFragment currentFragment;

    public TextGeneralToolsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Starting banner state: vertical disabled, horizontal enabled, matching what a
     * vertical-banner click produces.
     */
    private void bindViews() {
        containerLayout = (FrameLayout) findViewById(R.id.fl_container_layout_text_general_tools);
        typeSettingText = (TextView) findViewById(R.id.tv_type_setting_layout_text_general_tools);
        fontView = findViewById(R.id.iv_font_layout_text_general_tools);
        boldView = findViewById(R.id.iv_bold_layout_text_general_tools);
        italicView = findViewById(R.id.iv_italic_layout_text_general_tools);
        underlineView = findViewById(R.id.iv_underline_layout_text_general_tools);
        indentLeftView = findViewById(R.id.iv_indentation_left_layout_text_general_tools);
        indentRightView = findViewById(R.id.iv_indentation_right_layout_text_general_tools);
        bannerVertical = findViewById(R.id.iv_banner_vertical);
        bannerHorizontal = findViewById(R.id.iv_banner_horizontal);

        // Runs after inflation, so updateVisibility finds every view, and before setListeners.
        bannerVertical.setEnabled(false);
        bannerHorizontal.setEnabled(true);
        updateVisibility();
    }

    /**
     * Each indentation button is hidden together with its temp view so no leftover gap remains in
     * the row.
     */
    private void hideIndentation() {
        indentLeftView.setVisibility(GONE);
        indentRightView.setVisibility(GONE);
        findViewById(R.id.tempIndentationLeft).setVisibility(GONE);
        findViewById(R.id.tempIndentationRight).setVisibility(GONE);
    }

    private void hideBanners() {
        bannerVertical.setVisibility(GONE);
        bannerHorizontal.setVisibility(GONE);
        findViewById(R.id.tempBannerVertical).setVisibility(GONE);
        findViewById(R.id.tempBannerHorizontal).setVisibility(GONE);
    }

    /**
     * viewType is read before inflation because bindViews calls updateVisibility, which needs the
     * attribute value; without attrs it stays 0.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextGeneralToolsView);
            viewType = a.getInt(0, 0);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.layout_text_general_tools, this);
        bindViews();
        setListeners();
    }

    private void notImplemented() {
        throw new NullPointerException();
    }

    private void setListeners() {
        fontView.setOnClickListener(this);
        boldView.setOnClickListener(this);
        italicView.setOnClickListener(this);
        underlineView.setOnClickListener(this);
        indentLeftView.setOnClickListener(this);
        indentRightView.setOnClickListener(this);
        findViewById(R.id.fl_type_setting_layout_text_general_tools).setOnClickListener(this);
        bannerHorizontal.setOnClickListener(this);
        bannerVertical.setOnClickListener(this);
    }

    /**
     * Type 2 makes the indentation buttons INVISIBLE and disabled, keeping their space, while type
     * 1 removes them with GONE. Type 0 touches neither bold nor italic, nor does it re-enable
     * indentation, so those keep the state an earlier type left. Any value other than 0, 1 or 2
     * changes nothing.
     */
    private void updateVisibility() {
        switch (viewType) {
            case 2:
                hideBanners();
                indentLeftView.setVisibility(INVISIBLE);
                indentLeftView.setEnabled(false);
                indentRightView.setVisibility(INVISIBLE);
                indentRightView.setEnabled(false);
                underlineView.setVisibility(GONE);
                findViewById(R.id.tempUnderline).setVisibility(GONE);
                break;
            case 1:
                bannerVertical.setVisibility(View.VISIBLE);
                bannerHorizontal.setVisibility(View.VISIBLE);
                findViewById(R.id.tempBannerVertical).setVisibility(View.VISIBLE);
                findViewById(R.id.tempBannerHorizontal).setVisibility(View.VISIBLE);

                findViewById(R.id.tempBold).setVisibility(GONE);
                boldView.setVisibility(GONE);
                hideIndentation();
                underlineView.setVisibility(GONE);
                findViewById(R.id.tempUnderline).setVisibility(GONE);
                break;
            case 0:
                hideBanners();
                indentLeftView.setVisibility(View.VISIBLE);
                indentRightView.setVisibility(View.VISIBLE);
                findViewById(R.id.tempIndentationLeft).setVisibility(View.VISIBLE);
                findViewById(R.id.tempIndentationRight).setVisibility(View.VISIBLE);
                underlineView.setVisibility(View.VISIBLE);
                findViewById(R.id.tempUnderline).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Same delayed slide-out as the horizontal toolbar: no-op when not visible, 200 ms delay, and
     * GONE only once the animation ends.
     */
    public void hideWithAnimation() {
        if (containerLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        containerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips work if the context died during the delay.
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
                        containerLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                containerLayout.startAnimation(anim);
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_font_layout_text_general_tools:
                if (containerLayout.getVisibility() == View.VISIBLE) {
                    // Clearing currentFragment before hiding keeps the type-setting button from
                    // treating a closed container as still holding its fragment.
                    currentFragment = null;
                    hideWithAnimation();
                } else {
                    KeyboardUtils.hideSoftInput(getContext());
                    notImplemented();

                }
                break;
            case R.id.iv_bold_layout_text_general_tools:
                // The selected flag is flipped first and then reported, so the listener receives
                // the new state; style code 0 is bold, 1 italic and 2 underline in this switch.
                boldView.setSelected(!boldView.isSelected());
                if (styleListener != null) {
                    styleListener.setStyle(boldView.isSelected(), 0);
                }
                break;
            case R.id.iv_italic_layout_text_general_tools:
                italicView.setSelected(!italicView.isSelected());
                if (styleListener != null) {
                    styleListener.setStyle(italicView.isSelected(), 1);
                }
                break;
            case R.id.iv_underline_layout_text_general_tools:
                underlineView.setSelected(!underlineView.isSelected());
                if (styleListener != null) {
                    styleListener.setStyle(underlineView.isSelected(), 2);
                }
                break;
            case R.id.iv_indentation_left_layout_text_general_tools:
                notImplemented();

                break;
            case R.id.iv_indentation_right_layout_text_general_tools:
                notImplemented();

                break;
            case R.id.fl_type_setting_layout_text_general_tools:
                // The keyboard is hidden on every type-setting click, whether the container opens
                // or closes.
                KeyboardUtils.hideSoftInput(getContext());
                // Only a FontListFragment in the container makes this button act as a close
                // toggle.
                if (currentFragment instanceof FontListFragment) {
                    // Hide the fragment container.
                    currentFragment = null;
                    hideWithAnimation();
                } else {
                    notImplemented();

                }
                break;
            case R.id.iv_banner_vertical:
                // The clicked banner button is disabled and the other enabled, so exactly one of
                // the two can be clicked at a time.
                bannerVertical.setEnabled(false);
                bannerHorizontal.setEnabled(true);
                notImplemented();

                break;
            case R.id.iv_banner_horizontal:
                bannerVertical.setEnabled(true);
                bannerHorizontal.setEnabled(false);
                notImplemented();

                break;
        }
    }

    /**
     * These visibility setters change only the button, not its temp view, and a later setViewType
     * can overwrite what they set.
     */
    public void setBoldVisibility(final int visibility) {
        boldView.setVisibility(visibility);
    }

    public void setFontVisibility(final int visibility) {
        fontView.setVisibility(visibility);
    }

    public void setFontViewSelected(final boolean selected) {
        fontView.setSelected(selected);
    }

    public void setIndentationLeftVisibility(final int visibility) {
        indentLeftView.setVisibility(visibility);
    }

    public void setIndentationRightVisibility(final int visibility) {
        indentRightView.setVisibility(visibility);
    }

    public void setItalicVisibility(final int visibility) {
        italicView.setVisibility(visibility);
    }

    public void setTextGeneralToolsViewListener(TextGeneralToolsView.ViewListener listener) {
        notImplemented();

    }

    /**
     * Puts the first two characters on one line and the rest on the next: "ABCD" becomes "AB\nCD",
     * "AB" stays "AB", a one-character string becomes empty, and an empty string is shown as is.
     */
    public void setTypeSettingText(final int stringResId) {
        String displayText = getResources().getString(stringResId);
        if (!TextUtils.isEmpty(displayText)) {
            int length = displayText.length();
            if (length >= 2) {
                String firstText = displayText.substring(0, 2);
                if (length > 2) {
                    firstText += "\n" + displayText.substring(2, length);
                }
                displayText = firstText;
            } else {
                displayText = "";
            }
        }
        typeSettingText.setText(displayText);
    }

    public void setUnderLineVisibility(final int visibility) {
        underlineView.setVisibility(visibility);
    }

    /**
     * Re-applies the layout rules immediately, so the type can change after inflation.
     */
    public void setViewType(final int viewType) {
        this.viewType = viewType;
        updateVisibility();
    }

    public TextGeneralToolsView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Declares no methods; it only types the argument of setTextGeneralToolsViewListener.
     */
    public interface ViewListener {

    }

    /**
     * The same id containerLayout was looked up by.
     */
    private final int getContainerLayoutResId() {
        return R.id.fl_container_layout_text_general_tools;
    }
}

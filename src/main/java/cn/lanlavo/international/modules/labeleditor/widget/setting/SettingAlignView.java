/*
 * A settings panel with alignment buttons, steppers for line and letter spacing, and long-press
 * arrows that move an element. Every action goes to an AlignCallback. One click listener handles
 * all buttons by view id. Each action first asks the callback whether editing is locked and shows
 * a toast instead if so. lineSpace and textSpace are stored here and stepped in tenths. Both the
 * steppers and the external setters (setAlignParams, onVerticalChange, onHorizontalChange) refresh
 * the labels and the enabled state through the update*Views methods. Only the steppers report the
 * new value to the callback.
 */
package cn.lanlavo.international.modules.labeleditor.widget.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.widget.touch.LongTouchImageView;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

import java.util.Locale;

import app.util.DensityUtils;
import app.util.ToastUtils;

import callback3.FloatValueListener;

import font.TextStyle;

public class SettingAlignView extends BaseLinearLayout implements FloatValueListener {

    private TextView lineSpaceText;

    private TextView textSpaceText;

    private View lineSpaceReduce;

    private View lineSpaceAdd;

    private View textSpaceReduce;

    private View textSpaceAdd;

    private float lineSpace = 0f;

    private float textSpace = 0f;

    /**
     * Pixel distance for each long-press move event, set to 2dp in initViews.
     */
    private int moveStep;

    private AlignCallback callback;

    public SettingAlignView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingAlignView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_setting_align;
    }

    @Override
    protected void initViews() {
        moveStep = DensityUtils.dp2px(getContext(), 2);
        lineSpaceText = (TextView) findViewById(R.id.tv_line_space);
        textSpaceText = (TextView) findViewById(R.id.tv_text_space);
        lineSpaceReduce = findViewById(R.id.iv_line_space_reduce);
        lineSpaceAdd = findViewById(R.id.iv_line_space_add);
        textSpaceReduce = findViewById(R.id.iv_text_space_reduce);
        textSpaceAdd = findViewById(R.id.iv_text_space_add);
    }

    @Override
    protected void initListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public synchronized void onClick(View v) {
                // checkLocked calls the callback, so this null check must come before it.
                if (callback == null) {
                    return;
                }
                if (checkLocked()) {
                    return;
                }

                switch (v.getId()) {
                    case R.id.iv_line_space_reduce:
                        // The reduce button is also disabled at 0 by updateLineSpaceViews.
                        if (lineSpace == 0) {
                            return;
                        }
                        stepLineSpace(-1);
                        break;
                    case R.id.iv_line_space_add:
                        // The add button's enabled state is tied to lineSpace < 6 in
                        // updateLineSpaceViews.
                        if (lineSpace > 6f) {
                            return;
                        }
                        stepLineSpace(1);
                        break;
                    case R.id.iv_text_space_reduce:
                        if (textSpace == 0) {
                            return;
                        }
                        stepTextSpace(-1);
                        break;
                    case R.id.iv_text_space_add:
                        // The add button's enabled state is tied to textSpace < 5 in
                        // updateTextSpaceViews.
                        if (textSpace > 5f) {
                            return;
                        }
                        stepTextSpace(1);
                        break;
                    case R.id.iv_left:
                        callback.alignLeft();
                        break;
                    case R.id.iv_right:
                        callback.alignRight();
                        break;
                    case R.id.iv_center_horizontal:
                        callback.alignCenterHorizontal();
                        break;
                    case R.id.iv_center_vertical:
                        callback.alignCenterVertical();
                        break;
                    case R.id.iv_top:
                        callback.alignTop();
                        break;
                    case R.id.iv_bottom:
                        callback.alignBottom();
                        break;
                    default:
                        break;
                }
            }
        };

        findViewById(R.id.iv_left).setOnClickListener(listener);
        findViewById(R.id.iv_right).setOnClickListener(listener);
        findViewById(R.id.iv_center_horizontal).setOnClickListener(listener);
        findViewById(R.id.iv_center_vertical).setOnClickListener(listener);
        findViewById(R.id.iv_top).setOnClickListener(listener);
        findViewById(R.id.iv_bottom).setOnClickListener(listener);
        lineSpaceReduce.setOnClickListener(listener);
        lineSpaceAdd.setOnClickListener(listener);
        textSpaceReduce.setOnClickListener(listener);
        textSpaceAdd.setOnClickListener(listener);

        // Each long-press event moves by moveStep pixels; up and left pass negative values. These
        // listeners call the callback without a null check, so setViewCallback must run first.
        LongTouchImageView upImageView = findViewById(R.id.iv_move_up);
        upImageView.setCallback(new LongTouchImageView.LongTouchListener() {
            @Override
            public void onLongTouch(LongTouchImageView view) {
                if (checkLocked()) {
                    return;
                }
                callback.moveVertical(-moveStep);
            }
        });
        LongTouchImageView downImageView = findViewById(R.id.iv_move_down);
        downImageView.setCallback(new LongTouchImageView.LongTouchListener() {
            @Override
            public void onLongTouch(LongTouchImageView view) {
                if (checkLocked()) {
                    return;
                }
                callback.moveVertical(moveStep);
            }
        });
        LongTouchImageView leftImageView = findViewById(R.id.iv_move_left);
        leftImageView.setCallback(new LongTouchImageView.LongTouchListener() {
            @Override
            public void onLongTouch(LongTouchImageView view) {
                if (checkLocked()) {
                    return;
                }
                callback.moveHorizontal(-moveStep);
            }
        });
        LongTouchImageView rightImageView = findViewById(R.id.iv_move_right);
        rightImageView.setCallback(new LongTouchImageView.LongTouchListener() {
            @Override
            public void onLongTouch(LongTouchImageView view) {
                if (checkLocked()) {
                    return;
                }
                callback.moveHorizontal(moveStep);
            }
        });
    }

    /**
     * Returns true and shows the lock toast when the callback reports a locked state; callers then
     * drop the action.
     */
    private boolean checkLocked() {
        if (callback.isLocked()) {
            ToastUtils.show(getContext(), R.string.labeleditor_note_of_lock);
            return true;
        }
        return false;
    }

    private synchronized void stepLineSpace(int offset) {
        // Truncates to tenths, then adds one tenth. 1.25 becomes (12+1)/10 = 1.3, and with -1 it
        // becomes 1.1. The views are refreshed before the callback gets the new value.
        lineSpace = ((int) (lineSpace * 10) + offset) / 10f;
        updateLineSpaceViews();

        callback.setLineSpace(lineSpace);
    }

    private synchronized void stepTextSpace(int offset) {
        // Same tenth-step arithmetic as stepLineSpace, applied to letter spacing.
        textSpace = ((int) (textSpace * 10) + offset) / 10f;
        updateTextSpaceViews();

        callback.setTextSpace(textSpace);
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingAlignView);
        // Reads the first attribute of the SettingAlignView styleable. Left unset, it defaults to
        // true and the text-spacing section is shown.
        boolean showAboutText = typedArray.getBoolean(0, true);
        typedArray.recycle();
        if (showAboutText) {
            findViewById(R.id.ll_align_about_text).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ll_align_about_text).setVisibility(GONE);
        }

        // Shows the starting values of 0.0 and sets the button states before any style is applied.
        updateLineSpaceViews();
        updateTextSpaceViews();
    }

    /**
     * Updates only the display and the stored values, without calling the callback. With null,
     * both values reset to 0 and the method returns before refreshing the views.
     */
    public void setAlignParams(TextStyle textStyle) {
        if (textStyle == null) {
            lineSpace = 0f;
            textSpace = 0f;
            return;
        }

        lineSpace = textStyle.getLineSpacing();
        textSpace = textStyle.getTextLetterSpacing();
        updateLineSpaceViews();
        updateTextSpaceViews();
    }

    private void updateLineSpaceViews() {
        // One decimal place, using the default locale's decimal and grouping separators: 1.5 shows
        // as "1,5" in locales that use a decimal comma.
        lineSpaceText.setText(String.format(Locale.getDefault(), "%1$,.1f", lineSpace));
        lineSpaceReduce.setEnabled(lineSpace > 0f);
        // Reduce is enabled only above 0, and add only below 6. The text-space limits below use 5.
        lineSpaceAdd.setEnabled(lineSpace < 6f);
    }

    private void updateTextSpaceViews() {
        textSpaceText.setText(String.format(Locale.getDefault(), "%1$,.1f", textSpace));
        textSpaceReduce.setEnabled(textSpace > 0f);
        textSpaceAdd.setEnabled(textSpace < 5f);
    }

    public void setViewCallback(AlignCallback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the editor. isLocked gates every action, and the move methods receive a pixel
     * delta.
     */
    public interface AlignCallback {
        void alignLeft();

        void alignRight();

        void alignCenterHorizontal();

        void alignCenterVertical();

        void alignTop();

        void alignBottom();

        void moveVertical(int margin);

        void moveHorizontal(int margin);

        void setLineSpace(float lineSpace);

        void setTextSpace(float textSpace);

        boolean isLocked();
    }

    @Override
    public void onVerticalChange(float value) {
        // Sets the line spacing from an external value and refreshes the views, but does not call
        // the callback.
        lineSpace = value;
        updateLineSpaceViews();
    }

    @Override
    public void onHorizontalChange(float value) {
        // Letter-spacing counterpart of onVerticalChange.
        textSpace = value;
        updateTextSpaceViews();
    }
}

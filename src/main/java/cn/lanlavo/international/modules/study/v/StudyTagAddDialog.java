/*
 * Shows a full-screen bottom dialog with a single text field for entering a tag, a live length
 * counter and close controls. The title can be set before showing with the chainable setTitle, and
 * the typed text goes to the OnTagConfirmListener when OK is tapped. Every way out, whether OK,
 * close or a tap on tempView, goes through dismiss, which hides the soft keyboard first.
 */
package cn.lanlavo.international.modules.study.v;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;

import app.dialog2.BaseDialogFragment;

import keyboard.KeyboardUtils;

public class StudyTagAddDialog extends BaseDialogFragment implements View.OnClickListener {

    private EditText contentInput;

    /**
     * Used only by the counter: reaching it turns the count red, but nothing in this class stops
     * longer input.
     */
    private int maxLength = 8;
    private String title;
    private String subtitle;
    private String hint;

    /**
     * Optional; without it OK just closes the dialog.
     */
    OnTagConfirmListener confirmListener;

    public static StudyTagAddDialog newInstance() {
        Bundle args = new Bundle();
        StudyTagAddDialog fragment = new StudyTagAddDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // Full width and height with bottom gravity make the window cover the screen, and the
            // no-argument ColorDrawable is transparent, so only the layout's own background shows.
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.ttj_text_icon_pop_ani;//添加动画
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable());
            // Resizes the layout when the keyboard opens so the input stays visible.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragmnet_study_tag_add;
    }

    public void setConfirmListener(OnTagConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Returns this for chaining; the title is applied only when the views are found, so it must be
     * set before then.
     */
    public StudyTagAddDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void dismiss() {
        // Skipped once the dialog is detached, since hiding the keyboard needs the activity.
        if (getActivity() != null) {
            KeyboardUtils.hideSoftInput(getActivity(), contentInput);
        }
        super.dismiss();
    }

    @Override
    protected void findViewById() {
        findViewById(R.id.btnOK).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.tempView).setOnClickListener(this);
        contentInput = findViewById(R.id.etContent);
        // Focus is requested at once so typing can start without a tap on the field.
        contentInput.requestFocus();

        if (!TextUtils.isEmpty(hint)) {
            contentInput.setHint(hint);
        }

        if (!TextUtils.isEmpty(title)) {
            ((TextView)findViewById(R.id.tvTitle)).setText(title);
        }

        if (!TextUtils.isEmpty(subtitle)) {

        }
        // The counter is first filled on the first text change; until then it shows whatever the
        // layout holds.
        TextView countView = findViewById(R.id.tvCount);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // With maxLength 8, 3 characters give a grey "3/8" and 9 give a red "9/8"; only
                // the number is colored, because "/" and the limit are appended as plain text.
                String colorHex = length >= maxLength ? "#FA5D5D" : "#9B9B9B";
                Spanned html = Html.fromHtml(String.format("<font color='%1$s'>%2$s</font>", colorHex, String.valueOf(length)));
                countView.setText(html);
                countView.append("/");
                countView.append(String.valueOf(maxLength));
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                if (confirmListener != null) {
                    // The raw text is passed without trimming and may be empty; the dialog closes
                    // whether or not a listener is set.
                    confirmListener.onConfirm(contentInput.getText().toString());
                }
                dismiss();
                break;
            case R.id.btnClose:
                dismiss();
                break;
            // tempView acts as a tap-outside area that closes the dialog.
            case R.id.tempView:
                dismiss();
                break;

        }
    }

    public interface OnTagConfirmListener {
        void onConfirm(String content);
    }
}

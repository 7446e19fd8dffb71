/*
 * Base dialog for entering text, with a title, a cancel button and a confirm button. Subclasses
 * implement onConfirm and may add filters, hints, watchers or barcode input setup. If the
 * onConfirm handler throws, the dialog stays open and onInvalidInput is called. Confirm is enabled
 * only while the field has text. Showing the dialog clears the field and raises the keyboard after
 * a delay, and dismissing it hides the keyboard.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.dialog.BaseDialog;

import com.google.zxing.BarcodeFormat;

import app.input2.BarCodeGenerator;

import listener.ClickListener;

import keyboard.KeyboardUtils;

public abstract class TextInputDialog extends BaseDialog {
    private EditText inputView;
    private TextView titleView;
    private TextView commitView;

    public TextInputDialog(@NonNull Context context) {
        super(context, R.style.LoadingTheme);
        // Outside taps do not close the dialog, so a stray touch cannot discard typed text.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_dialog_input_text;
    }

    @Override
    protected void findViewById() {
        inputView = findViewById(R.id.edt_content);
        titleView = findViewById(R.id.tv_title);
        commitView = findViewById(R.id.tv_commit);
    }

    /**
     * Extra watchers run alongside the built-in one that toggles the confirm button.
     */
    protected void addTextWatcher(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    protected void renderBarcode(BarcodeFormat format) {
        BarCodeGenerator.setupInput(format, inputView);
    }

    protected abstract void onConfirm(String content);

    /**
     * 确认内容处理失败时调用
     */
    protected void onInvalidInput() {

    }

    protected void setFilters(InputFilter[] filters) {
        inputView.setFilters(filters);
    }

    protected void setHintResId(int hintResId) {
        inputView.setHint(hintResId);
    }

    protected void setTitleText(String titleText) {
        if (TextUtils.isEmpty(titleText)) {
            return;
        }
        titleView.setText(titleText);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void setViewListener() {
        ClickListener clickListener = new ClickListener() {
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        dismiss();
                        return;
                    case R.id.tv_commit:
                        Editable content = inputView.getText();
                        // A null Editable leaves the dialog open and calls nothing.
                        if (content == null) {
                            return;
                        }
                        try {
                            onConfirm(content.toString());
                            // dismiss runs only if onConfirm returns normally.
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception from onConfirm is printed and routed to onInvalidInput,
                            // leaving the dialog open with the text intact.
                            onInvalidInput();
                        }
                        return;
                }
            }
        };
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        commitView.setOnClickListener(clickListener);
        inputView.addTextChangedListener(new InputChangedListener());
    }

    protected void updateConfirmEnabled() {
        // Empty means a length of 0, so whitespace-only text still enables confirm.
        commitView.setEnabled(inputView.length() > 0);
    }


    private class InputChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateConfirmEnabled();
        }
    }

    @Override
    protected void setViewData() {
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the input view before super.dismiss() closes the window.
        KeyboardUtils.hideKeyboard(getContext(), inputView);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Each show starts with an empty field, so text from the previous session is discarded.
        inputView.setText("");
        inputView.requestFocus();

        // The keyboard is requested 500 ms later, after focus has been set.
        inputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the dialog was dismissed within those 500 ms, the keyboard is not raised.
                if (!isShowing()) {
                    return;
                }
                KeyboardUtils.showKeyboard(getContext(), inputView);
            }
        }, 500);
    }
}

/*
 * Bottom-sheet dialog for free text, built on a counting edit text that wraps an inner editable
 * field. Every show goes through showWithText, which shows the dialog, can prefill the text, and
 * then focuses the field and opens the keyboard. Confirming requires text that is not blank; it
 * sets the confirmed flag, hides the keyboard, passes the untrimmed text to the listener and
 * dismisses. setMaxLength only takes effect if it is called before the first show, because the
 * limit is applied once in onCreate.
 */
package cn.lanlavo.international.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;

import com.lanlavo.widget.textview.InputCountEditText;
import com.lanlavo.widget.textview.LimitHeightEditText;

import keyboard.KeyboardUtils;

public class InputTextDialog extends Dialog implements View.OnClickListener {
    private InputCountEditText inputView;
    private ImageView cancelView;
    private ImageView completeView;
    private TextView titleView;
    private int maxLength = 100;

    /**
     * Set when a confirm succeeds and never set back to false, so it stays true for later shows of
     * the same dialog object.
     */
    private boolean confirmed = false;

    private String presetText;
    private OnTextInputListener listener;

    public InputTextDialog(@NonNull Context context, OnTextInputListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.listener = listener;
    }

    /**
     * The second argument is used as the title text, and it is applied in onCreate only if it is
     * not empty.
     */
    public InputTextDialog(@NonNull Context context, String title, OnTextInputListener listener) {
        this(context, listener);
        presetText = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_input_text);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.START);
            WindowManager.LayoutParams p = window.getAttributes();
            p.x = 0;
            p.y = 0;
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
        bindViews();
        setupListeners();
    }

    @Override
    public void show() {
        // An empty prefill leaves whatever text the field already holds.
        showWithText("");
    }

    private void bindViews() {
        cancelView = findViewById(R.id.iv_cancel_layout_dialog_intput_text);
        completeView = findViewById(R.id.iv_complete_layout_dialog_intput_text);
        titleView = findViewById(R.id.tv_title_layout_dialog_intput_text);
        inputView = findViewById(R.id.icet_edit_text);
    }

    private void setupListeners() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        if (!TextUtils.isEmpty(presetText)) {
            titleView.setText(presetText);
        }
        applyMaxLength();
    }

    private void applyMaxLength() {
        // Runs only from onCreate, so a setMaxLength call made after the first show does not
        // change the field.
        inputView.setMaxLength(maxLength);
    }

    public void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getContext(), inputView.getEditText());
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setMaxLength(int length) {
        maxLength = length;
    }

    public void showWithText(String text) {
        // super.show() comes first because the first show triggers onCreate, which binds inputView
        // before it is used below.
        super.show();
        if (!TextUtils.isEmpty(text)) {
            inputView.setText(text);
        }
        View editText = inputView.getEditText();
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                LimitHeightEditText editText = inputView.getEditText();
                KeyboardUtils.showKeyboard(getContext(), editText);
                // Moves the cursor to the end of any prefilled text once the keyboard request has
                // been made.
                editText.setSelection(editText.length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel_layout_dialog_intput_text:
                KeyboardUtils.hideKeyboard(getContext(), inputView.getEditText());
                dismiss();
                break;
            case R.id.iv_complete_layout_dialog_intput_text:
                // Blank or whitespace-only input does nothing: there is no toast and the dialog
                // stays open.
                Editable editable = inputView.getEditText().getText();
                if (editable != null && !TextUtils.isEmpty(editable.toString().trim())) {
                    String text = editable.toString();
                    confirmed = true;
                    KeyboardUtils.hideKeyboard(getContext(), inputView.getEditText());
                    if (listener != null) {
                        listener.onTextInput(text);
                    }
                    dismiss();
                }
                break;
        }
    }

    public interface OnTextInputListener {
        void onTextInput(String text);
    }
}

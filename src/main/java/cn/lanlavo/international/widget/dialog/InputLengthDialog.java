/*
 * Bottom-sheet dialog for entering a length as a number with at most one decimal place. A text
 * watcher replaces empty input or "0" with "1" and removes a keystroke that breaks the number
 * pattern. The confirm icon parses the text, checks it against the inclusive range minLength to
 * maxLength, and passes it to the listener before dismissing. The back key and outside taps are
 * disabled, so only the two icons close the dialog.
 */
package cn.lanlavo.international.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.ToastUtils;

import cn.lanlavo.international.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import keyboard.KeyboardUtils;

public class InputLengthDialog extends Dialog implements View.OnClickListener {
    private EditText inputView;
    private ImageView cancelView;
    private ImageView completeView;
    private TextView titleView;
    /**
     * Inclusive bounds, checked on confirm and also formatted into the out-of-range toast.
     */
    private float minLength = 1f;
    private float maxLength = 99f;

    private OnLengthInputListener listener;

    /**
     * With a null listener, confirm only hides the keyboard and the dialog stays open.
     */
    public InputLengthDialog(@NonNull Context context, OnLengthInputListener listener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_input_length);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams p = window.getAttributes();
            p.x = 0;
            p.y = 0;
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
        normalColor = getContext().getResources().getColor(R.color.c_303030);
        errorColor = getContext().getResources().getColor(R.color.red_fb523f);
        bindViews();
        setupListeners();
    }

    @Override
    public void show() {
        super.show();
        inputView.requestFocus();
        // The keyboard call is posted so that it runs after the focus request has been handled.
        inputView.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getContext(), inputView);
            }
        });
    }

    private void bindViews() {
        cancelView = findViewById(R.id.iv_cancel_layout_dialog_intput_length);
        completeView = findViewById(R.id.iv_complete_layout_dialog_intput_length);
        titleView = findViewById(R.id.tv_title_layout_dialog_intput_length);
        inputView = findViewById(R.id.edt_layout_dialog_intput_length);
    }

    private void setupListeners() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        cancelView.setOnClickListener(this);
        completeView.setOnClickListener(this);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input and a lone "0" both become "1". The whole "1" is selected so that
                // the next digit typed replaces it.
                if (s.length() <= 0 || TextUtils.equals(s, "0")) {
                    inputView.setText("1");
                    inputView.setSelection(0, inputView.getText().length());
                }
                int selectionStart = inputView.getSelectionStart();
                int selectionEnd = inputView.getSelectionEnd();
                if (!matchesPattern(s.toString()) && s.length() > 0) {
                    // Removes the character just typed before the cursor when the text stops
                    // matching. For example, typing "." into "1.5" with the cursor at the end
                    // gives "1.5.", which does not match, so the last "." is deleted. With the
                    // cursor at position 0, the first character is deleted instead.
                    s.delete(Math.max(selectionStart - 1, 0), Math.max(selectionEnd, 1));
                    inputView.setText(s);
                    inputView.setSelection(s.length());
                }
                parseValue(s.toString());
            }

            private boolean matchesPattern(String input) {
                // Accepts one or more digits, an optional dot, and at most one digit after the
                // dot: "12" and "12.5" match, while "12.55" and ".5" do not.
                Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,1}$");
                Matcher matcher = pattern.matcher(input);
                return matcher.matches();
            }

            // The parsed value is not used; a malformed number throws here
            private void parseValue(String valueStr) {
                if (!TextUtils.isEmpty(valueStr)) {
                    Double.valueOf(valueStr);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel_layout_dialog_intput_length:
                KeyboardUtils.hideKeyboard(getContext(), inputView);
                dismiss();
                break;
            case R.id.iv_complete_layout_dialog_intput_length:
                String text = inputView.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtils.show(getContext(), R.string.input_text_is_empty);
                    return;
                }
                KeyboardUtils.hideKeyboard(getContext(), inputView);
                if (listener != null) {
                    try {
                        double lengthDouble = Double.valueOf(text);
                        float length = (float) lengthDouble;
                        // The check is done on the float value; for example, "0.5" is below 1 and
                        // shows the limit toast.
                        if (length < minLength || length > maxLength) {
                            ToastUtils.showText(getContext(), String.format(Locale.getDefault(),
                                    getContext().getResources().getString(R.string.intput_length_limit_note), minLength, maxLength));
                            return;
                        }
                        listener.onLengthConfirmed(length);
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(getContext(), R.string.intput_length_error);
                    }
                }
                break;
        }
    }

    private int normalColor;
    private int errorColor;

    /**
     * Receives a value already checked against the range; the dialog is dismissed after this call
     * returns.
     */
    public interface OnLengthInputListener {
        void onLengthConfirmed(float length);
    }
}

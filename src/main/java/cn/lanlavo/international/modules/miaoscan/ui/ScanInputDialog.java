/*
 * A dialog fragment for entering a short text, set up through chained setters before show. When
 * built, it fills the field with the preset content, caps input at maxLength characters and keeps
 * a live count/limit counter. Confirm hands the typed text to the OnRenameListener but closes the
 * dialog only when that text is non-empty. Close dismisses and reports cancel. The setters must
 * run before the view is built, because findViewById reads title, hint, content and maxLength
 * once.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.dialog2.BaseDialogFragment;
import cn.lanlavo.international.R;
import keyboard.KeyboardUtils;

public class ScanInputDialog extends BaseDialogFragment {
    private EditText etInput;
    private TextView countView;
    private OnRenameListener callback;
    private String title;
    private String hint;
    /**
     * Starts empty so the counter begins at 0; a null from setContent is tolerated where the
     * length and emptiness are read.
     */
    private String content = "";
    private int maxLength = 30;

    public interface OnRenameListener {
        void onConfirm(String text);

        void onCancel();
    }

    /**
     * Does nothing once the fragment has lost its activity. The cursor is placed after the preset
     * text so typing appends to it rather than inserting at the start.
     */
    private void focusAndFillInput() {
        if (getActivity() == null) return;
        KeyboardUtils.showSoftInput(getActivity());
        etInput.requestFocus();
        if (!TextUtils.isEmpty(content)) {
            etInput.setText(content);
            etInput.setSelection(etInput.getText().length());
        }
    }

    /**
     * The listener is called even for empty text while the dialog stays open, so the caller
     * decides what to do, e.g. the list fragment shows a toast asking for a name.
     */
    private void onConfirmClicked(View view) {
        content = etInput.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            dismiss();
        }
        if (callback != null) callback.onConfirm(content);
    }

    private void onCloseClicked(View view) {
        dismiss();
        if (callback != null) callback.onCancel();
    }

    public static ScanInputDialog newInstance() {
        Bundle args = new Bundle();
        ScanInputDialog fragment = new ScanInputDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_scan_input;
    }

    public ScanInputDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ScanInputDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public ScanInputDialog setCallback(OnRenameListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void findViewById() {
        etInput = (EditText) findViewById(R.id.etContent);
        // Deferred with post so focus and the soft keyboard are requested only after the view is
        // laid out.
        etInput.post(() -> focusAndFillInput());
        if (!TextUtils.isEmpty(hint)) etInput.setHint(hint);
        if (!TextUtils.isEmpty(title)) ((TextView) findViewById(R.id.tvTitle)).setText(title);
        findViewById(R.id.btnOK).setOnClickListener(this::onConfirmClicked);
        findViewById(R.id.btnClose).setOnClickListener(this::onCloseClicked);
        // The LengthFilter rejects characters past maxLength, so the counter never goes above the
        // limit; with 30, typing the 30th character turns the count red.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        countView = (TextView) findViewById(R.id.tvCount);
        updateCountText(content != null ? content.length() : 0);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCountText(s.length());
            }
        });
    }

    private void updateCountText(int count) {

        // A count at or above the limit is red and one below it is grey; e.g. 12 with a limit of
        // 30 shows a grey 12 followed by /30.
        String color = count >= maxLength ? "#FA5D5D" : "#9B9B9B";
        Spanned span = Html.fromHtml(String.format("<font color='%1$s'>%2$s</font>", color, String.valueOf(count)));
        countView.setText(span);
        countView.append("/");
        countView.append(String.valueOf(maxLength));
    }

    public ScanInputDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    @Override
    protected void initData() {
        setDimAmount(0.3f);
    }

    public ScanInputDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window win = getDialog().getWindow();
        if (win != null) {
            // The window starts with the keyboard hidden, and focusAndFillInput then opens it
            // explicitly; ADJUST_RESIZE makes the window resize when the keyboard appears.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}

/*
 * Specialises TextInputDialog for entering QR code text with a 100-character limit.
 * SimpleLimitWatcher updates a counter label, built from 100 and two colours, as the text changes.
 * The confirmed text goes to an optional TextInputListener.
 */
package cn.lanlavo.international.modules.labeleditor.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import textlimit.SimpleLimitWatcher;

public class TextInputDialog2 extends TextInputDialog {
    private TextInputListener textCallback;
    private TextView countText;

    public TextInputDialog2(@NonNull Context context) {
        super(context);
    }

    public void setTextCallback(TextInputListener textCallback) {
        this.textCallback = textCallback;
    }

    @Override
    protected void findViewById() {
        super.findViewById();

        countText = findViewById(R.id.tv_count);
    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText(getContext().getString(R.string.labeleditor_qr_code_text));
        setHintResId(R.string.labeleditor_setting_input_hint);
        countText.setText(R.string.labeleditor_default_count);
        countText.setVisibility(View.VISIBLE);
        // The filter stops input at 100 characters, while the watcher, given the same 100, keeps
        // the counter in step with it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        int countColor = getContext().getResources().getColor(R.color.graying_out);
        int countAlarmColor = getContext().getResources().getColor(R.color.select_cue);
        addTextWatcher(new SimpleLimitWatcher(100, countColor, countAlarmColor, countText));
    }

    @Override
    protected void onConfirm(String text) {
        // With no listener set, the confirmed text is dropped.
        if (textCallback == null) {
            return;
        }
        textCallback.onTextSubmit(text);
    }

    public interface TextInputListener {
        public void onTextSubmit(String text);
    }
}

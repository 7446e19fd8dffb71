/*
 * Screen for typing the text of a QR code and returning it to the caller. A watcher updates the
 * character counter and switches the complete button on or off as the text changes. Tapping
 * complete returns the trimmed text under the extra "codeStr" with RESULT_OK. Leaving with any
 * text typed asks for confirmation first; leaving with an empty field finishes at once with the
 * same slide-out animation.
 */
package cn.lanlavo.international.modules.barcode;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.DialogUtils;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;

public class CodeQRTextActivity extends MvpActivity implements View.OnClickListener {

    private EditText textInput;
    private TextView textCount;
    private ImageView completeButton;

    @Override
    protected int initLayout() {
        return R.layout.activity_code_qr_text;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Plain input screen with no presenter.
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.text_qr_code);
        textInput = (EditText) findViewById(R.id.et_qrcode);
        textCount = (TextView) findViewById(R.id.tv_text_num);
        completeButton = (ImageView) findViewById(R.id.iv_complete);
        // Starts with the gray icon; the watcher switches to black once there is text.
        completeButton.setImageResource(R.drawable.ic_complete_gray);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void setListener() {
        completeButton.setOnClickListener(this);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter shows the raw length against 100, so 7 characters display "7/100".
                textCount.setText(s.toString().length() + "/100");
                // Length is measured before trimming, so text made only of spaces turns the button
                // on. onClick then trims it to empty and does nothing.
                if(s.toString().length() > 0) {
                    completeButton.setImageResource(R.drawable.ic_complete_black);
                    completeButton.setEnabled(true);
                } else {
                    completeButton.setImageResource(R.drawable.ic_complete_gray);
                    completeButton.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void finishUI() {
        // The keyboard is hidden before the dialog is shown or the screen exits.
        KeyboardUtils.hideSoftInput(mContext, textInput);
        // Untrimmed text counts here, so even spaces bring up the abandon dialog.
        if(textInput.getText().toString().length() > 0) {
            DialogUtils.showMessageDialog(mContext, getString(R.string.abandon_qr_text_code), new DialogUtils.OnYesClickListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    finish();
                    overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
                }
            });
        } else {
            finish();
            overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_complete) {
            String codeStr = textInput.getText().toString().trim();
            // Empty input after trimming does nothing, and the screen stays open.
            if(!TextUtils.isEmpty(codeStr)) {
                KeyboardUtils.hideSoftInput(mContext, textInput);
                Intent intent = new Intent();
                // The caller reads the result from "codeStr"; the voice screen returns its code
                // under the same key.
                intent.putExtra("codeStr", codeStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}

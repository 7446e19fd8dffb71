/*
 * Collects sender and recipient details for a shipment and hands them to the print screen. Views
 * are found in findViewById and listeners attached in setListener, and the inputs are read only
 * when the preview button is pressed; the back button finishes this screen and tv_open calls
 * openApp.
 */
package cn.lanlavo.international.modules.kerryexpress.v;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import mvp.base.BasePresenter;

public class KerryExpressCreateActivity extends KerryBaseActivity implements View.OnClickListener {
    private EditText senderNameInput;
    private EditText senderMobileInput;
    private EditText recipientNameInput;
    private EditText recipientMobileInput;
    private EditText recipientAddressInput;
    private ImageView backButton;
    private Button previewButton;
    private TextView titleView;

    /**
     * Snapshot of the inputs taken at the moment preview is pressed; these fields are not kept in
     * step with later typing.
     */
    private String senderName;
    private String senderMobile;
    private String recipientName;
    private String recipientMobile;
    private String recipientAddress;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_kerry_create;
    }

    @Override
    protected void findViewById() {
        // The title reuses the create-new label that the print screen also shows.
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.kerry_create_new_label);
        senderNameInput = (EditText) findViewById(R.id.et_sender_full_name);
        senderMobileInput = (EditText) findViewById(R.id.et_sender_mobile_number);
        recipientNameInput = (EditText) findViewById(R.id.et_recipient_full_name);
        recipientMobileInput = (EditText) findViewById(R.id.et_recipient_mobile_number);
        recipientAddressInput = (EditText) findViewById(R.id.et_recipient_address);
        backButton = (ImageView)findViewById(R.id.iv_back);
        previewButton = (Button) findViewById(R.id.btn_preview);

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // tv_open is looked up here rather than stored, since only its click is needed.
        findViewById(R.id.tv_open).setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_open:
                openApp();
                break;
            case R.id.btn_preview:
                // The extra keys SdName, SdMobile, RpName, RpMobile and RpAddress must match the
                // ones KerryExpressPrintActivity.initData reads; empty inputs travel as empty
                // strings, not null.
                Intent intent = new Intent(this, KerryExpressPrintActivity.class);
                senderName = senderNameInput.getText().toString();
                senderMobile = senderMobileInput.getText().toString();
                recipientName = recipientNameInput.getText().toString();
                recipientMobile = recipientMobileInput.getText().toString();
                recipientAddress = recipientAddressInput.getText().toString();
                intent.putExtra("SdName", senderName);
                intent.putExtra("SdMobile",senderMobile);
                intent.putExtra("RpName",recipientName);
                intent.putExtra("RpMobile",recipientMobile);
                intent.putExtra("RpAddress",recipientAddress);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

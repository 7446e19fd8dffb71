/*
 * Renders the shipment details passed from the create screen into the kerryView layout, captures
 * that layout as a bitmap, shows it, and sends it on to the print preview. initData reads the
 * intent extras, findViewById fills the text views with them and posts the capture, and the print
 * button goes through KerryPrintPermission, which calls openPrintPreview once fine location access
 * is held. Permission results are forwarded from onRequestPermissionsResult so that a print held
 * back for the permission can go ahead.
 */
package cn.lanlavo.international.modules.kerryexpress.v;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.material.v.MaterialPicPrintPreviewActivity;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import mvp.base.BasePresenter;

public class KerryExpressPrintActivity extends KerryBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView contentImage;
    private TextView titleView;
    private TextView printButton;
    /**
     * Filled by initData; findViewById copies them into the text views, so initData has to have
     * run first or the labels stay empty.
     */
    private String senderName;
    private String senderMobile;
    private String recipientName;
    private String recipientMobile;
    private String recipientAddress;
    /**
     * The captured kerryView after scaling; it is both shown and printed, and stays null until the
     * posted capture has run.
     */
    private Bitmap bitmap;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_kerry_print;
    }

    @Override
    protected void findViewById() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.kerry_create_new_label);

        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        contentImage = (ImageView) findViewById(R.id.iv_content);
        printButton = (TextView) findViewById(R.id.btn_print);
        TextView senderNameMobileTV = findViewById(R.id.tv_Sender_name_mobile);
        TextView recipientNameMobileTV = findViewById(R.id.tv_Recipient_name_mobile);
        TextView recipientAddressTV = findViewById(R.id.tv_Recipient_address);
        TextView senderMobileTV = findViewById(R.id.tv_Sender_mobile);
        TextView recipientMobileTV = findViewById(R.id.tv_Recipient_mobile);
        senderNameMobileTV.setText(senderName);
        recipientNameMobileTV.setText(recipientName);
        recipientAddressTV.setText(recipientAddress);
        senderMobileTV.setText(senderMobile);
        recipientMobileTV.setText(recipientMobile);
        // Posting waits until after layout, so kerryView has real contents to draw and
        // contentImage.getWidth() is no longer 0.
        contentImage.post(new Runnable() {   //延迟更新UI保证内容曝光
            @Override
            public void run() {
                if(isActivityInactivation()) return;

                bitmap = captureKerryView(KerryExpressPrintActivity.this);

                // The raw capture is replaced by the result scaled for contentImage's width, and
                // that result is what the print button later sends.
                bitmap = BitmapUtils.scaleBitmap(bitmap, contentImage.getWidth(), true);
                contentImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setListener() {
        backButton.setOnClickListener(this);
        findViewById(R.id.tv_open).setOnClickListener(this);
        printButton.setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        senderName = intent.getStringExtra("SdName");
        senderMobile = intent.getStringExtra("SdMobile");
        recipientName = intent.getStringExtra("RpName");
        recipientMobile = intent.getStringExtra("RpMobile");
        recipientAddress = intent.getStringExtra("RpAddress");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.tv_open:
                openApp();
                break;
            case R.id.btn_print:
                KerryPrintPermission.printWithPermission(this, bitmap);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this call a print held back for the location permission would never continue
        // after the permission is granted.
        KerryPrintPermission.onRequestPermissionsResult(requestCode, grantResults);
    }

    public  Bitmap captureKerryView(Context context) {
        // Only the kerryView layout is drawn into the bitmap.
        LinearLayout view_kerry_express = findViewById(R.id.kerryView);
        return ViewBitmapUtils.captureView(view_kerry_express);
    }
    void openPrintPreview(Bitmap bitmap) {
        // The preview screen takes its image from the shared static AppConstants.previewBitmap;
        // storing a mutable ARGB_8888 copy keeps the preview from sharing the bitmap shown here.
        AppConstants.previewBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Intent intent = new Intent(this, MaterialPicPrintPreviewActivity.class);
        // Tells the preview which screen opened it, under AppConstants.sourceKey.
        intent.putExtra(AppConstants.sourceKey, "KerryExpressPrintActivity");
        startActivity(intent);
    }
}

/*
 * Shows one label template passed in as a JSON string, and lets the user print it, save its image,
 * delete it, send it back for editing or change its remark. initData parses the "TagJson" extra
 * into fields, setDataToView fills the text views and loads the image through Glide into
 * previewBitmap, which both saveImage and doPrint reuse. Print clicks go through
 * LabelPrintPermissions, which calls back doPrint or showLocationDeniedDialog. The editing flag
 * switches the remark between a TextView and an EditText, and it flips back only after the server
 * accepts the new remark.
 */
package cn.lanlavo.international.modules.edit.label.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.animation.GlideAnimation;
import api.service.LabelDraftApi;
import callback.ResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.DeleteTagTemplateRequest;
import cn.lanlavo.international.modules.edit.label.m.UpdateTagTemplateParentRequest;
import cn.lanlavo.international.utils.ActivityStackManager;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import device.DeviceManager;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import app.http.ResponseSubscriber;
import keyboard.KeyboardUtils;
import app.download.OssUrlHelper;
import app.print3.PrintManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import app.session.UserManager;
import com.bumptech.glide.request.target.SimpleTarget;
import toast.ToastUtils;

public class LabelTemplateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imageView;
    private TextView titleView;
    private TextView widthView;
    private TextView heightView;
    private TextView contentView;

    /**
     * Raw JSON from the extras, kept so finishWithTagJson can return it unchanged.
     */
    private String tagJson;
    private String title;
    private String imageUrl;
    private int width;
    private int height;
    private int templateId;

    /**
     * Full image URL built by OssUrlHelper from the "imgView" key; imageUrl keeps the raw key
     * value.
     */
    private String imagePath;

    /**
     * Set only when Glide delivers the image, so it stays null until then; doPrint then prints
     * nothing, and saveImage passes null on.
     */
    private Bitmap previewBitmap;

    private String remark;
    private Integer type = Integer.valueOf(1);

    private EditText contentEdit;
    private ImageView editRemarkIcon;

    /**
     * True while the EditText is shown; the next tap on the remark row saves instead of opening
     * the editor.
     */
    private boolean editing;
    /**
     * Last remark accepted by the server; it seeds the EditText each time editing starts, while
     * remark is used only for the first display.
     */
    private String remarkText;

    @Override
    protected int initLayout() {
        return R.layout.activity_template_detail;
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default (null text, 0 numbers) and the views show
        // empty values.
        if (extras != null) {
            tagJson = extras.getString("TagJson");
            JSONObject json = (JSONObject) JSON.parse(tagJson);
            // A null parse result closes the screen before any field is read.
            if (json == null) {
                finishUI();
                return;
            }
            title = json.getString("title");
            remark = json.getString("remark");
            imageUrl = json.getString("imgView");
            // getIntValue yields 0 for a missing key, so an absent "id" sends templateId 0 in the
            // delete and update requests.
            width = json.getIntValue("width");
            height = json.getIntValue("height");
            templateId = json.getIntValue("id");
            remarkText = json.getString("remark");

            imagePath = OssUrlHelper.tagTemplateUrl(json.getString("imgView"));

        }
    }

    @Override
    public void finishUI() {
        finish();
        // The screen leaves with the push_zoom_out animation and no entry animation for the one
        // below.
        overridePendingTransition(0, R.anim.push_zoom_out);
    }

    @Override
    protected void findViewById() {
        imageView = findViewById(R.id.iv_template_image);
        titleView = findViewById(R.id.tv_template_title);
        widthView = findViewById(R.id.tv_template_width);
        heightView = findViewById(R.id.tv_template_height);
        contentView = findViewById(R.id.tv_template_content);

        contentEdit = findViewById(R.id.et_template_content);

        editRemarkIcon = findViewById(R.id.iv_edit_remark);

    }

    @Override
    protected void setDataToView() {
        if (getIntent() != null) {
            titleView.setText(title);
            widthView.setText(String.valueOf(width));
            heightView.setText(String.valueOf(height));
            contentView.setText(remark);

            // The preview image is loaded from imagePath, the template image URL parsed from the
            // tag JSON.
            String pic = imagePath;

            LogUtils.info("imgView:" + "url:" + pic);

            // An empty URL skips loading entirely, leaving previewBitmap null.
            if (!TextUtils.isEmpty(pic)) {


                // The same icon serves as placeholder and error image; DiskCacheStrategy.SOURCE
                // caches the downloaded source data.
                Glide.with(mContext)
                        .load(pic)
                        .error(R.mipmap.icon_friend_avatar)
                        .placeholder(R.mipmap.icon_friend_avatar)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        // 取出位图，用于预览和打印
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> transition) {
                                // Unchecked cast: any drawable type other than GlideBitmapDrawable
                                // throws ClassCastException here.
                                GlideBitmapDrawable bitmapDrawable = (GlideBitmapDrawable) drawable;
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                // Kept so printing and saving use the same decoded bitmap the user
                                // sees.
                                previewBitmap = bitmap;
                                imageView.setImageBitmap(previewBitmap);
                            }
                        });
            }
        }
    }

    @Override
    protected void setListener() {
        // The root view and the template image fall to the default case in onClick, so tapping
        // either closes the screen.
        findViewById(R.id.root_view).setOnClickListener(this);
        findViewById(R.id.iv_detail_print).setOnClickListener(this);
        findViewById(R.id.iv_detail_edit).setOnClickListener(this);
        findViewById(R.id.iv_detail_save).setOnClickListener(this);
        findViewById(R.id.iv_detail_delete).setOnClickListener(this);
        findViewById(R.id.lyt_edit_remark).setOnClickListener(this);

        findViewById(R.id.iv_template_image).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_detail_print:
                LabelPrintPermissions.checkAndPrint(this);
                break;
            case R.id.iv_detail_edit:
                finishWithTagJson();
                break;
            case R.id.iv_detail_save:
                saveImage();
                break;
            case R.id.iv_detail_delete:
                deleteTemplate();
                break;
            case R.id.lyt_edit_remark:
                onEditRemarkClick();
                break;
            default:
                finishUI();
                break;
        }
    }

    private void deleteTemplate() {
        DeleteTagTemplateRequest request = new DeleteTagTemplateRequest();
        // Only this template's id is sent, as text, e.g. templateId 57 becomes "57".
        request.setIds(String.valueOf(templateId));

        LabelDraftApi.deleteTagTemplate(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // The response can arrive after the screen has gone; this check keeps toasts and
                // finishing off a dead activity.
                if (isActivityInactivation()) {
                    return;
                }

                ToastUtils.showMessage(mContext, errorMessage);
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (isActivityInactivation()) {
                    return;
                }

                ToastUtils.showMessage(mContext,  getString(R.string.delete_success));

                Intent intent = new Intent();
                // The "delete" extra tells the caller the template was removed, unlike the
                // "TagJson" extra sent by the edit path.
                intent.putExtra("delete", "delete");
                setResult(RESULT_OK, intent);
                finishUI();
            }
        }));
    }

    private void onEditRemarkClick() {
        toggleEdit();
    }

    private void toggleEdit() {

        if (!editing) {
            contentEdit.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);

            contentEdit.setText(remarkText);
            // Puts the cursor after the existing text.
            contentEdit.setSelection(contentEdit.length());
            contentEdit.requestFocus();

            KeyboardUtils.showKeyboard(mContext, contentEdit);

            editRemarkIcon.setImageResource(R.mipmap.icon_complete_20);
            editing = true;
        } else {
            // The flag is cleared only in updateRemark's success branch, so after a failed save
            // the editor stays open for another try.
            updateRemark();
        }
    }

    private void updateRemark() {
        // The progress dialog is hidden in both callbacks, but only when the activity is still
        // active.
        progressShow(getString(R.string.changing));

        UpdateTagTemplateParentRequest request = new UpdateTagTemplateParentRequest();
        request.setId(templateId);
        // The title is sent unchanged along with the new remark.
        request.setTitle(title);
        request.setRemark(contentEdit.getText().toString());

        LabelDraftApi.updateTagTemplate(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                ToastUtils.showMessage(mContext, errorMessage);
            }

            @Override
            public void onNext(BaseResultEntity<Object> result) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();

                contentEdit.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);

                // remarkText changes only after success, so a failed request keeps the old value
                // for the next edit.
                remarkText = contentEdit.getText().toString();

                contentView.setText(remarkText);
                contentView.requestFocus();

                KeyboardUtils.hideKeyboard(mContext, contentEdit);

                editRemarkIcon.setImageResource(R.mipmap.study_icon_editor);

                editing = false;
            }
        }));

    }

    private void saveImage() {
        AppUtils.saveBitmap(mContext, previewBitmap, true);
        // The screen closes right after the save call, whatever it did.
        finishUI();
    }

    private void finishWithTagJson() {
        // With no JSON the tap does nothing and the screen stays open.
        if (!TextUtils.isEmpty(tagJson)) {
            Intent intent = new Intent();
            intent.putExtra("TagJson", tagJson);
            setResult(RESULT_OK, intent);
            finishUI();
        }
    }

    @Override
    protected void onCreate(Bundle savedBundleState) {
        super.onCreate(savedBundleState);

        // The activity registers itself with ActivityStackManager before initUI, supplied by the
        // base class, sets up the screen.
        ActivityStackManager.getInstance().addActivity(this);


        initUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is forwarded; LabelPrintPermissions acts only on its own request code.
        LabelPrintPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    void doPrint() {
        // Printing needs an online device and a loaded, unrecycled bitmap; if any check fails
        // nothing happens and no message is shown.
        if (DeviceManager.getInstance().isDeviceOnline() &&
                previewBitmap != null && !previewBitmap.isRecycled()) {
            PrintManager.getInstance().print(
                    mContext,
                    false,
                    false,
                    new PrintSingleConfigModel(previewBitmap, 1),
                    false,
                    0);
        }
    }

    void showLocationDeniedDialog() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }
}

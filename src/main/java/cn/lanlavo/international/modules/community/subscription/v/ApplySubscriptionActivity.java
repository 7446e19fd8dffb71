/*
 * Screen for creating a subscription, or editing an existing one when the intent carries a
 * subscription id. initData reads the id, and setDataToView then loads either the existing info or
 * only the category list. Presenter callbacks fill the form. Tapping an image sets currentImage,
 * opens the image picker (request 32), and routes the picked image through compression and
 * decoding into the crop screen (request 99). The cropped bitmap comes back through the static
 * AppConstants.thumbnailBitmap and is stored in bitmapCache under a generated key. Submitting
 * uploads every cached bitmap first and then calls add or update, so currentImage must be set
 * before each pick and the keys must exist before upload.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.config3.AppConstants;
import app.download.OssUrlHelper;
import app.session.UserManager;
import app.subscription.SubscriptionPresenter;
import app.subscription.view.SubscriptionListView;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.SubscriptionCloseEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionCategoryModel;
import cn.lanlavo.international.modules.community.subscription.m.SubscriptionInfoModel;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscriptionInfoRequest;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.ImageCompressor;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.widget.CornerImageView;
import cn.lanlavo.international.widget.cropper.CropImageOptions;
import cn.lanlavo.international.widget.wheel.WheelView;

import com.bumptech.glide.Glide;

import androidx.core.content.ContextCompat;
import eventbus.EventBusHelper;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import toast.ToastUtils;
import wheeladapters.ArrayWheelAdapter;
import wheeladapters.WheelAdapter;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A subscriptionId of -1 means create mode and any other value means edit mode. categoryId uses -1
 * for "no group chosen". logoKey and headerKey stay null until the user crops a new image for that
 * slot, so in edit mode an unchanged image has no key.
 */
public class ApplySubscriptionActivity extends MvpActivity<SubscriptionPresenter> implements SubscriptionListView, View.OnClickListener {

    /*以下是创建/修改公众号页面控件*/
    //主视图
    private View rootView;
    //logo
    private CornerImageView logoImage;
    //logo图片加载进度
    private View logoProgress;
    //纸张头部图片
    private ImageView headerImage;
    //纸张头部图片加载进度
    private View headerProgress;
    //名字
    private EditText nameEdit;
    //分组布局
    private View groupLayout;
    //分组
    private TextView groupText;
    //介绍EditText
    private EditText introEdit;
    //提交修改
    private View commitButton;

    /*以下是分组选项数据集合*/
    private List<SubscriptionCategoryModel> groups;

    /*创建/修改公众号请求参数*/
    //所属分组ID
    private int categoryId = -1;
    //逻辑ID
    private long subscriptionId = -1;

    //当前正在编辑的图片
    private ImageView currentImage;

    //logo图片Key
    private String logoKey;
    //纸张头部图片Key
    private String headerKey;
    //图片集合
    private HashMap<String, Bitmap> bitmapCache;

    @Override
    protected void initData() {
        setTitle(R.string.apply_subscription);

        // The null check keeps images already cropped if initData runs again on the same instance.
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra falls back to -1, which puts the screen in create mode.
            subscriptionId = bundle.getLong(AppConstants.IntentKeys.subscriptionIdKey, -1);
        }
    }

    @Override
    protected SubscriptionPresenter createPresenter() {
        return new SubscriptionPresenter(this);
    }

    @Override
    public void showSubscriptionInfoError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or crops are ignored, so the previous image and key stay in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 32://选取图片结果
                    handlePickResult(data);
                    break;
                case 99://裁剪图片结果
                    // currentImage was set in onClick before the picker opened, and it decides
                    // which slot the cropped bitmap fills.
                    if (currentImage.getId() == R.id.iv_subscription_logo) {//Logo
                        currentImage.setImageBitmap(AppConstants.thumbnailBitmap);
                        if (logoKey == null) {
                            // The key is generated only once per slot. A second crop of the logo
                            // replaces the bitmap under the same key, so each slot uploads at most
                            // one image.
                            logoKey = OssUrlHelper.userDirImageName(
                                    UserManager.getInstance().getLoginResult().userId);
                        }
                        bitmapCache.put(logoKey, AppConstants.thumbnailBitmap);
                    } else {//Header
                        // The header is scaled to the view's width and its height is kept in
                        // proportion. For example, a view 1080 wide and a cropped bitmap of
                        // 720x200 give 1080*200/720 = 300, matching the 3.6:1 crop ratio.
                        int height = (int) (currentImage.getWidth() * AppConstants.thumbnailBitmap.getHeight() * 1.0f / (AppConstants.thumbnailBitmap.getWidth()));
                        // The scaled copy replaces the shared thumbnail, so the bitmap that is
                        // displayed is the same one that is cached and uploaded.
                        AppConstants.thumbnailBitmap = Bitmap.createScaledBitmap(AppConstants.thumbnailBitmap, currentImage.getWidth(), height, false);
                        ViewGroup.LayoutParams params = currentImage.getLayoutParams();
                        // The view's height is resized to the scaled bitmap so the header shows
                        // with no letterboxing.
                        params.height = height;
                        currentImage.setLayoutParams(params);
                        currentImage.setImageBitmap(AppConstants.thumbnailBitmap);
                        if (headerKey == null) {
                            headerKey = OssUrlHelper.userDirImageName(
                                    UserManager.getInstance().getLoginResult().userId);
                        }
                        bitmapCache.put(headerKey, AppConstants.thumbnailBitmap);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_choose_group://选择分组
                // While the list is not loaded, the categories are requested with the true flag.
                // The picker opens only from showGroupPicker, which showMoreCategories calls after
                // storing the list.
                if (null == groups) {
                    if (mvpPresenter != null) {
                        mvpPresenter.loadCategories(true);
                    }
                } else {
                    showGroupPicker();
                }
                break;
            case R.id.iv_subscription_logo://Logo
                currentImage = logoImage;
                pickImage();
                break;
            case R.id.iv_subscription_paper_header://纸张头部图片
                currentImage = headerImage;
                pickImage();
                break;
            case R.id.tv_commit://提交信息
                // Validation toasts the first problem it finds and blocks submission.
                if (validateInput()) {
                    submitSubscription();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交公众号信息
     */
    private void submitSubscription() {
        if (null == mvpPresenter) {
            return;
        }

        // The progress indicator stays visible after the add or update call. It is hidden from the
        // presenter callbacks, or by onError if the upload fails.
        progressShow();

        // In create mode validateInput requires logoKey, and logoKey is only set together with a
        // cache entry. So a create always goes through this upload branch, and the else branch
        // only ever runs an update.
        if (bitmapCache.size() > 0) {
            ImageUploader.getInstance().uploadBatch(bitmapCache, new ImageUploader.UploadListener() {
                @Override
                public void onComplete() {
                    // Upload finishes before the request is built, so the keys sent refer to files
                    // that have already been uploaded.
                    if (subscriptionId == -1) {
                        mvpPresenter.addSubscription(
                                nameEdit.getText().toString().trim(),
                                categoryId, logoKey, headerKey,
                                introEdit.getText().toString().trim());
                    } else {
                        UpdateSubscriptionInfoRequest request = new UpdateSubscriptionInfoRequest();
                        // In edit mode a slot the user did not re-crop leaves its key null in this
                        // request.
                        request.setImgPrintLog(headerKey);
                        request.setSubscriptionId(subscriptionId);
                        request.setImgLog(logoKey);
                        request.setCategoryId(categoryId);
                        request.setNickName(nameEdit.getText().toString().trim());
                        request.setsDescribe(introEdit.getText().toString().trim());
                        mvpPresenter.updateSubscription(request);
                    }
                }

                @Override
                public void onError() {
                    progressHide();
                }
            });
        } else {
            if (subscriptionId != -1) {
                // With nothing cropped, the update omits both image fields and sends only id,
                // group, name and description.
                UpdateSubscriptionInfoRequest request = new UpdateSubscriptionInfoRequest();
                request.setSubscriptionId(subscriptionId);
                request.setCategoryId(categoryId);
                request.setNickName(nameEdit.getText().toString().trim());
                request.setsDescribe(introEdit.getText().toString().trim());
                mvpPresenter.updateSubscription(request);
            }
        }
    }

    /**
     * 图片选取后解码and裁剪
     *
     * @param uris
     */
    private void decodeAndCropUris(ArrayList<Uri> uris) {
        // Each URI is decoded on its own and sent to the crop screen.
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            if (uri == null) continue;
            ParcelFileDescriptor parcelFileDescriptor;
            try {
                // A null descriptor ends the whole loop, not only the current URI. A missing file
                // is logged, and processing moves on to the next URI.
                parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor == null) {
                    return;
                }
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                Bitmap src = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                // The EXIF rotation is applied through a matrix so that photos taken sideways are
                // cropped upright.
                BitmapUtils.ExifInfo exifInfo = BitmapUtils.readExifInfo(src, mContext, uri);
                Matrix matrix = new Matrix();
                matrix.postRotate(exifInfo.degrees);
                // If decoding fails, src is null and this URI produces no crop.
                if (null != src)
                    startCrop(Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 图片裁剪
     *
     * @param bit
     */
    private void startCrop(Bitmap bit) {
        // With no target image selected, nothing is cropped and the progress indicator shown by
        // handlePickResult stays visible.
        if (null != currentImage) {
            progressHide();
            // The bitmap is handed to the crop screen through a static field, not through the
            // bundle. The cropped result comes back the same way, through
            // AppConstants.thumbnailBitmap.
            AppConstants.previewBitmap = bit;
            Bundle bundle = new Bundle();
            CropImageOptions options = new CropImageOptions();
            options.fixAspectRatio = true;
            // Only the paper header sets the aspect ratio. The logo keeps the default 1:1 ratio.
            if (currentImage.getId() == R.id.iv_subscription_paper_header) {
                // A 3.6:1 ratio means a crop 1080 pixels wide is 300 pixels tall.
                options.aspectRatioX = 3.6f;
                options.aspectRatioY = 1;
            }
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            // Request code 99 routes the result to the crop branch of onActivityResult.
            startActivityForResult(CropImageActivity.class, bundle,
                    99);
        }
    }

    /**
     * 选取图片
     */
    private void pickImage() {
        Intent intent = IntentUtils.createPickImageIntent(1);
        // Request code 32 routes the result to handlePickResult.
        startActivityForResult(intent, 32);
    }

    /**
     * 图片选取操作结果回调
     *
     * @param data 返回数据
     */
    private void handlePickResult(Intent data) {
        // There are three cases. URIs from the picker go through the compressor. An intent with no
        // URIs and no "data" extra is treated as a camera shot whose file path is read from the
        // extras. Anything else does nothing.
        if (data != null) {
            progressShow();

            ArrayList<Uri> uris = IntentUtils.getImageUris(data);
            if (!uris.isEmpty()) {
                // The compressor reports back either a file path or a bitmap. On a file it decodes
                // the original URIs, rotating them and cropping them; on a bitmap it crops that
                // bitmap directly.
                ImageCompressor.compress(mContext, uris, new ImageCompressor.ImageCallback() {
                    @Override
                    public void onFileReady(String filePath) {
                        decodeAndCropUris(uris);
                    }

                    @Override
                    public void onBitmapReady(Bitmap tempBit) {
                        startCrop(tempBit);
                    }
                });
            } else if (!data.hasExtra("data")) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String filePath = extras.getString("IMAGE_TAKE_PHOTO_PATH");
                    // An empty path returns early and leaves the progress indicator showing.
                    if (TextUtils.isEmpty(filePath)) return;
                    Bitmap tempBit = BitmapFactory.decodeFile(filePath);
                    if (tempBit != null) {
                        startCrop(tempBit);
                    }
                }
            }
        }
    }

    /**
     * 验证输入内容
     *
     * @return true：输入框输入合法，false：输入框输入不合法
     */
    public boolean validateInput() {
        // Create mode requires all five fields, checked in this order: logo, name, header, group,
        // introduction. Edit mode skips the two images because the saved ones remain.
        if (subscriptionId == -1) {
            if (TextUtils.isEmpty(logoKey)) {
                ToastUtils.showResource(mContext, R.string.please_set_logo);
                return false;
            }
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                ToastUtils.showResource(mContext, R.string.please_edit_name);
                return false;
            }

            if (TextUtils.isEmpty(headerKey)) {
                ToastUtils.showResource(mContext, R.string.please_set_paper_header);
                return false;
            }

            if (categoryId == -1) {
                ToastUtils.showMessage(mContext, getString(R.string.please_choose_group));
                return false;
            }
            if (TextUtils.isEmpty(introEdit.getText().toString().trim())) {
                ToastUtils.showResource(mContext, R.string.please_edit_introduction);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                ToastUtils.showResource(mContext, R.string.please_edit_name);
                return false;
            }
            if (categoryId == -1) {
                ToastUtils.showMessage(mContext, getString(R.string.please_choose_group));
                return false;
            }
            if (TextUtils.isEmpty(introEdit.getText().toString().trim())) {
                ToastUtils.showResource(mContext, R.string.please_edit_introduction);
                return false;
            }
        }

        return true;
    }

    /**
     * 回显当前分组信息
     *
     * @param options
     */
    private void showCurrentGroup(List<SubscriptionCategoryModel> options) {
        // No group is chosen yet when categoryId is -1. If the id matches no category, the group
        // text is left as it was.
        if (categoryId != -1) {
            for (int i = 0; i < options.size(); i++) {
                SubscriptionCategoryModel info = options.get(i);
                // The loop does not stop at the first match, so if category ids repeat, the last
                // match sets the text.
                if (info.getCategoryId() == categoryId) {
                    groupText.setText(info.getName());
                }
            }
        }
    }

    /**
     * 显示分组选取弹窗
     */
    private void showGroupPicker() {

        View dialogView = LayoutInflater
                .from(mContext)
                .inflate(R.layout.pop_set_effect_label_group, null);
        // Passing true as focusable, together with the transparent background set below, lets a
        // tap outside the popup or the back key dismiss it.
        final PopupWindow popupWindow = new PopupWindow(
                dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The screen is dimmed to half alpha while the picker is open, and the dismiss listener
        // restores full alpha however the popup closes.
        DensityUtils.setBackgroundAlpha((Activity) mContext, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.setBackgroundAlpha((Activity) mContext, 1.0f);

            }
        });

        EditText editText = (EditText) dialogView.findViewById(R.id.et_effect_time);
        final WheelView wheelView = (WheelView) dialogView.findViewById(R.id.wheel_time);
        // If the list is empty, the popup still appears but its wheel and buttons are not set up.
        if (null != groups && !groups.isEmpty()) {

            final String[] labels = new String[groups.size()];
            int item = 0;
            for (int i = 0; i < groups.size(); i++) {
                labels[i] = groups.get(i).getName();
                // The wheel starts on the group whose name matches the current group text. With no
                // match it starts on the first item.
                if (groupText.getText().equals(groups.get(i).getName())) {
                    item = i;
                }
            }

            final WheelAdapter adapter = new ArrayWheelAdapter<String>(mContext, labels);
            wheelView.setViewAdapter(adapter);
            wheelView.setVisibleItems(3);
            wheelView.setCurrentItem(item);
            wheelView.setLineColor(ContextCompat.getColor(mContext, R.color.hint_gray));

            adapter.setTextSize(20);

            TextView confirm = (TextView) dialogView.findViewById(R.id.tv_dialog_ok);
            //确定
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    // The wheel index maps directly into labels, which has the same order as
                    // groups.
                    String value = labels[wheelView.getCurrentItem()];
                    if (!TextUtils.isEmpty(value)) {

                        groupText.setText(value);

                        // The category id is found by comparing names again. If two groups share a
                        // name, the last one wins.
                        for (int i = 0; i < groups.size(); i++) {
                            labels[i] = groups.get(i).getName();
                            if (groupText.getText().equals(groups.get(i).getName())) {
                                categoryId =
                                        groups.get(i).getCategoryId();
                            }
                        }
                    }
                }
            });
            //取消
            TextView cancel = (TextView) dialogView.findViewById(R.id.tv_dialog_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    @Override
    public void showSubscribeError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showCategories(List<SubscriptionCategoryModel> categories) {
        // The list is stored for the picker, and the group text is filled in from categoryId,
        // which an edit load may already have set.
        groups = categories;
        showCurrentGroup(categories);
    }

    @Override
    public void showMoreCategories(List<SubscriptionCategoryModel> categories) {
        // Unlike showCategories, this callback also opens the picker, which is what the click on
        // the group row needs once the list has arrived.
        groups = categories;
        showGroupPicker();
    }

    @Override
    public void showUnsubscribeError(String message) {
        progressHide();
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showSubscriptionInfo(SubscriptionInfoModel model) {
        // The progress indicator is hidden as soon as the data arrives; the two images keep their
        // own spinners until they load.
        progressHide();

        //纸张头部图片
        String imgUrl = OssUrlHelper.resolveOssUrlWithBucket(OssUrlHelper.testPrefixed("mb-subscription"), model.getImgPrintLog());
        //logo图片
        String logoUrl = OssUrlHelper.resolveOssUrlWithBucket(OssUrlHelper.testPrefixed("mb-subscription"), model.getImgLog());

        nameEdit.setText(model.getNickName());
        // The cursor is placed at the end of the loaded text so the user can continue typing.
        nameEdit.setSelection(nameEdit.length());
        introEdit.setText(model.getsDescribe());
        introEdit.setSelection(introEdit.length());

        this.categoryId = model.getCategoryId();
        // If the category list is already loaded, the group name is shown now. Otherwise the list
        // is requested, and showCategories fills it in when it arrives.
        if (null != groups) {
            showCurrentGroup(groups);
        } else {
            mvpPresenter.loadCategories(false);
        }

        Glide.with(mContext)
                .load(logoUrl)
                .listener(new com.bumptech.glide.request.RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The spinner is hidden only on success. A failed load leaves it visible,
                        // and returning false lets Glide still handle the result normally.
                        logoProgress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(logoImage);

        Glide.with(mContext)
                .load(imgUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        headerProgress.setVisibility(View.GONE);

                        // The same proportional scaling as for a cropped header is used here. For
                        // example, a view 1080 wide and a 1800x500 image give a height of
                        // 1080*500/1800 = 300.
                        int height = (int) (headerImage.getWidth() * resource.getHeight() * 1.0f / resource.getWidth());
                        Bitmap scale = Bitmap.createScaledBitmap(resource, headerImage.getWidth(), height, false);

                        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
                        params.height = height;
                        headerImage.setLayoutParams(params);

                        headerImage.setImageBitmap(scale);
                    }
                });
    }

    @Override
    public void showLoading() {
        // Despite its name, this callback hides the progress indicator.
        progressHide();
    }

    @Override
    public void hideLoading() {
        // It posts a close event before finishing this screen, so subscribers can react to the
        // finished submission.
        EventBusHelper.getDefault().post(new SubscriptionCloseEvent());
        finishUI();
    }

    @Override
    public void showEmpty() {
        // Despite its name, this callback shows the progress indicator.
        progressShow();
    }

    @Override
    protected void findViewById() {
        rootView = findViewById(R.id.root_view);

        logoProgress = findViewById(R.id.pb_logo);
        headerProgress = findViewById(R.id.pb_paper_header);

        logoImage = (CornerImageView) findViewById(R.id.iv_subscription_logo);
        headerImage = (ImageView) findViewById(R.id.iv_subscription_paper_header);

        nameEdit = (EditText) findViewById(R.id.et_subscription_name);
        groupText = (TextView) findViewById(R.id.tv_choose_group);
        introEdit = (EditText) findViewById(R.id.et_subscription_introduction);

        groupLayout = findViewById(R.id.layout_choose_group);
        commitButton = findViewById(R.id.tv_commit);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setDataToView() {
        // Edit mode shows both image spinners and loads the saved info, which then triggers
        // loading the categories. Create mode only loads the categories, without opening the
        // picker.
        if (subscriptionId != -1) {
            logoProgress.setVisibility(View.VISIBLE);
            headerProgress.setVisibility(View.VISIBLE);
            if (null != mvpPresenter) {
                mvpPresenter.loadSubscriptionInfo(subscriptionId);
            }
        } else {
            if (null == groups && mvpPresenter != null) {
                mvpPresenter.loadCategories(false);
            }
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_apply_subscription;
    }

    @Override
    protected void setListener() {
        // The logo, header, group row and commit button all share one onClick, which switches on
        // the view id.
        logoImage.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        groupLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Both text watchers are empty, so typing triggers nothing; validation happens only on
        // commit.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}

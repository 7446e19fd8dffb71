/*
 * Previews a subscription page image saved at a path given in the intent, and lets the user print
 * it or send it as new content of a subscription. initData reads the subscription model and the
 * image path from the extras. setDataToView decodes that file into the bitmap field, and both the
 * print path and the send path read that field. Sending first uploads the bitmap under a generated
 * per-user name, then posts that same name to the add-content API. On success it posts two events
 * and closes the screen.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.SubscriptionCloseEvent;
import cn.lanlavo.international.eventbus.UpdateSubscriptionListEvent;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.request.AddSubscriptionContentRequest;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.ImageUploader;
import cn.lanlavo.international.widget.BigImageView;

import api.service.CommunityApi2;
import app.config3.AppConstants;
import app.download.OssUrlHelper;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import mvp.base.BasePresenter;
import toast.ToastUtils;
import eventbus.EventBusHelper;
import callback.ResultCallback;
import app.print3.PrintManager;

import java.io.File;

public class SubscriptionPreviewActivity extends MvpActivity implements View.OnClickListener {
    /**
     * Read from the intent extras in initData and left null when the intent carries no extras, in
     * which case uploadAndSubmit does nothing.
     */
    private CommunitySubscriptionModel subscriptionModel;
    private String imagePath;

    private BigImageView contentImage;
    private ImageView printButton;
    private ImageView sendButton;

    /**
     * Decoded once in setDataToView and reused for both upload and print. It stays null when the
     * file does not exist or cannot be decoded.
     */
    private Bitmap bitmap;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        contentImage = findViewById(R.id.iv_content);
        printButton = findViewById(R.id.iv_print);
        sendButton = findViewById(R.id.iv_send);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        setTitle(R.string.subscription_preview);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            subscriptionModel = (CommunitySubscriptionModel) bundle.getSerializable(AppConstants.IntentKeys.subscriptionModelKey);
            imagePath = bundle.getString(AppConstants.IntentKeys.subscriptionPaperPathKey);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_print:
                // Printing goes through the permission requester, which is handed this activity,
                // rather than calling doPrint directly here.
                PrintPermissionRequester.printWithPermission(SubscriptionPreviewActivity.this);
                break;
            case R.id.iv_send:
                // Sending is confirmed by a dialog first, and only the positive button starts the
                // upload.
                DialogUtils.showTitledMessageDialog(mContext,
                        getString(R.string.confirm_to_send_subscription),
                        getString(R.string.cancel), getString(R.string.ok),
                        new DialogUtils.DialogListener() {
                            @Override
                            public void onYesBtnClick(Dialog dialog) {
                                uploadAndSubmit();
                            }
                        },
                        true);
                break;
        }
    }

    private void uploadAndSubmit() {
        // With no decoded image, or no subscription to attach it to, there is nothing to send, so
        // the tap is ignored before any progress is shown.
        if (bitmap == null || subscriptionModel == null) {
            return;
        }
        progressShow();
        // The name is generated before the upload and kept final so the upload and the later
        // add-content request refer to the same stored object.
        final String imageName = OssUrlHelper.userDirImageName(UserManager.getInstance().getLoginResult().userId);
        ImageUploader.getInstance().uploadSingle(imageName, bitmap, new ImageUploader.UploadListener() {
            @Override
            public void onComplete() {
                // Every callback here checks whether the activity is still active, because the
                // upload and the request finish asynchronously and may return after the screen is
                // gone.
                if (isActivityInactivation()) return;
                AddSubscriptionContentRequest request = new AddSubscriptionContentRequest();
                request.setUserId(UserManager.getInstance().getLoginResult().userId);
                request.setContentImg(imageName);
                // The subscription id comes from the model passed in; the null check at the top
                // guarantees it is present here.
                request.setSubscriptionId(subscriptionModel.getSubscriptionId());
                CommunityApi2.addSubscriptionsContent(request,
                        new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
                            @Override
                            public void onError(int code, String message) {
                                if (isActivityInactivation()) return;
                                progressHide();
                                ToastUtils.showMessage(mContext, message);
                            }

                            @Override
                            public void onNext(BaseResultEntity<Object> entity) {
                                if (isActivityInactivation()) return;
                                progressHide();
                                // Both events are posted before finishing, so listeners can close
                                // related screens and reload the subscription list that now holds
                                // the new content.
                                EventBusHelper.getInstance().post(new SubscriptionCloseEvent());
                                EventBusHelper.getInstance().post(new UpdateSubscriptionListEvent());
                                finishUI();
                            }
                        }));
            }

            // On upload failure the progress indicator shown before the upload is hidden, so the
            // user can send again.
            @Override
            public void onError() {
                if (isActivityInactivation()) return;
                progressHide();
            }
        });
    }

    @Override
    protected void setListener() {
        printButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected void setDataToView() {
        // When the file at the given path is missing, no bitmap is kept and the progress indicator
        // is hidden.
        File file = new File(imagePath);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                contentImage.setImageBitmap(bitmap);
                // This callback ties the big image view's own loading phases to the activity's
                // progress indicator.
                contentImage.setHandleCallBack(new BigImageView.ImageLoadCallback() {
                    @Override
                    public void onLoadStart() {
                        progressShow();
                    }

                    @Override
                    public void onLoadFinish() {
                        progressHide();
                    }
                });
            }
        } else {
            progressHide();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_subscription_preview;
    }

    /**
     * Wraps the preview bitmap in a single print config and hands it to PrintManager with the
     * flags as written.
     */
    void doPrint() {
        PrintSingleConfigModel printConfigModel = new PrintSingleConfigModel(bitmap, 1);
        PrintManager.getInstance().print(mContext, false, true, printConfigModel, false, 0);
    }
}

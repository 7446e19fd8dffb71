/*
 * Shows a bitmap handed over through AppConstants.previewBitmap and either prints it or uploads it
 * for sending. Send mode applies when both fromUserId and toUserId are nonzero in the extras;
 * otherwise the screen prints. The print path goes through PrintPreviewPermissions, which calls
 * doPrint once fine location is granted, and doPrint queues the job, applies the printType
 * handling and closes. The send path uploads with ImageUploader, whose callbacks reach the UI
 * thread as PreviewHandler messages 1000 and 1001. An optional crop step supplies an edited image
 * that replaces the preview on the next print tap.
 */
package cn.lanlavo.international.modules.print.v;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.print.model.PrintSingleConfigModel;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.crop.v.CropImageActivity;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.BigImageView;
import cn.lanlavo.international.widget.OnViewClickListener;

import app.config3.AppConstants;

import app.session.UserManager;

import app.util.BitmapUtils;
import app.util.TimeFormat;

import cn.lanlavo.international.utils.ImageUploader;

import device.DeviceManager;

import app.print3.PrintManager;

import toast.ToastUtils;

import upload2.ProgressCallback;

import java.lang.ref.WeakReference;

public class PrintPreviewActivity extends BaseActivity {
    /**
     * Holds the crop screen's output; it is copied into previewBitmap only when print is tapped.
     */
    private Bitmap editedBitmap;
    private Bitmap previewBitmap;
    private ImageView printingView;
    private BigImageView contentView;
    private ImageView arrowView;
    /**
     * If either id is 0, including when the extras bundle is missing, the screen prints instead of
     * sending.
     */
    private long fromUserId;
    private long toUserId;
    private String objKey;
    private int printType;
    /**
     * The initial 1 is overwritten by Bundle.getInt whenever extras exist, and getInt yields 0 if
     * "copies" is absent.
     */
    private int copies = 1;
    private boolean needCrop;

    /**
     * Keeps only a weak reference to the activity, so a late upload message cannot hold a closed
     * screen in memory; such messages are simply dropped.
     */
    private static class PreviewHandler extends Handler {
        WeakReference<PrintPreviewActivity> activityRef;

        PreviewHandler(PrintPreviewActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PrintPreviewActivity activity = activityRef.get();
            if (activity != null) {
                // 1000: upload finished, 1001: upload failed
                switch (msg.what) {
                    case 1000:
                        // A success message is ignored unless both ids are set, because the result
                        // extras below carry them.
                        if (activity.fromUserId == 0
                                || activity.toUserId == 0) {
                            return;
                        }
                        activity.progressHide();
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putLong("fromUserId", activity.fromUserId);
                        bundle.putLong("toUserId", activity.toUserId);
                        bundle.putString("mObjKey", activity.objKey);
                        // arg1 is the paper length the worker thread in editAndSend derived from
                        // the bitmap's width and height.
                        bundle.putInt("paperLength", msg.arg1);
                        Bitmap bitmap = (Bitmap) msg.obj;
                        if (bitmap != null) {
                            bundle.putInt("imgWidth", bitmap.getWidth());
                            bundle.putInt("imgHeight", bitmap.getHeight());
                        }
                        intent.putExtras(bundle);
                        activity.setResult(RESULT_OK, intent);
                        activity.finishUI();
                        break;
                    case 1001:
                        activity.progressHide();
                        ToastUtils.showMessage(activity, activity.getString(R.string.msg_send_error_please_check_internet));
                        break;
                }
            }
        }
    }

    private final PreviewHandler handler = new PreviewHandler(this);
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.iv_printing:
                    if (editedBitmap != null) {
                        previewBitmap = editedBitmap;
                    }
                    // Print mode goes through the location check first; send mode shows progress
                    // and uploads the current preview.
                    if (fromUserId == 0 || toUserId == 0) {
                        PrintPreviewPermissions.printWithPermission(PrintPreviewActivity.this);
                    } else {
                        progressShow();
                        editAndSend(previewBitmap);
                    }
                    break;
                case R.id.iv_complete:
                    // The crop screen receives the image through the static AppConstants slot, and
                    // its result comes back under request code 99.
                    editedBitmap = previewBitmap;
                    AppConstants.previewBitmap = editedBitmap;
                    startActivityForResult(CropImageActivity.class,
                            null, 99);
                    break;
            }
        }
    };


    /**
     * Persists the bitmap as PNG bytes along with the logged-in user's id, the current time
     * formatted as yyyy-MM-dd HH:mm:ss, and the given type.
     */
    private void saveHistory(Bitmap bitmap, int type) {
        HistoryImageModel history = new HistoryImageModel();
        history.setUserId(UserManager.getInstance().getLoginResult().userId);
        history.setImageBytes(BitmapUtils.bitmapToPngBytes(bitmap));
        history.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
        history.setType(type);
        history.save();
    }

    private void returnResult(Bitmap bitmap) {
        setResult(RESULT_OK, new Intent());
        finishUI();
    }

    /**
     * Type 101 saves a history entry and type 99 does nothing here, since doPrint sets its result.
     * Any other value, including 0 when the extra is absent, sets RESULT_OK and finishes.
     */
    private void handleResultByType() {
        switch (printType) {
            case 101:
                saveHistory(previewBitmap, 101);
                break;
            case 99:
                break;
            default:
                returnResult(previewBitmap);
        }
    }

    private void showContent(Bitmap bitmap) {
        if (contentView != null) {
            contentView.setImageBitmap(bitmap);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_print_preview;
    }

    @Override
    protected void findViewById() {
        arrowView = (ImageView) findViewById(R.id.iv_arrow_up);
        // ivComplete is the crop button: with is_need_crop it shows the choose icon, and without
        // it it is hidden.
        if (needCrop) {
            ivComplete.setImageResource(R.drawable.webprint_icon_choose_default);
        } else {
            ivComplete.setVisibility(View.GONE);
        }
        // The arrow view's drawable must be an AnimationDrawable for this cast to succeed.
        AnimationDrawable animation = (AnimationDrawable) arrowView.getDrawable();
        animation.start();
        contentView = (BigImageView) findViewById(R.id.iv_content);
        showContent(previewBitmap);
    }

    @Override
    protected void setListener() {
        printingView.setOnClickListener(clickListener);
        ivComplete.setOnClickListener(clickListener);
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    protected void initData() {
        setLineTopInvisible();
        printingView = (ImageView) findViewById(R.id.iv_printing);
        Bundle bundle = getIntent().getExtras();
        // The bitmap arrives through a static field and not through the extras, so it is read even
        // when no extras were passed.
        previewBitmap = AppConstants.previewBitmap;
        if (bundle != null) {
            fromUserId = bundle.getLong("fromUserId");
            toUserId = bundle.getLong("toUserId");
            copies = bundle.getInt("copies");
            printType = bundle.getInt("printType");
            needCrop = bundle.getBoolean("is_need_crop");
            if (fromUserId == 0 || toUserId == 0) {
                printingView.setImageResource(R.drawable.icon_printing_simple);
            } else {
                printingView.setImageResource(R.drawable.icon_sending_simple);
                TextView tvPrintPrompt = (TextView) findViewById(R.id.tv_print_prompt);
                tvPrintPrompt.setText(R.string.click_to_send);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful crop replaces the edited image; a cancelled crop keeps the
            // previous one.
            if (requestCode == 99) {
                editedBitmap = AppConstants.thumbnailBitmap;
                showContent(editedBitmap);
            }
        }
    }

    /**
     * Prints the preview with the requested copy count, runs the per-type handling, and closes;
     * type 99 additionally reports RESULT_OK.
     */
    void doPrint() {
        PrintSingleConfigModel printConfig = new PrintSingleConfigModel(previewBitmap,
                copies, true);
        PrintManager.getInstance().print(mContext, printConfig, false);
        handleResultByType();
        if (printType == 99) {
            setResult(RESULT_OK);
            finishUI();
        } else {
            finishUI();
        }
    }

    void showLocationPermissionDialog() {
        DialogUtils.showPermissionDeniedDialog(this,
                getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the helper match its own request code, 30, and resume printing once
        // permission is granted.
        PrintPreviewPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    public void editAndSend(Bitmap full) {
        // onComplete posts 1001, which hides progress and shows the send-error toast. onResult
        // moves to a worker thread that computes the paper length and posts 1000.
        ProgressCallback progress = new ProgressCallback() {
            @Override
            public void onComplete() {
                if (handler != null) {
                    handler.sendEmptyMessage(1001);
                }
            }

            @Override
            public void onResult(String code, String msg, String s1, String fileID) {
                new Thread() {
                    @Override
                    public void run() {
                        // Nothing is posted if the activity is inactive or the preview is gone,
                        // because the message needs the bitmap's size.
                        if (isActivityInactivation() || previewBitmap == null || handler == null) {
                            return;
                        }
                        Message message = new Message();
                        message.what = 1000;
                        message.arg1 = (int) DeviceManager.getInstance().
                                getLengthMm(previewBitmap.getWidth(), previewBitmap.getHeight());// set paper length
                        message.obj = previewBitmap;
                        handler.sendMessage(message);
                    }
                }.start();
            }
        };
        ImageUploader.upload(full, "text-edit", progress);
    }

}

/*
 * Shows a picked image in a CuttingImageView, where it can be cut into a chosen number of pieces,
 * brightened, contrast-adjusted and rotated, then passes the shown bitmap and cut count to
 * PrintPicPreviewActivity. On start, setDataToView either reads the launching intent or opens the
 * picker (request 32); onActivityResult and handleResult feed a bitmap to onBitmapReady, which
 * resets the view and installs the bitmap after a short delay. The cut count is kept in step
 * between the edit text, the plus/minus buttons and the view, and refreshCutButtons redraws the
 * button icons after each change. The rotating flag blocks overlapping rotations, and
 * permissionDialog is one error dialog reused until onStop clears it.
 */
package cn.lanlavo.international.modules.jewelry.v.printpic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.CuttingImageView;
import cn.lanlavo.international.widget.seekbar.NumberThumbSeekbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import analytics.Analytics;
import org.greenrobot.eventbus.Subscribe;
import device.DeviceManager;
import event.DeviceChangeEvent;
import mvp.base.BasePresenter;
import app.print3.PrintManager;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.target.SimpleTarget;
import app.asynctask.CallbackTask;
import com.bumptech.glide.request.animation.GlideAnimation;
import app.util.DensityUtils;
import app.util.ToastUtils;

/**
 * Has no presenter (createPresenter returns null) and handles clicks for every button itself,
 * switching on the view id in onClick.
 */
public class PrintPicActivity extends MvpActivity implements View.OnClickListener {

    private ImageView cutReduceView, cutAddView, imageAdjustView, imageRotateView;
    private EditText cutCountEdit;
    private CuttingImageView cuttingView;
    private ProgressBar progressBar;

    @Override
    protected int initLayout() {
        return R.layout.layout_print_pic;
    }

    @Override
    protected void findViewById() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        cuttingView = (CuttingImageView) findViewById(R.id.cutView);
        cutReduceView = (ImageView) findViewById(R.id.iv_cut_reduce);
        cutAddView = (ImageView) findViewById(R.id.iv_cut_add);
        imageAdjustView = (ImageView) findViewById(R.id.iv_image_adjust);
        imageRotateView = (ImageView) findViewById(R.id.iv_image_rotate);

        cutCountEdit = (EditText) findViewById(R.id.et_cut_count);
        // Moves the cursor to the end of the layout's default text so typing appends to it.
        cutCountEdit.setSelection(cutCountEdit.getText().length());
    }

    @Override
    protected void initData() {
        Analytics.onEvent("E1K_002");
        Analytics.onEvent("E1K_003");
        setTitle(getString(R.string.cutting_pic));
        // The toolbar's complete icon is reused as the print button, and its clicks go through
        // onClick.
        ivComplete = (ImageView) findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.nav_print);
        ivComplete.setOnClickListener(this);
        setDividerLineHeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChangeEvent(DeviceChangeEvent deviceChangeEvent) {
        checkPrintReady();
    }

    @Override
    protected void setListener() {
        cutReduceView.setOnClickListener(this);
        cutAddView.setOnClickListener(this);
        imageAdjustView.setOnClickListener(this);
        imageRotateView.setOnClickListener(this);
        cuttingView.setOnClickListener(this);

        // Keeps the typed count and the view's cut count in step; setText calls inside this
        // watcher run it again with the new text.
        cutCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field becomes "1"; that setText re-enters the watcher, which applies 1
                // through the else branch, and selectAll then lets the next digit typed replace
                // it.
                if (TextUtils.isEmpty(s.toString())) {
                    cutCountEdit.setText("1");
                    cutCountEdit.selectAll();
                    if (cuttingView != null) {
                        cuttingView.setCutNum(1);
                    }
                } else {
                    if (cuttingView != null) {
                        // Only the upper bound is checked: with a maximum of 6, typing 9 rewrites
                        // the text to "6", and the re-entered watcher then calls setCutNum(6);
                        // values at or below the maximum, 0 included, go straight to setCutNum.
                        int input = Integer.valueOf(s.toString());
                        if (input > cuttingView.getMaxCutNum()) {
                            cutCountEdit.setText(String.valueOf(cuttingView.getMaxCutNum()));
                        } else {
                            cuttingView.setCutNum(input);
                        }
                    }
                    cutCountEdit.setSelection(cutCountEdit.getText().length());
                }

                // Runs on both branches, so the icons match the count after any edit.
                refreshCutButtons();
            }
        });
    }

    @Override
    protected void onStop() {
        // Dropping the reference makes the next checkPrintReady build a fresh dialog for the
        // restarted screen.
        permissionDialog = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (cuttingView != null) {
            // Frees the bitmaps held by the cutting view before the activity goes away.
            cuttingView.recycleBitmaps();
        }
        super.onDestroy();
    }

    @Override
    protected void setDataToView() {
        // With "isFromAlbum" set, the image is already in the launching intent; otherwise the
        // picker opens at once.
        if (getIntent().getBooleanExtra("isFromAlbum", false)) {
            handleResult(getIntent());
        } else {
            pickImage();
        }
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                PrintPicPermissionHelper.printWithPermission(this);
                break;
            case R.id.cutView:
                // Tapping the image opens the picker again to replace it.
                pickImage();
                break;
            case R.id.iv_cut_add:
                if (cuttingView != null) {
                    // The view applies its own limits, so the field is rewritten from the view's
                    // actual count rather than incremented locally.
                    cuttingView.increaseCutNum();
                    cutCountEdit.setText(String.valueOf(cuttingView.getCurrentCutNum()));
                    refreshCutButtons();
                }
                break;
            case R.id.iv_cut_reduce:
                if (cuttingView != null) {
                    cuttingView.decreaseCutNum();
                    cutCountEdit.setText(String.valueOf(cuttingView.getCurrentCutNum()));
                    refreshCutButtons();
                }
                break;
            case R.id.iv_image_adjust:
                // A new popup layout is inflated on each tap, so the seek bars always start from
                // the view's current values.
                View adjustView = LayoutInflater.from(mContext).inflate(R.layout.pop_print_pic_adjust_view, null);

                NumberThumbSeekbar brightnessSeekBar = (NumberThumbSeekbar) adjustView.findViewById(R.id.skb_brightness);
                NumberThumbSeekbar contrastSeekBar = (NumberThumbSeekbar) adjustView.findViewById(R.id.skb_contrast);

                View arrowView = adjustView.findViewById(R.id.view_triangle);
                LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
                // Distance from the right edge of ll_style to the centre of the adjust icon: width
                // 1080, icon right 700 and icon width 100 give 1080 - 700 + 50 = 430, and 17dp is
                // then taken off so the triangle points at the icon.
                int marginEnd = (int) (findViewById(R.id.ll_style).getWidth() - imageAdjustView.getRight() + imageAdjustView.getWidth() / 2f);
                arrowParams.setMarginEnd(marginEnd - DensityUtils.dp2px(mContext, 17f));
                arrowView.setLayoutParams(arrowParams);

                brightnessSeekBar.setOnSeekBarChangeListener(adjustListener);
                contrastSeekBar.setOnSeekBarChangeListener(adjustListener);

                // Brightness -40..40 sits on a 0..80 bar with an offset of 40, so brightness 0
                // shows as 40.
                brightnessSeekBar.setMax(80);
                brightnessSeekBar.setProgress(40 + cuttingView.getBrightness());

                contrastSeekBar.setMax(80);
                // Contrast times 2.5 times 16 equals contrast times 40, the inverse of progress /
                // 40 in adjustListener: contrast 1.0 shows as 40.
                contrastSeekBar.setProgress((int) ((float) (cuttingView.getContrast() * 2.5) * 16f));

                showAdjustPopup(imageAdjustView, adjustView);
                break;
            case R.id.iv_image_rotate:
                // Ignores a second rotate tap while a rotation is still running.
                if (rotating) {
                    ToastUtils.show(mContext, R.string.wait_for_processing);
                    return;
                }

                if (cuttingView != null) {
                    rotating = true;
                    new RotateTask().execute();
                }
                break;
        }
    }

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(PrintPicActivity.this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    void doPrint() {
        // Both the screen/material check and PrintManager must agree before the preview opens.
        if (checkPrintReady() && PrintManager.getInstance().canPrint()) {
            if (cuttingView != null) {
                startActivity(PrintPicPreviewActivity.class,
                        PrintPicPreviewActivity.buildArguments(cuttingView.getShowBitmap(), cuttingView.getCurrentCutNum())
                );
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // 32 is the request code used by pickImage; cancelled results never reach
            // handleResult.
            if (requestCode == 32) {
                handleResult(data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to the helper, which decides between printing and the denied dialog.
        PrintPicPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Rotates the image off the click handler with a progress bar showing; the constructor runs in
     * the click handler, so it may touch views.
     */
    private class RotateTask extends CallbackTask {

        RotateTask() {
            super(false);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);

            // Already set by the caller; it is cleared only in onPostExecute.
            rotating = true;
        }

        @Override
        protected Object doInBackground(Void... voids) {
            cuttingView.rotate();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // If the screen is closing, the views are left as they are and rotating stays set.
            if (isFinishing()) {
                return;
            }

            // Rotation can change the maximum cut count, so writing the count back makes the
            // watcher clamp and apply it again.
            cutCountEdit.setText(String.valueOf(cuttingView.getCurrentCutNum()));
            progressBar.setVisibility(View.INVISIBLE);
            rotating = false;
        }
    }

    /**
     * Add is drawn disabled at the maximum and reduce at 1 or less; a count above the maximum
     * leaves the add icon as it was.
     */
    private void refreshCutButtons() {
        int currentNum = cuttingView.getCurrentCutNum();
        if (currentNum == cuttingView.getMaxCutNum()) {
            cutAddView.setImageResource(R.drawable.icon_itre_disabled);
        } else if (currentNum < cuttingView.getMaxCutNum()) {
            cutAddView.setImageResource(R.drawable.icon_itre_normal);
        }
        if (currentNum <= 1) {
            cutReduceView.setImageResource(R.drawable.icon_drop_disabled);
        } else {
            cutReduceView.setImageResource(R.drawable.icon_drop_normal);
        }
    }

    /**
     * Returns false while the window is not visible, and also for an F2s device that is not ready
     * with roll type two, showing the materials error dialog at most once at a time; otherwise
     * returns true.
     */
    private boolean checkPrintReady() {
        if (getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            return false;
        }
        if (DeviceManager.getInstance().isCurrentF2s() && !DeviceManager.getInstance().isReady()
                && DeviceManager.getInstance().isRollTypeTwo()) {
            if (permissionDialog == null) {
                permissionDialog = DialogUtils.buildMaterialsErrorDialog(this);
            }
            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Each URI is decoded by Glide without disk caching, and every bitmap that arrives goes to
     * onBitmapReady, so with several URIs the last load to finish is the one kept.
     */
    private void loadImages(ArrayList<Uri> imageUris) {
        for (int i = 0; i < imageUris.size(); i++) {
            Uri uri = imageUris.get(i);
            Glide.with(mContext).load(uri)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (bitmap != null) {
                                onBitmapReady(bitmap);
                            }
                        }
                    });
        }
    }

    private void pickImage() {
        startActivityForResult(IntentUtils.createImagePickIntent(1), 32);
    }

    /**
     * Hides the progress bar, clears the adjustments and frees the old bitmaps at once, then
     * installs the new bitmap 100 ms later unless the activity is no longer active.
     */
    private void onBitmapReady(final Bitmap bitmap) {
        LogUtils.log("bitmap -> width: " + bitmap.getWidth() + " height: " + bitmap.getHeight());
        progressHide();

        if (cuttingView != null) {
            cuttingView.resetAdjustments();
            cuttingView.recycleBitmaps();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation()) return;

                    // This runs the watcher, which sets a count of 1 before the new bitmap is
                    // installed.
                    cutCountEdit.setText("1");
                    cuttingView.setBitmap(bitmap);
                    // A maximum of 1 or less means the image cannot be cut, so both buttons are
                    // disabled and a warning is shown.
                    if (cuttingView.getMaxCutNum() <= 1) {
                        toast.ToastUtils.showMessageWithIcon(mContext, getString(R.string.image_too_small_to_cut),
                                ContextCompat.getDrawable(mContext, R.drawable.icon_warning_black));
                        cutAddView.setImageResource(R.drawable.icon_itre_disabled);
                        cutReduceView.setImageResource(R.drawable.icon_drop_disabled);
                    } else {
                        cutAddView.setImageResource(R.drawable.icon_itre_normal);
                    }
                }
            }, 100);
        }
    }

    /**
     * Tries the picker's URI list first, then a photo path in the "IMAGE_TAKE_PHOTO_PATH" extra
     * when there is no "data" extra; a null intent closes the screen only if nothing is shown yet.
     */
    private void handleResult(Intent data) {
        if (data != null) {
            progressShow();
            final ArrayList<Uri> imageUris = IntentUtils.getImageUris(data);
            if (!imageUris.isEmpty()) {
                loadImages(imageUris);
                return;
            }
            if (!data.hasExtra("data")) {
                BaseBundle bundle = data.getExtras();
                if (bundle != null) {
                    String photoPath = bundle.getString("IMAGE_TAKE_PHOTO_PATH");
                    if (!TextUtils.isEmpty(photoPath)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                        if (bitmap != null) {
                            onBitmapReady(bitmap);
                            return;
                        }
                    }
                }
            }
        } else {
            if (cuttingView == null || cuttingView.isEmpty()) {
                finishUI();
            }
        }
    }

    /**
     * Shows the adjust panel as a full-width dropdown under the icon and keeps the icon selected
     * until the popup is dismissed.
     */
    private PopupWindow showAdjustPopup(final View view, View adjustView) {
        view.setSelected(true);
        // Zero specs measure unconstrained, so the popup height is the panel's natural height.
        adjustView.measure(0, 0);
        final PopupWindow pw = new PopupWindow(adjustView, DensityUtils.getScreenWidth(mContext), adjustView.getMeasuredHeight(), false);

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setSelected(false);
            }
        });

        adjustView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // A background drawable together with outside touch lets a tap outside dismiss the popup;
        // the interceptor returns false, so touches go through as normal.
        pw.setBackgroundDrawable(new ColorDrawable());
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setFocusable(true);
        pw.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        pw.showAsDropDown(view);

        return pw;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * One materials error dialog shared by checkPrintReady calls until onStop.
     */
    private DialogUtils.DialogBuilder permissionDialog;

    /**
     * Shared by both seek bars; only changes made by the user apply, so the setProgress calls made
     * while opening the popup do not change the image.
     */
    private SeekBar.OnSeekBarChangeListener adjustListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.skb_contrast:
                        if (cuttingView != null) {
                            // a progress of zero is replaced by 2
                            if (progress <= 0) progress = 2;
                            // Contrast runs from 2 / 40 = 0.05 up to 80 / 40 = 2.0.
                            cuttingView.setContrast(progress / 40f);
                        }
                        break;
                    case R.id.skb_brightness:
                        if (cuttingView != null) {
                            // progress 0..80 maps to brightness -40..40
                            cuttingView.setBrightness(progress - 40);
                        }
                        break;
                }

                if (cuttingView != null) {
                    // One redraw after either bar changes.
                    cuttingView.refresh();
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final boolean enabled = true;
    /**
     * Set when a rotation starts and cleared when it finishes.
     */
    private boolean rotating = false;
}

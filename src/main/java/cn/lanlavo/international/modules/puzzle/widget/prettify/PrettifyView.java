/*
 * Shows one picture and re-renders it off the main thread whenever the filter, brightness,
 * contrast or saturation changes, keeping the original, shown image and settings in a
 * PrettifyViewHelper that loadUri replaces wholesale. Each setter stores its value in the helper
 * and calls startFiltering, which flags any running FilterTask as cancelled and starts a new one
 * on a fresh thread. The task hands its result back through messageHandler (what 1 for a single
 * bitmap) or, for slices, through the inherited list overload of setBitmaps. Pictures that fail
 * fitsInMaxHeight count as long: they are split into slices and filtered slice by slice. Flips
 * only change the view's rotationX/Y, while rotateBitmap rewrites the bitmaps themselves.
 */
package cn.lanlavo.international.modules.puzzle.widget.prettify;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import cn.lanlavo.international.modules.puzzle.widget.prettify.model.FilterModel;
import cn.lanlavo.international.modules.puzzle.widget.prettify.model.PrettifyViewHelper;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import cn.lanlavo.international.utils.BitmapUtils2;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.widget.BigImageView;
import cn.lanlavo.international.widget.ratioview.RatioBigImageView;
import cn.lanlavo.international.R;

import app.imagefilter.ImageFilterHelper;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import app.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;

public class PrettifyView extends RatioBigImageView {

    /**
     * Optional external spinner; every show/hide call tolerates it being null, while
     * progressVisible still tracks the state.
     */
    private ProgressBar progressBar;
    private PrettifyViewHelper helper;
    private boolean progressVisible = true;
    private WeakReferenceHandler<PrettifyView> messageHandler;
    /**
     * Slices of the shown long picture, filled by the splitting thread in setBitmaps and read by
     * message 2.
     */
    private ArrayList<Bitmap> bitmapList;
    /**
     * Most recent task; starting a new one only sets the old one's flag, so the old thread stops
     * at its next check rather than at once.
     */
    private FilterTask filterTask;

    public PrettifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 重新应用滤镜
     */
    private void reapplyFilter() {
        startFiltering();
    }

    private void showProgress() {
        progressVisible = true;
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Without an original bitmap there is nothing to filter, so the call is ignored and the
     * spinner stays as it was.
     */
    private void startFiltering() {
        if (helper.getBitmapOriginal() == null) {
            return;
        }
        showProgress();
        if (filterTask != null) {
            filterTask.cancelled = true;
        }
        filterTask = new FilterTask();
        new Thread(filterTask).start();
    }

    @NonNull
    private WeakReferenceHandler.MessageCallback<PrettifyView> getHandleCallBack() {
        return new WeakReferenceHandler.MessageCallback<PrettifyView>() {


            // Time of the last reapply, used to throttle message 0; it lives in the callback, so
            // it persists for the handler's lifetime.
            private long lastTime = 0;

            @Override
            public void handleMessage(PrettifyView view, Message msg) {
                if (view == null) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        Bundle filterValues = (Bundle) msg.obj;
                        // Message 0 carries a Bundle of settings: if they equal the helper's
                        // current values it reapplies at once; otherwise long pictures are skipped
                        // and others are reapplied only if over 800 ms have passed, e.g. 500 ms
                        // after the last run nothing happens.
                        if (helper.getBrightness() == filterValues.getInt("brightness") &&
                                helper.getContrast() == filterValues.getFloat("contrast") &&
                                helper.getSaturation() == filterValues.getFloat("saturation")
                        ) {
                            lastTime = System.currentTimeMillis();
                            reapplyFilter();
                        } else {
                            if (helper.isLongPic()) {
                                return;
                            }
                            // 非长图时最多每800ms刷新一次
                            if (System.currentTimeMillis() - lastTime > 800) {
                                lastTime = System.currentTimeMillis();
                                reapplyFilter();
                            }
                        }
                        break;
                    case 1:
                        setContentBitmap(helper.getBitmapShown());
                        break;
                    case 2:
                        hideProgress();
                        // Message 2 follows slicing: the view ratio is the summed slice height
                        // over the first slice's width, e.g. slices 1080 wide and 2000, 2000 and
                        // 500 tall give 4500 / 1080 ≈ 4.17.
                        ArrayList<Bitmap> bitmapOriginalList = helper.getBitmapOriginalList();
                        if (bitmapOriginalList != null && !bitmapOriginalList.isEmpty()) {
                            int bw = bitmapOriginalList.get(0).getWidth();
                            int height = 0;
                            for (Bitmap bitmap : bitmapOriginalList) {
                                height += bitmap.getHeight();
                            }
                            setRatio(1.0f * height / bw);
                        }
                        setBitmaps(bitmapList, !helper.changeOriginal());
                        break;
                }
            }
        };
    }

    private void hideProgress() {
        progressVisible = false;
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Records the bitmap in the helper even when null, but only a non-null one is drawn and sets
     * the ratio as height over width.
     */
    private void setContentBitmap(Bitmap bitmap) {
        helper.setBitmapShown(bitmap);
        if (bitmap != null) {
            this.setImageBitmap(bitmap);
            //设置View 的ratio
            setRatio(1.0f * bitmap.getHeight() / bitmap.getWidth());
        }
    }

    private void initView() {
        helper = new PrettifyViewHelper();
        messageHandler = new WeakReferenceHandler<>(this, getHandleCallBack());
        this.setHandleCallBack(new BigImageView.ImageLoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadFinish() {
                hideProgress();
                // Snapshots the loaded slices into a new list, so later changes to the view's own
                // list do not alter the helper's originals.
                helper.setBitmapOriginalList(new ArrayList<>(getBmps()));
            }
        });
    }

    public void loadUri(Uri uri) {
        showProgress();
        setRotationX(0);
        setRotationY(0);
        // A new helper drops the previous picture's filter, adjustment and mirror state.
        helper = new PrettifyViewHelper();
        Glide.with(getContext())
                .load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // For a long picture the spinner stays visible here; onLoadFinish hides it
                        // once the big-image view has loaded.
                        helper.setLongPic(!PrettifyView.this.fitsInMaxHeight(resource.getHeight()));
                        helper.setBitmapOriginal(Bitmap.createBitmap(resource));
                        setContentBitmap(resource);
                        if (!helper.isLongPic()) {
                            hideProgress();
                        }
                    }
                });
    }

    public void rotateBitmap(int rotateAngle) {
        Bitmap bitmap = helper.getBitmapShown();
        // Integer division, so 1000×4100 gives 4 and is rejected while 1000×3999 gives 3 and
        // rotates; a landscape picture gives 0.
        int heightRatio = bitmap.getHeight() / bitmap.getWidth();
        if (heightRatio > 3) {//长图不支持旋转
            ToastUtils.show(getContext(), R.string.not_support_long_pic_rotate_note);
            return;
        }
        // The angle is negated when the helper reports a mirror has been done, keeping the turn in
        // the on-screen direction the user sees.
        int angle = helper.isHasDoneMirror() ? -rotateAngle : rotateAngle;
        setContentBitmap(BitmapUtils.rotate(bitmap, angle, true));
        // The original is rotated too, so later filtering starts from the same orientation as the
        // shown image.
        helper.setBitmapOriginal(BitmapUtils.rotate(helper.getBitmapOriginal(), angle, false));
    }

    /**
     * @param shown    效果图
     * @param original 原图
     */
    public void setBitmaps(Bitmap shown, Bitmap original) {
        showProgress();
        helper.resetData();
        boolean doneMirror = helper.isHasDoneMirror();
        helper.setHasDoneMirror(doneMirror);
        helper.setLongPic(!PrettifyView.this.fitsInMaxHeight(original.getHeight()));
        helper.setBitmapOriginal(original);
        helper.setBitmapShown(shown);
        // Long pictures are split off the main thread into matching shown and original slices, and
        // message 2 then displays them; a split failure is only logged and leaves the spinner
        // visible.
        if (helper.isLongPic()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        bitmapList = new ArrayList<>();
                        splitBitmap(bitmapList, helper.getBitmapShown());
                        ArrayList<Bitmap> originalSlices = new ArrayList<>();
                        splitBitmap(originalSlices, helper.getBitmapOriginal());
                        helper.setBitmapOriginalList(originalSlices);
                        messageHandler.sendEmptyMessage(2);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else {
            hideProgress();
            helper.setBitmapShown(shown);
            helper.setBitmapOriginalList(null);
            setImageBitmap(shown);
            // Ratio is height over width, e.g. 1080×1920 gives about 1.78.
            setRatio(1.0f * shown.getHeight() / shown.getWidth());
        }
    }


    public void setFilter(GPUImageUtils.FilterType filterType, int type) {
        helper.setFilterType(filterType, type);
        startFiltering();
    }

    /**
     * 上下翻转
     */
    public void flipVertical() {
        float rotationX = getRotationX();
        // Toggles between 0 and 180 degrees, so two flips return the view to its unmirrored state.
        rotationX = (rotationX + 180) % 360;
        setRotationX(rotationX);
        helper.doneMirror();

    }

    /**
     * 左右翻转
     */
    public void flipHorizontal() {
        float rotationY = getRotationY();
        rotationY = (rotationY + 180) % 360;
        setRotationY(rotationY);
        helper.doneMirror();
    }

    public boolean isLongPic() {
        return helper.isLongPic();
    }

    public ArrayList<Bitmap> getBigViewBitmapList() {
        return getBmps();
    }

    public Bitmap getBitmapShown() {
        return helper.getBitmapShown();
    }

    /**
     * Flips exist only as view rotation, so any nonzero rotation is reproduced by mirroring the
     * captured bitmap along the same axis.
     */
    public Bitmap getCaptureView() {
        Bitmap bitmap = ViewBitmapUtils.getViewBitmap(this);
        if (getRotationY() != 0) {
            bitmap = BitmapUtils.mirrorHorizontal(bitmap, true);
        }
        if (getRotationX() != 0) {
            bitmap = BitmapUtils.mirrorVertical(bitmap, true);
        }
        return bitmap;
    }

    public FilterModel getCurrentFilterModel() {
        return helper.getCurrentFilterModel();
    }


    public Bitmap getOriginalBitmap() {
        return helper.getBitmapOriginal();
    }

    public void setBrightness(int brightness) {
        helper.setBrightness(brightness);
        startFiltering();
    }

    /**
     * 设置图片对比度
     */
    public void setContrast(float contrast) {
        helper.setContrast(contrast);
        startFiltering();
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * 设置图片色彩度
     */
    public void setSaturation(float saturation) {
        helper.setSaturation(saturation);
        startFiltering();
    }

    /**
     * 进度条是否隐藏,true 隐藏
     */
    public boolean isProgressHidden() {
        // True once hideProgress has run, even when no progress bar was ever set.
        return !progressVisible;
    }

    /**
     * 执行效果的任务实现
     */
    private class FilterTask implements Runnable {

        /**
         * Read by the worker thread and set by startFiltering on the caller's thread; checked
         * before work, between slices and before publishing.
         */
        private boolean cancelled = false;

        /**
         * Order depends on the filter type: pre-process types get the GPU or preset filter first
         * and the colour adjustment second, others the reverse; the intermediate bitmap is
         * recycled and only the final one is returned.
         */
        private Bitmap applyFilters(Bitmap bitmapOrigin, boolean isPreProcessFilterType) {
            Bitmap bitmap;
            if (isPreProcessFilterType) {
                bitmap = applyGpuFilter(bitmapOrigin);
                Bitmap temp = applyColorFilter(bitmap);
                bitmap.recycle();
                bitmap = temp;
            } else {
                bitmap = applyColorFilter(bitmapOrigin);
                Bitmap temp = applyGpuFilter(bitmap);
                bitmap.recycle();
                bitmap = temp;
            }
            return bitmap;
        }

        /**
         * Skips null and already recycled entries, so it is safe on a partly filled list.
         */
        private void recycleList(ArrayList<Bitmap> bitmapList) {
            for (Bitmap bitmap : bitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

        private Bitmap applyColorFilter(Bitmap source) {
            return BitmapUtils2.adjustColor(source, helper.getBrightness(), helper.getContrast(), helper.getSaturation());
        }

        /**
         * 应用滤镜
         */
        private Bitmap applyGpuFilter(Bitmap bitmapOrigin) {
            // Chooses the engine: a filter enum goes to GPUImageUtils; the original-filter flag
            // yields a mutable copy, so recycling it in applyFilters never touches the source; any
            // other flag goes to ImageFilterHelper.
            GPUImageUtils.FilterType filterType = helper.getCurrentFilterModel().getFilterTypeEum();
            int filterFlag = helper.getCurrentFilterModel().getFilterType();
            Bitmap bitmap;
            if (filterType != null) {
                bitmap = GPUImageUtils.applyFilter(getContext(), bitmapOrigin, filterType);
            } else if (filterFlag == FilterModel.ORIGINAL_FILTER_TYPE) {
                bitmap = bitmapOrigin.copy(bitmapOrigin.getConfig() != null ? bitmapOrigin.getConfig() : Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = ImageFilterHelper.applyFilter(bitmapOrigin, filterFlag);
            }
            return bitmap;
        }

        @Override
        public void run() {
            if (cancelled) {

                return;
            }

            Bitmap bitmap;
            boolean isPreProcessFilterType = helper.isPreProcessFilterType();
            // Each slice of a long picture is filtered in turn, with partial results recycled as
            // soon as cancellation is seen.
            if (helper.isLongPic()) {
                ArrayList<Bitmap> bitmapList = new ArrayList<>();
                for (Bitmap bitmapOrigin : helper.getBitmapOriginalList()) {
                    if (cancelled) {
                        recycleList(bitmapList);
                        return;
                    }
                    Bitmap filtered = applyFilters(bitmapOrigin, isPreProcessFilterType);
                    bitmapList.add(filtered);
                }
                if (cancelled) {
                    recycleList(bitmapList);
                    return;
                }
                // Passes the filtered slices to the inherited list overload of setBitmaps, then
                // hides the spinner on the UI thread via post.
                setBitmaps(bitmapList, !helper.changeOriginal());
                post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                return;
            } else {
                bitmap = applyFilters(helper.getBitmapOriginal(), isPreProcessFilterType);
            }

            // A cancelled single-image result is recycled instead of shown, so a stale result
            // never replaces a newer one.
            if (!cancelled) {
                helper.setBitmapShown(bitmap);
                messageHandler.sendEmptyMessage(1);
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }
}

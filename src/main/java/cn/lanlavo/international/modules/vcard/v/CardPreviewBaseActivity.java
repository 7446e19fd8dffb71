/*
 * Loads a card bitmap from a file path, turns it to the orientation the template direction calls
 * for, and shows it in the subclass's image view. A rotate button swaps between the two
 * orientations and updates its icon to match. The preview is rebuilt from the file whenever
 * refreshPreview runs or a paper-width change event arrives.
 */
package cn.lanlavo.international.modules.vcard.v;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.BitmapUtils;

import java.io.File;

import mvp.base.BasePresenter;
import org.greenrobot.eventbus.ThreadMode;
import rotation.RotationUtils;

public abstract class CardPreviewBaseActivity<p extends BasePresenter> extends MvpActivity<p> {
    protected Bitmap previewBitmap;

    /**
     * Returns without changing anything if the path is empty or the file is missing, so an earlier
     * bitmap stays on screen. After decoding, the rotation that RotationUtils picks is applied,
     * and the clockwise icon is shown unless that rotation was 90.
     */
    private void loadPreviewBitmap() {
        String path = getBitmapPath();
        if (!TextUtils.isEmpty(getBitmapPath())) {
            final File file = new File(path);
            if (!file.exists()) {
                return;
            }
        } else {
            return;
        }
        previewBitmap = BitmapFactory.decodeFile(path);
        if (previewBitmap != null){
            int rotate = RotationUtils.getBitmapRotation(getTemplateDirection(), previewBitmap);
            boolean remain = rotate != 90;
            previewBitmap = BitmapUtils.rotateBitmap(previewBitmap, rotate, true);
            showPreviewBitmap();
            updateRotateIcon(remain);
        }
    }

    private void showPreviewBitmap() {
        getContentView().setImageBitmap(previewBitmap);
    }

    private void updateRotateIcon(boolean forward) {
        if (forward) {
            getRotateView().setImageResource(R.drawable.nav_rotate_clockwise);
        } else {
            getRotateView().setImageResource(R.drawable.nav_rotate_anticlockwise);
        }
    }

    /**
     * Rotate-button visibility comes from RotationUtils, and the bitmap is reloaded from disk each
     * time.
     */
    protected void refreshPreview() {
        boolean isRotatable = RotationUtils.isRotatable();
        getRotateView().setVisibility(isRotatable ? View.VISIBLE : View.GONE);
        loadPreviewBitmap();
    }

    /**
     * Each tap turns the image a quarter turn and picks the icon for the next tap. With direction
     * 0, an 800x500 bitmap turns -90 to 500x800 and the next tap turns it back by +90. With any
     * other direction the test on height and width is reversed.
     */
    protected void rotatePreview() {
        if (previewBitmap != null) {
            boolean forward;
            int rotate;
            if (getTemplateDirection() == 0) {
                if (previewBitmap.getHeight() <= previewBitmap.getWidth()) {
                    rotate = -90;
                    forward = true;
                } else {
                    rotate = 90;
                    forward = false;
                }
            } else {
                if (previewBitmap.getHeight() > previewBitmap.getWidth()) {
                    rotate = -90;
                    forward = true;
                } else {
                    rotate = 90;
                    forward = false;
                }
            }
            previewBitmap = BitmapUtils.rotateBitmap(previewBitmap, rotate, true);
            showPreviewBitmap();
            updateRotateIcon(forward);
        }
    }

    protected abstract int getTemplateDirection();
    protected abstract String getBitmapPath();
    protected abstract ImageView getContentView();
    protected abstract ImageView getRotateView();

    /**
     * Reloading from the file drops any manual rotation the user made.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        refreshPreview();
    }
}

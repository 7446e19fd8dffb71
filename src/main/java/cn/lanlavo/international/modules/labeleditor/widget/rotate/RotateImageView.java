/*
 * Image element in a rotatable frame: a RatioImageView whose ratio, height over width, fixes its
 * height from its width, inside a LinearLayout container. Loaders read the image's size first and
 * set the ratio from it. Size methods turn a width into a height through that ratio and pass both
 * to refreshContent. setAspectRatio and getRatio work with the ratio as seen after turning, so odd
 * steps invert it.
 */
package cn.lanlavo.international.modules.labeleditor.widget.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import cn.lanlavo.international.widget.RatioImageView;

public class RotateImageView extends RotateBaseView {
    private RatioImageView ratioImageView;
    private LinearLayout containerLayout;

    public RotateImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_rotate_image;
    }

    @Override
    protected void initViews() {
        ratioImageView = findViewById(R.id.riv_ratio_image_content);
        containerLayout = findViewById(R.id.ll_container);

    }

    @Override
    protected void initListeners() {

    }

    public void setScaledWidth(float scaleX) {
        // Rounds up: width 101 at scale 0.5 gives 51.
        int newWidth = (int) Math.ceil(ratioImageView.getWidth() * scaleX);
        setWidthKeepRatio(newWidth);
    }

    public void setAspectRatio(float ratio) {
        // The stored ratio is for the unturned image; at steps 1 and 3 the given ratio describes
        // the turned one, so 0.5 is stored as 2.
        if (isHorizontal()) {
            ratioImageView.setRatio(ratio);
        } else {
            ratioImageView.setRatio(1 / ratio);
        }
    }

    public void setWidthKeepRatio(int newWidth) {
        // Height is the width times the stored ratio, rounded: 200 at 0.75 gives 150.
        refreshContent(newWidth, Math.round(newWidth * ratioImageView.getRatio()));
    }

    public void setSizeValues(int newWidth, int newHeight) {
        refreshContent(newWidth, newHeight);
    }

    public void rescaleContent() {
        // Folds the view's scale into its real size: reads the scale, drops it, then widens by it,
        // since getWidth is unaffected by the transform.
        float scaleX = getContentView().getScaleX();
        resetTransform();
        setScaledWidth(scaleX);
    }

    @Override
    public View getContentView() {
        return ratioImageView;
    }

    @Override
    protected int getContentViewHeight() {
        return ratioImageView.getHeight();
    }

    @Override
    protected int getContentViewWidth() {
        return ratioImageView.getWidth();
    }

    @Override
    protected View getContainerView() {
        return containerLayout;
    }

    public void setImagePath(String imagePathWithAdv) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(imagePathWithAdv, options);
        // A size of 0 means the file gave no readable size, and then nothing changes; 800 wide by
        // 600 high gives a ratio of 0.75.
        if (options.outWidth != 0 && options.outHeight != 0) {
            final float ratio = (float) options.outHeight / options.outWidth;
            ratioImageView.setRatio(ratio);
            GlideImageLoader.loadImage(getContext(), imagePathWithAdv, ratioImageView);
        }
    }

    public void setBitmapContent(Bitmap mBitmap, boolean resetRatio) {
        // Null, recycled or zero-sized bitmaps are ignored; without resetRatio the bitmap takes
        // the frame's current ratio.
        if (mBitmap != null && !mBitmap.isRecycled() && mBitmap.getWidth() != 0 && mBitmap.getHeight() != 0) {
            ratioImageView.setImageBitmap(mBitmap);
            if (resetRatio) {
                ratioImageView.setRatio((float) mBitmap.getHeight() * 1f / mBitmap.getWidth());
            }
        }
    }

    /**
     * @return 长宽比例
     */
    public float getRatio() {
        // Inverted at odd steps, matching setAspectRatio.
        if (isHorizontal()) {
            return ratioImageView.getRatio();
        } else {
            return 1 / ratioImageView.getRatio();
        }
    }

    /**
     * 设置资源图片
     *
     * @param srcId 图片资源Id
     */
    public void setImageResource(int srcId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeResource(getResources(), srcId, options);
        // Same check and ratio as setImagePath, read from a resource.
        if (options.outWidth != 0 && options.outHeight != 0) {
            final float ratio = (float) options.outHeight / options.outWidth;
            ratioImageView.setRatio(ratio);
            ratioImageView.setImageResource(srcId);
        }
    }

    public void setScaleType(ImageView.ScaleType type) {
        ratioImageView.setScaleType(type);
    }


}

/*
 * Background-frame element: it shows one bitmap stretched with FIT_XY and keeps the path it came
 * from, which is saved to the draft as the image URL. Images arrive through loadImage (draft
 * restore or a text-change history replay) or through setBitmapAndFit, and each path ends in
 * setImage, which keeps path, bitmap and display together. Height limits are multiples of the
 * callback's paper height standard, so setElementCallback must run before sizing; tap and
 * openEditor only notify the callback.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bitmap.BitmapLoadTask;

import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeFrameModel;
import cn.lanlavo.international.utils.JsonUtils;

import print.control.PaperStandardSource;
import app.label.text.TextTransformer;

import labeleditor.history.TextChangeCommand;

/**
 * 背景框
 */
public class FrameLabelElementView extends BaseImageLabelElementView
        implements TextChangeCommand.TextChangeCallback {

    private FrameCallback callback;

    private String path;
    private Bitmap bitmap;

    public FrameLabelElementView( @NonNull Context context) {
        super(context);
    }

    public FrameLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(){
        super.initViews();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    protected int getMaxHeight() {
        // Example: a standard of 200 gives a maximum height of 1000, and getMinHeight gives 20.
        return Math.round(callback.getPaperHeightStandard() * 5.0F);
    }

    @Override
    protected int getMinHeight() {
        return Math.round(callback.getPaperHeightStandard() * 0.1f);
    }

    @Override
    public BaseLabelElementView createCopy(Context context) {
        FrameLabelElementView view = new FrameLabelElementView(context);
        // A copy gets only the callback; attachTo then copies the path and bitmap from the source.
        view.setElementCallback(callback);
        return view;
    }

    @Override
    public void attachTo(BaseLabelElementView source) {
        // A source of any other element type is ignored.
        if (!(source instanceof FrameLabelElementView)) {
            return;
        }
        FrameLabelElementView view = (FrameLabelElementView) source;
        setImage(view.path, view.bitmap);
    }

    @Override
    public int getDraftWidgetType() {
        return 3;
    }

    @Override
    protected Object getDraftAttribute(TextTransformer textTransformer) {
        AttributeFrameModel frameText = new AttributeFrameModel();
        // The path is written as is, without going through the transformer.
        frameText.setImageUrl( getPath() );
        return frameText;
    }

    @Override
    protected void applyAttribute(String json, String bgFileApx, float apX) {
        AttributeFrameModel text = JsonUtils.parseJson(json, AttributeFrameModel.class);
        if (text == null) return;
        // Restoring from a draft passes autoHeight true, so the view keeps the proportions it had
        // before loading.
        loadImage(text.getImageUrl(), true);
    }

    @Override
    public void onTap() {
        openEditor();
    }

    @Override
    public void openEditor() {
        callback.onChanged();
    }

    /**
     * 背景框元素回调
     */
    public static interface FrameCallback extends PaperStandardSource {
        void onChanged();
    }

    public void setElementCallback(FrameCallback callback) {
        this.callback = callback;
        super.setElementCallback( callback );
    }

    public String getPath() {
        return path;
    }

    /**
     * 更新背景图片
     */
    @Override
    public void onTextChanged(String url) {
        loadImage(url, false);
    }

    private void loadImage(final String url, final boolean autoHeight) {
        new BitmapLoadTask<FrameLabelElementView>( this, url ) {
            @Override
            protected Context getContext() {
                return target.getContext();
            }

            @Override
            protected void showBitmap(FrameLabelElementView view, Bitmap bitmap) {
                // The ratio is read before setImage replaces the bitmap. Example: view 200x100
                // gives 0.5; a 300x200 bitmap gives about 0.667, which is past the 0.001
                // tolerance, so 0.5 is restored.
                float standardRatio = imageView.getHeight() * 1.0f / imageView.getWidth();
                view.setImage( url, bitmap );
                if (autoHeight && Math.abs(bitmap.getHeight() * 1.0f / bitmap.getWidth() - standardRatio) * 1000 > 1) {
                    // 图片比例与原比例不同时，恢复为原比例
                    imageView.setAspectRatio(standardRatio);
                }
            }
        }.load();
    }

    /**
     * 更新背景图片，并按图片比例调整高度
     * @param bitmap
     */
    public void setBitmapAndFit(String url, Bitmap bitmap) {
        // The old size is read before the resize, because the centring shift below needs the old
        // height.
        View content = imageView.getContentView();
        int w = content.getWidth();
        int h = content.getHeight();

        setImage(url, bitmap);

        float bitmapRatio = bitmap.getHeight() * 1.0f / bitmap.getWidth();
        // The width is kept and the height follows the bitmap's ratio, e.g. width 200 with a
        // 400x100 bitmap gives 50.
        int newHeight = Math.round( w * bitmapRatio );
        resizeContent(w, newHeight);

        int dx = 0;
        int dy = 0;
        // Half the height change keeps the frame centred. When rotated, the height runs along x,
        // so the shift goes to dx. Example: 100 to 50 gives 25.
        if( imageView.isHorizontal() ){
            dy = (h - newHeight)/2;
        }else{
            dx = (h - newHeight)/2;
        }
        computeAlignModel(dx, dy);
    }

    public void setImage(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }
}

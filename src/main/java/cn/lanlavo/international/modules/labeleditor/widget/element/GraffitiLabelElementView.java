/*
 * Doodle element: it holds a bitmap plus two strings, url and path, and saves the path to the
 * draft through the text transformer. On restore, applyAttribute puts the base prefix in front of
 * the stored image URL when that prefix is non-empty, loads the bitmap, and records the stored URL
 * as url and the full address as path. Height limits come from the callback's paper height
 * standard, and taps open the editor through the callback.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bitmap.BitmapLoadTask;

import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeGraffitiModel;
import cn.lanlavo.international.utils.JsonUtils;

import print.control.PaperStandardSource;
import app.label.text.TextTransformer;

/**
 * 涂鸦标签
 */
public class GraffitiLabelElementView extends BaseImageLabelElementView {

    private GraffitiCallback callback;

    private Bitmap bitmap;
    private String path;
    private String url;

    public GraffitiLabelElementView(@NonNull Context context) {
        super(context);
    }

    public GraffitiLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GraffitiLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMaxHeight() {
        return Math.round(callback.getPaperHeightStandard() * 5.0F);
    }

    @Override
    protected int getMinHeight() {
        // Example: a standard of 300 gives a minimum height of 100.
        return Math.round(callback.getPaperHeightStandard() * 0.33333334F);
    }

    @Override
    public BaseLabelElementView createCopy(Context context) {
        GraffitiLabelElementView view = new GraffitiLabelElementView(context);
        // The copy gets only the callback; attachTo copies url, path and bitmap.
        view.setElementCallback(callback);
        return view;
    }

    @Override
    public void attachTo(BaseLabelElementView source) {
        if (!(source instanceof GraffitiLabelElementView)) {
            return;
        }
        GraffitiLabelElementView view = (GraffitiLabelElementView) source;
        setData(view.url, view.path, view.bitmap);
    }

    @Override
    public int getDraftWidgetType() {
        // Type number under which doodles are written to the draft.
        return 7;
    }

    @Override
    protected Object getDraftAttribute(TextTransformer textTransformer) {
        AttributeGraffitiModel text = new AttributeGraffitiModel();
        text.setImageUrl( textTransformer.transformText(this, getPath()) );
        return text;
    }

    @Override
    protected void applyAttribute(String json, String bgUrlApx, float apX) {
        final AttributeGraffitiModel text = JsonUtils.parseJson(json, AttributeGraffitiModel.class);
        if (text != null) {
            final String imageUrl = text.getImageUrl();
            // A missing or empty image URL loads nothing and leaves the element unchanged.
            if (!TextUtils.isEmpty(imageUrl)) {
                // The prefix is joined directly, with no separator added.
                final String url = !TextUtils.isEmpty( bgUrlApx ) ? bgUrlApx.concat(imageUrl) : imageUrl;
                new BitmapLoadTask<GraffitiLabelElementView>(this, url) {
                    @Override
                    protected Context getContext() {
                        return target.getContext();
                    }

                    @Override
                    protected void showBitmap(GraffitiLabelElementView view, Bitmap bitmap) {
                        // The stored relative URL becomes url and the full address becomes path,
                        // which getDraftAttribute later writes out.
                        view.setData(imageUrl, url, bitmap);
                    }

                }.load();
            }
        }
    }

    @Override
    public void onTap() {
        openEditor();
    }

    @Override
    public void openEditor() {
        callback.onEdit();
    }

    /**
     * 涂鸦元素回调
     */
    public static interface GraffitiCallback extends PaperStandardSource {
        void onEdit();
    }

    public void setElementCallback(GraffitiCallback callback) {
        this.callback = callback;
        super.setElementCallback( callback );
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    public void setData(String url, String path, Bitmap bitmap) {
        this.url = url;
        this.path = path;
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * 更新涂鸦图片
     * @param bitmap
     */
    public void setContent(Bitmap bitmap) {
        // Only the bitmap is replaced; url and path still refer to the earlier image.
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }
}

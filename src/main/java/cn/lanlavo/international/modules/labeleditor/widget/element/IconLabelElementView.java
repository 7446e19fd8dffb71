/*
 * Icon element: it displays one bitmap and keeps the path it was loaded from, which is saved
 * unchanged to the draft as the image URL. Draft restore and name-change history replay both go
 * through loadIcon, which loads the bitmap asynchronously and passes it to setIconImage. Tap and
 * openEditor notify the callback through two different methods, and the height limits come from
 * the callback's paper height standard, so the callback must be set first.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.bitmap.BitmapLoadTask;

import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeIconModel;
import cn.lanlavo.international.utils.JsonUtils;

import print.control.PaperStandardSource;
import app.label.text.TextTransformer;

import labeleditor.history.NameChangeCommand;

/**
 * 图标标签
 */
public class IconLabelElementView extends BaseImageLabelElementView
        implements NameChangeCommand.NameChangeCallback {


    private IconCallback callback;

    private String path;
    private Bitmap bitmap;

    public IconLabelElementView(@NonNull Context context) {
        super(context);
    }

    public IconLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IconLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getMaxHeight() {
        return Math.round(callback.getPaperHeightStandard() * 5.0F);
    }

    @Override
    protected int getMinHeight() {
        // Example: a standard of 250 gives a minimum of 50 and a maximum of 1250.
        return Math.round(callback.getPaperHeightStandard() * 0.2f);
    }

    @Override
    public BaseLabelElementView createCopy(Context context) {
        IconLabelElementView view = new IconLabelElementView(context);
        // The copy gets only the callback; attachTo then copies the path and bitmap.
        view.setElementCallback(callback);
        return view;
    }

    @Override
    public void attachTo(BaseLabelElementView source) {
        // A source of any other element type is ignored.
        if (!(source instanceof IconLabelElementView)) {
            return;
        }
        IconLabelElementView view = (IconLabelElementView) source;
        setIconImage(view.path, view.bitmap);
    }

    @Override
    public int getDraftWidgetType() {
        // Type number under which icons are written to the draft.
        return 2;
    }

    @Override
    protected Object getDraftAttribute(TextTransformer textTransformer) {
        AttributeIconModel iconText = new AttributeIconModel();
        iconText.setImageUrl( getPath() );
        return iconText;
    }

    @Override
    protected void applyAttribute(String json, String bgUrlApx, float apX) {
        AttributeIconModel text = JsonUtils.parseJson(json, AttributeIconModel.class);
        // If the JSON fails to parse, the current icon stays.
        if (text == null) return;
        loadIcon( text.getImageUrl() );
    }

    /**
     * 图标元素回调
     */
    public static interface IconCallback extends PaperStandardSource {
        void onIconChanged();
        void onIconContentChanged();
    }

    public void setElementCallback(IconCallback callback) {
        this.callback = callback;
        super.setElementCallback( callback );
    }

    public String getPath() {
        return path;
    }

    @Override
    public void onTap() {
        callback.onIconContentChanged();
    }

    @Override
    public void openEditor() {
        callback.onIconChanged();
    }

    /**
     * 更新图标图片
     */
    @Override
    public void onNameChanged(String url) {
        loadIcon( url );
    }

    public void loadIcon( final String url ){
        new BitmapLoadTask<IconLabelElementView>(this, url) {
            @Override
            protected Context getContext() {
                return target.getContext();
            }

            @Override
            protected void showBitmap(IconLabelElementView view, Bitmap bitmap) {
                // The URL that was loaded becomes the path, so saving writes the same address
                // back.
                view.setIconImage( url, bitmap );
            }
        }.load();
    }

    /**
     * 更新图标图片
     * @param bitmap
     */
    public void setIconImage(String path, Bitmap bitmap) {
        // Path and bitmap are set together, so attachTo and getDraftAttribute always see a
        // matching pair.
        this.path = path;
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
    }
}

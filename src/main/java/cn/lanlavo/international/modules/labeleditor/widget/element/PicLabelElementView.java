/*
 * Shows a picture element on a label canvas and can render it through one of two filter pipelines.
 * Pictures arrive through loadImage, either from a draft in applyAttribute or from another element
 * in attachTo. They land in showImage, which records url and path and re-runs the current filter.
 * setFilterTypeModel reloads the unfiltered picture from path into sourceBitmap when needed,
 * filters it and shows the result, keeping that result in filteredBitmap so it can be recycled
 * once replaced. getDraftAttribute saves the filter as an integer code along with the path, and
 * callback must be set before the height bounds or the editor are used.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.filter.m.FilterTypeModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.AttributePicModel;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.glide.GlideImageLoader;
import cn.lanlavo.international.utils.gpuimage.GPUImageUtils;

import app.bitmap.BitmapLoadTask;
import app.asynctask.ReactiveLoader;
import app.imagefilter.ImageFilterHelper;
import labeleditor.history.FilterChangeCommand;
import print.control.PaperStandardSource;
import app.label.text.TextTransformer;

import java.util.concurrent.ExecutionException;

public class PicLabelElementView extends BaseImageLabelElementView implements FilterChangeCommand.FilterChangeCallback {

    /**
     * Held here as well as in the base class because the height bounds and openEditor call it
     * directly; it stays null until setElementCallback runs.
     */
    private ImageEditCallback callback;

    private String url;
    private String path;

    private FilterTypeModel filterTypeModel;

    private Bitmap filteredBitmap; //filtered bitmap
    /**
     * Reset to null whenever path changes, in showImage and setLocalPath, so the next filter pass
     * reloads from the new path instead of reusing the previous picture.
     */
    private Bitmap sourceBitmap; //original bitmap

    public PicLabelElementView(@NonNull Context context) {
        super(context);
    }

    public PicLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PicLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Expects filterTypeModel to be non-null; its only caller is the loader built in
     * setFilterTypeModel after a null check. isNewFilter decides whether the int id or the enum
     * drives the filter.
     */
    private Bitmap applyFilterToBitmap(Bitmap originalBitmap) {
        // New-style filters go through ImageFilterHelper
        if (filterTypeModel.isNewFilter()) {
            int filterType = filterTypeModel.getFilterTypeIntValue();
            return ImageFilterHelper.applyFilter(originalBitmap, filterType);
        } else {
            // Legacy filters go through GPUImage
           return GPUImageUtils.applyFilter(getContext(), originalBitmap, filterTypeModel.getFilterType());
        }
    }

    /**
     * Maps the filter model to the integer code stored in the draft. A null model, ORIGINAL, a
     * null enum, or any id or enum not listed gives -1. For example, a new-style filter with id 7
     * yields 8, and the legacy SHARPEN filter yields 12.
     */
    private int getFilterCode(FilterTypeModel typeModel) {
        if (typeModel == null) {
            return -1;
        }

        // New-style filter ids
        if (typeModel.isNewFilter()) {
            int filterId = typeModel.getFilterTypeIntValue();
            switch (filterId) {
                case 1:
                    return 22;
                case 2:
                    return 9;
                case 3:
                    return 10;
                case 7:
                    return 8;
                default:
                    return -1;
            }
        } else {
            // Legacy GPUImage filters
            GPUImageUtils.FilterType filterType = typeModel.getFilterType();
            if (filterType == null || filterType == GPUImageUtils.FilterType.ORIGINAL) {
                return -1;
            } else if (filterType == GPUImageUtils.FilterType.TEXT_ENHANCEMENT) {
                return 21;
            } else if (filterType == GPUImageUtils.FilterType.INVERT) {
                return 11;
            } else if (filterType == GPUImageUtils.FilterType.SHARPEN) {
                return 12;
            } else if (filterType == GPUImageUtils.FilterType.POSTERIZE) {
                return 3;
            } else if (filterType == GPUImageUtils.FilterType.CROSSHATCH) {
                return 13;
            } else if (filterType == GPUImageUtils.FilterType.SOBEL_EDGE_DETECTION) {
                return 14;
            } else if (filterType == GPUImageUtils.FilterType.EMBOSS) {
                return 23;
            } else if (filterType == GPUImageUtils.FilterType.VIGNETTE) {
                return 15;
            } else if (filterType == GPUImageUtils.FilterType.SKETCH) {
                return 16;
            } else if (filterType == GPUImageUtils.FilterType.KUWAHARA) {
                return 17;
            } else if (filterType == GPUImageUtils.FilterType.TOON) {
                return 18;
            } else if (filterType == GPUImageUtils.FilterType.HALFTONE) {
                return 19;
            } else if (filterType == GPUImageUtils.FilterType.WEAK_PIXEL_INCLUSION) {
                return 20;
            }
        }
        return -1;
    }

    /**
     * Loads the picture from localPath with a BitmapLoadTask that targets this view. The anonymous
     * class captures imageUrl and hands it to showImage together with the loaded bitmap.
     */
    private void loadImage(String localPath, String imageUrl) {
        new BitmapLoadTask<PicLabelElementView>(this, localPath) {
            @Override
            protected Context getContext() {
                return target.getContext();
            }

            @Override
            protected void showBitmap(PicLabelElementView target, Bitmap bitmap) {
                // path is the loader's own source path
                target.showImage(imageUrl, path, bitmap);
            }
        }.load();
    }

    /**
     * Records both identifiers so that later drafts and copies see the picture that was just
     * shown.
     */
    private void showImage(String imageUrl, String localPath, Bitmap bitmap) {
        this.url = imageUrl;
        this.path = localPath;
        sourceBitmap = null;
        setImageBitmap(bitmap);
        // Re-render the current filter on the newly loaded picture
        if (filterTypeModel != null && filterTypeModel.getFilterType() != GPUImageUtils.FilterType.ORIGINAL) {
            setFilterTypeModel(filterTypeModel);
        }
    }

    @Override
    public void attachTo(BaseLabelElementView source) {
        // Only another picture element can be copied; any other source leaves this view unchanged.
        if (!(source instanceof PicLabelElementView)) return;

        PicLabelElementView sourceElement = (PicLabelElementView) source;

        // Take the source's filter; it is applied once the image has loaded
        this.filterTypeModel = sourceElement.filterTypeModel;

        // Load the source's image
        loadImage(sourceElement.getPath(), sourceElement.url);
    }

    @Override
    public void onTap() {
        openEditor();
    }

    @Override
    protected int getMinHeight() {
        // One third of the paper height standard, rounded: a standard of 300 gives 300 *
        // 0.33333334 = 100.0000002, so 100.
        return Math.round(callback.getPaperHeightStandard() * 0.33333334F);
    }

    @Override
    protected int getMaxHeight() {
        // Five times the standard, so a standard of 300 gives 1500.
        return Math.round(callback.getPaperHeightStandard() * 5.0F);
    }

    @Override
    protected Object getDraftAttribute(TextTransformer transformer) {
        AttributePicModel picModel = new AttributePicModel();
        picModel.setFilterType(getFilterCode(getFilterTypeModel()));
        // The draft stores path passed through the transformer, not the url field; applyAttribute
        // later reads this value back as the url and may prefix it.
        picModel.setImageUrl(transformer.transformText(this, getPath()));
        return picModel;
    }

    @Override
    public BaseLabelElementView createCopy(Context context) {
        // The copy receives only the callback; its image and filter come later, when attachTo is
        // called with a source.
        PicLabelElementView copyElement = new PicLabelElementView(context);
        copyElement.setElementCallback(callback);
        return copyElement;
    }

    @Override
    public int getDraftWidgetType() {
        // Differs from the values returned by the text (0), timer (1) and code (6) elements in
        // this package.
        return 4;
    }

    public FilterTypeModel getFilterTypeModel() {
        return filterTypeModel;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onFilterChanged(FilterTypeModel filterModel) {
        setFilterTypeModel(filterModel);
    }

    @Override
    protected void applyAttribute(String content, String resPrefix, float fontRatio) {
        AttributePicModel picModel = JsonUtils.fromJson2(content, AttributePicModel.class);

        // A draft that fails to parse, or that has no image url, leaves the element as it is.
        if (picModel == null) {
            return;
        }

        String url = picModel.getImageUrl();

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // With prefix "res/" and url "a.png", the picture loads from "res/a.png", while the
        // unprefixed url is what showImage keeps as url.
        String localPath = TextUtils.isEmpty(resPrefix) ? url : resPrefix + url;

        loadImage(localPath, picModel.getImageUrl());
    }

    @Override
    public void openEditor() {
        callback.openImageEditor();
    }

    public interface ImageEditCallback extends PaperStandardSource {

        void openImageEditor();

    }

    public void setElementCallback(ImageEditCallback elementCallback) {
        // Stored locally for the height bounds and openEditor, and also passed to the base class.
        this.callback = elementCallback;
        super.setElementCallback(elementCallback);
    }

    public void setFilterTypeModel(FilterTypeModel filterModel) {
        this.filterTypeModel = filterModel;
        // Apply filter if valid
        if (this.filterTypeModel != null && this.filterTypeModel.getFilterType() != GPUImageUtils.FilterType.ORIGINAL) {

            // compute produces the filtered bitmap, and onResult or onDraftError puts something on
            // screen.
            ReactiveLoader<Bitmap> reactiveLoader = new ReactiveLoader<Bitmap>() {
                @Override
                protected void onDraftError(String errorMsg) {
                    // Shows nothing if the view is no longer usable; otherwise an error falls back
                    // to the unfiltered picture at path.
                    if (PicLabelElementView.this.isUnavailable()) return;
                    setImageBitmap(getPath());
                }

                @Override
                protected Bitmap compute() {
                    // Loads from path only when the cached source is missing or recycled, so
                    // repeated filter changes on the same picture reuse it. A failed load is
                    // printed and leaves sourceBitmap null, which makes compute return null.
                    if  (sourceBitmap == null || sourceBitmap.isRecycled()) {
                        try {
                            sourceBitmap = GlideImageLoader.loadBitmap(path);
                        } catch (ExecutionException | InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()){
                        // Apply the current filter
                        return applyFilterToBitmap(sourceBitmap);
                    }

                    return null;
                }

                @Override
                protected void onResult(Bitmap result) {

                    if (PicLabelElementView.this.isUnavailable()) return;

                    if (result != null && !result.isRecycled()) {
                        // The view switches to the new bitmap before the previous filtered one is
                        // recycled; the result then becomes the bitmap to recycle next time.
                        setImageBitmap(result);
                        if (null != filteredBitmap && !filteredBitmap.isRecycled()) {
                            filteredBitmap.recycle();
                        }
                        filteredBitmap = result;

                    } else {
                        // A null or recycled result falls back to the unfiltered picture from
                        // path.
                        setImageBitmap(path);
                    }

                }
            };
            reactiveLoader.load();
        } else {
            // A null or ORIGINAL filter skips the loader and shows the unfiltered picture straight
            // from path.
            setImageBitmap(path);
        }
    }

    /**
     * Switches to another local file and drops the cached source bitmap. Unlike showImage, it does
     * not re-apply the current filter here.
     */
    public void setLocalPath(String localPath) {
        this.path = localPath;
        sourceBitmap = null;
        setImageBitmap(localPath);
    }
}

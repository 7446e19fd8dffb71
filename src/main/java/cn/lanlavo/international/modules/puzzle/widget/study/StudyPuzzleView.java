/*
 * Lays out images from file paths as a vertical stack of horizontal rows, with columnCount
 * equal-weight cells per row. setImagePaths rebuilds everything on each call. It removes the old
 * children, computes the row count, creates each row and adds one image view per path. For a
 * picture more than 4 times taller than it is wide, it uses the big-image view. setColumnCount
 * changes the spacing and rebuilds the grid when paths are already set.
 */
package cn.lanlavo.international.modules.puzzle.widget.study;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

import ui.image.UrlImageTarget;
import ui.image.RatioGlideBigImageView;
import ui.image.RatioGlideImageView;

public class StudyPuzzleView extends LinearLayout {

    /**
     * Image views created by the last setImagePaths, in path order; replaced by a new list on each
     * rebuild.
     */
    private List<UrlImageTarget> items;

    private int columnCount = 2;
    private int spacing;
    private List<String> imagePaths;

    public StudyPuzzleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @NonNull
    private LinearLayout createRow(int rowIndex) {
        LinearLayout rowLayout = new LinearLayout(getContext());
        addView(rowLayout);
        LayoutParams rowLayoutParams = (LayoutParams) rowLayout.getLayoutParams();
        rowLayoutParams.width = LayoutParams.MATCH_PARENT;
        rowLayoutParams.height = LayoutParams.WRAP_CONTENT;
        if (rowIndex > 0) {
            rowLayoutParams.topMargin = spacing;
        }
        rowLayout.setLayoutParams(rowLayoutParams);
        rowLayout.setWeightSum(columnCount);
        rowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        return rowLayout;
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        spacing = DensityUtils.dp2px(context, 5f);
    }

    /**
     * Adding the view first gives it LinearLayout params to cast. Width 0 with weight 1 shares the
     * row width equally, and every cell after the first gets a start margin of spacing.
     */
    private void addCell(LinearLayout rowLayout, View view, int columnIndex) {
        rowLayout.addView(view);
        LayoutParams viewLayoutParams = (LayoutParams)
                view.getLayoutParams();
        viewLayoutParams.width = 0;
        viewLayoutParams.height = LayoutParams.WRAP_CONTENT;
        viewLayoutParams.weight = 1;
        if (columnIndex > 0) {
            viewLayoutParams.setMarginStart(spacing);
        }
        view.setLayoutParams(viewLayoutParams);
    }

    /**
     * Ceiling division, e.g. 5 images in 2 columns gives 5 / 2 + 1 = 3 rows; imagePaths must be
     * non-null here.
     */
    private int getRowCount() {
        final int imageCount = imagePaths.size();
        return imageCount / columnCount
                + (imageCount % columnCount > 0 ? 1 : 0);
    }

    /**
     * Spacing is 5dp for 2 columns and 10dp for 3; any other count keeps the previous spacing. An
     * unchanged count returns early with no rebuild.
     */
    public void setColumnCount(int columnCount) {
        if (this.columnCount == columnCount) return;
        this.columnCount = columnCount;
        switch (this.columnCount) {
            case 2:
                spacing = DensityUtils.dp2px(getContext(), 5f);
                break;
            case 3:
                spacing = DensityUtils.dp2px(getContext(), 10f);
                break;
        }
        if (this.imagePaths != null && this.imagePaths.size() != 0) {
            setImagePaths(imagePaths);
        }
    }

    public void setImagePaths(List<String> imagePaths) {
        removeAllViews();
        this.imagePaths = imagePaths;
        this.items = new ArrayList<>();

        int rowCount = getRowCount();
        final int columnCount = this.columnCount;
        final List<String> paths = imagePaths;

        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int rowBeginIndex = rowIndex * columnCount;
            LinearLayout rowLayout = createRow(rowIndex);

            for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
                int imageIndex = rowBeginIndex + columnIndex;
                // The last row may be partial, so the inner loop stops once the paths run out.
                if (imageIndex >= paths.size()) break;
                String path = paths.get(imageIndex);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without loading pixels. The
                // ratio is height over width, so an 800x4000 image gives 5.0 and takes the
                // big-image view.
                options.inJustDecodeBounds = true; // 只解析图片边界，获取高宽
                BitmapFactory.decodeFile(path, options);
                float ratio = options.outHeight * 1.f / options.outWidth;
                UrlImageTarget imageView;
                if (ratio > 4.f) {
                    imageView = new RatioGlideBigImageView(getContext());
                } else {
                    imageView = new RatioGlideImageView(getContext());
                }
                // The view is placed in the row before loading so its layout params exist when the
                // image arrives.
                addCell(rowLayout, imageView.getView(), columnIndex);
                imageView.loadUrl(path);

                items.add(imageView);
            }
        }

    }

    public StudyPuzzleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


}

/*
 * Shows one puzzle picture and lets it be cropped from its top or bottom edge, mirrored either way
 * and filtered. loadImage clears all state and fetches the bitmap through Glide, whose callback
 * sets the aspect ratio. Each drag step calls adjustHeight, which returns the height the holder
 * should take and scrolls so the cut top stays hidden. topOffset, bottomOffset and maxHeight are
 * shared by cropping and the up-down mirror, which swaps the offsets. Filters always start from
 * originalBitmap, and the flip flags are replayed on the result.
 */
package cn.lanlavo.international.modules.puzzle.widget.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.widget.RatioImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.animation.GlideAnimation;

import app.imagefilter.ImageFilterHelper;

import com.bumptech.glide.request.target.SimpleTarget;

import app.util.DensityUtils;

public class PuzzleContentImageView extends RatioImageView {

    /**
     * Pixels cut from the top, zero or above; also the vertical scroll position.
     */
    private int topOffset;
    /**
     * Height cap for the holder; zero means unset until adjustHeight records the first holder
     * height it sees.
     */
    private int maxHeight = 0;
    private int minHeight = 0;

    /**
     * Pixels cut from the bottom, stored as zero or below.
     */
    private int bottomOffset;
    private Uri path;

    private Bitmap currentBitmap;
    private Bitmap originalBitmap;

    /**
     * Each flag is true after an odd number of toggles and tells setImageBitmapWithState which
     * mirrors to replay.
     */
    private boolean flippedHorizontally = false;
    private boolean rotated = false;

    private void initDensity(Context context) {
        minHeight = DensityUtils.dpToPx(context, 70.0F);
    }

    private void applyFlipHorizontal() {
        Bitmap flippedBitmap = BitmapUtils.flipHorizontal(currentBitmap);
        setImageBitmap(flippedBitmap);

        currentBitmap = flippedBitmap;
    }

    private void applyRotate() {
        Bitmap rotatedBitmap = BitmapUtils.mirrorUpDown(currentBitmap);
        setImageBitmap(rotatedBitmap);

        currentBitmap = rotatedBitmap;

        //swap offset
        int oldTopOffset = topOffset;
        // Mirroring moves each crop to the other edge, and negating keeps the signs. Example: top
        // 30 and bottom -40 become top 40 and bottom -30, and the view scrolls to 40.
        topOffset = -bottomOffset;
        bottomOffset = -oldTopOffset;
        scrollTo(0,topOffset);
    }

    /**
     * Clears the crop and the transform flags so a newly loaded image starts unflipped either way
     * and unscrolled; minHeight is kept.
     */
    private void reset() {
        maxHeight = 0;
        topOffset = 0;
        bottomOffset = 0;
        currentBitmap = null;
        originalBitmap = null;
        flippedHorizontally = false;
        rotated = false;
        scrollTo(0,0);
    }

    /**
     * Replays the two flips on a fresh bitmap (for example after a filter) so the shown
     * image keeps the transforms the user chose.
     */
    private void setImageBitmapWithState(Bitmap bitmap){
        // Callers set currentBitmap to this bitmap first, because the flip steps read
        // currentBitmap rather than the argument.
        setImageBitmap(bitmap);
        if (flippedHorizontally)this.applyFlipHorizontal();
        if (rotated){
            // Offsets are not swapped here because they already match the rotated state.
            currentBitmap = BitmapUtils.mirrorUpDown(currentBitmap);
            setImageBitmap(currentBitmap);
        }
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    public Uri getPath() {
        return path;
    }

    public PuzzleContentImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDensity(context);
    }

    public PuzzleContentImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDensity(context);
    }

    public int adjustHeight(int containerHeight,float differ,boolean isTop){
        // For a top drag, a positive delta moves the top edge down and shrinks the holder; for a
        // bottom drag, it grows it.
        int filteredDiff = Math.round(differ);
        if (maxHeight == 0)maxHeight = containerHeight;
        int finalHeight;
        if (isTop) {
            finalHeight = containerHeight - filteredDiff;
        } else {
            finalHeight = containerHeight + filteredDiff;
        }

        // Example: holder 470, cap 500, top delta -50 gives 520, which is cut back to 500.
        if (finalHeight > maxHeight) {
            finalHeight = maxHeight;
        } else if (finalHeight < minHeight) {
            finalHeight = minHeight;
        }

        //set offset
        if (isTop) {
            // Growing past the uncut top makes the offset negative, so it is pinned at zero and
            // the height becomes cap plus bottom crop. Example: cap 500, bottomOffset -40, holder
            // 460, top delta -20: offset -20 resets to 0, height 460.
            topOffset += containerHeight - finalHeight;
            if (topOffset < 0){
                topOffset = 0 ;
                finalHeight = maxHeight + bottomOffset;
            }
            scrollTo(0,topOffset);
        } else {
            // Shrinking the bottom makes bottomOffset more negative, and growing past the uncut
            // bottom is pinned the same way. No scroll is needed because the cut is at the bottom.
            bottomOffset -= containerHeight - finalHeight;
            if (bottomOffset > 0) {
                bottomOffset = 0;
                finalHeight = maxHeight - topOffset;
            }
        }
        return finalHeight;
    }

    public void loadImage(Uri path) {
        reset();
        this.path  =  path;
        Glide.with(getContext())
                .load(path)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        currentBitmap = resource;
                        originalBitmap = resource;
                        // Ratio is height over width, so a picture 1000 wide and 500 tall gives
                        // 0.5.
                        setRatio((float)currentBitmap.getHeight()/currentBitmap.getWidth());
                        setImageBitmap(currentBitmap);
                    }
                });
    }

    public void toggleFlipHorizontal(){
        this.applyFlipHorizontal();
        this.flippedHorizontally = !flippedHorizontally;
    }

    public void toggleRotate(){
        this.applyRotate();
        this.rotated = !rotated;
    }

    public void setFilter(int filterType) {
        // -1 means no filter: go back to the unfiltered bitmap and reapply the two flips.
        if (filterType == -1){
            currentBitmap = originalBitmap;
            setImageBitmapWithState(currentBitmap);
            return ;
        }
        // Filters always start from originalBitmap so they do not stack; the two flips are
        // then applied again on top.
        ImageFilterHelper.applyFilterAsync(originalBitmap, filterType, new ImageFilterHelper.FilterCallback() {
            @Override
            public void onSuccess(Bitmap filteredBitmap) {
                currentBitmap = filteredBitmap;
                setImageBitmapWithState(currentBitmap);
            }

            // A failed filter leaves the shown image and currentBitmap as they were.
            @Override
            public void onError(String error) {

            }
        });
    }
}

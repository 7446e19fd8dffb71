/*
 * Shows one puzzle cell's picture from a TemplatePathModel and keeps that model in step with each
 * visible change: scroll offsets, per-axis scale, mirror flags, rotation and filter. loadPathModel
 * must run first, because the other methods read the model without a null check. It resets scroll,
 * scale and model data, then shows the model's current bitmap or loads its uri through Glide into
 * both the current and the original bitmap. Mirrors and turns change the current bitmap at once
 * and are also recorded as flags and an angle. That lets setFilter, which starts from the original
 * bitmap, replay them through setImageBitmapWithState.
 */
package cn.lanlavo.international.modules.puzzle.widget.template;

import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import app.imagefilter.ImageFilterHelper;
import cn.lanlavo.international.modules.puzzle.m.TemplatePathModel;
import cn.lanlavo.international.utils.BitmapUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.RatioImageView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.SimpleTarget;

public class TemplateImageView extends RatioImageView {
    /**
     * State shared with the model: the view writes scale, moves, rotation, mirror flags and
     * bitmaps into it, and correctDrag reads the scroll back from it rather than from the view.
     */
    private TemplatePathModel pathModel;

    public TemplateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TemplatePathModel getPathModel() {
        return pathModel;
    }

    /**
     * Pulls the picture back when it has been dragged past an edge. On each axis, the scaled
     * scroll recorded in the model may not exceed half the overhang of the displayed picture.
     */
    public void correctDrag() {
        LogUtils.debug("====checkDrag===="+getScrollX() + "========="+getScrollY());
        int bitmapWidth = pathModel.getCurrentBitmap().getWidth();
        int bitmapHeight = pathModel.getCurrentBitmap().getHeight();
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        float widthRatio = viewWidth * 1f / bitmapWidth;
        float heightRatio = viewHeight * 1f / bitmapHeight;
        //此时是以bitmap的较短一边充满view的较短一边
        int currentWidth;
        int currentHeight;
        // The larger of the two ratios is used, so the picture covers the view. For a 300x300 view
        // and a 600x400 bitmap the ratios are 0.5 and 0.75, so at scale 1 the picture is drawn
        // 450x300.
        if(widthRatio < heightRatio) {
            //横版图片
            currentWidth = Math.round(bitmapWidth * heightRatio * pathModel.getCurrentScaleX());
            currentHeight = Math.round(bitmapHeight * heightRatio * pathModel.getCurrentScaleY());
        } else {
            //竖版图片
            currentWidth = Math.round(bitmapWidth * widthRatio * pathModel.getCurrentScaleX());
            currentHeight = Math.round(bitmapHeight * widthRatio * pathModel.getCurrentScaleY());
        }

        //判断是否修理偏移量
        int maxHiddenX = Math.abs(currentWidth  - viewWidth) / 2;
        int maxHiddenY = Math.abs(currentHeight - viewHeight) / 2;

        int spaceX = 0;
        int spaceY = 0;

        // The excess is turned into a move back toward zero. With a recorded scrollX of 100 at
        // scale 1, 75 - 100 = -25, so spaceX is -25 and scrollX ends at 75. A negative scroll
        // gives a positive correction.
        if(maxHiddenX - Math.abs(Math.round(pathModel.getCurrentScrollX() * pathModel.getCurrentScaleX())) < 0) {
            if(pathModel.getCurrentScrollX() <= 0) {
                spaceX = -(maxHiddenX - Math.abs(Math.round(pathModel.getCurrentScrollX() * pathModel.getCurrentScaleX())));
            } else {
                spaceX = maxHiddenX - Math.abs(Math.round(pathModel.getCurrentScrollX() * pathModel.getCurrentScaleX()));
            }
        }

        if(maxHiddenY - Math.abs(Math.round(pathModel.getCurrentScrollY() * pathModel.getCurrentScaleY())) < 0) {
            if(pathModel.getCurrentScrollY() <= 0) {
                spaceY = -(maxHiddenY - Math.abs(Math.round(pathModel.getCurrentScrollY() * pathModel.getCurrentScaleY())));
            } else {
                spaceY = maxHiddenY - Math.abs(Math.round(pathModel.getCurrentScrollY() * pathModel.getCurrentScaleY()));
            }
        }

        if (spaceX != 0 || spaceY != 0) {
            // The correction is in scaled pixels, so it is divided by the scale before dragBy,
            // which also records it in the model.
            dragBy(Math.round(spaceX / pathModel.getCurrentScaleX()), Math.round(spaceY / pathModel.getCurrentScaleY()));
        }

    }

    /**
     * Scales uniformly by the larger of the two ratios, so the result covers maxWidth x maxHeight.
     * A null bitmap gives null, and filtering is on for the scaled copy.
     */
    private static Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        if(bitmap == null) {
            return null;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float widthRatio = (float) maxWidth / bitmapWidth;
        float heightRatio = (float) maxHeight / bitmapHeight;

        float scale = widthRatio >= heightRatio ? widthRatio : heightRatio;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * Returns the current bitmap fitted inside expectedWidth x expectedHeight with its aspect
     * kept. The smaller ratio picks targets in the bitmap's own proportions, so both ratios inside
     * scaleBitmapToFit are about equal: 600x400 into 300x300 uses 0.5 and gives 300x200. Int
     * truncation of the targets can make the ratios differ by a pixel's worth, and then the larger
     * one wins.
     */
    public Bitmap createFitBitmap(int expectedWidth, int expectedHeight) {
        Bitmap bitmap = Bitmap.createBitmap(pathModel.getCurrentBitmap());
        int bitmapWidth = pathModel.getCurrentBitmap().getWidth();
        int bitmapHeight = pathModel.getCurrentBitmap().getHeight();
        float widthRatio = expectedWidth * 1f / bitmapWidth;
        float heightRatio = expectedHeight * 1f / bitmapHeight;
        if(widthRatio < heightRatio) {
            bitmap = scaleBitmapToFit(bitmap, (int)(bitmapWidth * widthRatio), (int)(bitmapHeight * widthRatio));
        } else {
            bitmap = scaleBitmapToFit(bitmap, (int)(bitmapWidth * heightRatio), (int)(bitmapHeight * heightRatio));
        }
        return bitmap;
    }

    public void setPathModel(TemplatePathModel pathModel) {
        loadPathModel(pathModel);
    }

    /**
     * The field is set before the resets, because resetScaleX and resetScaleY write into it.
     */
    public void loadPathModel(final TemplatePathModel pathModel) {
        this.pathModel = pathModel;
        // 重置
        this.scrollTo(0, 0);
        resetScaleX();
        resetScaleY();
        this.pathModel.resetData();
        // When the model still holds a bitmap after resetData, it is shown at once and no load
        // starts.
        if (pathModel.getCurrentBitmap() != null) {
            setImageBitmap(pathModel.getCurrentBitmap());
            return;
        }

        Glide.with(getContext()).load(pathModel.getUri()).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        pathModel.setCurrentBitmap(resource);
                        pathModel.setOriginalBitmap(resource);
                        // The load is asynchronous. If this view was given another model in the
                        // meantime, the bitmap is still stored in the model it was loaded for but
                        // is not shown here.
                        if (TemplateImageView.this.pathModel == pathModel) {
                            setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * The bitmap is flipped first and then the flag is toggled, so a second call undoes the first.
     * Replay flips before it turns, so after a quarter turn the flip is kept as an up-down flip of
     * the unturned picture.
     */
    public void mirrorLeftRight() {
        applyMirrorLeftRight();
        if (pathModel.getRotate() % 180 == 0) {
            pathModel.setDoMirrorLeftAndRight(!pathModel.isDoMirrorLeftAndRight());
        } else {
            pathModel.setDoMirrorUpAndDown(!pathModel.isDoMirrorUpAndDown());
        }
    }

    /**
     * Mirrors the current bitmap and stores the result as the new current bitmap without touching
     * the flags; both the user action and the replay go through it.
     */
    private void applyMirrorLeftRight() {
        Bitmap bitmap = BitmapUtils.mirrorLeftRight(pathModel.getCurrentBitmap());
        setImageBitmap(bitmap);
        pathModel.setCurrentBitmap(bitmap);
    }

    public void mirrorUpDown() {
        applyMirrorUpDown();
        // Same rule as mirrorLeftRight: after an odd number of quarter turns, an up-down flip is
        // kept as a left-right flip of the unturned picture, because replay mirrors before it
        // rotates.
        if (pathModel.getRotate() % 180 == 0) {
            pathModel.setDoMirrorUpAndDown(!pathModel.isDoMirrorUpAndDown());
        } else {
            pathModel.setDoMirrorLeftAndRight(!pathModel.isDoMirrorLeftAndRight());
        }
    }

    private void applyMirrorUpDown() {
        Bitmap bitmap = BitmapUtils.mirrorUpDown(pathModel.getCurrentBitmap());
        setImageBitmap(bitmap);
        pathModel.setCurrentBitmap(bitmap);
    }

    /**
     * Scrolls the content and records the same move in the model, where correctDrag reads the
     * scroll back.
     */
    public void dragBy(int x, int y) {
        super.scrollBy(x, y);
        pathModel.addMove(x, y);
    }

    public void setFilter(int filterType) {
        // An unchanged type is skipped. Because the type is stored before the result arrives, a
        // repeat call while processing is still running is skipped too.
        if (pathModel.getCurrentFilterType() == filterType) {
            return;
        }

        // 共用bitmap，异步处理，处理完成后进行data处理
        pathModel.setCurrentFilterType(filterType);

        // -1 表示无滤镜，恢复原图
        if (filterType == -1) {
            // Going back to no filter restores the original bitmap, then the recorded mirrors and
            // rotation are applied again.
            pathModel.setCurrentBitmap(pathModel.getOriginalBitmap());
            setImageBitmapWithState(pathModel.getCurrentBitmap());
            return;
        }
        // Filtering always starts from the original bitmap, so filters do not stack, and the
        // mirrors and turn are replayed on the result.
        ImageFilterHelper.applyFilterAsync(pathModel.getOriginalBitmap(), filterType, new ImageFilterHelper.FilterCallback() {

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                pathModel.setCurrentBitmap(bitmap);
                setImageBitmapWithState(bitmap);
            }
        });
    }

    public void rotateClockwise() {
        // The angle is recorded first. rotateBitmap then turns the current bitmap by this
        // 90-degree step only, while replay turns by the recorded total.
        pathModel.addRotation(90);
        rotateBitmap(90);
    }

    private void rotateBitmap(float degrees) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap bm = pathModel.getCurrentBitmap();
        // Filtering is off for the turn; a quarter turn of a 600x400 bitmap gives 400x600.
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
        pathModel.setCurrentBitmap(bitmap);
        setImageBitmap(bitmap);
    }

    /**
     * Rebuilds the look after the bitmap was replaced: mirrors first, then one turn by the
     * recorded total. Each step replaces the model's current bitmap, so the order matters. An
     * angle of zero or below skips the turn.
     */
    private void setImageBitmapWithState(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (pathModel.isDoMirrorLeftAndRight()) {
            applyMirrorLeftRight();
        }
        if (pathModel.isDoMirrorUpAndDown()) {
            applyMirrorUpDown();
        }
        if (pathModel.getRotate() > 0) {
            rotateBitmap(pathModel.getRotate());
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        // Clamped to 0.3..5, so a pinch to 6 stays at 5 and one to 0.1 stays at 0.3. The model
        // keeps the clamped value.
        float scale = Math.max(0.3f, Math.min(scaleX, 5f));
        super.setScaleX(scale);
        pathModel.setCurrentScaleX(scale);
    }

    private void resetScaleX() {
        super.setScaleX(1f);
        pathModel.setCurrentScaleX(1f);
    }

    @Override
    public void setScaleY(float scaleY) {
        float scale = Math.max(0.3f, Math.min(scaleY, 5f));
        super.setScaleY(scale);
        pathModel.setCurrentScaleY(scale);
    }

    /**
     * Each axis is checked on its own, so only an axis below 1 snaps back to 1.
     */
    public void resetScaleIfSmall() {
        if(pathModel.getCurrentScaleX() < 1) {
            resetScaleX();
        }

        if(pathModel.getCurrentScaleY() < 1) {
            resetScaleY();
        }
    }

    private void resetScaleY() {
        super.setScaleY(1f);
        pathModel.setCurrentScaleY(1f);
    }
}

/*
 * Extends a ViewPager so the current image can be dragged downward to dismiss it.
 * onInterceptTouchEvent claims a gesture when the image is showing its top edge and the finger
 * moves more than 50 px down but no more than 50 px sideways. onTouchEvent then moves, shrinks and
 * fades the view through moveView. On release, a fast or long drag is handed to
 * DragCallback.onDragRelease; otherwise settleBack animates the view back to where the touch
 * started. dragState links these steps: 0 is idle, 1 is dragging and 2 is settling, and touches
 * are ignored while settling.
 */
package cn.lanlavo.international.modules.imagepreview.drag;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.material.v.MaterialPicDetailActivity;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import viewcompat.ViewTransformCompat;

public class DragViewPager extends ViewPager implements View.OnClickListener {
    /**
     * 0 means idle, 1 means dragging and 2 means the settle-back animation is running;
     * settleBack's listener sets it back to 0 when the view arrives.
     */
    private int dragState = 0;
    /**
     * Kept up to date by the page listener added in init; while it equals 1, onTouchEvent never
     * starts a drag.
     */
    private int pageIndex;
    private float screenHeight;
    private VelocityTracker velocityTracker;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used as the origin of every drag offset;
     * they are reset to 0 once a settle-back finishes.
     */
    private float downX;
    private float downY;
    private SubsamplingScaleImageView image;

    public void setPageSelect(boolean pageSelected) {
        this.pageSelected = pageSelected;
    }

    private boolean pageSelected = false;
    private DragViewPager.DragCallback closeCallback;
    private View currentView;

    public DragViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }



    private void addVelocityMovement(MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }

        this.velocityTracker.addMovement(event);
    }

    /**
     * Gives pixels per second, because the tracker is computed over a 1000 ms unit. It also
     * recycles the tracker, so it is a one-shot read: a second call before the next movement
     * returns 0.
     */
    private float getVelocityY() {
        if (this.velocityTracker != null) {
            this.velocityTracker.computeCurrentVelocity(1000);
            float velocity = this.velocityTracker.getYVelocity();
            this.resetVelocityTracker();
            return velocity;
        } else {
            return 0.0F;
        }
    }

    /**
     * Clamps alpha to the range 0–1 and returns a black colour with that opacity; for example, 0.5
     * gives an alpha byte of 127.
     */
    private int getBackgroundAlpha(float alpha) {
        return Color.argb((int) (Math.min(1.0F, Math.max(0.0F, alpha)) * 255.0F), 0, 0, 0);
    }

    /**
     * Translates the view by the finger's offset from downX/downY, and only downward offsets
     * shrink and fade it. With screenHeight 2000 and offY 500, scale is 0.75 and alpha is 0.5; at
     * offY 1000, alpha reaches 0 while scale is 0.5. An upward drag keeps both at 1.
     */
    private void moveView(final float MoveTox, final float MoveToy) {
        if (currentView == null) {
            return;
        }
        // Does not overwrite state 2, because settleBack's animation frames also pass through here
        // and must keep touches blocked until the view arrives.
        if (dragState != 2) dragState = 1;
        float curScale = 1.0F;
        float curAlpha = 1.0F;
        float offX = MoveTox - this.downX;
        float offY = MoveToy - this.downY;
        if (offY > 0.0F) {
            curScale = 1.0F - Math.abs(offY) / this.screenHeight;
            curAlpha = 1.0F - Math.abs(offY) / (this.screenHeight / 2.0F);
        }

        ViewTransformCompat.setTranslationX(currentView, offX);
        ViewTransformCompat.setTranslationY(currentView, offY);
        this.applyScale(curScale);
        this.setBackgroundColor(this.getBackgroundAlpha(curAlpha));
    }

    private void resetVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.clear();
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }

    }

    /**
     * Animates from the release point back to the touch-down point along a straight line. The
     * animated axis is y when y changed, otherwise x, and the other axis is interpolated in
     * proportion. For example, with down at (100,200) and release at (160,500), the frame at y=350
     * places x at 150/300·60+100 = 130. A release exactly at the down point is treated as a tap
     * and closes the view.
     */
    private void settleBack(final float moveTox, final float moveToy) {
        dragState = 2;
        final float origin;
        if (this.downY != moveToy) {
            origin = this.downY;
            ValueAnimator yAnimator = ValueAnimator.ofFloat(moveToy, origin);
            yAnimator.setDuration(300L);
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatorValue = (float) animation.getAnimatedValue();
                    float offsetX = (animatorValue - DragViewPager.this.downY) / (moveToy - DragViewPager.this.downY) * (moveTox - DragViewPager.this.downX) + DragViewPager.this.downX;
                    DragViewPager.dragTo(DragViewPager.this, offsetX, animatorValue);
                    // The animator ends exactly on its end value, which equals downY, so this runs
                    // on the final frame and returns the pager to idle.
                    if (animatorValue == DragViewPager.this.downY) {
                        DragViewPager.setDownY(DragViewPager.this, 0.0F);
                        DragViewPager.setDownX(DragViewPager.this, 0.0F);
                        DragViewPager.setDragState(DragViewPager.this, 0);
                    }

                }
            });
            yAnimator.start();
        } else if (this.downX != moveTox) {
            origin = this.downX;
            ValueAnimator xAnimator = ValueAnimator.ofFloat(moveTox, origin);
            xAnimator.setDuration(300L);
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatorValue = (float) animation.getAnimatedValue();
                    float offsetY = (animatorValue - DragViewPager.this.downX) / (moveTox - DragViewPager.this.downX) * (moveToy - DragViewPager.this.downY) + DragViewPager.this.downY;
                    DragViewPager.dragTo(DragViewPager.this, animatorValue, offsetY);
                    if (animatorValue == DragViewPager.this.downX) {
                        DragViewPager.setDownY(DragViewPager.this, 0.0F);
                        DragViewPager.setDownX(DragViewPager.this, 0.0F);
                        DragViewPager.setDragState(DragViewPager.this, 0);
                    }

                }
            });
            xAnimator.start();
        } else if (this.closeCallback != null) {
            this.closeCallback.onClose();
        }

    }
    /**
     * Clamped so the view never shrinks below 30%; for example, offY 1800 on a 2000 px screen
     * gives 0.1, which is applied as 0.3.
     */
    private void applyScale(float scale) {
        float applyScale = Math.min(Math.max(scale, 0.3F), 1.0F);
        ViewTransformCompat.setScaleX(currentView, applyScale);
        ViewTransformCompat.setScaleY(currentView, applyScale);
    }

    public SubsamplingScaleImageView getImage() {
        return image;
    }

    public void setImage(SubsamplingScaleImageView image) {
        this.image = image;
    }

    public void init(Context context) {
        screenHeight = DensityUtils.getScreenHeight(context);
        // Starts opaque black so the alpha set by moveView fades the backdrop as the image is
        // dragged down.
        setBackgroundColor(Color.BLACK);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * setCurrentShowView registers this as the image's click listener, so tapping the image asks
     * the callback to close.
     */
    @Override
    public void onClick(View v) {
        if (closeCallback != null)
            closeCallback.onClose();
    }

    public interface DragCallback {
        void onDragRelease(View view);

        void onClose();
    }

    public void setIAnimClose(DragCallback closeCallback) {
        this.closeCallback = closeCallback;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Drag handling only applies to that adapter; any other adapter gets plain ViewPager
        // interception.
        if (getAdapter() instanceof MaterialPicDetailActivity.PicPagerAdapter) {
            View v = ((MaterialPicDetailActivity.PicPagerAdapter) getAdapter()).getCurrentView();
            final SubsamplingScaleImageView imgV_detail_vp = v.findViewById(R.id.imgV_detail_vp);
            // Refreshed on every intercepted event, so moveView and applyScale always act on the
            // page currently shown.
            setCurrentShowView(imgV_detail_vp);
            int action = ev.getAction();
            int off = 50;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    //记录当前值
                    Log.e("jc", "onInterceptTouchEvent:ACTION_DOWN");
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("jc", "onInterceptTouchEvent:ACTION_MOVE");
                    // SubsamplingScaleImageView's getCenter is in source coordinates, and
                    // height/scale/2 is the centre y value when the image's top edge sits at the
                    // top of the view. The gesture is considered only when the image is not
                    // scrolled down, so dragging a zoomed image still pans it.
                    if (imgV_detail_vp.getCenter() != null && imgV_detail_vp.getCenter().y <= imgV_detail_vp.getHeight() / imgV_detail_vp.getScale() / 2) {
                        Log.e("jc", "onInterceptTouchEvent:ACTION_MOVE");
                    } else {

                        break;
                    }
                    float MoveTox = ev.getRawX();
                    int gX = Math.abs((int) (MoveTox - downX));
                    float MoveToy = ev.getRawY();
                    int gy = (int) (MoveToy - this.downY);
                    // gy keeps its sign, so only a downward move counts. A mostly vertical move
                    // claims the gesture, and wider horizontal moves stay with the pager for
                    // paging.
                    if (gy > off && gX <= off) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.e("jc", "onInterceptTouchEvent:ACTION_UP");
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false during settle-back leaves the whole gesture unhandled, so no new drag
        // can begin mid-animation.
        if (dragState == 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            default:
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN: //手指按下
                //记录当前值
                downX = event.getRawX();
                downY = event.getRawY();
                addVelocityMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                addVelocityMovement(event);
                //手指移动
                float MoveTox = event.getRawX();
                int moveoffY = (int) (event.getRawY() - downY);
                // Moves of 50 px or less, and any move on page index 1, go to normal paging. Once
                // dragState is 1, later moves keep dragging even if the finger comes back above
                // the threshold.
                if (moveoffY <= 50 && dragState != 1) {
                    return super.onTouchEvent(event);
                } else if (pageIndex == 1 || !(moveoffY > 50) && dragState != 1) {
                    return super.onTouchEvent(event);
                } else {
                    moveView(MoveTox, event.getRawY());
                    return true;
                }
            // ACTION_UP falls through to the cancel handling, so both end a drag the same way.
            case MotionEvent.ACTION_UP: //手指松开

            case MotionEvent.ACTION_CANCEL:
                if (dragState != 1) {
                    return super.onTouchEvent(event);
                }
                //判断停靠位置 回复屏幕或者关闭当前页面!
                float moveToX = event.getRawX();
                float moveToY = event.getRawY();
                // Dismisses when the downward fling is at least 1200 px/s or the drag covers more
                // than a quarter of the screen height; getVelocityY also recycles the tracker
                // here.
                if (getVelocityY() >= 1200 || Math.abs(moveToY - downY) > screenHeight / 4) {
                    // dragState stays 1 on this path; it is up to the callback to close the screen
                    // or restore the view.
                    if (closeCallback != null)
                        closeCallback.onDragRelease(currentView);

                } else {
                    settleBack(moveToX, moveToY);
                }

                break;
        }
        return super.onTouchEvent(event);
    }

    static float getDownX(DragViewPager dragViewPager) {
        return dragViewPager.downX;
    }

    /**
     * setDownX, setDownY, setDragState and dragTo are called from settleBack's animator listeners
     * to update this pager's private drag state.
     */
    static void setDownX(DragViewPager dragViewPager, float downX) {
        dragViewPager.downX = downX;
    }

    static float getDownY(DragViewPager dragViewPager) {
        return dragViewPager.downY;
    }

    static void setDownY(DragViewPager dragViewPager, float downY) {
        dragViewPager.downY = downY;
    }

    static void setDragState(DragViewPager dragViewPager, int dragState) {
        dragViewPager.dragState = dragState;
    }

    static void setPageIndex(DragViewPager dragViewPager, int pageIndex) {
        dragViewPager.pageIndex = pageIndex;
    }

    static void dragTo(DragViewPager dragViewPager, float x, float y) {
        dragViewPager.moveView(x, y);
    }

    /**
     * A null view is stored without a click listener, and moveView then ignores drags.
     */
    public void setCurrentShowView(View currentView) {
        this.currentView = currentView;
        if (currentView != null) {
            currentView.setOnClickListener(this);
        }
    }

}

// Stand-in for SwipeRecyclerView 1.0.x (com.yanzhenjie.recyclerview.swipe): the row wrapper that
// SwipeMenuAdapter puts around a content view when the list has a SwipeMenuCreator. The left and
// right menus lie just outside the row's edges; a horizontal drag slides them in with the content, a
// release opens the menu past half its width or closes it, and a tap on an item tells the
// SwipeMenuItemClickListener.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

class SwipeMenuLayout extends FrameLayout implements Closeable {

    private static final int DURATION = 200;

    private final View content;
    private final LinearLayout leftMenu;
    private final LinearLayout rightMenu;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View content, SwipeMenu left, SwipeMenu right) {
        super(context);
        this.content = content;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ViewGroup.LayoutParams given = content.getLayoutParams();
        int height = given == null ? ViewGroup.LayoutParams.WRAP_CONTENT : given.height;
        RecyclerView.LayoutParams own = new RecyclerView.LayoutParams(
                given == null ? ViewGroup.LayoutParams.MATCH_PARENT : given.width, height);
        if (given instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) given;
            own.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        setLayoutParams(own);
        leftMenu = menuView(context, left, SwipeMenuRecyclerView.LEFT_DIRECTION);
        rightMenu = menuView(context, right, SwipeMenuRecyclerView.RIGHT_DIRECTION);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        addView(leftMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(rightMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, leftMenu.getMeasuredHeight());
        rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), rightMenu.getMeasuredHeight());
    }

    private float slide() {
        return content.getTranslationX();
    }

    private void setSlide(float translation) {
        content.setTranslationX(translation);
        leftMenu.setTranslationX(translation);
        rightMenu.setTranslationX(translation);
    }

    private void slideTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(slide(), target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> setSlide((Float) animation.getAnimatedValue()));
        animator.start();
    }

    private LinearLayout menuView(Context context, SwipeMenu menu, final int direction) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            LinearLayout button = new LinearLayout(context);
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            if (item.hasBackgroundColor()) {
                button.setBackgroundColor(item.backgroundColor);
            } else if (item.backgroundRes != 0) {
                button.setBackgroundResource(item.backgroundRes);
            }
            if (item.imageRes != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(item.imageRes);
                button.addView(image);
            }
            if (item.text != null && !item.text.isEmpty()) {
                TextView text = new TextView(context);
                text.setText(item.text);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(item.textColor);
                if (item.textSize > 0) {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
                }
                button.addView(text);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width, item.height);
            params.setMargins(item.marginLeft, item.marginTop, 0, item.marginBottom);
            final int menuPosition = i;
            button.setOnClickListener(v -> onMenuItemClick(menuPosition, direction));
            layout.addView(button, params);
        }
        return layout;
    }

    private void onMenuItemClick(int menuPosition, int direction) {
        ViewParent parent = getParent();
        if (!(parent instanceof SwipeMenuRecyclerView)) {
            return;
        }
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
        SwipeMenuItemClickListener listener = recyclerView.getSwipeMenuItemClickListener();
        int position = recyclerView.getChildAdapterPosition(this);
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onItemClick(this, position, menuPosition, direction);
        }
    }

    boolean isMenuOpen() {
        return slide() != 0;
    }

    @Override
    public void smoothCloseMenu() {
        slideTo(0);
    }

    private void smoothOpen(float translation) {
        slideTo(translation);
        ViewParent parent = getParent();
        if (parent instanceof SwipeMenuRecyclerView) {
            ((SwipeMenuRecyclerView) parent).onMenuOpened(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startTranslation = slide();
                dragging = false;
                if (animator != null) {
                    animator.cancel();
                }
                // A tap on the content of an open row closes the menu instead of reaching the row.
                return isMenuOpen() && isOnContent(event.getX());
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canSlide(dx)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean isOnContent(float x) {
        float translation = slide();
        return x >= content.getLeft() + translation && x <= content.getRight() + translation;
    }

    private boolean canSlide(float dx) {
        if (startTranslation != 0) {
            return true;
        }
        return dx < 0 ? rightMenu.getChildCount() > 0 : leftMenu.getChildCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float translation = startTranslation + dx;
                    translation = Math.max(-rightMenu.getWidth(), Math.min(leftMenu.getWidth(), translation));
                    setSlide(translation);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    smoothCloseMenu();
                } else {
                    settle();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * A release settles only by how far the row rests: past half a menu's width opens it, anything
     * less closes it. So a quick short fling closes the menu here, while SwipeRecyclerView also
     * opens or closes a menu by the fling's speed.
     */
    private void settle() {
        float translation = slide();
        if (translation < 0 && -translation > rightMenu.getWidth() / 2f) {
            smoothOpen(-rightMenu.getWidth());
        } else if (translation > 0 && translation > leftMenu.getWidth() / 2f) {
            smoothOpen(leftMenu.getWidth());
        } else {
            smoothCloseMenu();
        }
    }
}

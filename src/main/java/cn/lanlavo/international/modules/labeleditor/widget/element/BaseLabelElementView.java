/*
 * An abstract, draggable label element for an Android label editor: a FrameLayout whose content
 * view sits inset by margins, with resize and lock handles around it. Touches are routed by
 * findTouchHandler to a scale, move, subclass-specific or no-op gesture, and the gestures call
 * back through the host interfaces for content edges and scale anchors. Position changes are made
 * by rewriting this view's own margin layout params, and each align operation returns a
 * before/after margin pair for the edit history. getDraftModel and applyDraftModel convert the
 * element's geometry to and from a ratio-scaled draft model, delegating type-specific data to
 * subclasses. initViews and setDataToView must have run before rotation, scaling or position
 * calls, since they create rotationState and contentParams.
 */
package cn.lanlavo.international.modules.labeleditor.widget.element;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelAlignItemModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelWidgetDraftModel;
import cn.lanlavo.international.modules.labeleditor.widget.rotate.RotateBaseView;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.base.BaseFrameLayout;

import cn.lanlavo.international.utils.AppUtils;

import print.control.PaperStandardSource;

import app.gravity.RotationState;

import app.geometry.IntPair;

import gesture.GestureHandler;
import gesture.MoveGesture;
import gesture.NoOpGesture;
import gesture.ScaleGesture;

import labeleditor.history.AlignChangeCommand;
import labeleditor.history.BatchCommand;
import labeleditor.history.ResizeCommand;

import app.label.text.TextTransformer;

public abstract class BaseLabelElementView extends BaseFrameLayout
        implements ScaleGesture.ScaleHost, MoveGesture.MoveHost,
        AlignChangeCommand.AlignChangeCallback,
        ResizeCommand.ResizeCallback, BatchCommand.BatchItem {

    /**
     * When true, findTouchHandler replaces any gesture with a no-op one, and
     * updateOtherViewVisibility shows the lock badge instead of the resize handle.
     */
    private boolean locked = false;
    private View resizeView;
    private View lockView;
    private PaperStandardSource elementCallback;

    protected RotationState rotationState;
    /**
     * Insets between this frame and its content view; every content-edge getter and every align or
     * position setter adds or subtracts them, so the frame's margin equals content position minus
     * these insets.
     */
    protected MarginLayoutParams contentParams;

    public BaseLabelElementView(@NonNull Context context) {
        super(context);
    }

    public BaseLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLabelElementView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts a pixel length to draft units by dividing by total, rounding up to two decimals:
     * total 3, width 100 gives 33.33… × 100 = 3333.3, ceil 3334, result 33.34.
     */
    private float roundRatio(float total, float width) {
        double v = (int) Math.ceil(width / total * 100) / 100f;
        return (float) v;
    }

    /**
     * Content bounds are built from getLeft/getTop, i.e. the parent's coordinates, so the event's
     * first pointer is expected in the parent's coordinates too.
     */
    private boolean isInContent(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);

        int left = getContentLeft();
        int right = getContentRight();
        int top = getContentTop();
        int bottom = getContentBottom();

        return x >= left && x <= right &&
                y >= top && y <= bottom;
    }

    /**
     * The resize handle is hidden unless the element is selected, so an unselected element never
     * starts a scale from it.
     */
    private boolean isTouchOnResizeView(MotionEvent event) {
        if (!isSelectedState()) {
            return false;
        }
        return isTouchOnView(event, resizeView);
    }

    /**
     * left and top are where the content's top-left corner should sit in the parent, so the
     * content insets are subtracted to get this frame's margins.
     */
    private void setPosition(int left, int top) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return;
        }

        MarginLayoutParams marginParams = (MarginLayoutParams) layoutParams;
        //当前参数是没有content margin的
        marginParams.leftMargin = left - contentParams.leftMargin;
        marginParams.topMargin = top - contentParams.topMargin;

        setLayoutParams(marginParams);
    }

    protected abstract void applyAttribute(String json, String tag, float ratio);

    public abstract void attachTo(BaseLabelElementView view);

    protected abstract void resizeContent(int width, int height);

    public abstract int getAngleDegree();

    protected abstract void setViewRotate(int angle);

    @Override
    public BaseLabelElementView getTargetView() {
        return this;
    }

    public abstract View getContentView();

    protected abstract int getResizeViewId();

    protected abstract int getLockViewId();

    protected abstract RotateBaseView getRotateView();

    @Override
    protected void initViews() {
        // An id of 0 means the subclass has no such view, and the field stays null.
        int resizeId = getResizeViewId();
        if (resizeId != 0) {
            resizeView = findViewById(resizeId);
        }

        int moveId = getLockViewId();
        if (moveId != 0) {
            lockView = findViewById(moveId);
        }

        // Created here, so the scale anchor getters and onRotateChanged depend on initViews having
        // run first.
        rotationState = new RotationState();
    }


    /**
     * Moves the resize and lock handles to the corner gravity that rotationState derives for this
     * quarter-turn step, and turns them by step × 90 degrees (step 1 gives 90). The content itself
     * is rotated separately by setViewRotate.
     */
    protected void onRotateChanged(int step) {
        rotationState.setStep(step);
        int gravity = rotationState.getGravity();

        FrameLayout.LayoutParams resizeParams = (FrameLayout.LayoutParams) resizeView.getLayoutParams();
        resizeParams.gravity = gravity;
        resizeView.setLayoutParams(resizeParams);

        int angle = step * 90;
        resizeView.setRotation(angle);

        FrameLayout.LayoutParams lockParams = (FrameLayout.LayoutParams) lockView.getLayoutParams();
        lockParams.gravity = gravity;
        lockView.setLayoutParams(lockParams);
        lockView.setRotation(angle);
    }

    /**
     * Priority order: the resize handle (only while selected) gives a scale; otherwise the
     * subclass may supply its own handler; otherwise a touch inside the content gives a move;
     * otherwise null.
     */
    public GestureHandler findTouchHandler(MotionEvent ev) {
        GestureHandler gesture = null;
        if (isTouchOnResizeView(ev)) {
            if (resizeView != null) {
                // Marks the handle as pressed for the duration of the scale; finishScale clears
                // it.
                resizeView.setSelected(true);
            }
            gesture = new ScaleGesture(this);
        } else {
            gesture = obtainTouchState(ev);
            if (gesture == null) {
                if (isInContent(ev)) {
                    gesture = new MoveGesture(this);
                }
            }
        }
        if (gesture != null) {
            // A locked element returns a NoOpGesture exactly where an unlocked one would return a
            // real handler, and null elsewhere.
            if (locked) {
                gesture = new NoOpGesture();
            }
        }
        return gesture;
    }

    protected abstract GestureHandler obtainTouchState(MotionEvent ev);

    /**
     * Content edges in the parent's coordinates: this frame's bounds moved inward by the content
     * insets.
     */
    public int getContentLeft() {
        return getLeft() + contentParams.leftMargin;
    }

    public int getContentRight() {
        return getRight() - contentParams.rightMargin;
    }

    public int getContentTop() {
        return getTop() + contentParams.topMargin;
    }

    public int getContentBottom() {
        return getBottom() - contentParams.bottomMargin;
    }

    @Override
    public float getContentResizeStandardX() {
        if (rotationState.isAnchorLeft()) {
            return getContentLeft();
        }
        return getContentRight();
    }

    @Override
    public float getContentResizeStandardY() {
        if (rotationState.isAnchorTop()) {
            return getContentTop();
        }
        return getContentBottom();
    }

    @Override
    public void finishScale() {
        if (resizeView != null) {
            resizeView.setSelected(false);
        }
    }

    @Override
    public BaseLabelElementView getElementView() {
        return this;
    }

    /**
     * Returns this frame's margins, not the content position; null when the layout params carry no
     * margins.
     */
    public IntPair getAlignMargin() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        return new IntPair(params.leftMargin, params.topMargin);
    }

    public abstract int getRotateViewWidth();

    public abstract int getRotateViewHeight();

    /**
     * Each align method records the margins before changing them, places the content edge or
     * centre at the given coordinate, and returns both states for undo. It returns null when the
     * layout params are not margin params.
     */
    public LabelAlignItemModel alignTop(int y) {
        IntPair modelBefore = getAlignMargin();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        params.topMargin = y - contentParams.topMargin;
        setLayoutParams(params);
        IntPair modelAfter = getAlignMargin();

        return new LabelAlignItemModel(modelBefore, modelAfter, this);
    }

    public LabelAlignItemModel alignBottom(int y) {
        IntPair modelBefore = getAlignMargin();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        View contentView = getContentView();
        // Places the content bottom at y using the measured height: y 500, inset 20, height 100
        // gives topMargin 380, so the content spans 400 to 500.
        params.topMargin = y - contentParams.topMargin -
                contentView.getMeasuredHeight();
        setLayoutParams(params);
        IntPair modelAfter = getAlignMargin();

        return new LabelAlignItemModel(modelBefore, modelAfter, this);
    }

    public LabelAlignItemModel alignVerticalCenter(int y) {
        IntPair modelBefore = getAlignMargin();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        View contentView = getContentView();
        // Integer halving of the measured height, so an odd height such as 101 puts the centre
        // half a pixel above y.
        params.topMargin = y - contentParams.topMargin -
                contentView.getMeasuredHeight() / 2;
        setLayoutParams(params);
        IntPair modelAfter = getAlignMargin();

        return new LabelAlignItemModel(modelBefore, modelAfter, this);
    }

    public LabelAlignItemModel alignLeft(int x) {
        IntPair modelBefore = getAlignMargin();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        params.leftMargin = x - contentParams.leftMargin;
        setLayoutParams(params);
        IntPair modelAfter = getAlignMargin();

        return new LabelAlignItemModel(modelBefore, modelAfter, this);
    }

    public LabelAlignItemModel alignRight(int x) {
        IntPair modelBefore = getAlignMargin();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;

        View contentView = getContentView();
        // Relies on a completed measure pass, since getMeasuredWidth is 0 before one.
        params.leftMargin = x - contentParams.leftMargin
                - contentView.getMeasuredWidth();
        setLayoutParams(params);
        IntPair modelAfter = getAlignMargin();

        return new LabelAlignItemModel(modelBefore, modelAfter, this);
    }

    public LabelAlignItemModel alignHorizontalCenter(int x) {
        IntPair modelBefore = getAlignMargin();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        View contentView = getContentView();
        params.leftMargin = x - contentParams.leftMargin -
                contentView.getMeasuredWidth() / 2;
        setLayoutParams(params);
        IntPair modelAfter = getAlignMargin();

        return new LabelAlignItemModel(modelBefore, modelAfter, this);
    }


    public abstract int getDraftWidgetType();

    protected abstract Object getDraftAttribute(TextTransformer transformer);

    /**
     * Divides pixel geometry by ratio into draft units. The centre is taken relative to the label
     * area's origin (leftSize, topSize), and the size comes from the content view's laid-out width
     * and height.
     */
    public LabelWidgetDraftModel getDraftModel(TextTransformer textTransformer,
                                               int leftSize, int topSize, float ratio) {
        LogUtils.e("draft------getDraftModel----->" + ratio);
        LabelWidgetDraftModel draftModel = new LabelWidgetDraftModel();
        View contentView = getContentView();
        int width = contentView.getWidth();
        LogUtils.e("draft------getWidth----->" + width);
        int height = contentView.getHeight();

        float contentLeft = getContentLeft();
        float contentTop = getContentTop();

        draftModel.setType(getDraftWidgetType());
        draftModel.setWidth(roundRatio(ratio, width));
        draftModel.setHeight(roundRatio(ratio, height));
        // Example: ratio 2, width 301, contentLeft 110, leftSize 10 gives 110 + 150.5 − 10 =
        // 250.5, stored as 125.25.
        draftModel.setCenterX
                (roundRatio(ratio, contentLeft + width / 2f - leftSize));
        draftModel.setCenterY
                (roundRatio(ratio, contentTop + height / 2f - topSize));
        draftModel.setAngle(getAngleDegree());
        Object attribute = getDraftAttribute(textTransformer);
        // Subclass-specific data is stored as JSON only when the subclass returns a non-null
        // object.
        if (attribute != null) {
            draftModel.setAttribute(JsonUtils.toJson(attribute));
        }
        return draftModel;
    }

    /**
     * The inverse of getDraftModel. The element is deselected first so that its handles are
     * hidden, then rotation, position, size and finally attributes are applied.
     */
    public void applyDraftModel(LabelWidgetDraftModel draftModel, String textContent,
                                int parseData, int leftSize, int topSize, float ratio) {
        LogUtils.e("draft------ratio----->" + ratio);
        LogUtils.e("draft------parseData----->" + parseData);
        setInEdit(false);

        float width = draftModel.getWidth() * ratio;
        float height = draftModel.getHeight() * ratio;

        // Draft units are multiplied by ratio and then by parseData; with parseData 1, this
        // exactly undoes getDraftModel's division by ratio.
        int contentWidth = Math.round(width * parseData);
        int contentHeight = Math.round(height * parseData);
        LogUtils.e("draft------parseWidth----->" + contentWidth);

        float centerX = draftModel.getCenterX() * ratio;
        float centerY = draftModel.getCenterY() * ratio;
        int contentCenterX = Math.round(centerX * parseData);
        int contentCenterY = Math.round(centerY * parseData);

        int angle = draftModel.getAngle();
        // Integer division turns the stored angle into a quarter-turn step: 135 gives 1, and 270
        // gives 3.
        int step = angle / 90;
        setRotateStep(step);

        // Converts the centre back to the content's top-left corner. In the example above, the
        // centre is round(250.5) = 251 and the half width is round(150.5) = 151, so the left edge
        // is 10 + 251 − 151 = 110, as in the original.
        setPosition(leftSize + contentCenterX - Math.round(contentWidth / 2f),
                    topSize + contentCenterY - Math.round(contentHeight / 2f));

        // Only steps 0 and 2 keep width and height in order; every other step, including
        // out-of-range ones such as −1 or 4, swaps them before resizeContent.
        boolean normalAngle = step == 0 || step == 2;
        int finalWidth = normalAngle ? contentWidth : contentHeight;
        int finalHeight = normalAngle ? contentHeight : contentWidth;
        resizeContent(finalWidth, finalHeight);

        String attribute = draftModel.getAttribute();
        // The text content is passed through as the tag argument, and attributes are applied only
        // when the draft carries a non-empty string.
        if (!TextUtils.isEmpty(attribute)) {
            applyAttribute(attribute, textContent, ratio);
        }
    }


    public boolean isUnavailable() {
        return !AppUtils.isContextAlive(getContext());
    }

    /**
     * As a history item, this element stands for a right rotation: redo turns right again and undo
     * turns left; the step values come from the subclass.
     */
    @Override
    public void redo() {
        rotateRight();
    }

    @Override
    public void undo() {
        rotateLeft();
    }

    public void rotateLeft() {
        onRotateChanged(getLeftRotationStep());
    }

    public void rotateRight() {
        onRotateChanged(getRightRotationStep());
    }

    protected abstract int getLeftRotationStep();

    protected abstract int getRightRotationStep();

    /**
     * Maps horizontal gravity to 0, 1 or 2, the inverse of toGravity: CENTER is 1, RIGHT (the value
     * the text settings set) is 2, anything else counts as 0.
     */
    protected int gravityToIndex(int gravity) {
        // Matching is exact: Gravity.CENTER includes both axes, so CENTER_HORIZONTAL alone, or
        // END, falls into the default and gives 0.
        switch (gravity) {
            case Gravity.CENTER:
                return 1;
            case Gravity.RIGHT:
                return 2;
            default:
                return 0;
        }
    }

    protected abstract void setContentWidth(int width);

    @Override
    public LabelAlignItemModel computeAlignModel(int dx, int dy) {
        IntPair modelBefore = getAlignMargin();

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return null;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        params.leftMargin += dx;
        params.topMargin += dy;
        setLayoutParams(params);
        IntPair modelAfter = getAlignMargin();

        return new LabelAlignItemModel(modelBefore, modelAfter,
                this);
    }

    protected void setElementCallback(PaperStandardSource elementCallback) {
        this.elementCallback = elementCallback;
    }

    public boolean isTouchInContent(MotionEvent ev) {
        return isInContent(ev);
    }

    public boolean isSelectedState() {
        return isSelected();
    }

    @Override
    public abstract float getCurrentScale();

    /**
     * Besides selecting or deselecting, this resets the resize handle's pressed state and
     * refreshes which handles are shown.
     */
    public void setInEdit(boolean editStart) {
        setSelected(editStart);
        resizeView.setSelected(false);
        updateOtherViewVisibility();
    }

    public void setLock(boolean locked) {
        this.locked = locked;
        updateOtherViewVisibility();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The content is rotated by the subclass first, and then the handles are repositioned for the
     * same step.
     */
    public void setRotateStep(int step) {
        setViewRotate(step);
        onRotateChanged(step);
    }

    /**
     * The element has just been selected; elements with a settings panel ask for it.
     */
    public void onTap() {
    }

    /**
     * Outcomes: selected and locked shows only the lock badge; selected and unlocked hides the
     * badge and shows the resize handle and other operation views; unselected hides all of them.
     */
    protected void updateOtherViewVisibility() {
        boolean inEdit = isSelectedState();
        int visibility = View.GONE;
        if (inEdit) {
            if (locked) {
                lockView.setVisibility(View.VISIBLE);
            } else {
                visibility = View.GONE;
                lockView.setVisibility(visibility);
                visibility = View.VISIBLE;
            }
        } else {
            visibility = View.GONE;
            lockView.setVisibility(visibility);
        }
        resizeView.setVisibility(visibility);
        setOtherOperateViewVisibility(visibility);
    }

    protected abstract void setOtherOperateViewVisibility(int visibility);

    /**
     * A second tap on the selected element; elements with an editor open it.
     */
    public void openEditor() {
    }

    /**
     * The element is taken into a group operation (copy, rotate, delete) on the selection.
     */
    public void onCollect() {
    }

    /**
     * The child's bounds are relative to this view, so adding getLeft/getTop moves them into the
     * parent's coordinates, matching isInContent; this holds for a direct child of this view.
     */
    protected boolean isTouchOnView(MotionEvent event, View touchView) {
        if (touchView == null) {
            return false;
        }
        int baseLeft = getLeft();
        int baseTop = getTop();

        int touchLeft = touchView.getLeft();
        int touchRight = touchView.getRight();
        int touchTop = touchView.getTop();
        int touchBottom = touchView.getBottom();

        touchLeft = touchLeft + baseLeft;
        touchRight = touchRight + baseLeft;
        touchTop = touchTop + baseTop;
        touchBottom = touchBottom + baseTop;

        float x = event.getX(0);
        float y = event.getY(0);

        return x >= touchLeft && x <= touchRight &&
                y >= touchTop && y <= touchBottom;
    }

    /**
     * Unlike setPosition, the margins given here are applied to this frame as they are, without
     * removing the content insets, and then the content is resized.
     */
    public void refreshSizeLocation(int width, int height, int contentWidth,
                                    int contentHeight, int leftMargin,
                                    int topMargin) {
        LogUtils.e("refreshSizeLocation---->" + width + "," + height + "---" + leftMargin + "," + topMargin);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (!(layoutParams instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams params = (MarginLayoutParams) layoutParams;
        params.leftMargin = leftMargin;
        params.topMargin = topMargin;
        setLayoutParams(params);

        resizeContent(contentWidth, contentHeight);
    }

    public abstract BaseLabelElementView createCopy(Context context);

    @Override
    protected void setDataToView(AttributeSet attrs) {
        View contentView = getContentView();
        if (contentView != null) {
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            if (contentParams instanceof MarginLayoutParams) {
                this.contentParams = (MarginLayoutParams) contentParams;
            }
        }

        if (this.contentParams == null) {
            // Zero insets are used when the content view is missing or has no margin params, so
            // the content edges then equal this frame's edges.
            this.contentParams = new FrameLayout.LayoutParams(0, 0);
        }
    }

    @Override
    public void onAlignChanged(IntPair model) {
        if (model != null) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) layoutParams;
                params.leftMargin = model.getFirst();
                params.topMargin = model.getSecond();
                setLayoutParams(params);
            }
        }
    }

    @Override
    public IntPair getAlignModel() {
        return getAlignMargin();
    }

    @Override
    public abstract IntPair getAlignModelByResize();
}

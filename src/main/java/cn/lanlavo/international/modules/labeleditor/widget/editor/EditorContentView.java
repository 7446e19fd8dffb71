/*
 * Hosts the label editor's elements as child views and keeps them in elementViews, in the order
 * they were added, alongside a focused element and a multi-select flag that together define the
 * selection. When a finger goes down, dispatchTouchEvent picks the topmost element under the touch
 * and focuses it, or calls its openEditor on a second tap within 500 ms. handleTouch then asks the
 * focused element for a gesture handler and feeds it the rest of the gesture, or clears the
 * selection if the touch missed. Elements call back into this view, which shows the matching
 * settings panel through toolCallback in single-select mode and the default tool in multi-select.
 * Alignment, lock, copy and remove act on the selection, and updateToolState mirrors the selection
 * onto the toolbar after it changes.
 */
package cn.lanlavo.international.modules.labeleditor.widget.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelAlignItemModel;
import cn.lanlavo.international.modules.labeleditor.widget.element.BarCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseImageLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseTextLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.FrameLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.GraffitiLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.IconLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.PicLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.QrCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TextLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TimerLabelElementView;
import cn.lanlavo.international.utils.LogUtils;

import com.google.zxing.BarcodeFormat;

import print.control.PaperHeightSource;
import print.control.PaperStandardSource;
import print.control.PrintCommands;
import print.control.ToggleListener;
import print.control.UnitConverter;

import gesture.GestureHandler;

import app.label.text.TextTransformer;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * Acts as the callback target for every element type it creates: each create method registers this
 * view as the element's callback before adding it.
 */
public class EditorContentView extends FrameLayout implements PaperStandardSource, TextLabelElementView.TextEditCallback, PicLabelElementView.ImageEditCallback, IconLabelElementView.IconCallback, TimerLabelElementView.TimerEditCallback, BarCodeLabelElementView.ElementCallback, GraffitiLabelElementView.GraffitiCallback, FrameLabelElementView.FrameCallback, QrCodeLabelElementView.QrCodeEditCallback {
    /**
     * Shows and hides the editor's panels; set it through setToolCallback before touches or
     * element callbacks arrive, because those paths call it without a null check.
     */
    private PrintCommands toolCallback;
    /**
     * Receives toolbar state in updateToolState; it may stay null, in which case toolbar updates
     * are skipped.
     */
    private ToggleListener operateToolCallback;
    /**
     * Supplies getPaperHeightStandard; when null, that method reports 0.
     */
    private PaperHeightSource limitCallback;
    /**
     * Converts font sizes in toFloatSize and toIntSize; when null, those fall back to a plain
     * widening and a floor.
     */
    private UnitConverter fontSizeCallback;
    /**
     * Elements in the order they were added, which matches the child drawing order, so the last
     * entry is drawn on top; the add and remove methods here keep it in step with the child views.
     */
    private List<BaseLabelElementView> elementViews;
    /**
     * The focused element in single-select mode; in multi-select it is the element most recently
     * tapped or added, while others may also be selected.
     */
    private BaseLabelElementView curElementView;
    /**
     * When true, tapping adds elements to the selection instead of replacing it, and element
     * callbacks show the default tool instead of a settings panel.
     */
    private boolean multiSelect = false;
    /**
     * Gesture handler for the touch in progress, chosen on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL; onDraw uses it to decide whether to show guide lines.
     */
    private GestureHandler touchHandler;

    /**
     * Time in milliseconds of the last tap on an element, used by dispatchTouchEvent to spot a
     * second tap within 500 ms.
     */
    private long lastClickTime = 0;
    /**
     * Created the first time an element is copied, as a transformer that returns its text
     * unchanged.
     */
    private TextTransformer imageProcessor;

    public EditorContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditorContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 判断点击位置处于哪个View
     *
     * @param event
     * @return
     */
    private BaseLabelElementView findElementAt(MotionEvent event) {
        // Walks the list from its end so that, where elements overlap, the one drawn on top wins;
        // returns null when no element reports the touch inside its content.
        BaseLabelElementView elementView = null;
        for (int index = elementViews.size() - 1; index >= 0; --index) {
            BaseLabelElementView currentView = elementViews.get(index);
            if (currentView.isTouchInContent(event)) {
                elementView = currentView;
                break;
            }
        }
        return elementView;
    }

    /**
     * 下对齐,
     */
    private List<LabelAlignItemModel> alignBottom(int bottomAlign) {
        // With one selected element, the caller's value is used. With several, bottomAlign is
        // ignored and all move to the lowest bottom edge among them; for example, bottoms 80, 120
        // and 95 all become 120. Returns an empty list when nothing is selected.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        List<BaseLabelElementView> selectList = getSelectViewList();
        if (!selectList.isEmpty()) {
            if (selectList.size() == 1) {
                BaseLabelElementView elementView = selectList.get(0);
                contents.add(elementView.alignBottom(bottomAlign));
                return contents;
            }

            BaseLabelElementView firstView = selectList.get(0);
            int bottomMax = firstView.getContentBottom();
            for (BaseLabelElementView elementView : selectList) {
                int currentBottom = elementView.getContentBottom();
                if (bottomMax < currentBottom) {
                    bottomMax = currentBottom;
                }
            }

            // Each element's alignBottom yields one model, so the result holds one entry per
            // selected element, in list order.
            for (BaseLabelElementView elementView : selectList) {
                contents.add(elementView.alignBottom(bottomMax));
            }
        }
        return contents;
    }

    /**
     * 水平中对齐
     */
    private List<LabelAlignItemModel> alignHorizontalCenter(int centerAlign) {
        // With several selected, the center line is the midpoint of the union of their horizontal
        // extents, not the caller's value. For example, lefts 10 and 40 with rights 30 and 100
        // give leftMin 10, leftMax 100 and a line at 10 + 90 / 2 = 55. Integer division drops a
        // half pixel when the span is odd.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        List<BaseLabelElementView> selectList = getSelectViewList();
        if (!selectList.isEmpty()) {
            if (selectList.size() == 1) {
                BaseLabelElementView elementView = selectList.get(0);
                contents.add(elementView.alignHorizontalCenter(centerAlign));
                return contents;
            }

            BaseLabelElementView firstView = selectList.get(0);
            int leftMin = firstView.getContentLeft();
            // Despite its name, leftMax tracks the largest right edge.
            int leftMax = firstView.getContentLeft();
            for (BaseLabelElementView elementView : selectList) {
                int currentLeft = elementView.getContentLeft();
                if (leftMin > currentLeft) {
                    leftMin = currentLeft;
                }

                int currentRight = elementView.getContentRight();
                if (leftMax < currentRight) {
                    leftMax = currentRight;
                }
            }
            int centerLine = leftMin + (leftMax - leftMin) / 2;

            for (BaseLabelElementView elementView : selectList) {
                contents.add(elementView.alignHorizontalCenter(centerLine));
            }
        }
        return contents;
    }

    /**
     * 垂直中对齐
     */
    private List<LabelAlignItemModel> alignVerticalCenter(int centerAlign) {
        // Follows the same scheme as the horizontal case, on the vertical axis. For example, tops
        // 20 and 50 with bottoms 60 and 90 give a line at 20 + 70 / 2 = 55.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        List<BaseLabelElementView> selectList = getSelectViewList();
        if (!selectList.isEmpty()) {
            if (selectList.size() == 1) {
                BaseLabelElementView elementView = selectList.get(0);
                contents.add(elementView.alignVerticalCenter(centerAlign));
                return contents;
            }

            BaseLabelElementView firstView = selectList.get(0);
            int topMin = firstView.getContentTop();
            int bottomMax = firstView.getContentBottom();
            for (BaseLabelElementView elementView : selectList) {
                int currentTop = elementView.getContentTop();
                if (topMin > currentTop) {
                    topMin = currentTop;
                }

                int currentBottom = elementView.getContentBottom();
                if (bottomMax < currentBottom) {
                    bottomMax = currentBottom;
                }
            }
            int centerLine = topMin + (bottomMax - topMin) / 2;

            for (BaseLabelElementView elementView : selectList) {
                contents.add(elementView.alignVerticalCenter(centerLine));
            }
        }
        return contents;
    }

    /**
     * 左对齐
     */
    private List<LabelAlignItemModel> alignLeft(int leftAlign) {
        // Several selected elements move to the smallest left edge among them; for example, lefts
        // 30, 12 and 50 all become 12. A single element uses leftAlign as given.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        List<BaseLabelElementView> selectList = getSelectViewList();
        if (!selectList.isEmpty()) {
            if (selectList.size() == 1) {
                BaseLabelElementView elementView = selectList.get(0);
                contents.add(elementView.alignLeft(leftAlign));
                return contents;
            }

            BaseLabelElementView firstView = selectList.get(0);
            int leftMin = firstView.getContentLeft();
            for (BaseLabelElementView elementView : selectList) {
                int currentLeft = elementView.getContentLeft();
                if (leftMin > currentLeft) {
                    leftMin = currentLeft;
                }
            }

            for (BaseLabelElementView elementView : selectList) {
                contents.add(elementView.alignLeft(leftMin));
            }
        }
        return contents;
    }

    /**
     * 右对齐
     */
    private List<LabelAlignItemModel> alignRight(int rightAlign) {
        // Several selected elements move to the largest right edge among them, while a single
        // element uses rightAlign as given.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        List<BaseLabelElementView> selectList = getSelectViewList();
        if (!selectList.isEmpty()) {
            if (selectList.size() == 1) {
                BaseLabelElementView elementView = selectList.get(0);
                contents.add(elementView.alignRight(rightAlign));
                return contents;
            }

            BaseLabelElementView firstView = selectList.get(0);
            int rightMax = firstView.getContentRight();
            for (BaseLabelElementView elementView : selectList) {
                int rightCurrent = elementView.getContentRight();
                if (rightMax < rightCurrent) {
                    rightMax = rightCurrent;
                }
            }

            for (BaseLabelElementView elementView : selectList) {
                contents.add(elementView.alignRight(rightMax));
            }
        }
        return contents;
    }

    /**
     * 上对齐
     */
    private List<LabelAlignItemModel> alignTop(int topAlign) {
        // Several selected elements move to the smallest top edge among them, while a single
        // element uses topAlign as given.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        List<BaseLabelElementView> selectList = getSelectViewList();
        if (!selectList.isEmpty()) {
            if (selectList.size() == 1) {
                BaseLabelElementView elementView = selectList.get(0);
                contents.add(elementView.alignTop(topAlign));
                return contents;
            }

            BaseLabelElementView firstView = selectList.get(0);
            int contentTopMin = firstView.getContentTop();
            for (BaseLabelElementView elementView : selectList) {
                int contentTop = elementView.getContentTop();
                if (contentTopMin > contentTop) {
                    contentTopMin = contentTop;
                }
            }
            for (BaseLabelElementView elementView : selectList) {
                contents.add(elementView.alignTop(contentTopMin));
            }
        }
        return contents;
    }

    /**
     * 更新工具栏状态
     */
    private void updateToolState() {
        // Mirrors the selection onto the toolbar: the check state follows multiSelect, and delete,
        // copy and rotate are enabled only while there is a focused element. It must run after
        // curElementView changes, as setInEdit and the remove methods do, or the toolbar shows
        // stale state.
        if (operateToolCallback == null) {
            return;
        }
        operateToolCallback.setChecked(multiSelect);

        if (curElementView == null) {
            operateToolCallback.setDeleteEnabled(false);
            operateToolCallback.setCopyEnabled(false);
            operateToolCallback.setRotateEnabled(false);
            operateToolCallback.setState(false, false);
            return;
        }
        operateToolCallback.setDeleteEnabled(true);
        operateToolCallback.setCopyEnabled(true);
        operateToolCallback.setRotateEnabled(true);
        // The second setState argument carries the focused element's lock flag, so the toolbar
        // reflects the lock state of that element only.
        operateToolCallback.setState(true, curElementView.isLocked());
    }

    /**
     * 处于多选下
     */
    private void showMultiSelectTip() {
        // Used by element callbacks in multi-select mode in place of the element-specific panel.
        toolCallback.showDefaultTool();
    }

    /**
     * 获取一个元素
     *
     * @param view
     * @param delta
     * @return
     */
    private BaseLabelElementView copyElement(BaseLabelElementView view, int delta) {
        // Returns null, adding nothing, when the element cannot be copied. The copy is added
        // before it is positioned, so it becomes the focused element at once; in single-select
        // mode the source loses its edit state at that point.
        BaseLabelElementView newEle = view.createCopy(getContext());
        if (newEle == null) {
            return null;
        }
        addElementView(newEle);

        // 文字处理
        if (imageProcessor == null) {
            imageProcessor = new TextTransformer() {
                @Override
                public synchronized String transformText(BaseImageLabelElementView imageElement, String text) {
                    return text;
                }
            };
        }

        newEle.attachTo(view);

        // Rotation is carried as quarter turns; for example, an angle of 270 gives step 3.
        newEle.setRotateStep(view.getAngleDegree() / 90);

        int width = view.getWidth();
        int height = view.getHeight();
        // The copy keeps the source's size and rotated size and is shifted by delta on both axes;
        // for example, a source at (40, 25) with delta 20 lands at (60, 45).
        int newLeft = view.getLeft() + delta;
        int newTop = view.getTop() + delta;
        newEle.refreshSizeLocation(width, height, view.getRotateViewWidth(), view.getRotateViewHeight(), newLeft, newTop);
        return newEle;
    }

    /**
     * 触摸
     *
     * @param event
     * @return
     */
    private synchronized boolean handleTouch(MotionEvent event) {
        // Receives the events that reach this container's onTouchEvent. Because dispatchTouchEvent
        // runs first, on ACTION_DOWN curElementView already points at the tapped element if one
        // was hit.
        LogUtils.d("=========event========content:" + event.toString());
        int actionMask = event.getActionMasked();
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.w("ACTION_DOWN");
                // A new gesture always drops any handler left over from an earlier one.
                touchHandler = null;
                // Touching with nothing focused only hides the panels and leaves the event to
                // default handling.
                if (curElementView == null) {
                    toolCallback.hideAllToolViews();
                    break;
                }
                {
                    // The focused element decides whether the touch lands on it; null means the
                    // touch missed it.
                    touchHandler = curElementView.findTouchHandler(event);
                    if (touchHandler == null) {
                        // A miss ends editing: the focused element is deselected, and in
                        // multi-select so is every selected element; multi-select is then switched
                        // off and the toolbar refreshed.
                        clearEditState(curElementView);
                        if (multiSelect) {
                            for (BaseLabelElementView item : elementViews) {
                                if (!item.isSelectedState()) {
                                    continue;
                                }
                                clearEditState(item);
                            }
                            multiSelect = false;
                        }
                        curElementView = null;
                        toolCallback.hideAllToolViews();
                        updateToolState();
                        break;
                    } else {
                        // Returning true on ACTION_DOWN makes Android deliver the rest of the
                        // gesture, the MOVE and UP events, to this view.
                        touchHandler.onStart(event);
                        LogUtils.d("=========event========content:" + "stop");
                        return true;
                    }
                }
            // Cancel is handled like a release, so a started handler is told the gesture ended
            // either way.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtils.w("ACTION_UP");
                if (touchHandler != null) {
                    touchHandler.onEnd(event);
                    touchHandler = null;
                    // Redraws so that the guide lines, drawn only while a handler is active,
                    // disappear.
                    invalidate();
                    LogUtils.d("=========event========content:" + "stop");
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.v("ACTION_MOVE");
                if (touchHandler != null) {
                    // Move events go to the handler only while a gesture started on the focused
                    // element.
                    touchHandler.onMove(event);
                    LogUtils.d("=========event========content:" + "stop");
                    return true;
                }
                break;
        }
        // Events no handler takes fall back to FrameLayout's default handling.
        return super.onTouchEvent(event);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Runs from both constructors, before any element can be added.
        elementViews = new ArrayList<>();
        // ViewGroups skip onDraw by default; this call is needed for the dashed guide lines to
        // appear.
        setWillNotDraw(false);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The guide-line paint is a 0.5 dp dashed stroke in the theme color, with 6 dp dashes and
        // 4 dp gaps.
        linePaint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 0.5F));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getContext().getResources().getColor(R.color.labeleditor_theme));
        linePaint.setPathEffect(new DashPathEffect(new float[]{DensityUtils.dpToPx(getContext(), 6f), DensityUtils.dpToPx(getContext(), 4f)}, 0));
    }

    /**
     * 设置锁
     */
    public void setLock(boolean lock) {
        // In multi-select every selected element is locked or unlocked; otherwise only the focused
        // element is, and nothing happens if there is none.
        if (multiSelect) {
            for (BaseLabelElementView item : elementViews) {
                if (!item.isSelectedState()) {
                    continue;
                }
                item.setLock(lock);
            }
            return;
        }
        if (curElementView == null) {
            return;
        }
        curElementView.setLock(lock);
    }

    /**
     * Calls onCollect on each element as it is gathered. Multi-select returns every selected
     * element in list order; otherwise the result holds the focused element, or is empty.
     */
    public List<BaseLabelElementView> collectSelectedViews() {
        List<BaseLabelElementView> ans = new ArrayList<>();
        if (multiSelect) {
            for (BaseLabelElementView item : elementViews) {
                if (!item.isSelectedState()) {
                    continue;
                }
                item.onCollect();
                ans.add(item);
            }
            return ans;
        }

        if (curElementView != null) {
            curElementView.onCollect();
            ans.add(curElementView);
        }

        return ans;
    }

    /**
     * 通知改变
     */
    @Override
    public void onChanged() {
        // Like the other element callbacks, this shows a settings panel only in single-select
        // mode, here the frame settings panel.
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showFrameSettingPanel();
    }

    /**
     * In single-select mode this opens the align settings panel; in multi-select it falls back to
     * the default tool.
     */
    @Override
    public void openQrEditor() {
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showAlignSettingPanel();
    }

    /**
     * Follows the same rule as openQrEditor, but asks for the align settings panel again.
     */
    @Override
    public void onEdit() {
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showAlignSettingAgain();
    }

    /**
     * 设置多选
     *
     * @param multiSelect
     */
    public void setMultiSelect(boolean multiSelect) {
        // Turning the flag on keeps the current selection. Turning it off hides the panels, drops
        // the focused element and clears the edit state of every element, selected or not;
        // toolCallback is needed only in that case.
        this.multiSelect = multiSelect;
        if (!multiSelect) {
            toolCallback.hideAllToolViews();
            curElementView = null;
            for (BaseLabelElementView elementView : elementViews) {
                elementView.setInEdit(false);
            }
        }
    }

    /**
     * 获取位置
     */
    public int indexOfElement(BaseLabelElementView item) {
        // Position in add order, which is also drawing order; -1 when this view does not hold the
        // element.
        return elementViews.indexOf(item);
    }

    /**
     * 编辑区域没有元素
     */
    public boolean hasNoElements() {
        return elementViews.isEmpty();
    }

    /**
     * 是否为唯一
     */
    public boolean isOnlyElement(BaseLabelElementView element) {
        // An empty editor answers true for any element, even one never added; otherwise the answer
        // is true only when the element is the single one held.
        if (elementViews.isEmpty()) {
            return true;
        }
        return elementViews.size() == 1 && elementViews.contains(element);
    }

    public boolean hasLockedSelection() {
        // In multi-select this is true if any selected element is locked; otherwise the focused
        // element must be both selected and locked.
        if (multiSelect) {
            for (BaseLabelElementView item : elementViews) {
                if (!item.isSelectedState() || !item.isLocked()) {
                    continue;
                }
                return true;
            }
        } else if (null != curElementView && curElementView.isSelectedState() && curElementView.isLocked()) {
            return true;
        }
        return false;
    }

    /**
     * 获取底对齐
     */
    public List<LabelAlignItemModel> getBottomAlignModels(int bottomAlign) {
        // In multi-select the shared edge comes from alignBottom, which uses bottomAlign only when
        // a single element is selected. In single-select the focused element is aligned to
        // bottomAlign directly, and the result is empty when nothing is focused.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        if (multiSelect) {
            contents = alignBottom(bottomAlign);
            return contents;
        }
        if (curElementView == null) {
            return contents;
        }
        contents.add(curElementView.alignBottom(bottomAlign));
        return contents;
    }

    /**
     * 获取中间水平对齐
     */
    public List<LabelAlignItemModel> getHorizontalCenterAlignModels(int centerAlign) {
        // Same pattern as getBottomAlignModels, with the multi-select line computed by
        // alignHorizontalCenter.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        if (multiSelect) {
            contents = alignHorizontalCenter(centerAlign);
            return contents;
        }
        if (curElementView == null) {
            return contents;
        }
        contents.add(curElementView.alignHorizontalCenter(centerAlign));
        return contents;
    }

    /**
     * 获取垂直中对齐
     */
    public List<LabelAlignItemModel> getVerticalCenterAlignModels(int centerAlign) {
        // Same pattern as getBottomAlignModels, with the multi-select line computed by
        // alignVerticalCenter.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        if (multiSelect) {
            contents = alignVerticalCenter(centerAlign);
            return contents;
        }
        if (curElementView == null) {
            return contents;
        }
        contents.add(curElementView.alignVerticalCenter(centerAlign));
        return contents;
    }


    /**
     * 获取左对齐
     */
    public List<LabelAlignItemModel> getLeftAlignModels(int leftAlign) {
        // Same pattern as getBottomAlignModels, with the multi-select edge computed by alignLeft.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        if (multiSelect) {
            contents = alignLeft(leftAlign);
            return contents;
        }
        if (curElementView == null) {
            return contents;
        }
        contents.add(curElementView.alignLeft(leftAlign));
        return contents;
    }

    /**
     * 获取右对齐
     */
    public List<LabelAlignItemModel> getRightAlignModels(int rightAlign) {
        // Same pattern as getBottomAlignModels, with the multi-select edge computed by alignRight.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        if (multiSelect) {
            contents = alignRight(rightAlign);
            return contents;
        }
        if (curElementView == null) {
            return contents;
        }
        contents.add(curElementView.alignRight(rightAlign));
        return contents;
    }

    /**
     * 获取顶对齐
     */
    public List<LabelAlignItemModel> getTopAlignModels(int topAlign) {
        // Same pattern as getBottomAlignModels, with the multi-select edge computed by alignTop.
        List<LabelAlignItemModel> contents = new ArrayList<>();
        if (multiSelect) {
            contents = alignTop(topAlign);
            return contents;
        }
        if (curElementView == null) {
            return contents;
        }
        contents.add(curElementView.alignTop(topAlign));
        return contents;
    }

    @Override
    public void openImageEditor() {
        // Shows the picture settings panel in single-select mode only.
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showPicSettingPanel();
    }

    /**
     * 获取所有坐标值
     */
    public List<LabelAlignItemModel> getItemModels(int fullWidth, int lastRight) {
        // Passes fullWidth and lastRight unchanged to each element's computeAlignModel.
        // Multi-select covers every selected element in list order, single-select only the focused
        // one.
        List<LabelAlignItemModel> models = new ArrayList<>();
        if (multiSelect) {
            for (BaseLabelElementView elementView : elementViews) {
                if (!elementView.isSelectedState()) {
                    continue;
                }
                models.add(elementView.computeAlignModel(fullWidth, lastRight));
            }
            return models;
        }

        if (curElementView == null) {
            return models;
        }

        models.add(curElementView.computeAlignModel(fullWidth, lastRight));
        return models;
    }

    /**
     * 更新文字样式
     */
    public void updateTextStyle() {
        // Reapplies each text element's own current size to it; non-text elements are skipped, and
        // selection plays no part.
        for (BaseLabelElementView item : elementViews) {
            if (!(item instanceof BaseTextLabelElementView)) {
                continue;
            }
            final BaseTextLabelElementView textItem = (BaseTextLabelElementView) item;
            textItem.applyTextSize(textItem.getTextSize());
        }
    }

    /**
     * 通知状态变更
     */
    @Override
    public void onIconChanged() {
        // Shows the icon list panel in single-select mode only.
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showIconListPanel();
    }

    /**
     * 清除选中状态
     */
    public void clearSelection() {
        // Deselects the selected elements but unlocks every locked element, selected or not, then
        // drops the focused element; the multiSelect flag is left as it is.
        List<BaseLabelElementView> selectViews = getSelectViewList();
        for (BaseLabelElementView item : selectViews) {
            item.setInEdit(false);
        }

        List<BaseLabelElementView> lockViews = getLockViewList();
        for (BaseLabelElementView item : lockViews) {
            item.setLock(false);
        }
        curElementView = null;
        updateToolState();
    }

    /**
     * 到条形码
     */
    public BarCodeLabelElementView createBarCodeElement() {
        // Registers this view as the element's callback before adding it, so the element is
        // focused and in edit as soon as this returns.
        BarCodeLabelElementView element = new BarCodeLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        return element;
    }


    /**
     * 打开定时器编辑
     */
    @Override
    public void openTimerEditor() {
        // Shows the timer settings panel in single-select mode only.
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showTimerSettingPanel();
    }

    @Override
    public float toFloatSize(int intValue) {
        // Without a converter the integer is returned unchanged; for example, 12 gives 12.0.
        if (fontSizeCallback != null) {
            return fontSizeCallback.convertToFloat(intValue);
        }
        return intValue;
    }

    /**
     * 打开文字编辑器
     */
    @Override
    public void openTextEditor() {
        // Shows the text panel in single-select mode only.
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showTextPanelAndAnalyse();
    }

    @Override
    public int toIntSize(float floatValue) {
        // Without a converter the value is floored; for example, 12.7 gives 12 and -1.5 gives -2.
        if (fontSizeCallback != null) {
            return fontSizeCallback.convertToInt(floatValue);
        }
        return (int) Math.floor(floatValue);
    }

    /**
     * 添加条形码
     */
    public BarCodeLabelElementView addBarCode(Bitmap bitmap, BarcodeFormat format, String code) {
        // The element is added and focused first, then given its bitmap, format and code.
        BarCodeLabelElementView element = createBarCodeElement();
        element.applyBarcodeBitmap(bitmap, format, code);
        return element;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Selection is decided here, before children or onTouchEvent see the event, so handleTouch
        // finds the tapped element already focused.
        LogUtils.d("dispatchTouchEvent---------->" + ev.toString());
        // Only the first finger going down changes the selection; moves and releases pass straight
        // through.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            BaseLabelElementView newElement = findElementAt(ev);
            if (newElement != null) {
                long currentClickTime = System.currentTimeMillis();
                // A tap on a selected element opens its editor if it comes within 500 ms of the
                // last tap. For example, taps at 1000 and 1400 ms differ by 400 and open it, while
                // taps at 1000 and 1600 do not. The time is updated either way.
                if (newElement.isSelectedState()) {
                    long differ = currentClickTime - lastClickTime;
                    LogUtils.d("dispatchTouchEvent--------differ-->" + differ);
                    if (differ <= 500) {
                        newElement.openEditor();
                    }
                    lastClickTime = currentClickTime;
                    // In multi-select, tapping a selected element deselects it, taking it out of
                    // the selection.
                    if (multiSelect) {
                        clearEditState(newElement);
                    }
                } else {
                    // An unselected element becomes the focused one; in single-select the previous
                    // one loses its edit state inside setInEdit.
                    setInEdit(newElement);
                    newElement.setInEdit(true);
                    newElement.onTap();
                    lastClickTime = currentClickTime;
                }

            }
        }
        // The event is always passed on, so children and handleTouch still receive it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 添加元素VIEW
     */
    public synchronized void addElementView(BaseLabelElementView view) {
        // Every element, new or copied, enters the editor through here.
        addView(view);
        // After addView the child has layout params; they are set to wrap content on both axes so
        // the element sizes itself.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        // Appending keeps elementViews in the same order as the child views.
        elementViews.add(view);
        // The new element becomes the focused one and is then marked in edit; this order matters
        // because setInEdit first clears the previous element's edit state.
        setInEdit(view);
        view.setInEdit(true);
    }

    /**
     * 创建边框
     */
    public FrameLabelElementView createFrameElement() {
        // Follows the same pattern as the other create methods: register the callback, then add
        // and focus.
        FrameLabelElementView element = new FrameLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        return element;
    }

    /**
     * 添加边框元素
     */
    public FrameLabelElementView addFrameElement(String spanCount, Bitmap bitmap) {
        // Creates and focuses the frame element, then sets its image from spanCount and the
        // bitmap.
        FrameLabelElementView element = createFrameElement();
        element.setImage(spanCount, bitmap);
        return element;
    }

    public BaseLabelElementView getCurElementView() {
        return curElementView;
    }

    /**
     * Returns the live list itself, so changing it directly would leave it out of step with the
     * child views.
     */
    public List<BaseLabelElementView> getElementViewList() {
        return elementViews;
    }

    /**
     * 获取锁定元素
     */
    public List<BaseLabelElementView> getLockViewList() {
        // Collects every locked element in list order, regardless of selection.
        List<BaseLabelElementView> lockViews = new ArrayList<>();
        for (BaseLabelElementView view : elementViews) {
            if (!view.isLocked()) {
                continue;
            }
            lockViews.add(view);
        }
        return lockViews;
    }

    /**
     * 限制高度
     */
    @Override
    public int getPaperHeightStandard() {
        // Reports 0 when no limit source has been set.
        if (limitCallback == null) {
            return 0;
        }
        return limitCallback.getPaperHeightStandard();
    }

    /**
     * 获取选中元素
     */
    public List<BaseLabelElementView> getSelectViewList() {
        // Builds a new list on each call, so callers may remove elements from elementViews while
        // iterating it.
        List<BaseLabelElementView> selectViews = new ArrayList<>();
        for (BaseLabelElementView view : elementViews) {
            if (!view.isSelectedState()) {
                continue;
            }
            selectViews.add(view);
        }
        return selectViews;
    }

    /**
     * 创建涂鸦的元素
     */
    public GraffitiLabelElementView createGraffitiElement() {
        // Registers the callback, then adds and focuses the graffiti element.
        GraffitiLabelElementView element = new GraffitiLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        return element;
    }

    public GraffitiLabelElementView addGraffitiElement(Bitmap bitmap) {
        // Sets the bitmap after the element is added and focused.
        GraffitiLabelElementView element = createGraffitiElement();
        element.setContent(bitmap);
        return element;
    }

    /**
     * 注册图标元素
     */
    public IconLabelElementView createIconElement() {
        // Registers the callback, then adds and focuses the icon element.
        IconLabelElementView element = new IconLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        return element;
    }

    /**
     * 更新文字
     */
    @Override
    public void onTextUpdated() {
        // Unlike the other callbacks, in multi-select this shows nothing rather than the default
        // tool.
        if (multiSelect) {
            return;
        }
        toolCallback.showTextSettingPanel();
    }

    /**
     * Sets the code and bitmap after the element is added and focused.
     */
    public IconLabelElementView addIconElement(String code, Bitmap bitmap) {
        IconLabelElementView element = createIconElement();
        element.setIconImage(code, bitmap);
        return element;
    }

    /**
     * 创建图片元素
     */
    public PicLabelElementView createPicElement() {
        // Registers the callback, then adds and focuses the picture element.
        PicLabelElementView element = new PicLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        return element;
    }

    /**
     * 移除请求
     */
    @Override
    public void onIconContentChanged() {
        // Shows the icon settings panel in single-select mode only.
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showIconSettingPanel();
    }

    public PicLabelElementView addPicElement(String path) {
        // Sets the local path after the element is added and focused.
        PicLabelElementView element = createPicElement();
        element.setLocalPath(path);
        return element;
    }

    /**
     * 创建二维码元素
     */
    public QrCodeLabelElementView createQrCodeElement() {
        // Registers the callback, then adds and focuses the QR code element.
        QrCodeLabelElementView element = new QrCodeLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        return element;
    }

    public QrCodeLabelElementView addQrCodeElement(boolean isPrefix, String text) {
        // Shows the prefix flag and text after the element is added and focused.
        QrCodeLabelElementView element = createQrCodeElement();
        element.showCode(isPrefix, text);
        return element;
    }


    /**
     * 绘制焦点
     */
    private Paint linePaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guide lines appear only during a gesture on the selected, focused element whose handler
        // consumes the touch. They span the whole view at the element's content top, bottom, left
        // and right, using those content edges directly as this view's coordinates.
        if (curElementView != null && curElementView.isSelectedState() && touchHandler != null && touchHandler.consumesTouch()) {
            int contentLeft = curElementView.getContentLeft();
            int contentRight = curElementView.getContentRight();
            int contentTop = curElementView.getContentTop();
            int contentBottom = curElementView.getContentBottom();
            LogUtils.d("onDraw--->" + contentLeft + "---" + contentRight + "---" + contentTop + "---" + contentBottom);

            int measuredWidth = getWidth();
            int measuredHeight = getHeight();
            canvas.drawLine(0, contentTop, measuredWidth, contentTop, linePaint);
            canvas.drawLine(0, contentBottom, measuredWidth, contentBottom, linePaint);

            canvas.drawLine(contentLeft, 0, contentLeft, measuredHeight, linePaint);
            canvas.drawLine(contentRight, 0, contentRight, measuredHeight, linePaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling lives in handleTouch.
        return handleTouch(event);
    }

    /**
     * Registers the callback, then adds and focuses the text element.
     */
    public TextLabelElementView createTextElement() {
        TextLabelElementView element = new TextLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        return element;
    }

    public TimerLabelElementView addTimerElement(long time, String pattern) {
        // The element is built and added here without a separate create method; the timestamp and
        // pattern are set after it is focused.
        TimerLabelElementView element = new TimerLabelElementView(getContext());
        element.setElementCallback(this);
        addElementView(element);
        element.setTimestamp(time, pattern);
        return element;
    }

    public void clearEditState(BaseLabelElementView elementView) {
        // Only clears the element's edit flag; curElementView and the toolbar are left unchanged,
        // so callers update them themselves.
        elementView.setInEdit(false);
    }

    /**
     * 所有清除状态
     */
    public void clearAll() {
        // Resets to an empty editor without refreshing the toolbar or panels; callers refresh
        // those as needed.
        removeAllViews();
        elementViews.clear();
        this.multiSelect = false;
        this.curElementView = null;
    }

    /**
     * 设置字体回调
     */
    public void setFontSizeCallback(UnitConverter fontSizeCallback) {
        this.fontSizeCallback = fontSizeCallback;
    }

    /**
     * 设置
     */
    public void setInEdit(BaseLabelElementView elementView) {
        // Does not set the new element's edit flag; callers call its setInEdit(true) afterwards.
        // In multi-select the previously focused element stays selected.
        if (!multiSelect) {
            if (curElementView != null) {
                clearEditState(curElementView);
            }
        }
        this.curElementView = elementView;
        updateToolState();
    }

    public void setLimitCallback(PaperHeightSource limitCallback) {
        this.limitCallback = limitCallback;
    }

    /**
     * 设置操作工具回调
     */
    public void setOperateToolCallback(ToggleListener operateToolCallback) {
        this.operateToolCallback = operateToolCallback;
    }

    public void setToolCallback(PrintCommands toolCallback) {
        this.toolCallback = toolCallback;
    }

    /**
     * 复制选中元素
     */
    public List<BaseLabelElementView> copySelectedElements(int delta) {
        // Copies appear offset by delta, and each becomes the focused element as it is added, so
        // the last copy ends up focused. The result can hold null for an element that could not be
        // copied.
        List<BaseLabelElementView> newList = new ArrayList<>();

        if (multiSelect) {
            // Iterating a snapshot of the selection keeps the new copies, which are themselves
            // selected, from being copied again.
            List<BaseLabelElementView> selectList = getSelectViewList();
            if (!selectList.isEmpty()) {
                for (BaseLabelElementView view : selectList) {
                    if (!view.isSelectedState()) {
                        continue;
                    }

                    BaseLabelElementView element = copyElement(view, delta);
                    newList.add(element);
                }
            }
        } else {
            if (curElementView == null) {
                return newList;
            }

            BaseLabelElementView element = copyElement(curElementView, delta);
            newList.add(element);
            return newList;
        }

        return newList;
    }

    /**
     * 移除选中元素
     */
    public List<BaseLabelElementView> removeSelectedElements() {
        // Each removed element is taken out of the view tree and out of elementViews, then
        // returned in the list.
        List<BaseLabelElementView> delItems = new ArrayList<>();
        if (multiSelect) {
            // The loop runs over a separate list, so removing from elementViews inside it is
            // allowed.
            List<BaseLabelElementView> selectList = getSelectViewList();
            for (BaseLabelElementView elementView : selectList) {
                if (!elementView.isSelectedState()) {
                    continue;
                }

                removeView(elementView);
                delItems.add(elementView);
                elementViews.remove(elementView);
            }
        } else {
            // With nothing focused in single-select, this returns at once without touching the
            // panels or toolbar.
            if (curElementView == null) {
                return delItems;
            }

            removeView(curElementView);
            delItems.add(curElementView);
            elementViews.remove(curElementView);
        }

        // After any removal the focus is dropped, the panels are hidden and the toolbar is
        // refreshed.
        curElementView = null;

        toolCallback.hideAllToolViews();

        updateToolState();
        return delItems;
    }

    /**
     * 移除元素
     */
    public void removeElement(BaseLabelElementView view) {
        // Null is ignored. Panels are hidden only when the removed element was the focused one,
        // but the toolbar is refreshed in every case.
        if (view == null) {
            return;
        }
        removeView(view);
        elementViews.remove(view);
        if (view == curElementView) {
            curElementView = null;
            toolCallback.hideAllToolViews();
        }
        updateToolState();
    }

    @Override
    public void onElementEdit() {
        // Shows the quick align settings in single-select mode only.
        if (multiSelect) {
            showMultiSelectTip();
            return;
        }
        toolCallback.showAlignSettingQuick();
    }
}

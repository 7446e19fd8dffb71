/*
 * Connects the label editor's setting panels, list pickers and paper dialog to a
 * NormalLabelEditor, turning each user action into an editor change plus an entry on the shared
 * CommandManager history. Add methods create an element through the editor, push an
 * ElementListCommand and position the element; text-based additions also post a delayed select
 * message through the WeakReferenceHandler, whose callback this presenter becomes. Setting
 * callbacks act on whichever text, picture, icon, frame or timer element the editor reports, and
 * return silently when none exists. Icon and frame choices load their bitmaps through
 * BitmapLoadTask before the element is created or updated.
 */
package app.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Message;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.labeleditor.response.GetLabelPapersResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelPaperModel;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.filter.m.FilterTypeModel;
import cn.lanlavo.international.modules.labeleditor.dialog.PaperListDialog;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.LabelAlignItemModel;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TextTypeHistoryModel;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerLabelModel;
import cn.lanlavo.international.modules.labeleditor.helper.edithistory.m.TimerSettingViewModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.modules.labeleditor.widget.element.BarCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseTextLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.FrameLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.GraffitiLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.IconLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.PicLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.QrCodeLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TextLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.TimerLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.FrameListView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.FrameSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.IconListView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.IconSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.OnlyAlignSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.PicSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.TextSettingView;
import cn.lanlavo.international.modules.labeleditor.widget.elementsetting.TimerElementSettingView;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import app.bitmap.BitmapLoadTask;
import app.util.ToastUtils;
import font.DateTimeSource;
import font.TextStyle;
import labeleditor.history.AlignChangeCommand;
import labeleditor.history.BatchCommand;
import labeleditor.history.BoolChangeCommand;
import labeleditor.history.BoolSwitchCommand;
import labeleditor.history.BoolToggleCommand;
import labeleditor.history.CommandManager;
import labeleditor.history.ElementListCommand;
import labeleditor.history.ElementRemoveCommand;
import labeleditor.history.FilterChangeCommand;
import labeleditor.history.FloatChangeCommand;
import labeleditor.history.FloatValueCommand;
import labeleditor.history.FontChangeCommand;
import labeleditor.history.IntChangeCommand;
import labeleditor.history.IntValueCommand;
import labeleditor.history.NameChangeCommand;
import labeleditor.history.TextChangeCommand;
import labeleditor.history.TextValueCommand;
import labeleditor.history.TimerChangeCommand;

import com.google.zxing.BarcodeFormat;

import print.control.CombinedListener;

import app.label.text.SaveCallback2;

import java.util.List;

public class LabelEditorPresenter implements TextSettingView.TextSettingCallback, IconListView.IconSelectListener,
        TimerElementSettingView.TimerElementCallback, PicSettingView.PicSettingCallback, FrameListView.FrameSelectListener,
        OnlyAlignSettingView.AlignSettingCallback, IconSettingView.IconAlignCallback, WeakReferenceHandler.MessageCallback<BaseActivity>,
        PaperListDialog.PaperSelector, FrameSettingView.FrameAlignCallback {

    /**
     * Only message this presenter handles; carries the new text element in msg.obj.
     */
    private static final int MSG_SELECT_TEXT = 0;
    
    private NormalLabelEditor editor;
    private WeakReferenceHandler<BaseActivity> handler;
    private SaveCallback2 paperListener;
    /**
     * Timer settings last reported through onTimeDataSettled; used as the old value when
     * onTimeDataChanged records a history entry, and null until the first settle.
     */
    private TimerLabelModel timerModel;
    private long sessionId;
    
    /**
     * Registers this presenter as the handler's callback, so any callback set on that handler
     * before is replaced.
     */
    public LabelEditorPresenter(NormalLabelEditor editor, WeakReferenceHandler<BaseActivity> handler) {
        this.editor = editor;
        this.handler = handler;
        this.handler.setCallback(this);
    }

    // gives the anonymous bitmap loaders access to the editor
    static NormalLabelEditor editorOf(LabelEditorPresenter presenter) {
        return presenter.editor;
    }
    
    /**
     * Reports the editor as locked while it is in the middle of an operation.
     */
    @Override
    public boolean isLocked() {
        return editor.isOperating();
    }
    
    public void undo() {
        editor.updateFiledSize();
    }
    
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setEditorCallback(CombinedListener listener) {
        editor.setEditorOperateCallback(listener);
    }
    
    public NormalLabelEditor getEditor() {
        return editor;
    }

    public void setPaperListener(SaveCallback2 paperListener) {
        this.paperListener = paperListener;
    }
    
    /**
     * The new text starts empty at size 25; selecting it is posted 300 ms later, and the command
     * is pushed after the size is applied, unlike addTimer which pushes first.
     */
    public void addText() {
        TextLabelElementView elementView = editor.createBlankTextElement();
        elementView.setContent("");
        applyTextSize(elementView, 25);
        postSelectDelayed(elementView);
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
    }

    /**
     * Timer elements start at size 32 and are selected after the same 300 ms delay as text.
     */
    public void addTimer() {
        TimerLabelElementView elementView = editor.createTimerElement();
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
        applyTextSize(elementView, 32);
        postSelectDelayed(elementView);
    }

    public void addQrCode(boolean hasLogo, String content) {
        QrCodeLabelElementView elementView = editor.createQrCodeElement(hasLogo, content);
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
        // Image-like elements are aligned vertically with a factor: 0.5 for QR codes, bar codes
        // and icons, 0.8 for pictures, while frames are centred and graffiti placed on the paper
        // with factor 1.0.
        editor.alignImageVertical(elementView, 0.5F);
    }

    public void addBarCode(Bitmap bitmap, BarcodeFormat format, String content) {
        BarCodeLabelElementView elementView = editor.createBarCodeElement(bitmap, format, content);
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
        editor.alignImageVertical(elementView, 0.5F);
    }

    public void addPic(String path) {
        PicLabelElementView elementView = editor.createPicElement(path);
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
        editor.alignImageVertical(elementView, 0.8F);
    }

    public void addFrame(String path, Bitmap bitmap) {
        FrameLabelElementView elementView = editor.createFrameElement(path, bitmap);
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
        editor.alignImageToCenter(elementView, 1.0F);
    }

    public void addIcon(String path, Bitmap bitmap) {
        IconLabelElementView elementView = editor.createIconElement(path, bitmap);
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
        editor.alignImageVertical(elementView, 0.5F);
    }

    public void addGraffiti(Bitmap bitmap) {
        GraffitiLabelElementView elementView = editor.createGraffitiElement(bitmap);
        CommandManager.getInstance().push(new ElementListCommand(elementView, editor));
        editor.placeImageAtPaper(elementView, 1.0F);
    }

    /**
     * Applies the size live without a history entry; onTextSizeChangeFinished records one
     * IntChangeCommand for the whole change with its start and end values.
     */
    @Override
    public void setTextSize(int size) {
        applyTextSize(editor.getTextElementView(), size);
    }

    @Override
    public void onTextSizeChangeFinished(int oldValue, int newValue) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        IntChangeCommand intChangeCommand = new IntChangeCommand(oldValue, newValue, elementView);
        CommandManager.getInstance().push(intChangeCommand);
    }

    @Override
    public void setFont(String id, String name, Typeface typeface) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        // The previous font id, name and typeface are captured before setFont changes them, so the
        // command holds both states.
        TextTypeHistoryModel last = new TextTypeHistoryModel(elementView.getFontId(), elementView.getFontName(), elementView.getTypeface());
        TextTypeHistoryModel current = new TextTypeHistoryModel(id, name, typeface);
        CommandManager.getInstance().push(new FontChangeCommand(last, current, elementView));
        elementView.setFont(id, name, typeface);
    }

    @Override
    public void setItalic(boolean italic) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        elementView.setTextItalic(italic);
        // The old value is taken as the negation of the new one rather than read from the view, so
        // each call is recorded as a flip.
        CommandManager.getInstance().push(new BoolToggleCommand(!italic, italic, elementView));
    }

    @Override
    public void setBold(boolean bold) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        elementView.setTextBold(bold);
        CommandManager.getInstance().push(new BoolChangeCommand(!bold, bold, elementView));
    }

    @Override
    public void setUnderline(boolean underLine) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        elementView.setTextUnderline(underLine);
        CommandManager.getInstance().push(new BoolSwitchCommand(!underLine, underLine, elementView));
    }

    @Override
    public void setGravity(int gravity) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        // The current gravity is read into the command before setTextGravity runs; swapping these
        // lines would record the new value as the old one.
        IntValueCommand intValueCommand = new IntValueCommand(elementView.getTextGravity(), gravity, elementView);
        CommandManager.getInstance().push(intValueCommand);
        elementView.setTextGravity(gravity);
    }

    @Override
    public void setLineSpace(float value) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        // Same read-then-set order as gravity, for line spacing.
        FloatValueCommand floatValueCommand = new FloatValueCommand(elementView.getLineSpacing(), value, elementView);
        CommandManager.getInstance().push(floatValueCommand);
        elementView.setLineSpacing(value);
    }

    @Override
    public void setTextSpace(float value) {
        BaseTextLabelElementView elementView = editor.getTextElementView();
        if (elementView == null) {
            return;
        }
        // The old value comes from getWordSpacing while the new one is applied with
        // setLetterSpacing.
        FloatChangeCommand floatChangeCommand = new FloatChangeCommand(elementView.getWordSpacing(), value, elementView);
        CommandManager.getInstance().push(floatChangeCommand);
        elementView.setLetterSpacing(value);
    }

    @Override
    public void onContentChanged(String newContent) {
        TextLabelElementView elementView = editor.getTextLabelElementView();
        if (elementView == null) {
            return;
        }
        // Old content is captured before updateText; the element is attached as the command's
        // callback.
        TextValueCommand textValueCommand = new TextValueCommand(elementView.getContent(), newContent);
        CommandManager.getInstance().push(textValueCommand.setCallback(elementView));
        elementView.updateText(newContent);
    }

    @Override
    public void alignLeft() {
        // Each align action asks the editor for a list of item models for the current selection
        // and records the whole list as one AlignChangeCommand.
        List<LabelAlignItemModel> itemModels = editor.getLeftAlignItems();
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    @Override
    public void alignCenterHorizontal() {
        List<LabelAlignItemModel> itemModels = editor.getCenterXAlignItems();
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    @Override
    public void alignRight() {
        List<LabelAlignItemModel> itemModels = editor.getRightAlignItems();
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    @Override
    public void alignTop() {
        List<LabelAlignItemModel> itemModels = editor.getTopAlignItems();
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    @Override
    public void alignCenterVertical() {
        List<LabelAlignItemModel> itemModels = editor.getCenterYAlignItems();
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    @Override
    public void alignBottom() {
        List<LabelAlignItemModel> itemModels = editor.getBottomAlignItems();
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    /**
     * Nudges use the same mechanism with a distance; for example distanceX = 5 asks the editor for
     * the items at that offset and records them as one command.
     */
    @Override
    public void moveHorizontal(int distanceX) {
        List<LabelAlignItemModel> itemModels = editor.getAlignItemsAtX(distanceX);
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    @Override
    public void moveVertical(int distanceY) {
        List<LabelAlignItemModel> itemModels = editor.getAlignItemsAtY(distanceY);
        CommandManager.getInstance().push(new AlignChangeCommand(itemModels));
    }

    /**
     * Keeps the picture's current filter as the old value before the new filter is set.
     */
    @Override
    public void onFilterSelected(FilterTypeModel filterTypeModel) {
        PicLabelElementView elementView = editor.getPicElementView();
        if (elementView == null) {
            return;
        }
        FilterTypeModel last = elementView.getFilterTypeModel();
        FilterChangeCommand filterChangeCommand = new FilterChangeCommand(last, filterTypeModel, elementView);
        CommandManager.getInstance().push(filterChangeCommand);
        elementView.setFilterTypeModel(filterTypeModel);
    }

    /**
     * Records the elements the editor returns from getElementsNearMargin as one
     * ElementListCommand.
     */
    public void copySelected() {
        List<BaseLabelElementView> elementViewList = editor.getElementsNearMargin();
        CommandManager.getInstance().push(new ElementListCommand(elementViewList, editor));
    }

    /**
     * The editor's list from getElementViewsInFiled is handed to one ElementRemoveCommand.
     */
    public void deleteSelected() {
        List<BaseLabelElementView> elementViewList = editor.getElementViewsInFiled();
        CommandManager.getInstance().push(new ElementRemoveCommand(elementViewList, editor));
    }

    public void setGridVisible(boolean needShow) {
        editor.setElementsEditable(needShow);
    }

    /**
     * The sorted element list is wrapped in a BatchCommand.
     */
    public void rotateSelected() {
        List<BaseLabelElementView> elementViewList = editor.getElementViewsSorted();
        CommandManager.getInstance().push(new BatchCommand(elementViewList));
    }

    /**
     * prevElement is captured when the icon is picked; after the bitmap loads, a null element from
     * BitmapLoadTask means a new icon is added, otherwise the existing one gets the new image.
     */
    @Override
    public void onIconSelected(String path) {
        IconLabelElementView prevElement = editor.getIconElementView();
        new BitmapLoadTask<IconLabelElementView>(prevElement, path) {
            @Override
            protected Context getContext() {
                return editorOf(LabelEditorPresenter.this).getContext();
            }

            @Override
            protected void showBitmap(IconLabelElementView currentElement, Bitmap bitmap) {

                if (currentElement == null) {
                    addIcon(path, bitmap);
                } else {
                    // The history entry stores the old path read from prevElement while the new
                    // bitmap is set on currentElement.
                    NameChangeCommand changeCommand = new NameChangeCommand(prevElement.getPath(), path, prevElement);
                    CommandManager.getInstance().push(changeCommand);
                    currentElement.setIconImage(path, bitmap);
                }
            }
        }.load();
    }

    @Override
    public void onFrameSelected(String path) {
        FrameLabelElementView prevElement = editor.getFrameElementView();
        // Same flow as icons: no frame element means addFrame, otherwise the path change is
        // recorded as a TextChangeCommand and the bitmap refitted.
        new BitmapLoadTask<FrameLabelElementView>(prevElement, path) {
            @Override
            protected Context getContext() {
                return editorOf(LabelEditorPresenter.this).getContext();
            }

            @Override
            protected void showBitmap(FrameLabelElementView currentElement, Bitmap bitmap) {
                if (currentElement == null) {
                    addFrame(path, bitmap);
                } else {
                    TextChangeCommand changeCommand = new TextChangeCommand(prevElement.getPath(), path, prevElement);
                    CommandManager.getInstance().push(changeCommand);
                    currentElement.setBitmapAndFit(path, bitmap);
                }
            }
        }.load();
    }

    /**
     * Records a change from the last settled timerModel to the new settings; timerModel itself is
     * not updated here, so repeated changes share the same old value until the next settle.
     */
    @Override
    public void onTimeDataChanged(String dateFormat, String timeFormat, String dateText, TimerSettingViewModel viewModel) {
        TimerLabelElementView elementView = editor.getTimerElementView();
        if (elementView == null) {
            return;
        }
        TimerChangeCommand changeCommand = new TimerChangeCommand(
                timerModel,
                new TimerLabelModel(dateFormat, timeFormat, dateText, viewModel),
                elementView);
        CommandManager.getInstance().push(changeCommand);
    }

    @Override
    public void onTimeDataSettled(String dateFormat, String timeFormat, String dateText, TimerSettingViewModel viewModel) {
        timerModel = new TimerLabelModel(dateFormat, timeFormat, dateText, viewModel);
    }

    /**
     * Updates the timer's formats and text live without a history entry.
     */
    @Override
    public void onDateTimeChanged(String dateFormat, String timeFormat, String dateText) {
        TimerLabelElementView elementView = editor.getTimerElementView();
        if (elementView == null) {
            return;
        }
        elementView.setFormatsAndText(dateFormat, timeFormat, dateText);
    }
    
    public void setMultiChoice(boolean visible) {
        editor.setElementsVisible(visible);
    }

    public Bitmap getPreviewBitmap() {
        return editor.getContentBitmap();
    }

    public int getLabelWidth() {
        return editor.getPaperWidth();
    }
    
    public int getLabelHeight() {
        return editor.getPaperLength();
    }

    @Override
    public long getSelectedTypeId() {
        return editor.getPaperId();
    }

    @Override
    public long getSelectedPaperGroupId() {
        return editor.getPaperGroupId();
    }

    /**
     * Returns the editor's current timer element view as the data source, which is null when the
     * editor has none.
     */
    @Override
    public DateTimeSource getTimerData() {
        return editor.getTimerElementView();
    }

    /**
     * A null paperModel shows a data_error toast and changes nothing.
     */
    @Override
    public void onPaperSelected(GetLabelPapersResponse paper, LabelPaperModel paperModel) {
        if (paperModel == null) {
            ToastUtils.show(BaseApplication.getInstance(), R.string.data_error);
            return;
        }
        String name;
        long groupId;
        boolean isContinuity;
        // Without a paper response the size and type id still apply, with an empty name, group 0
        // and continuity off.
        if (paper == null) {
            name = "";
            groupId = 0;
            isContinuity = false;
        } else {
            name = paper.getName();
            groupId = paper.getPaperGroupId();
            isContinuity = paper.isContinuity();
        }
        editor.setPaperInfo(name, groupId, paperModel.getTypeId(), paperModel.getWidth(), paperModel.getHeight(), isContinuity);
        // The listener is told after the paper info is applied, with the same name and continuity.
        if (paperListener != null) {
            paperListener.onSaveFinished(name, isContinuity);
        }
    }

    public void changeLength() {
        editor.showLengthDialog();
    }

    /**
     * Puts the editor's zoom back to one times.
     */
    public void changeMultiple() {
        editor.updateFiledSize();
    }

    /**
     * Selection is delayed by 300 ms and routed through the handler, so it is dropped if the
     * activity is inactive when it fires.
     */
    private void postSelectDelayed(BaseTextLabelElementView elementView) {
        Message msg = new Message();
        msg.what = MSG_SELECT_TEXT;
        msg.obj = elementView;
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * Null-tolerant, so setTextSize can pass whatever the editor reports even when no text element
     * exists.
     */
    public void applyTextSize(BaseTextLabelElementView elementView, int size) {
        if (elementView == null) {
            return;
        }
        elementView.applyTextSize(size);
    }

    @Override
    public void handleMessage(BaseActivity host, Message msg) {
        // The host is checked because the handler may deliver after the activity has gone away.
        if (host == null || host.isActivityInactivation()) {
            return;
        }
        switch (msg.what) {
            case MSG_SELECT_TEXT:
                if (msg.obj instanceof BaseTextLabelElementView) {
                    BaseTextLabelElementView elementView = (BaseTextLabelElementView) msg.obj;
                    editor.placeTextView(elementView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The editor's current text element view serves as the style source and may be null.
     */
    @Override
    public TextStyle getCurrentStyle() {
        return editor.getTextElementView();
    }
}

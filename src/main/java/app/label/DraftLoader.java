/*
 * Restores a saved label draft from JSON text into the editor supplied by a DraftLoadCallback,
 * spreading the work over delayed messages on a WeakReferenceHandler. load parses and checks the
 * draft, resets the editor and picks a scale, then schedules either element restoration directly
 * or a paper-restore step that itself schedules the length change and element restoration.
 * restoreElements builds one element view per widget and pushes them to the shared CommandManager,
 * and text-based views are kept so their layout can be refreshed later. release sets a flag that
 * makes every pending message a no-op.
 */
package app.label;

import android.os.Message;
import android.text.TextUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelWidgetDraftModel;
import cn.lanlavo.international.modules.labeleditor.widget.editor.NormalLabelEditor;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseLabelElementView;
import cn.lanlavo.international.modules.labeleditor.widget.element.BaseTextLabelElementView;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;
import cn.lanlavo.international.utils.JsonUtils;

import device.DeviceManager;
import labeleditor.history.CommandManager;
import labeleditor.history.ElementListCommand;

import java.util.ArrayList;
import java.util.List;

public class DraftLoader implements WeakReferenceHandler.MessageCallback<DraftLoader> {

    /**
     * Message codes for the delayed steps; with the paper path the order is RESTORE_PAPER (450 ms
     * after load), then PLACE_TEXT_AND_ELEMENTS (650 ms later), RESTORE_ELEMENTS (700 ms later),
     * and RESET_TEXT_ELEMENTS (500 ms after the elements are built).
     */
    private static final int MSG_RESTORE_ELEMENTS = 1;
    private static final int MSG_PLACE_TEXT_AND_ELEMENTS = 2;
    private static final int MSG_RESET_TEXT_ELEMENTS = 3;
    private static final int MSG_RESTORE_PAPER = 4;

    private final WeakReferenceHandler<DraftLoader> handler;
    private final DraftLoadCallback callback;
    private LabelEditorDraftModel draftModel;
    private boolean released = false;
    /**
     * Factor passed to every element's applyDraftModel; 1 unless scaleToScreen is set, when load
     * derives it from the device font size.
     */
    private float scale = 1;
    private final boolean scaleToScreen;
    /**
     * Text and timer views created during restoration, collected so MSG_RESET_TEXT_ELEMENTS can
     * refresh their text layout after they are laid out.
     */
    private List<BaseTextLabelElementView> textElements;
    private String imagePath;

    public DraftLoader(boolean scaleToScreen, DraftLoadCallback callback) {
        this.scaleToScreen = scaleToScreen;
        this.callback = callback;
        this.handler = new WeakReferenceHandler<>(this);
        this.handler.setCallback(this);
        this.textElements = new ArrayList<>();
    }

    private void showError(int message) {
        callback.onError3(message);
    }

    private void notifyLoadFinished() {
        callback.onRestoreDone();
    }

    /**
     * Runs from the handler once the paper is ready; reads the paper height and left/top offsets
     * from the editor so each widget is positioned relative to the current paper.
     */
    private void restoreElements() {
        // The inactive-activity and null-editor exits return without calling onRestoreDone, so the
        // callback never hears that loading finished.
        if (callback.isActivityInactivation()) {
            return;
        }
        NormalLabelEditor editor = callback.getEditor();
        if (editor == null) {
            return;
        }
        List<LabelWidgetDraftModel> widgets = draftModel.getWidgets();
        // A draft with no widgets still counts as loaded, but no command is pushed and no text
        // relayout is scheduled.
        if (widgets == null || widgets.isEmpty()) {
            notifyLoadFinished();
            return;
        }
        int paperHeight = editor.getPaperHeightPx();
        int leftPadding = editor.getPaperLeft();
        int topPadding = editor.getPaperTop();
        List<BaseLabelElementView> elementViewList = new ArrayList<>();
        for (LabelWidgetDraftModel widget : widgets) {
            if (widget == null) {
                continue;
            }
            BaseLabelElementView elementView;
            // widget type stored in the draft
            switch (widget.getType()) {
                // Types 0 and 1 create text-based views and are also added to textElements; types
                // 2 to 7 are only restored.
                case 0:
                    elementView = editor.createBlankTextElement();
                    textElements.add((BaseTextLabelElementView) elementView);
                    break;
                case 1:
                    elementView = editor.createTimerElement();
                    textElements.add((BaseTextLabelElementView) elementView);
                    break;
                case 2:
                    elementView = editor.createBlankIconElement();
                    break;
                case 3:
                    elementView = editor.createFrameElement();
                    break;
                case 4:
                    elementView = editor.createBlankPicElement();
                    break;
                case 5:
                    elementView = editor.createBlankBarCode();
                    break;
                case 6:
                    elementView = editor.createBlankQrCodeElement();
                    break;
                case 7:
                    elementView = editor.createBlankGraffitiElement();
                    break;
                // An unknown type yields null and that widget is skipped, so a draft with newer
                // widget types still loads its known ones.
                default:
                    elementView = null;
            }
            if (elementView == null) {
                continue;
            }
            elementViewList.add(elementView);
            // The view is added to the list before applyDraftModel, so any exception in applying
            // leaves it queued for the command.
            elementView.applyDraftModel(widget, imagePath, paperHeight, leftPadding, topPadding, scale);
        }
        // All restored views go into a single ElementListCommand on the shared history rather than
        // one command per widget.
        ElementListCommand command = new ElementListCommand(elementViewList, editor);
        CommandManager.getInstance().push(command);
        handler.sendEmptyMessageDelayed(MSG_RESET_TEXT_ELEMENTS, 500);
        notifyLoadFinished();
    }

    /**
     * Only sets the flag; messages already queued stay queued but handleMessage ignores them.
     */
    public void release() {
        released = true;
    }

    @Override
    public void handleMessage(DraftLoader host, Message msg) {
        // Checked before each step so a released loader does not touch an editor that may be gone.
        if (host.released) {
            return;
        }
        switch (msg.what) {
            case MSG_RESTORE_ELEMENTS:
                restoreElements();
                break;
            case MSG_PLACE_TEXT_AND_ELEMENTS:
                if (callback == null) {
                    break;
                }
                NormalLabelEditor editor = callback.getEditor();
                // Applies the draft's fixed-length flag and paper height before the elements are
                // created, so they are placed against the final paper length.
                editor.onLengthChanged(draftModel.isFixedLength(), draftModel.getPaperHeight());
                break;
            case MSG_RESET_TEXT_ELEMENTS:
                if (textElements.isEmpty()) {
                    break;
                }
                for (BaseTextLabelElementView elementView : textElements) {
                    elementView.refreshTextLayout();
                }
                break;
            // Restores paper name, group, id, size and continuity from the draft, then schedules
            // the length change at 650 ms and the elements at 700 ms so the length is applied
            // first.
            case MSG_RESTORE_PAPER:
                editor = callback.getEditor();
                int paperWidth = draftModel.getPaperWidth();
                int paperHeight = draftModel.getPaperHeight();
                editor.setPaperInfo(draftModel.getPaperName(), draftModel.getPaperGroupId(), draftModel.getPaperId(),
                        paperWidth, paperHeight, draftModel.isContinuity());
                // apply the fixed length first, then restore the elements
                handler.sendEmptyMessageDelayed(MSG_PLACE_TEXT_AND_ELEMENTS, 650);
                handler.sendEmptyMessageDelayed(MSG_RESTORE_ELEMENTS, 700);
                break;
        }
    }

    /**
     * Entry point; on empty text, unparsable JSON or an unsupported version it reports
     * labeleditor_analyse_failed through onError3 and schedules nothing.
     */
    public void load(String text, String imagePath) {
        if (TextUtils.isEmpty(text)) {
            showError(R.string.labeleditor_analyse_failed);
            return;
        }
        draftModel = JsonUtils.fromJson2(text, LabelEditorDraftModel.class);
        this.imagePath = imagePath;
        if (draftModel == null) {
            showError(R.string.labeleditor_analyse_failed);
            return;
        }
        // Only draft version 1 is accepted.
        if (draftModel.getVersion() != 1) {
            showError(R.string.labeleditor_analyse_failed);
            return;
        }
        // Clears the editor before any delayed step runs, so restored elements are not mixed with
        // existing ones.
        callback.getEditor().resetEditor();
        if (scaleToScreen) {
            // The scaled path skips paper restoration and goes straight to elements; for example a
            // font size of 18 gives scale = 9 / 18 = 0.5.
            scale = 9f / DeviceManager.getInstance().getFontSize() * 1f;
            handler.sendEmptyMessageDelayed(MSG_RESTORE_ELEMENTS, 700);
        } else {
            if (callback != null) {
                callback.showLabelTitle(draftModel.getPaperName(), draftModel.isContinuity());
            }
            scale = 1;
            // The unscaled path shows the paper title at once and restores the paper 450 ms later,
            // which in turn schedules the element steps.
            handler.sendEmptyMessageDelayed(MSG_RESTORE_PAPER, 450);
        }
    }

    /**
     * Host-side hooks; getEditor must return a non-null editor for load and the paper step, and
     * isActivityInactivation lets restoration stop when the screen is gone.
     */
    public interface DraftLoadCallback {

        boolean isActivityInactivation();

        void onError3(int error);

        void onRestoreDone();

        NormalLabelEditor getEditor();

        void showLabelTitle(String name, boolean isContinuity);
    }
}

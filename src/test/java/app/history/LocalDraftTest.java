/*
 * Saves a label draft as JSON through HistoryStore, reads the stored string back and parses it as
 * the editor would, then clears it; a second test checks the recently used frames list. Each test
 * first asserts the store is empty.
 */
package app.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lanlavo.international.modules.labeleditor.m.draft.AttributeTextModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelWidgetDraftModel;
import cn.lanlavo.international.utils.JsonUtils;

/**
 * A label draft kept on the device: saved as JSON (as SaveDraftLocalTask does), read back and
 * parsed (as the label editor's DraftLoader does), then cleared once restored; and the recently
 * used frames list the frame panel opens with.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDraftTest {

    @Test
    public void draftSavedLocallyOpensWithItsWidgetsAndIsClearedOnce() {
        // With nothing stored the read gives null rather than empty text.
        assertNull(HistoryStore.getLocalDraft());

        AttributeTextModel text = new AttributeTextModel();
        text.setText("Spices");
        text.setBold(true);
        LabelWidgetDraftModel widget = new LabelWidgetDraftModel();
        widget.setType(0);
        widget.setWidth(120.5f);
        widget.setHeight(40f);
        widget.setCenterX(80f);
        widget.setCenterY(20f);
        widget.setAngle(90);
        // The attribute is itself JSON text, written with toJson while the draft uses toJson2, and
        // it is parsed a second time on the way back.
        widget.setAttribute(JsonUtils.toJson(text));
        List<LabelWidgetDraftModel> widgets = new ArrayList<>();
        widgets.add(widget);
        LabelEditorDraftModel draft = new LabelEditorDraftModel();
        draft.setPaperName("40x30");
        draft.setPaperWidth(40);
        draft.setPaperHeight(30);
        draft.setContinuity(true);
        draft.setWidgets(widgets);

        HistoryStore.saveLocalDraft(JsonUtils.toJson2(draft));

        LabelEditorDraftModel opened = JsonUtils.fromJson2(HistoryStore.getLocalDraft(), LabelEditorDraftModel.class);
        // The version is never set here, so the 1 comes from the draft model or its serialisation.
        assertEquals(1, opened.getVersion());
        assertEquals("40x30", opened.getPaperName());
        assertTrue(opened.isContinuity());
        LabelWidgetDraftModel w = opened.getWidgets().get(0);
        // 120.5 is exact in binary floating point, so a zero tolerance is enough after the round
        // trip.
        assertEquals(120.5f, w.getWidth(), 0f);
        assertEquals(90, w.getAngle());
        assertEquals("Spices", JsonUtils.fromJson2(w.getAttribute(), AttributeTextModel.class).getText());

        HistoryStore.clearLocalDraft();
        assertNull(HistoryStore.getLocalDraft());
    }

    @Test
    public void recentlyUsedFramesKeepTheNewestFirstWithoutRepeats() {
        // With no frame added the list is null, not empty.
        assertNull(HistoryStore.getUsedFrames());
        HistoryStore.addUsedFrame("frame_a");
        HistoryStore.addUsedFrame("frame_b");
        // Adding frame_a again moves it to the front instead of adding a second entry, giving
        // frame_a then frame_b.
        HistoryStore.addUsedFrame("frame_a");
        assertEquals(List.of("frame_a", "frame_b"), HistoryStore.getUsedFrames());
    }
}

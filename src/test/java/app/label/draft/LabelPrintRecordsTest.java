/*
 * Saves two print records directly, then drives LabelRecordPresenter2 against a fake
 * LabelRecordView that keeps the last list shown and whether the empty state was shown. Loading is
 * checked right after the call, while the delete outcome is awaited by idling the main looper.
 */
package app.label.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import cn.lanlavo.international.modules.labeleditor.m.LabelPrintDBModel;
import cn.lanlavo.international.modules.labeleditor.m.draft.LabelEditorDraftModel;
import cn.lanlavo.international.modules.tablabelstudy.m.record.LabelRecordModel;
import cn.lanlavo.international.utils.JsonUtils;
import label.view.LabelRecordView;

/**
 * Label print records: each print is saved on the device with its picture and draft (as the
 * label print screen does), listed newest first with the draft to reopen, and deleted again.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintRecordsTest {

    /**
     * Replaced whole on each showRecords call; showEmptyState leaves it as it was.
     */
    private final List<LabelRecordModel> shown = new ArrayList<>();
    private boolean empty;

    private final LabelRecordView view = new LabelRecordView() {
        @Override
        public void showEmptyState() {
            empty = true;
        }

        @Override
        public void showRecords(List<LabelRecordModel> list) {
            shown.clear();
            shown.addAll(list);
        }

        @Override
        public void progressShow(String message) {
        }

        @Override
        public void progressShow() {
        }

        @Override
        public void progressHide() {
        }

        // Empty text for every resource, so no message wording is checked.
        @Override
        public String getViewString(int resId, Object... formatArgs) {
            return "";
        }
    };

    private void savePrint(String paper, long timeStamp) {
        LabelEditorDraftModel draft = new LabelEditorDraftModel();
        draft.setPaperName(paper);
        LabelPrintDBModel record = new LabelPrintDBModel();
        // An 8 by 8 bitmap gives the record a picture whose path is listed later.
        record.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        record.setTimeStamp(timeStamp);
        record.setHistoryJson(JsonUtils.toJson2(draft));
        record.setPaperName(draft.getPaperName());
        // A failed save stops the test here rather than later as a missing record.
        assertTrue(record.save());
    }

    @Test
    public void printsAreListedNewestFirstWithTheirDraftAndCanBeDeleted() throws Exception {
        savePrint("40x30", 1000L);
        // Timestamps 1000 and 2000: the later print, 50x20, is expected first.
        savePrint("50x20", 2000L);
        LabelRecordPresenter2 presenter = new LabelRecordPresenter2(view);

        presenter.loadRecords();
        assertEquals(2, shown.size());
        assertEquals("50x20", shown.get(0).getPaperName());
        // The paper name is read both from the record and from the draft parsed out of the stored
        // JSON.
        assertEquals("50x20", shown.get(0).getDraftModel().getPaperName());
        assertEquals(1000L, shown.get(1).getTimeStamp());
        assertTrue(shown.get(0).getImgPath() != null);

        List<Long> stamps = new ArrayList<>();
        stamps.add(1000L);
        stamps.add(2000L);
        presenter.deleteRecords(stamps);
        // Deletion reports back later, so the loop idles the main looper every 10 ms, up to 200
        // times or about 2 seconds, until showEmptyState has run.
        for (int i = 0; i < 200 && !empty; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(empty);
        presenter.loadRecords();
        // This passes only if loadRecords calls showRecords with an empty list, since
        // showEmptyState would leave the two earlier records in shown.
        assertTrue(shown.isEmpty());
    }
}

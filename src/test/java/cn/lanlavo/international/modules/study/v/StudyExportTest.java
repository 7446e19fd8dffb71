/*
 * Seeds the LocalServer account with two question pictures and their records, then opens the
 * class's history list so both export paths start from the same laid-out rows. One test prints the
 * batch: it takes the preview intent's correction code, checks the preview shows a header, and
 * gives the code to the QR scanner, which must start the correction list with both questions. The
 * other test exports a Word file and reads it back with Apache POI. chooseAllAnd holds the shared
 * order of taps: mode button, a pause, select all, then the go button.
 */
package cn.lanlavo.international.modules.study.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import app.config3.AppConstants;
import app.session.UserManager;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.print.v.PrintListPreviewActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.CorrectionInfoModel;
import cn.lanlavo.international.zxing.decode.CaptureActivityTest;
import cn.lanlavo.international.zxing.v.CaptureActivity;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The error book's questions leave the app through the stand-in server: printed as a batch, they
 * carry a correction QR code that, scanned later, brings the batch back for marking; chosen, they
 * are exported as a Word document, downloaded to be shared.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyExportTest {

    @Rule
    public final LocalServer local = new LocalServer();

    private StudyHistoryListActivity history;

    /** Two questions of the class "maths", each a picture in the account's storage. */
    @Before
    public void twoQuestionsOnTheServer() throws Exception {
        local.signIn("ana@example.com", "secret123");
        // Records are stored under the signed-in user's id, so the sign-in must come first.
        long user = UserManager.getInstance().getLoginResult().userId;
        String[] texts = {"2 + 2 = 5", "3 x 3 = 6"};
        for (int i = 0; i < texts.length; i++) {
            // Each picture is uploaded with an HTTP PUT under the study path, so a record's imgSrc
            // of q0.png or q1.png names a file that exists on the server.
            HttpURLConnection put = (HttpURLConnection) new URL(local.server().base() + "/mb-mm/study/q" + i + ".png").openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                // A 60 by 40 gray PNG is enough for a row to have a picture to load.
                Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.GRAY);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A failed upload stops setup here instead of showing up later as a missing picture.
            assertEquals(200, put.getResponseCode());
            JsonObject question = new JsonObject();
            question.addProperty("groupId", 7);
            question.addProperty("content", texts[i]);
            question.addProperty("imgSrc", "q" + i + ".png");
            // The two questions get different days, the first one earlier.
            question.addProperty("sysDate", "2024-05-0" + (i + 1) + " 10:00:00");
            // Files the record in the user's studyContent collection, with studyContentId named as
            // its id field.
            local.server().store().add(user, "studyContent", "studyContentId", question);
        }
        ClassModel maths = new ClassModel();
        // Only groupId is set, matching the groupId 7 of both records, so the list opened for this
        // class holds them.
        maths.setGroupId(7);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StudyHistoryListActivity.class)
                .putExtra(ClassModel.class.getSimpleName(), maths);
        history = Robolectric.buildActivity(StudyHistoryListActivity.class, open).setup().visible().get();
        // the rows show the questions' pictures
        RecyclerView rows = history.findViewById(R.id.recyclerView);
        // Measure and layout run inside the polled condition because the rows arrive after the
        // server answers; a single layout before that would leave no children.
        assertTrue(LocalServer.until(() -> {
            rows.measure(1080, 1920);
            rows.layout(0, 0, 1080, 1920);
            return rows.getChildCount() >= 2;
        }));
        // The extra pause lets the row pictures finish before the tests start tapping.
        LocalServer.settle(500);
    }

    @Test
    public void aPrintedBatchsCorrectionCodeBringsItsQuestionsBack() throws Exception {
        chooseAllAnd(R.id.tv_multi_print, R.id.tv_multi_print_preview);
        // The preview starts only after the print request answers, so the test waits for a started
        // intent before taking it.
        assertTrue(LocalServer.until(() -> shadowOf(history).peekNextStartedActivity() != null));
        Intent preview = shadowOf(history).getNextStartedActivity();
        assertEquals(PrintListPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The correction code issued for this batch, later given to the scanner as if read from
        // the printed sheet.
        String code = ((CorrectionInfoModel) preview.getSerializableExtra(CorrectionInfoModel.class.getSimpleName())).correctionInfo;
        // the preview opens with the batch's correction QR code heading its page
        PrintListPreviewActivity sheet = Robolectric.buildActivity(PrintListPreviewActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseQuickAdapter<?, ?> page = (BaseQuickAdapter<?, ?>) ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter();
        // Exactly one header, and it is visible: the slot where the correction QR code heads the
        // sheet.
        assertEquals(1, page.getHeaderLayoutCount());
        assertEquals(View.VISIBLE, page.getHeaderLayout().getChildAt(0).getVisibility());

        // later, the printed code is scanned from the study page's correction scanner
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtras(CaptureActivity.createCorrectionBundle());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        // The scanner receives the same code the preview carried, joining the print path to the
        // marking path.
        CaptureActivityTest.scan(scanner, code);
        assertTrue(LocalServer.until(() -> shadowOf(scanner).peekNextStartedActivity() != null));
        Intent marking = shadowOf(scanner).getNextStartedActivity();
        assertEquals(StudyCorrectListActivity.class.getName(), marking.getComponent().getClassName());
        // The "list" extra holds both questions, so the whole batch came back.
        assertEquals(2, ((ArrayList<?>) marking.getSerializableExtra("list")).size());
    }

    @Test
    public void chosenQuestionsAreExportedAsAWordDocument() throws Exception {
        chooseAllAnd(R.id.tv_word, R.id.tv_word2);
        // downloaded, it is offered to the chat and office apps, none of which is installed here
        assertTrue(LocalServer.until(() -> history.getString(R.string.can_not_find_share_app).equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one document in the Word cache folder is taken to be this export.
        File[] books = new File(AppConstants.StoragePaths.rootDir, AppConstants.StoragePaths.studyWordCacheSubdir).listFiles();
        assertEquals(1, books.length);
        try (XWPFWordExtractor book = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(books[0])))) {
            String text = book.getText();
            // Both texts must appear, in this order; if the second is missing its indexOf is -1
            // and the comparison fails, as it does when the order is reversed.
            assertTrue(text, text.indexOf("2 + 2 = 5") >= 0 && text.indexOf("2 + 2 = 5") < text.indexOf("3 x 3 = 6"));
        }
    }

    /** Opens the choosing mode of the mode button, chooses every question and taps go. */
    private void chooseAllAnd(int mode, int go) throws InterruptedException {
        // The mode button shows the selection controls; the pause lets them appear before select
        // all and go are tapped.
        history.findViewById(mode).performClick();
        LocalServer.settle(500);
        history.findViewById(R.id.ll_select_all).performClick();
        history.findViewById(go).performClick();
    }
}

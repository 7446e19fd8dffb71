package cn.lanlavo.international.modules.tiaotiaoji.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import app.session.UserManager;
import app.util.BitmapUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import database.DatabaseManager;

/** The T1 editor's history: a T1 print saved on this phone is listed. */
@RunWith(RobolectricTestRunner.class)
public class TTJHistoryActivityTest {

    @Test
    public void signedOutTheHistoryIsTheOnlyPageAndListsTheSavedT1Print() throws Exception {
        UserManager.getInstance().clear();
        DatabaseManager.useDefaultDatabase();
        DataSupport.deleteAll(HistoryImageModel.class);
        HistoryImageModel print = new HistoryImageModel();
        print.setUserId(0);
        print.setType(100);
        print.setDateTimeStr("2026-01-02 03:04:05");
        print.setImageBytes(BitmapUtils.bitmapToPngBytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        print.save();
        // As TTJEditorActivity.openHistory starts it.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PaperTypesResult.class.getSimpleName(), null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTJHistoryActivity.class).putExtras(bundle);

        TTJHistoryActivity screen = Robolectric.buildActivity(TTJHistoryActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_history);
        // The history is read on a worker thread; its result comes back on the main thread.
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.GONE, screen.findViewById(R.id.title_tab).getVisibility());
        // The saved print and the "no more" footer.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.iEmpty).getVisibility());
    }
}

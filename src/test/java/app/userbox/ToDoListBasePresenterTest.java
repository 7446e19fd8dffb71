package app.userbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.draft.TemplateHistoryMarker;
import app.session.UserManager;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.community.subscription.widget.EditorDataItemModel;
import cn.lanlavo.international.modules.factory.m.request.AddUserBoxResourceRequest;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A to-do list is kept on the device as a history entry of type 103: the items in order as editor
 * text items, the template, the owner and a picture of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ToDoListBasePresenterTest {

    /**
     * Progress calls are ignored, and any string lookup gives "", so the save runs without a real
     * screen.
     */
    private final TemplateHistoryMarker view = new TemplateHistoryMarker() {
        @Override public void progressShow(String message) { }
        @Override public void progressShow() { }
        @Override public void progressHide() { }
        @Override public String getViewString(int resId, Object... formatArgs) { return ""; }
    };

    @Test
    public void savedToDoListIsStoredAndReadBack() {
        LoginResult login = new LoginResult();
        login.userId = 42;
        // User 42 is the owner that the saved request must carry.
        UserManager.getInstance().saveLoginResult(login);
        // The table is emptied first, so the one entry found afterwards is the one saved here.
        DataSupport.deleteAll(HistoryImageModel.class);

        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Two items in order, an 8×8 picture and template id 7.
        new ToDoListBasePresenter<>(view).saveHistory(Arrays.asList("Buy milk", "Call Anna"), picture, 7L);

        List<HistoryImageModel> saved = DataSupport.findAll(HistoryImageModel.class);
        assertEquals(1, saved.size());
        HistoryImageModel entry = saved.get(0);
        assertEquals(103, entry.getType());
        assertTrue(entry.getImageBytes().length > 0);

        // The entry's JSON decodes as a request, and the list of items sits inside its data field
        // as a second JSON string.
        AddUserBoxResourceRequest request = JsonUtils.fromJson2(entry.getHistoryJson(), AddUserBoxResourceRequest.class);
        assertEquals(7L, request.getTemplateId());
        assertEquals(42L, request.userId);
        List<EditorDataItemModel> items = JsonUtils.fromJsonList(request.getData(), EditorDataItemModel.class);
        assertEquals(2, items.size());
        assertEquals("Buy milk", items.get(0).getContent());
        assertEquals("Call Anna", items.get(1).getContent());
        // Item type 1 is checked on the second item only.
        assertEquals(1, items.get(1).getType());
    }
}

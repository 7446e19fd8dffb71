/*
 * Saves a to-do list as a local history record. Each to-do line is wrapped in an editor item and
 * serialized to JSON. That JSON goes into a resource request, and the request's JSON is stored in
 * a HistoryImageModel together with a PNG of the rendered bitmap, then persisted with save(). The
 * subclass reuses toEditorJson when it builds its server requests.
 */
package app.userbox;

import android.graphics.Bitmap;

import cn.lanlavo.international.modules.community.subscription.widget.EditorDataItemModel;
import cn.lanlavo.international.modules.factory.m.request.AddUserBoxResourceRequest;
import cn.lanlavo.international.modules.history.m.HistoryImageModel;
import cn.lanlavo.international.utils.JsonUtils;
import app.draft.TemplateHistoryMarker;
import app.util.BitmapUtils;
import app.util.TimeFormat;
import app.session.UserManager;
import mvp.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ToDoListBasePresenter<view extends TemplateHistoryMarker> extends BasePresenter<view> {
    public ToDoListBasePresenter(view view) {
        super(view);
    }

    /**
     * Each string becomes one editor item of type 1, kept in input order. An empty list gives an
     * empty item list before serialization.
     */
    protected String toEditorJson(List<String> strings){
        List<EditorDataItemModel> editorData = new ArrayList<>();
        for(String s : strings){
            EditorDataItemModel editorDataItemModel = new EditorDataItemModel();
            editorDataItemModel.setType(1);
            editorDataItemModel.setContent(s);
            editorData.add(editorDataItemModel);
        }
        return JsonUtils.toJson2(editorData);
    }

    /**
     * Nothing is uploaded here, so the request carries an empty image value and the rendered
     * picture is kept as PNG bytes on the history record instead.
     */
    public void saveHistory(List<String> toDoContent, Bitmap bitmap, long templateId) {
        AddUserBoxResourceRequest addUserBoxResourceRequest = new AddUserBoxResourceRequest();
        addUserBoxResourceRequest.userId = UserManager.getInstance().getLoginResult().userId;
        addUserBoxResourceRequest.setData(toEditorJson(toDoContent));
        addUserBoxResourceRequest.setImg("");
        addUserBoxResourceRequest.setTemplateId(templateId);
        addUserBoxResourceRequest.setType(1);

        HistoryImageModel historyImageModel = new HistoryImageModel();
        historyImageModel.setUserId(UserManager.getInstance().getLoginResult().userId);
        historyImageModel.setImageBytes(BitmapUtils.bitmapToPngBytes(bitmap));
        // The timestamp uses a 24-hour clock with seconds, for example 2020-01-02 13:04:05.
        historyImageModel.setDateTimeStr(TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss"));
        historyImageModel.setType(103);
        historyImageModel.setHistoryJson(JsonUtils.toJson2(addUserBoxResourceRequest));
        // The history record reads the login user id a second time, so both stored ids come from
        // the same session lookup.
        historyImageModel.save();
    }
}

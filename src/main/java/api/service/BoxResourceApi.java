/*
 * Wraps the box resource calls, which use two transports. Adding, deleting and updating a user's
 * resource go through RetrofitClient.post2 with a ResponseSubscriber. Lists, drafts and templates
 * are fetched by RequestHelper.send on mtext paths with a TrackedRequest. Sticky notes and to-do
 * items share request types, so the methods that serve both pick the path from the request's type.
 */
package api.service;

import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.factory.m.AddUserBoxResourceModel;
import cn.lanlavo.international.modules.factory.m.GetBoxResourceTemplateModel;
import cn.lanlavo.international.modules.factory.m.UserBoxResourcesModel;
import cn.lanlavo.international.modules.factory.m.request.AddUserBoxResourceRequest;
import cn.lanlavo.international.modules.factory.m.request.DeleteUserBoxResourceRequest;
import cn.lanlavo.international.modules.factory.m.request.GetBoxResourceTemplateRequest;
import cn.lanlavo.international.modules.factory.m.request.GetUserBoxResourcesRequest;
import cn.lanlavo.international.modules.factory.m.request.UpdateUserBoxResourceRequest;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceRequest;
import cn.lanlavo.international.modules.jewelry.m.GetBoxResourceResult;

import java.util.HashMap;
import java.util.List;

public class BoxResourceApi {

    public static void addUserBoxResource(AddUserBoxResourceRequest request, ResponseSubscriber<BaseResultEntity<AddUserBoxResourceModel>> callback) {
        RetrofitClient.getInstance().post2("AddUserBoxResource", request, callback);
    }

    public static void deleteUserBoxResource(DeleteUserBoxResourceRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("DeleteUserBoxResource", request, callback);
    }

    public static void getBoxResources(GetBoxResourceRequest request, TrackedRequest<BaseResultListModel<List<GetBoxResourceResult>>> trackedRequest) {
        // Type 2 selects the sticky note list, and every other value, such as 1 or 0, falls back
        // to the to-do list.
        RequestHelper.send(request.getType() == 2 ? "mtext/stickynote/list" : "mtext/todo/list", request, trackedRequest);
    }

    public static void getBoxResourceDraftInfo(long textId, TrackedRequest<UserBoxResourcesModel> trackedRequest) {
        HashMap<String, String> maps = new HashMap<>();
        // The id is sent as a decimal string in a plain map, so 42 becomes "42", and no request
        // class is needed for this one field.
        maps.put("textId", String.valueOf(textId));
        RequestHelper.send("mtext/stickynote/draftinfo", maps, trackedRequest);
    }

    public static void getStickyNoteTemplate(GetBoxResourceTemplateRequest request, TrackedRequest<GetBoxResourceTemplateModel> trackedRequest) {
        RequestHelper.send("mtext/stickynote/detail", request, trackedRequest);
    }

    public static void getTodoTemplate(GetBoxResourceTemplateRequest request, TrackedRequest<GetBoxResourceTemplateModel> trackedRequest) {
        RequestHelper.send("mtext/todo/detail", request, trackedRequest);
    }

    public static void getUserBoxResourceDrafts(GetUserBoxResourcesRequest request, TrackedRequest<BaseResultListModel<List<UserBoxResourcesModel>>> callback) {
        // Here the test is for 1, the reverse of getBoxResources: type 1 gives the to-do drafts
        // and any other value gives sticky note drafts. So a type of 0 lands on the to-do list in
        // getBoxResources and on sticky note drafts here.
        RequestHelper.send(request.getType() == 1 ? "mtext/todo/draftlist" : "mtext/stickynote/draftlist", request, callback);
    }

    public static void updateUserBoxResource(UpdateUserBoxResourceRequest request, ResponseSubscriber<BaseResultEntity<Object>> callback) {
        RetrofitClient.getInstance().post2("UpdateUserBoxResource", request, callback);
    }

}

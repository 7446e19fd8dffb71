/*
 * Loads emoji icon groups and the icons within them through the shared RetrofitClient's post2,
 * with each list delivered to a caller-supplied subscriber.
 */
package api.service;

import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.api.request.TypeRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.template.m.GetThemesRequest;
import cn.lanlavo.international.modules.tiaotiaoji.m.EmojiModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupModel;

import java.util.List;

public class EmojiApi {
    public static void getEmojiIconGroups(TypeRequest typeRequest, ResponseSubscriber<BaseResultEntity<List<GroupModel>>> baseResultEntityResponseSubscriber) {
        RetrofitClient.getInstance().post2("GetEmotIconGroup", typeRequest, baseResultEntityResponseSubscriber);
    }

    /**
     * Uses GetThemesRequest from the template package as the body for the GetEmotIcons endpoint.
     */
    public static void getEmojiIcons(GetThemesRequest getThemesRequest, ResponseSubscriber<BaseResultEntity<List<EmojiModel>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetEmotIcons", getThemesRequest, responseSubscriber);
    }
}

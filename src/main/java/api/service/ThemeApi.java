/*
 * Theme lookups over two transports: groups go through RetrofitClient's post2 by endpoint name,
 * while themes go through RequestHelper.send with a path-style address and a TrackedRequest
 * callback whose payload is a BaseResultListModel.
 */
package api.service;

import app.http2.RequestHelper;
import app.http2.TrackedRequest;
import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.request.TypeRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.base.model.BaseResultListModel;
import cn.lanlavo.international.modules.template.m.GetThemesRequest;
import cn.lanlavo.international.modules.template.m.GetThemesResult;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupModel;

import java.util.List;

public class ThemeApi {
    /**
     * 描述：获取主题分组
     */
    public static void getThemeGroup(TypeRequest data, ResponseSubscriber<BaseResultEntity<List<GroupModel>>> subscriber) {
        // GroupModel here is the tiaotiaoji model type, not the one ScanApi uses for scan groups.
        RetrofitClient.getInstance().post2("GetThemeGroup", data, subscriber);
    }

    /**
     * 描述：获取主题
     */
    public static void getThemes(GetThemesRequest data, TrackedRequest<BaseResultListModel<List<GetThemesResult>>> subscriber) {
        RequestHelper.send("mtext/theme/list", data, subscriber);
    }
}

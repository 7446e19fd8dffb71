/*
 * Draft and template calls for the TTJ device, all posted by endpoint name through
 * RetrofitClient's post2 with replies on a ResponseSubscriber over BaseResultEntity. Drafts are
 * saved through one method that picks add or update from the draft's text id, then fetched singly
 * or by page; templates are read as groups, lists and single details. No state is kept.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.api.request.TTJUserRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.PrintDataDraftsModel;
import cn.lanlavo.international.modules.edit.text.m.TextIdModel;
import cn.lanlavo.international.modules.edit.text.m.TextIdsRequest;
import cn.lanlavo.international.modules.main.m.DevFuncModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupRequest;
import cn.lanlavo.international.modules.tiaotiaoji.m.PrintDataDraftTTJModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TTJTemplateListItemModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.TemplateDetailRequest;
import cn.lanlavo.international.modules.tiaotiaoji.m.TemplateDetailResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * description：「调调机」草稿箱和模板接口
 */
public class TtjDraftApi {
    /**
     * 描述：textId大于0时编辑调调机草稿，否则添加
     */
    public static void saveTtjPrintDataDraft(PrintDataDraftTTJModel data, ResponseSubscriber<BaseResultEntity<TextIdModel>> subscriber) {
        // textId decides the endpoint: 0 or a negative value goes to AddTTJPrintDataDraft, a
        // positive value such as 15 goes to UpdateTTJPrintDataDraft; both replies are read as
        // TextIdModel.
        if (data.getTextId() > 0) {
            RetrofitClient.getInstance().post2("UpdateTTJPrintDataDraft", data, subscriber);
        } else {
            RetrofitClient.getInstance().post2("AddTTJPrintDataDraft", data, subscriber);
        }
    }

    /**
     * 描述：删除调调机草稿
     */
    public static void deleteTtjPrintDataDraft(TextIdsRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("DeleteTTJPrintDataDraft", data, subscriber);
    }

    /**
     * 描述：根据ID获取调调机草稿
     */
    public static void getTtjPrintDataDraft(TextIdModel data, ResponseSubscriber<BaseResultEntity<PrintDataDraftsModel>> subscriber) {
        // Drafts are saved as PrintDataDraftTTJModel but read back as PrintDataDraftsModel, so the
        // saved and fetched shapes are distinct types.
        RetrofitClient.getInstance().post2("GetTTJPrintDataDraft", data, subscriber);
    }

    /**
     * 描述：获取调调机草稿列表
     */
    public static void getTtjPrintDataDrafts(PageRequest data, ResponseSubscriber<BaseResultEntity<List<PrintDataDraftsModel>>> subscriber) {
        RetrofitClient.getInstance().post2("GetTTJPrintDataDrafts", data, subscriber);
    }

    /**
     * 描述：获取调调机模板分组
     */
    public static void getTemplateGroupTtjs(TTJUserRequest data, ResponseSubscriber<BaseResultEntity<ArrayList<DevFuncModel>>> subscriber) {
        // Template groups come back as DevFuncModel items; the request is a TTJUserRequest.
        RetrofitClient.getInstance().post2("GetTemplateGroupTTJs", data, subscriber);
    }

    /**
     * 描述：获取调调机TTJ模板的内容
     */
    public static void getTemplateTtj(TemplateDetailRequest data, ResponseSubscriber<BaseResultEntity<TemplateDetailResultModel>> subscriber) {
        RetrofitClient.getInstance().post2("GetTemplateTTJ", data, subscriber);
    }

    /**
     * 描述：获取调调机模板列表
     */
    public static void getTemplateTtjs(GroupRequest data, ResponseSubscriber<BaseResultEntity<ArrayList<TTJTemplateListItemModel>>> subscriber) {
        // Lists templates for a group via GroupRequest; a single template's content comes from
        // getTemplateTtj with a TemplateDetailRequest.
        RetrofitClient.getInstance().post2("GetTemplateTTJs", data, subscriber);
    }
}

/*
 * Text draft-box calls for add, delete, fetch one, list and update, each posting the caller's
 * request by endpoint name through RetrofitClient's post2 and replying on a ResponseSubscriber
 * over BaseResultEntity. TextPrintModel is both the body for add and update and the payload for
 * add, fetch and list, so an object read back can be edited and sent again.
 */
package api.service;

import app.http.ResponseSubscriber;
import app.network.RetrofitClient;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.text.m.TextIdModel;
import cn.lanlavo.international.modules.edit.text.m.TextIdsRequest;
import cn.lanlavo.international.modules.edit.text.m.TextPrintModel;

import java.util.List;

/**
 * description：文本草稿箱接口
 */
public class TextDraftApi {

    /**
     * 描述：新增文本草稿箱内容
     */
    public static void addPrintTextDraft(TextPrintModel data, ResponseSubscriber<BaseResultEntity<TextPrintModel>> subscriber) {
        RetrofitClient.getInstance().post2("AddPrintTextDraft", data, subscriber);
    }

    /**
     * 描述：删除文本草稿箱内容
     */
    public static void deletePrintTextDraft(TextIdsRequest data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        // Deletion takes a TextIdsRequest while single fetch takes a TextIdModel; TtjDraftApi uses
        // the same two types for its drafts.
        RetrofitClient.getInstance().post2("DeletePrintTextDraft", data, subscriber);
    }

    /**
     * 描述：根据ID获取文本草稿箱数据
     */
    public static void getPrintTextDraft(TextIdModel data, ResponseSubscriber<BaseResultEntity<TextPrintModel>> subscriber) {
        RetrofitClient.getInstance().post2("GetPrintTextDraft", data, subscriber);
    }

    /**
     * 描述：获取文本草稿箱列表
     */
    public static void getPrintTextDrafts(PageRequest data, ResponseSubscriber<BaseResultEntity<List<TextPrintModel>>> subscriber) {
        RetrofitClient.getInstance().post2("GetPrintTextDrafts", data, subscriber);
    }

    /**
     * 描述：更新草稿箱文本内容
     */
    public static void updatePrintTextDraft(TextPrintModel data, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("UpdatePrintTextDraft", data, subscriber);
    }
}

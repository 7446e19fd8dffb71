/*
 * Static wrappers for chat and print-queue calls. Each method forwards its request and subscriber
 * to RetrofitClient.post2 under a fixed operation name, and the typed BaseResultEntity arrives
 * through the subscriber rather than a return value. The class holds no state and enforces no call
 * order; callers choose the sequence of sending, fetching and reporting.
 */
package api.service;

import app.network.RetrofitClient;
import app.http.ResponseSubscriber;
import cn.lanlavo.international.modules.barcode.m.AddVoiceCodeRequest;
import cn.lanlavo.international.modules.barcode.m.AudioResponse;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.GetPrintWaitRequest;
import cn.lanlavo.international.modules.chat.m.GetPrintWaitResult;
import cn.lanlavo.international.modules.chat.m.PrintStateRequest;
import cn.lanlavo.international.modules.chat.m.SendPaperResultModel;
import cn.lanlavo.international.modules.chat.m.SendPrintToUserRequest;
import cn.lanlavo.international.modules.imchat.m.ImChatMsgRequest;

import java.util.List;

public class ChatApi {
    public static void sendCsMessage(ImChatMsgRequest request, ResponseSubscriber<BaseResultEntity<Object>> subscriber) {
        RetrofitClient.getInstance().post2("SendCSMessage", request, subscriber);
    }

    /**
     * Unlike sendCsMessage, whose payload is a plain Object, the audio upload yields a typed
     * AudioResponse.
     */
    public static void addAudioMessage(AddVoiceCodeRequest request, ResponseSubscriber<BaseResultEntity<AudioResponse>> responseSubscriber) {
        RetrofitClient.getInstance().post2("AddAudioMessage", request, responseSubscriber);
    }

    public static void getPrintWait(GetPrintWaitRequest request, ResponseSubscriber<BaseResultEntity<List<GetPrintWaitResult>>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetPrintWait", request, responseSubscriber);
    }

    /**
     * reportPrintState and getPrintState share the PrintStateRequest type but use different
     * operation names. The report returns no typed payload, while the query yields a String array.
     */
    public static void reportPrintState(PrintStateRequest request, ResponseSubscriber<BaseResultEntity<Object>> responseSubscriber) {
        RetrofitClient.getInstance().post2("ReportPrintState", request, responseSubscriber);
    }

    public static void sendPrintToUser(SendPrintToUserRequest request, ResponseSubscriber<BaseResultEntity<SendPaperResultModel>> responseSubscriber) {
        RetrofitClient.getInstance().post2("SendPrintToUser", request, responseSubscriber);
    }

    public static void getPrintState(PrintStateRequest request, ResponseSubscriber<BaseResultEntity<String[]>> responseSubscriber) {
        RetrofitClient.getInstance().post2("GetPrintState", request, responseSubscriber);
    }
}

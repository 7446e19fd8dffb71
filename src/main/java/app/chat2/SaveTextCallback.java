/*
 * Runs once a text message row has finished its asynchronous save. It clears the fragment's input
 * box, posts a load event for the row's timestamp, and sends a one-item SEND_TEXT request under
 * the logged-in user's id. The server reply goes to SendResultCallback, which reaches the fragment
 * and the model through this object's two fields.
 */
package app.chat2;

import cn.lanlavo.international.modules.imchat.m.IMChatMessageModel;
import cn.lanlavo.international.modules.imchat.m.IMChatMsgEvent;
import cn.lanlavo.international.modules.imchat.m.ImChatMsgRequest;

import api.service.ChatApi;

import eventbus.EventBusHelper;

import app.http.ResponseSubscriber;

import java.util.ArrayList;

import org.litepal.crud.callback.SaveCallback;

import app.session.UserManager;

class SaveTextCallback implements SaveCallback {
    final ChatBottomFragment fragment;
    final IMChatMessageModel model;

    SaveTextCallback(ChatBottomFragment fragment, IMChatMessageModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public void onFinish(boolean success) {
        // The success flag is not checked, so the box is cleared and the message is sent even when
        // the local save failed.
        ChatBottomFragment.getInputEditText(fragment).setText("");
        EventBusHelper.getDefault().post(new IMChatMsgEvent(IMChatMsgEvent.MSG_TYPE_LOAD, model.timeStamp));
        ImChatMsgRequest imChatMsgRequest = new ImChatMsgRequest();
        imChatMsgRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        ArrayList<ImChatMsgRequest.MessageContent> messageContents = new ArrayList<>();
        ImChatMsgRequest.MessageContent messageContent = new ImChatMsgRequest.MessageContent();
        // Text payloads use SEND_TEXT; the image path sends SEND_IMAGE with width and height.
        messageContent.setType(ImChatMsgRequest.SEND_TEXT);
        messageContent.setText(model.content);
        messageContents.add(messageContent);
        imChatMsgRequest.setMessageContent(messageContents);
        ChatApi.sendCsMessage(imChatMsgRequest, new ResponseSubscriber<>(new SendResultCallback(this)));
    }
}

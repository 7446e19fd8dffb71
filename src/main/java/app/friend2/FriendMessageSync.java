/*
 * Pulls two kinds of pending data for the logged-in user from the server and stores them locally.
 * Unread friend notices go into NewFriendDao, and print jobs waiting for the user go into the chat
 * message store and the chat list. Each sync sets the per-user COMMUNITY_FRIENDS_NOTICE preference
 * and posts GetAgreeAddFriendEvent when its list is non-empty. Request errors are ignored in both.
 * The chat list store is created lazily and kept for later print syncs.
 */
package app.friend2;

import app.chatstore.ChatListDao;
import app.chatstore.ChatMessageDao;
import app.chatstore.NewFriendDao;
import app.http.ResponseSubscriber;
import app.session.UserManager;

import api.service.ChatApi;
import api.service.FriendApi;

import callback.ResultCallback;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.eventbus.GetAgreeAddFriendEvent;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.chat.m.GetPrintWaitRequest;
import cn.lanlavo.international.modules.chat.m.GetPrintWaitResult;
import cn.lanlavo.international.modules.friend.m.GetUnReadMessageRequest;
import cn.lanlavo.international.modules.friend.m.MyNewFriendInfo;
import cn.lanlavo.international.utils.PreferenceUtils;
import eventbus.EventBusHelper;

import java.util.List;

public class FriendMessageSync {
    /**
     * Created on first use by getStore and reused by each later print sync.
     */
    private app.chatstore.ChatListDao store;

    /**
     * 获取未读消息通知
     */
    public void syncUnreadFriendNotices() {
        GetUnReadMessageRequest getUnReadMessageRequest = new GetUnReadMessageRequest(UserManager.getInstance().getLoginResult().userId);
        FriendApi.getUnreadMessages(getUnReadMessageRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<MyNewFriendInfo>>>() {
            @Override
            public void onNext(BaseResultEntity<List<MyNewFriendInfo>> response) {
                // An empty or missing list stores nothing, sets no flags and posts no event.
                if (response != null && response.content != null && response.content.size() > 0) {
                    new NewFriendDao().saveAll(response.content);
                    PreferenceUtils.putCommonValue(PreferenceUtils.appendUserId("COMMUNITY_FRIENDS_NOTICE"), true);
                    // The stored count is 1 whatever the number of notices received, and the
                    // posted event also carries 1.
                    PreferenceUtils.putCommonValue(PreferenceUtils.appendUserId("ADD_FRIENDS_NUMBER"), 1);
                    EventBusHelper.getDefault().post(new GetAgreeAddFriendEvent(1));
                }
            }

            @Override
            public void onError(int i, String err) {

            }
        }));
    }

    /**
     * 获取打印内容
     */
    public void syncPrintWaits() {
        GetPrintWaitRequest getPrintWaitRequest = new GetPrintWaitRequest(UserManager.getInstance().getLoginResult().userId);
        ChatApi.getPrintWait(getPrintWaitRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<GetPrintWaitResult>>>() {
            @Override
            public void onNext(BaseResultEntity<List<GetPrintWaitResult>> response) {
                if (response != null && response.content != null) {
                    // The flag and event depend on a non-empty list. The loop below and the final
                    // cacheEnabled and GetMsgEvent steps run regardless.
                    if (response.content.size() > 0) {
                        PreferenceUtils.putCommonValue(PreferenceUtils.appendUserId("COMMUNITY_FRIENDS_NOTICE"), true);
                        EventBusHelper.getDefault().post(new GetAgreeAddFriendEvent(1));
                    }

                    // A single message object is reused for all items. Its fields are overwritten
                    // per item and per image, and reset is called after each item.
                    ChatMessageInfo chatMessageBean = new ChatMessageInfo();

                    for (GetPrintWaitResult item : response.content) {
                        chatMessageBean.timeStamp = item.timeStamp;
                        chatMessageBean.isPrint = 0;
                        chatMessageBean.printId = item.printId;
                        chatMessageBean.receiveType = 1;

                        // One chat list row per item: sender, current user as recipient, and the
                        // item's timestamp as chat time.
                        ChatLogTable chatListDbModel = new ChatLogTable();
                        chatListDbModel.fromUserId = item.fromUserId;
                        chatListDbModel.toUserId = UserManager.getInstance().getLoginResult().userId;
                        chatListDbModel.chatTime = chatMessageBean.timeStamp;

                        // Items without images insert nothing. Example: an item with 3 images
                        // inserts 3 messages, each with its own img, and saves the same chat row 3
                        // times.
                        if (item.printContent != null && item.printContent.imgs != null && item.printContent.imgs.size() > 0) {
                            for (int i = 0; i < item.printContent.imgs.size(); i++) {
                                chatMessageBean.img = item.printContent.imgs.get(i);
                                chatMessageBean.paperLength = item.printContent.paperLength;
                                ChatMessageDao.getInstance(BaseApplication.getInstance()).insertMessage(item.fromUserId, chatMessageBean);
                                getStore().saveChat(chatListDbModel);
                            }
                        }

                        chatMessageBean.reset();
                    }
                }


                // Runs on every onNext call, even when the response or its content was null.
                BaseApplication.getInstance().cacheEnabled = true;
                EventBusHelper.getDefault().post(new GetMsgEvent());
            }

            @Override
            public void onError(int i, String err) {

            }
        }));
    }

    /**
     * Creates the ChatListDao on the first call and returns the same instance afterwards.
     */
    private ChatListDao getStore() {
        if (store == null) {
            store = new ChatListDao();
        }
        return store;
    }
}

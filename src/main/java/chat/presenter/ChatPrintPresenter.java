/*
 * Holds the chat state for one friend and talks to the print-state service. setFriendInfo followed
 * by showChatEmpty fills the message list from ChatRepository. clearUnread then asks the server,
 * once per presenter, about unprinted messages and passes the returned strings to the view's
 * requestPermissions. deleteMessage reports one print id and shows a toast unless the result code
 * is 1. Replies arrive through ResponseSubscriber callbacks, which check chatView for null before
 * using it.
 */
package chat.presenter;

import app.chat.ChatRepository;
import app.friend.ChatView;
import app.http.ResponseSubscriber;
import api.service.ChatApi;
import app.session.UserManager;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.chat.m.PrintStateRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.utils.LogUtils;
import callback.ResultCallback;
import view.MainView;

import java.util.ArrayList;
import java.util.List;

public class ChatPrintPresenter implements ChatView {
    public MainView chatView;
    private ChatRepository chatRepository;
    private FriendsDetailInfo friendInfo;
    private List<ChatMessageInfo> messages;
    /**
     * Set on the first clearUnread call, even when nothing ends up being sent, so every later call
     * returns at once.
     */
    boolean stateRequested = false;
    public ChatPrintPresenter(MainView view) {
        this.chatView = view;
        chatRepository = new ChatRepository();
    }

    @Override
    public FriendsDetailInfo getFriendInfo() {
        return friendInfo;
    }

    @Override
    public void clearUnread() {
        if(stateRequested) {
            return;
        }
        stateRequested = true;
        // Before showChatEmpty has loaded messages, this yields the empty lazily created list and
        // the method returns early, yet stateRequested stays true.
        List<ChatMessageInfo> list = getChatMessages();
        if (list == null || list.size() < 1) {
            return;
        }
        // comma-separated print ids of type-3 messages that are not printed yet
        StringBuffer stringBuffer = new StringBuffer();
        for(ChatMessageInfo chatMessageInfo : list){
            if (chatMessageInfo.printId > 0) {
                if (chatMessageInfo.receiveType == 3) {
                    if(chatMessageInfo.isPrint != 1) {
                        // A comma goes before every id, so print ids 12 and 40 build ",12,40".
                        stringBuffer.append(",");
                        stringBuffer.append(chatMessageInfo.printId);
                    }
                }
            }
        }
        // Any appended id makes the buffer at least two characters long, so a length of 1 or less
        // means no message qualified.
        if (stringBuffer.length() <= 1) {
            return;
        }
        // Strips the leading comma, turning ",12,40" into "12,40".
        stringBuffer.replace(0,1,"");

        PrintStateRequest printStateRequest = new PrintStateRequest();
        printStateRequest.userId = UserManager.getInstance().getLoginResult().userId;
        printStateRequest.printIds = stringBuffer.toString();
        ChatApi.getPrintState(printStateRequest, new ResponseSubscriber<BaseResultEntity<String[]>>(new ResultCallback<BaseResultEntity<String[]>>() {
            @Override
            public void onNext(BaseResultEntity<String[]> basePrintState) {
                // A missing or empty content array leaves the view untouched.
                if (chatView == null || basePrintState==null || basePrintState.content ==null|| basePrintState.content.length <1) {
                    return;
                }
                chatView.requestPermissions(basePrintState.content);
            }

            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    @Override
    public List<ChatMessageInfo> getChatMessages() {
        // Created lazily so callers never receive null; showChatEmpty may later replace it with
        // the repository's list.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        return messages;
    }

    @Override
    public void deleteMessage(int printId) {
        // Ids below 1 are ignored, matching the printId > 0 filter used in clearUnread.
        if (printId < 1) {
            return;
        }
        PrintStateRequest printStateRequest = new PrintStateRequest();
        printStateRequest.userId = UserManager.getInstance().getLoginResult().userId;
        printStateRequest.printId = String.valueOf(printId);
        LogUtils.log("PrintStateRequest:" + printStateRequest.toString());
        ChatApi.reportPrintState(printStateRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> basePrintState) {
                // Result code 1 stays silent; any other code shows the server's result text as a
                // toast.
                if (chatView == null || basePrintState == null || basePrintState.code == 1) {
                    return;
                }
                chatView.showToast(basePrintState.result);
            }

            @Override
            public void onError(int code, String message) {
                if (chatView == null) {
                    return;
                }
                chatView.showToast(message);
            }
        }));
    }

    @Override
    public void setFriendInfo(FriendsDetailInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

    @Override
    public void showChatEmpty() {
        // Messages load only for a friend with a positive user id; otherwise the dialog is left as
        // it is.
        if (friendInfo != null && friendInfo.userId > 0) {
            if (chatRepository != null) {
                messages = chatRepository.getMessages(friendInfo.userId);
            }
            if (chatView != null) {
                chatView.dismissDialog();
            }
        }
    }
}

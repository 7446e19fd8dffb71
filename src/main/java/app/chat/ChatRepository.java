/*
 * Reads and writes local chat data through the DAOs: it seeds default conversation and
 * subscription rows for a logged-in user, stores and queries messages per friend, records incoming
 * paper messages and keeps the chat list entries and unread counts in step. The static methods
 * take the user from their arguments, while most instance methods take the current user id from
 * UserManager's login result. A message write goes to ChatMessageDao and the matching list row
 * goes to ChatListDao, with the same timestamp in seconds.
 */
package app.chat;

import app.chatstore.ChatListDao;
import app.chatstore.ChatMessageCache;
import app.chatstore.ChatMessageDao;
import app.chatstore.SubscriptionsDao;
import app.session.UserManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.chat.m.ChatLogTable;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.chat.m.PaperInfoModel;
import cn.lanlavo.international.modules.subscription.m.SubscriptionsTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息存储个人聊天页消息
 */
public class ChatRepository {


    /**
     * 初始化 素材聊天页
     */
    public static void initDefaultChats(LoginResult loginResult) {
        // Without a positive user id there is no owner for the seed rows, so nothing is written.
        if (loginResult == null || loginResult.userId <= 0) {
            return;
        }

        ChatListDao chatListDao = new ChatListDao();
        // The whole first seed block runs only while hasChat(userId, 0, 100000L) reports no row,
        // so calling this again after seeding writes none of these rows.
        if (!chatListDao.hasChat(loginResult.userId, 0, 100000L)) {
            // Timestamps are in seconds; every seeded row uses offsets from this single value.
            long timestamp = System.currentTimeMillis() / 1000;

            // Two rows are written, one in each direction between the user and id 100000, both
            // with the same time.
            ChatLogTable myChat = new ChatLogTable();
            myChat.fromUserId = loginResult.userId;
            myChat.toUserId = 100000;
            myChat.chatTime = timestamp;
            myChat.extended_1 = 0;
            chatListDao.upsertChat(myChat, 0);

            ChatLogTable officialChat = new ChatLogTable();
            officialChat.fromUserId = 100000;
            officialChat.toUserId = loginResult.userId;
            officialChat.chatTime = timestamp;
            officialChat.extended_1 = 0;
            chatListDao.upsertChat(officialChat, 0);

            // 保存素材本地订阅号
            SubscriptionsDao subscriptionsDao = new SubscriptionsDao();
            // The subscription record is saved before its chat row, and its id -100 matches the
            // row's subscriptionId below.
            subscriptionsDao.saveSubscription(createMaterialSubscription());

            ChatLogTable subscriptionChat = new ChatLogTable();
            subscriptionChat.subscriptionId = -100;
            subscriptionChat.toUserId = loginResult.userId;
            // The offsets order the seeded rows by time: with timestamp 1000 the rows get 1100 and
            // 1200, and the mailbox row about 1300.
            subscriptionChat.chatTime = timestamp + 100;
            subscriptionChat.extended_1 = -1;
            chatListDao.upsertChat(subscriptionChat, -3);

            // 保存Subscriptions本地订阅号
            new SubscriptionsDao().saveSubscription(createSubscriptionsSubscription());
            ChatLogTable subSubscriptionChat = new ChatLogTable();
            subSubscriptionChat.subscriptionId = -101;
            subSubscriptionChat.toUserId = loginResult.userId;
            subSubscriptionChat.chatTime = timestamp + 200;
            subSubscriptionChat.extended_1 = -1;
            chatListDao.upsertChat(subSubscriptionChat, -3);
        }

        // The mailbox row has its own check, so users who were seeded before it existed still get
        // it on a later call.
        if(! chatListDao.hasChat(0,-102,loginResult.userId)){
            SubscriptionsDao subscriptionsDao = new SubscriptionsDao();
            subscriptionsDao.saveSubscription(createMailboxSubscription());
            ChatLogTable mailboxChap = new ChatLogTable();
            mailboxChap.subscriptionId =-102;
            mailboxChap.toUserId = loginResult.userId;
            mailboxChap.chatTime = System.currentTimeMillis()/1000 + 300;
            mailboxChap.extended_1 = -1;
            chatListDao.upsertChat(mailboxChap, -3);
        }
    }

    /**
     * Each factory returns a local subscription record with a fixed negative id matching its chat
     * row. State 1 makes ChatMenus offer the cancel option for it.
     */
    private static SubscriptionsTable createMailboxSubscription() {
        SubscriptionsTable info = new SubscriptionsTable();
        info.author = "";
        info.nickName = "My Mailbox";
        info.subscriptionType = -1;
        info.userName = "";
        info.subscriptionId = -102;
        info.state = 1;
        info.imgLog = "";
        info.imgBg = "";
        info.describe = "";
        return info;
    }

    private static SubscriptionsTable createMaterialSubscription() {
        SubscriptionsTable info = new SubscriptionsTable();
        info.author = "";
        info.nickName = BaseApplication.getInstance().getString(R.string.material);
        info.subscriptionType = -1;
        info.userName = "";
        info.subscriptionId = -100;
        info.state = 1;
        info.imgLog = "";
        info.imgBg = "";
        info.describe = "";
        return info;
    }

    private static SubscriptionsTable createSubscriptionsSubscription() {
        SubscriptionsTable info = new SubscriptionsTable();
        info.author = "";
        info.nickName = "Subscriptions";
        info.subscriptionType = -1;
        info.userName = "";
        info.subscriptionId = -101;
        info.state = 1;
        info.imgLog = "";
        info.imgBg = "";
        info.describe = "";
        return info;
    }

    /**
     * 保存消息
     */
    public static void saveMessage(long friendUserId, ChatMessageInfo message) {
        // Non-positive friend ids and null messages are ignored; otherwise the work goes to the
        // DAO's updatePrintInfo.
        if (friendUserId <= 0 || message == null) {
            return;
        }

        ChatMessageDao chatMessageDao = ChatMessageDao.getInstance(BaseApplication.getInstance());
        chatMessageDao.updatePrintInfo(friendUserId, message);
    }

    public void deleteChatHistory(long friendId) {
        ChatMessageDao chatMessageDao = ChatMessageDao.getInstance(BaseApplication.getInstance());
        chatMessageDao.clearMessages(friendId);
    }

    /**
     * Clears the cached messages for the entry type, then deletes the list row keyed by 0, that
     * type and the current user id.
     */
    public void clearLog(int entryType){
        ChatMessageCache cache = new ChatMessageCache(BaseApplication.getInstance());

        cache.clearMessages(entryType);

        ChatListDao chatListDao = new ChatListDao();
        LoginResult loginResult = UserManager.getInstance().getLoginResult();
        chatListDao.deleteByKey(0,entryType,loginResult.userId);
    }

    /**
     * 获取指定消息
     */
    public ChatMessageInfo getMessage(long friendUserId, long messageUid) {
        if (friendUserId <= 0) {
            return null;
        }

        // The clause selects by message id within the friend's messages; only the first match is
        // returned, and null when there is none.
        String clause = "WHERE id = " + messageUid;

        ChatMessageDao chatMessageDao = ChatMessageDao.getInstance(BaseApplication.getInstance());
        List<ChatMessageInfo> messages = chatMessageDao.queryMessages(friendUserId,clause);

        if (messages != null && messages.size() > 0) {
            return messages.get(0);
        }

        return null;
    }

    /**
     * 获取与指定好友的消息列表
     */
    public List<ChatMessageInfo> getMessages(long friendUserId) {
        // A non-positive id gives an empty list rather than null, so callers can iterate without a
        // check.
        if (friendUserId <= 0) {
            return new ArrayList<>();
        }

        ChatMessageDao chatMessageDao = ChatMessageDao.getInstance(BaseApplication.getInstance());

        return chatMessageDao.listMessages(friendUserId);
    }

    /**
     * 保存接收到的图片消息
     */
    public long saveIncomingPaper(long friendUserId, PaperInfoModel paper, int printId, int receiveType) {
        // isPrint starts at 0 and the image size and paper length come from the paper model.
        ChatMessageInfo messageInfo = new ChatMessageInfo();
        messageInfo.timeStamp = System.currentTimeMillis() / 1000;
        messageInfo.isPrint = 0;
        messageInfo.receiveType = receiveType;
        messageInfo.img = paper.getImgUrl();
        messageInfo.paperLength = paper.getPaperLength();
        messageInfo.printId = printId;
        messageInfo.imgWidth = paper.getImgWidth();
        messageInfo.imgHeight = paper.getImgHeight();

        ChatMessageDao chatMessageDao = ChatMessageDao.getInstance(BaseApplication.getInstance());
        long messageId = chatMessageDao.insertMessage(friendUserId, messageInfo);

        // The list row points from the friend to the current user and reuses the message's
        // timestamp, so the chat list time matches the newest message.
        ChatLogTable chatLogTable = new ChatLogTable();
        chatLogTable.fromUserId = friendUserId;
        LoginResult loginResult = UserManager.getInstance().getLoginResult();
        chatLogTable.toUserId = loginResult.userId;
        chatLogTable.chatTime = messageInfo.timeStamp;
        ChatListDao chatListDao = new ChatListDao();
        chatListDao.upsertChat(chatLogTable, -1);

        // Returns the id from insertMessage, which callers can pass to getMessage or
        // updateMessage.
        return messageId;
    }


    /**
     * 同步指定好友最新未读数量
     */
    public void syncChat(long friendUserId) {
        if (friendUserId <= 0) {
            return;
        }
        ChatListDao chatListDao = new ChatListDao();
        LoginResult loginResult = UserManager.getInstance().getLoginResult();
        // A friend chat is addressed by friend id with subscription id 0; syncSubscription uses
        // the reverse, 0 and the subscription id.
        chatListDao.clearUnread(friendUserId, 0, loginResult.userId);
    }

    /**
     * 同步订阅号列表数据状态
     */
    public void syncSubscription(int subscriptionId){
        LoginResult loginResult = UserManager.getInstance().getLoginResult();
        ChatListDao chatListDao = new ChatListDao();
        chatListDao.clearUnread(0,subscriptionId,loginResult.userId);
    }


    /**
     *  更新消息数据状态
     */
    public void updateMessage(long friendId, long msgId, int paperNO, int printStatus) {
        ChatMessageDao chatMessageDao = ChatMessageDao.getInstance(BaseApplication.getInstance());
        chatMessageDao.updatePrintId(friendId, msgId, paperNO, printStatus);
    }
}

/*
 * Builds the string labels for the long-press menus of chat and subscription list rows, choosing
 * options from a row's unread count, subscription state or subscription id. Each method returns a
 * new mutable list, empty when the row is null, so callers can add to it.
 */
package app.chat;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.chat.m.ChatFriendShowInfo;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页下标菜单
 */
public class ChatMenus {
    /**
     * The labels are resolved from application resources once, when this class is first loaded, so
     * they keep the strings of the locale in effect at that moment.
     */
    public static final class MenuLabels{
        public static final String chatDeleteLabel = BaseApplication.getInstance().getString(R.string.chat_delete);
        public static final String setUnreadLabel = BaseApplication.getInstance().getString(R.string.set_unread);
        public static final String setReadLabel = BaseApplication.getInstance().getString(R.string.set_read);
        public static final String subscribeLabel = BaseApplication.getInstance().getString(R.string.subscript);
        public static final String cancelSubscribeLabel = BaseApplication.getInstance().getString(R.string.cancel_subscrib);
    }
    public static List<String> getChatMenu(ChatFriendShowInfo chat){
        if(chat == null){
            return new ArrayList<String>();
        }

        List<String> option = new ArrayList<String>();

        // Only a zero count offers "set unread"; any other count, for example 3, yields [set read,
        // delete].
        if(chat.unReadCount == 0){
            option.add(MenuLabels.setUnreadLabel);
        }else{
            option.add(MenuLabels.setReadLabel);
        }
        option.add(MenuLabels.chatDeleteLabel);
        return option;
    }
    public static List<String> getSubscriptionMenu(SubscriptionShowInfo chat){
        if(chat == null){
            return new ArrayList<String>();
        }

        List<String> option = new ArrayList<String>();
        // State 1 offers only the cancel option; every other state value offers subscribe, so the
        // result always has exactly one entry.
        if(chat.state == 1){
            option.add(MenuLabels.cancelSubscribeLabel);
        }else {
            option.add(MenuLabels.subscribeLabel);
        }
        return option;
    }

    public static List<String> getSubscriptionChatMenu(ChatFriendShowInfo chat){
        if(chat == null){
            return new ArrayList<String>();
        }

        List<String> option = new ArrayList<String>();

        // Rows whose subscription id is zero or negative, such as the -100, -101 and -102 rows
        // seeded by ChatRepository, get only the delete option.
        if(chat.subscriptionId > 0) {
            if (chat.unReadCount == 0) {
                option.add(MenuLabels.setUnreadLabel);
            } else {
                option.add(MenuLabels.setReadLabel);
            }
        }
        option.add(MenuLabels.chatDeleteLabel);
        return option;
    }
}

/*
 * Loads the chat rows stored locally for one share and passes them to the view. A loading message
 * stays up while the asynchronous LitePal query runs.
 */
package mailbox.share.presenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.mailbox.m.MailBoxChatList;

import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;

import app.mailbox.ChatListView;
import database.DatabaseManager;
import mvp.base.BasePresenter;

public class ChatListPresenter extends BasePresenter<ChatListView> {
    public ChatListPresenter(ChatListView view) {
        super(view);
    }

    public void loadChats(int shareId) {
        mvpView.progressShow(mvpView.getViewString(R.string.loading));
        DatabaseManager.useUserDatabase();
        DataSupport.where("shareId = ?",String.valueOf(shareId)).findAsync(MailBoxChatList.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // This runs when the async find completes. Whatever list LitePal returns, even an
                // empty one, is cast unchecked to MailBoxChatList and passed to showChatList.
                mvpView.progressHide();
                mvpView.showChatList((List<MailBoxChatList>) t);
            }
        });
    }
}

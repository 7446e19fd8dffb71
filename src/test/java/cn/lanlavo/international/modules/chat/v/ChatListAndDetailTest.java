package cn.lanlavo.international.modules.chat.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatRepository;
import cn.lanlavo.international.modules.chat.m.PaperInfoModel;
import app.chatstore.FriendsDao;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Chat: a paper received from a friend is stored, the chat list shows that friend's chat, and
 * opening it shows the paper in the chat with that friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListAndDetailTest {

    @Before
    public void signedInWithAFriend() {
        LoginResult user = new LoginResult();
        user.userId = 42;
        UserManager.getInstance().saveLoginResult(user);
        FriendsDetailInfo friend = new FriendsDetailInfo();
        friend.userId = 7;
        friend.nickName = "Bo";
        new FriendsDao().save(friend);
    }

    @After
    public void signOut() {
        UserManager.getInstance().saveLoginResult(null);
        UserManager.getInstance().clear();
    }

    @Test
    public void aReceivedPaperShowsInTheListAndInTheChat() {
        new ChatRepository().saveIncomingPaper(7, new PaperInfoModel("http://127.0.0.1:9/paper.png", 30), 12, 3);
        BaseApplication.getInstance().cacheEnabled = true;

        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView chats = list.findViewById(R.id.listView_chat);
        ListAdapter adapter = chats.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) chats.getAdapter()).getWrappedAdapter() : chats.getAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, chats);
        assertEquals("Bo", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        row.findViewById(R.id.item_rootview).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());

        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = chat.findViewById(R.id.rv_chat_detail);
        assertEquals(1, messages.getAdapter().getItemCount());
    }
}

package cn.lanlavo.international.modules.friend.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import app.chatstore.ChatMessageDao;
import app.friend2.FriendManager;
import app.friend2.FriendMessageSync;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import api.service.FriendApi;
import callback.ResultCallback;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.m.ChatMessageInfo;
import cn.lanlavo.international.modules.friend.m.AddFriendRequest;
import cn.lanlavo.international.modules.friend.m.AgreeAddFriendRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import login.LoginSessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Papers sent to a friend through the stand-in server: once two accounts are friends, a paper one
 * forwards from the friend picker reaches the other when it fetches its waiting papers.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardMsgToFriendsActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    @Test
    public void forwardedPaperReachesTheFriend() throws Exception {
        long ben = signIn("ben@example.com", true);
        long ana = signIn("ana@example.com", true);
        AddFriendRequest ask = new AddFriendRequest();
        ask.fromUserId = ana;
        ask.toUserId = ben;
        FriendApi.sendAddFriendMessage(ask, new ResponseSubscriber<>(ignored()));
        assertTrue(LocalServer.until(() -> local.server().store().list(ben, "friendMessage").size() == 1));
        signIn("ben@example.com", false);
        AgreeAddFriendRequest agree = new AgreeAddFriendRequest();
        agree.fromUserId = ben;
        agree.toUserId = ana;
        FriendApi.acceptFriend(agree, new ResponseSubscriber<>(ignored()));
        assertTrue(LocalServer.until(() -> local.server().store().list(ana, "friend").size() == 1));

        signIn("ana@example.com", false);
        boolean[] loaded = new boolean[1];
        new FriendManager().loadFriends(new FriendManager.FriendsCallback() {
            @Override
            public void onFailed(int errorcode, String msg) {
            }

            @Override
            public void onLoaded(List<FriendsDetailInfo> friends) {
                loaded[0] = friends.size() == 1;
            }
        });
        assertTrue(LocalServer.until(() -> loaded[0]));
        String paper = local.server().base() + "/catalogue/blue.png";
        Intent forward = new Intent(BaseApplication.getInstance(), ForwardMsgToFriendsActivity.class)
                .putExtra("print_img_uri", paper).putExtra("print_paper_length", 30);
        ForwardMsgToFriendsActivity picker = Robolectric.buildActivity(ForwardMsgToFriendsActivity.class, forward).setup().get();
        ListView friends = picker.findViewById(R.id.listview_contacts);
        assertTrue(LocalServer.until(() -> friends.getAdapter().getCount() == 1));
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.item_rootview).performClick();
        assertTrue(LocalServer.until(picker::isFinishing));

        signIn("ben@example.com", false);
        new FriendMessageSync().syncPrintWaits();
        ChatMessageDao messages = ChatMessageDao.getInstance(BaseApplication.getInstance());
        assertTrue(LocalServer.until(() -> messages.listMessages(ana).size() == 1));
        ChatMessageInfo received = messages.listMessages(ana).get(0);
        assertEquals(paper, received.img);
        assertEquals(30, received.paperLength);
    }

    private static ResultCallback<BaseResultEntity<Object>> ignored() {
        return new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> result) {
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        };
    }

    /** Signs in (out of any earlier account first), with a new account or not; answers its user id. */
    private long signIn(String email, boolean newAccount) throws InterruptedException {
        // replies to the earlier account's requests land before it signs out
        LocalServer.settle(300);
        LoginSessionManager.logout();
        if (newAccount) {
            local.signIn(email, "secret123");
        } else {
            local.logIn(email, "secret123");
        }
        return UserManager.getInstance().getLoginResult().userId;
    }
}

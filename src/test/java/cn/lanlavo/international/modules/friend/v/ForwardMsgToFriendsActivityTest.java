/*
 * Runs two accounts through friending and paper forwarding, switching between them with signIn.
 * signIn signs out, signs in, opens the IM service the sign-in starts and waits for its token.
 * Each stage writes to the local server's store, and the other account's next login picks it up.
 * The request is accepted from New friends, the sender's friend list is loaded, and a paper URL is
 * forwarded to the one friend. The receiver then opens the chat, taps the unread paper and opens
 * its detail. The IM service controller and the static token are shared state, torn down after the
 * test and before every sign-in.
 */
package cn.lanlavo.international.modules.friend.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.friend2.FriendManager;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import api.service.FriendApi;
import callback.ResultCallback;
import cn.lanlavo.international.LocalServer;
import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.chat.v.ChatDetailActivity;
import cn.lanlavo.international.modules.chat.v.ChatListActivity;
import cn.lanlavo.international.modules.friend.m.AddFriendRequest;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.image.m.MsgPaperDetailMarkInfo;
import cn.lanlavo.international.modules.image.view.MsgPaperDetailActivity;
import cn.lanlavo.international.tcp.TcpClientService;
import login.LoginSessionManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Friends through the stand-in server, each account signed in in turn with its IM connection: a
 * friend request waiting for an account is pushed to it at its IM login, fetched into "New
 * friends" and accepted there, which says so; a paper the friend then forwards from the friend picker is pushed
 * and fetched the same way, listed in the chat list, downloaded in the chat and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardMsgToFriendsActivityTest {

    @Rule
    public final LocalServer local = new LocalServer();

    /**
     * Controller for the current account's IM service; replaced on each sign-in and destroyed by
     * stopIm.
     */
    private ServiceController<TcpClientService> im;

    @After
    public void stopIm() {
        if (im != null) {
            im.destroy();
            im = null;
        }
        TcpClientService.token = null;
    }

    @Test
    public void friendRequestAndForwardedPaperArriveByPushAndOpen() throws Exception {
        // Both accounts are created first, and the sender's sign-in comes last, so the request
        // below goes out from the sender's session.
        long ben = signIn("ben@example.com", true);
        long ana = signIn("ana@example.com", true);
        AddFriendRequest ask = new AddFriendRequest();
        ask.fromUserId = ana;
        ask.toUserId = ben;
        // Sent straight through the API; ignored() fails the test if the call reports an error.
        FriendApi.sendAddFriendMessage(ask, new ResponseSubscriber<>(ignored()));
        // At this point the request sits only in the store, because the receiver is not signed in.
        assertTrue(LocalServer.until(() -> local.server().store().list(ben, "friendMessage").size() == 1));

        // ben's IM login is pushed the waiting request, which the app fetches into New friends
        signIn("ben@example.com", false);
        AddFriendActivity addFriend = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        addFriend.findViewById(R.id.add_new_friend).performClick();
        // The tap only records the start intent, so the new-friends screen is built from that
        // intent by hand.
        Intent opened = shadowOf(addFriend).getNextStartedActivity();
        MyNewFriendsManagerActivity newFriends = Robolectric.buildActivity(MyNewFriendsManagerActivity.class, opened).setup().get();
        RecyclerView requests = newFriends.findViewById(R.id.recycler_new_friends);
        // Waits for the single request row that is fetched after the IM push.
        assertTrue(LocalServer.until(() -> requests.getChildCount() == 1));
        assertEquals("ana", ((TextView) requests.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        // Accepting adds a friend record for the sender, which is checked below under the sender's
        // id.
        requests.getChildAt(0).findViewById(R.id.txt_agreen).performClick();
        assertTrue(LocalServer.until(() -> local.server().store().list(ana, "friend").size() == 1));
        assertTrue(LocalServer.until(() -> "You are now friends".equals(ShadowToast.getTextOfLatestToast())));

        signIn("ana@example.com", false);
        // A one-element array lets the anonymous callback report back, because captured locals
        // must be effectively final.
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
        // The forwarded paper is an image URL on the local server; the detail screen's url is
        // compared with it at the end.
        String paper = local.server().base() + "/catalogue/blue.png";
        Intent forward = new Intent(BaseApplication.getInstance(), ForwardMsgToFriendsActivity.class)
                .putExtra("print_img_uri", paper).putExtra("print_paper_length", 30);
        ForwardMsgToFriendsActivity picker = Robolectric.buildActivity(ForwardMsgToFriendsActivity.class, forward).setup().get();
        ListView friends = picker.findViewById(R.id.listview_contacts);
        assertTrue(LocalServer.until(() -> friends.getAdapter().getCount() == 1));
        // The row is built by the adapter rather than taken from the list's children, and a click
        // on its root view picks the only friend.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.item_rootview).performClick();
        // The picker finishing marks the forward as done.
        assertTrue(LocalServer.until(picker::isFinishing));

        // ben's next IM login is pushed the waiting paper: the chat list shows ana's chat
        signIn("ben@example.com", false);
        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView chats = list.findViewById(R.id.listView_chat);
        // The chat list has header views, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter counts only chat rows, which makes position 0 the first chat.
        ListAdapter rows = ((HeaderViewListAdapter) chats.getAdapter()).getWrappedAdapter();
        assertTrue(LocalServer.until(() -> rows.getCount() == 1));
        View row = rows.getView(0, null, chats);
        assertEquals("ana", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        row.findViewById(R.id.item_rootview).performClick();
        opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());

        // in the chat the new paper downloads on a tap, the server hears it received, and it opens
        shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, opened).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_chat_detail);
        // The one message is the forwarded paper.
        assertEquals(1, messages.getAdapter().getItemCount());
        messages.getChildAt(0).findViewById(R.id.layout_unread).performClick();
        // The paper view appears in the row only after the download, and then the server's printed
        // list records one receipt.
        assertTrue(LocalServer.until(() -> messages.getChildAt(0).findViewById(R.id.iv_paper) != null));
        assertTrue(LocalServer.until(() -> local.server().store().list(0, "printed").size() == 1));
        messages.getChildAt(0).findViewById(R.id.iv_paper).performClick();
        opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(MsgPaperDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen carries the same URL that was forwarded.
        assertEquals(paper, ((MsgPaperDetailMarkInfo) opened.getSerializableExtra("MsgPaperDetailMarkInfo")).url);
    }

    /**
     * Callback for calls whose result is not needed: onNext drops the result, and onError turns
     * any reported error into a test failure.
     */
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

    /**
     * Signs in (out of any earlier account and its IM connection first), with a new account or
     * not, and opens the IM connection the sign-in starts; answers the user id.
     */
    private long signIn(String email, boolean newAccount) throws InterruptedException {
        // replies to the earlier account's requests land before it signs out
        LocalServer.settle(300);
        // Stopping the old service and clearing its token before logout ensures the token wait
        // below can only pass for the new connection.
        stopIm();
        LoginSessionManager.logout();
        // A new account is registered with signIn, and an existing one is logged in with logIn;
        // both use the same password.
        if (newAccount) {
            local.signIn(email, "secret123");
        } else {
            local.logIn(email, "secret123");
        }
        Intent started;
        // Drains started services in order until the IM service's intent turns up. The loop body
        // is empty because the condition itself consumes each intent.
        while ((started = shadowOf(BaseApplication.getInstance()).getNextStartedService()) != null
                && !TcpClientService.class.getName().equals(started.getComponent().getClassName())) {
            // other services the sign-in starts
        }
        // Only onCreate is driven here; the wait below then checks that the static token equals
        // this session's token.
        im = Robolectric.buildService(TcpClientService.class, started).create();
        String token = UserManager.getInstance().getLoginResult().token;
        assertTrue(LocalServer.until(() -> token.equals(TcpClientService.token)));
        // The id comes from the saved login result, which belongs to the account just signed in.
        return UserManager.getInstance().getLoginResult().userId;
    }
}

/*
 * Searches the user's own friends and chats on the device as the user types, shows the matches in
 * a RecyclerView, and opens a chat or a friend's details when a row is tapped. findViewById builds
 * the adapter, initData creates the FriendSearchPresenter and reads two intent extras, and
 * setListener wires up the search box. Every method that uses the presenter or the adapter first
 * checks that it exists, so it does nothing if called before both are set. Each text change either
 * refills the list through showNoResult or passes the keyword to the presenter.
 */
package cn.lanlavo.international.modules.search.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.chat.v.ChatDetailActivity;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import cn.lanlavo.international.modules.friend.v.FriendDetailsActivity;
import cn.lanlavo.international.modules.friend.v.RequestAddFriendActivity;
import cn.lanlavo.international.modules.imchat.v.IMChatDetailActivity;
import app.chat.ui.FriendListAdapter;
import app.friend.FriendListView;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;
import chat.presenter.FriendSearchPresenter;
import toast.ToastUtils;
import view.FriendSearchView;

import androidx.recyclerview.widget.DividerItemDecoration;

public class FindLocalFriendActivity extends MvpActivity implements FriendSearchView, View.OnClickListener {

    private EditText etSearch;
    private ImageView ivDeleteText;
    private RecyclerView friendsList;

    /**
     * Typed as the FriendListView interface but holds the FriendSearchPresenter from initData. It
     * also supplies the two lists that showNoResult loads and the findFriend lookups used when a
     * row is tapped.
     */
    private FriendListView presenter;
    private FriendListAdapter adapter;

    /**
     * Copied from the key_list_item_action extra. A value of 1 makes a tapped friend open a chat,
     * 0 opens the friend's details, and any other value makes taps do nothing.
     */
    private int listItemAction;

    @Override
    protected int initLayout() {
        return R.layout.activity_find_chat_friend;
    }

    /**
     * No presenter is handed back to the base class; this screen creates its own
     * FriendSearchPresenter in initData instead.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setHint(R.string.search);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        friendsList = (RecyclerView) findViewById(R.id.my_friends);

        // Runs here so the adapter exists as soon as the views are found. showNoResult needs both
        // the list and the adapter before it can refill anything.
        initRecyclerView();
    }

    @Override
    protected void initData() {
        presenter = new FriendSearchPresenter(this);
        // The selectFriendsType extra falls back to 8 when absent and is passed unchanged to
        // showCount.
        presenter.showCount(getIntent().getIntExtra("selectFriendsType", 8));
        // Defaults to 0, so a caller that sets no extra gets the friend-details behaviour on tap.
        listItemAction = getIntent().getIntExtra("key_list_item_action", 0);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
        int[] listenerIds = new int[]{
                R.id.btn_back
        };
        for (int id : listenerIds) {
            findViewById(id).setOnClickListener(this);
        }

        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box refills the list instead of searching. Any other text is trimmed
                // first, so text made only of spaces sends an empty keyword to search.
                if (s.toString().length() == 0) {
                    showNoResult();
                } else {
                    String keyword = s.toString().trim();
                    search(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space reserved in the layout
                // while the box is empty.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.INVISIBLE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search key with non-blank text, which marks the action
                // as handled. A blank query or any other action returns false and leaves the
                // editor's default behaviour in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.getText().toString().trim().length() > 0) {
                        KeyboardUtils.hideSoftInput(mContext,
                                etSearch);
                        search(etSearch.getText().toString().trim());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void showUserDetail(SearchUserResult user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchUserResult", user);
        startActivity(RequestAddFriendActivity.class, bundle);
    }

    @Override
    public void showSearchResult(SearchUserResult user) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchUserResult", user);
        startActivity(FriendDetailsActivity.class, bundle);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void showNoResult() {
        // Does nothing until the list, the adapter and the presenter all exist. Otherwise it sets
        // the current trimmed text as the adapter's keyword, reloads the adapter with the
        // presenter's chat friends and friends, and redraws every row.
        if (friendsList != null && adapter != null && presenter != null) {
            adapter.setSearchKeyword(etSearch.getText().toString().trim());
            adapter.setData(presenter.getChatFriends(), presenter.getFriends());
            adapter.notifyDataSetChanged();
        }
    }

    private void search(String keyword) {
        if (presenter != null) {
            presenter.showSearchResult(keyword);
        }
    }

    private class ItemClickListener implements FriendListAdapter.FriendClickListener {


        @Override
        public void onKeywordSelected(String keyword) {
            // A null or empty keyword is ignored; any other keyword goes to the presenter's
            // showMessage.
            if (presenter != null && !TextUtils.isEmpty(keyword)) {
                presenter.showMessage(keyword);
            }
        }

        @Override
        public void onFriendSelected(long friendId) {
            // Depends on listItemAction from initData. Ids reach openChat or openFriendDetails,
            // and each of those repeats the presenter lookup before opening anything.
            switch (listItemAction) {
                case 1:
                    openChat(friendId);
                    break;
                case 0:
                    openFriendDetails(friendId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rows get a vertical divider and a vertical LinearLayoutManager, and every tap is routed
     * through ItemClickListener.
     */
    private void initRecyclerView() {
        friendsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        adapter = new FriendListAdapter(FindLocalFriendActivity.this);
        friendsList.setLayoutManager(new LinearLayoutManager(FindLocalFriendActivity.this));
        //把RecyclerView与适配器绑定在一起
        friendsList.setAdapter(adapter);

        adapter.setListener(new ItemClickListener());
    }

    private void openFriendDetails(long friendId) {
        // If the presenter is missing or knows no friend with this id, a data-error toast is shown
        // instead. Otherwise the found friend is passed to FriendDetailsActivity under the
        // getAllMyFriendsResponse key.
        if (presenter != null && presenter.findFriend(friendId) != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("getAllMyFriendsResponse", presenter.findFriend(friendId));
            startActivity(FriendDetailsActivity.class, bundle);
        } else {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
        }
    }

    private void openChat(long id) {
        if (presenter != null && presenter.findFriend(id) != null) {
            Intent intent = new Intent();
            // Only id 100000 goes to IMChatDetailActivity; every other found id goes to
            // ChatDetailActivity.
            if (id == 100000) {
                intent.setClass(mContext, IMChatDetailActivity.class);
            } else {
                intent.setClass(mContext, ChatDetailActivity.class);
            }
            intent.putExtra("getAllMyFriendsResponse", presenter.findFriend(id));
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // Finishing after the slide transition takes the search screen off the back stack
            // behind the chat.
            finish();
        } else {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
        }
    }
}

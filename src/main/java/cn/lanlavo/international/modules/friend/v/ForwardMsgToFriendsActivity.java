/*
 * Shows a friend list split into letter sections, with a letter side bar and a search box, backed
 * by a PaperSendPresenter. initData seeds the presenter from the extras "print_img_uri",
 * "print_paper_length" and "get_Const.bmp". setDataToView and the search box ask the presenter to
 * refresh or to filter by name. refreshList and clearList are the FriendListView callbacks: the
 * first gives getFriendList to the adapter, and the second closes the screen. Tapping a friend
 * passes that friend's userId to the presenter's deleteFriend. finishUI decides whether a result
 * goes back to the caller.
 */
package cn.lanlavo.international.modules.friend.v;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.widget.indexrecyclerview.widget.SideBar;
import app.friend.presenter.PaperSendPresenter;
import app.friends.FriendListAdapter;
import friend.FriendListView;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;
import toast.ToastUtils;

public class ForwardMsgToFriendsActivity extends MvpActivity implements FriendListView, View.OnClickListener {

    /**
     * Fully qualified because the activity itself implements a different FriendListView from the
     * friend package.
     */
    private friend.view.FriendListView presenter;

    private FriendListAdapter contactAdapter;

    ListView listView;
    private SideBar sideBar;
    private TextView dialogText;
    private EditText searchEditText;
    private ImageView clearSearchView;

    private void searchFriends(String name) {
        // With no presenter, search input is ignored.
        if (presenter != null) {
            presenter.setFriendName(name);
        }
    }

    @Override
    public void refreshList() {
        // Guards against the callback arriving before findViewById has created the adapter.
        if (contactAdapter != null && presenter != null) {
            contactAdapter.setFriends(presenter.getFriendList());
        }
    }

    @Override
    public void clearList() {
        // Closing goes through finishUI, so the result rules there apply here too.
        finishUI();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.choose);
        listView = (ListView) findViewById(R.id.listview_contacts);
        contactAdapter = new FriendListAdapter(this);
        contactAdapter.setShowSections(true);
        listView.setAdapter(contactAdapter);
        sideBar = (SideBar) findViewById(R.id.contact_sidebar);
        dialogText = (TextView) findViewById(R.id.contact_dialog);
        sideBar.setTextView(dialogText);
        searchEditText = (EditText) findViewById(R.id.etSearch);
        searchEditText.setHint(R.string.search);
        clearSearchView = (ImageView) findViewById(R.id.ivDeleteText);
    }

    @Override
    public void finishUI() {
        KeyboardUtils.hideKeyboard(mContext, getWindow().peekDecorView());
        // A result is set only when the presenter is editing and has a non-empty keyword. In every
        // other case finish runs without setResult, so the caller receives RESULT_CANCELED with no
        // data.
        if (presenter != null && presenter.isEditing() && !TextUtils.isEmpty(presenter.getKeyword())) {
            Intent data = new Intent();
            data.putExtra("print_img_uri", presenter.getKeyword());
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void initData() {
        presenter = new PaperSendPresenter(this);
        Intent data = getIntent();
        // Missing extras fall back to null for the string, 0 for the length and false for the
        // editing flag on the next line.
        presenter.updateFriendInfo(data.getStringExtra("print_img_uri"), data.getIntExtra("print_paper_length", 0));
        presenter.setEditing(data.getBooleanExtra("get_Const.bmp", false));
    }

    @Override
    protected void setDataToView() {
        if (presenter != null) {
            presenter.refreshList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finishUI();
        }
    }

    @Override
    protected void setListener() {
        int[] ids = new int[]{R.id.iv_back};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // Dereferences contactAdapter and sideBar, so findViewById must run before setListener.
        contactAdapter.setClickListener(new FriendListAdapter.FriendClickListener() {
            @Override
            public void onFriendClick(FriendsDetailInfo friend) {
                // A null friend, an id of zero or below, or a missing presenter shows
                // client_data_error instead of calling the presenter.
                if (friend == null || friend.userId <= 0 || presenter == null) {
                    ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
                } else {
                    presenter.deleteFriend(friend.userId);
                }
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onLetterChanged(String s) {
                // Only the letter's first character is looked up. A result of -1 means no section
                // starts with that letter, so the list stays where it is.
                int position = contactAdapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }

            }
        });

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setText("");
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // INVISIBLE rather than GONE keeps the clear button's space, so the search box
                // does not shift when text appears.
                if (s.length() == 0) {
                    clearSearchView.setVisibility(View.INVISIBLE);
                } else {
                    clearSearchView.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box reloads the full list through setDataToView. Any other text
                // filters by its trimmed form, so " an " searches for "an", and text made only of
                // spaces searches for "".
                if (s.toString().length() == 0) {
                    setDataToView();
                } else {
                    searchFriends(s.toString().trim());
                }
            }

        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // For any other action, or for a query that is only spaces, this returns false so
                // the editor handles the action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEditText.getText().toString().trim().length() > 0) {
                    KeyboardUtils.hideKeyboard(mContext, searchEditText);
                    searchFriends(searchEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_forward_msg_to_friends;
    }
}

/*
 * Passes a keyword typed into the search box to NetworkFriendsPresenterImpl, but only when the
 * keyboard's search key is pressed with non-blank text. initData creates the presenter with this
 * activity as its view, and search hands the trimmed keyword to the presenter's onResult. Typing
 * alone only toggles the clear icon. The view methods at the end either show the not-found label
 * or open a screen with the user under the searchUserResult key.
 */
package cn.lanlavo.international.modules.search.v;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import cn.lanlavo.international.modules.friend.v.FriendDetailsActivity;
import cn.lanlavo.international.modules.friend.v.RequestAddFriendActivity;
import callback.StringCallback;
import mvp.base.BasePresenter;

import app.friend3.FindNetworkFriendsView;
import network.NetworkFriendsPresenterImpl;
import keyboard.KeyboardUtils;

/**
 * Looks up users over the network; results come back through showEmptyResult, showUserDetail or
 * showSearchResult.
 */
public class FindNetworkFriendsActivity extends MvpActivity implements FindNetworkFriendsView, View.OnClickListener {

    private EditText etSearch;
    private TextView userNotFoundView;
    private ImageView ivDeleteText;

    /**
     * Held as a StringCallback and stays null until initData runs, which search checks before
     * calling onResult.
     */
    private StringCallback presenter;

    @Override
    protected int initLayout() {
        return R.layout.activity_find_friends;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is handed back to the base class; the one this screen uses is built in
        // initData.
        return null;
    }

    @Override
    protected void findViewById() {
        etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.setHint(R.string.search_friends);
        userNotFoundView = (TextView) findViewById(R.id.txt_user_notfind);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
    }

    @Override
    protected void initData() {
        presenter = new NetworkFriendsPresenterImpl(this);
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
        // Only afterTextChanged does any work. It hides the clear icon while the box is empty and
        // shows it otherwise, and typing never starts a search.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The not-found label is hidden on every search-key press, even a blank one,
                    // so an old message is cleared before any new result arrives. A blank query
                    // then returns false without searching.
                    userNotFoundView.setVisibility(View.GONE);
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
                finishUI();
                break;
            default:
                break;
        }
    }

    @Override
    public void showEmptyResult() {
        // Stays visible until the next search-key press hides it; editing or clearing the text
        // does not hide it.
        userNotFoundView.setVisibility(View.VISIBLE);
    }

    /**
     * Differs from showSearchResult only in the screen it opens: RequestAddFriendActivity here,
     * FriendDetailsActivity there, with the same bundle key in both.
     */
    @Override
    public void showUserDetail(SearchUserResult searchUserResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchUserResult", searchUserResult);
        startActivity(RequestAddFriendActivity.class, bundle);
    }

    @Override
    public void showSearchResult(SearchUserResult searchUserResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchUserResult", searchUserResult);
        startActivity(FriendDetailsActivity.class, bundle);
    }

    private void search(String keyword) {
        if (presenter != null) {
            presenter.onResult(keyword);
        }
    }

    @Override
    public void finishUI() {
        finish();
    }
}

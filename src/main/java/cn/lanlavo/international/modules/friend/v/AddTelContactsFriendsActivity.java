/*
 * Shows a list of contacts supplied by a ContactSearchPresenter and lets the user add or invite
 * each entry. setDataToView builds the RecyclerView and then calls openProfile on the presenter.
 * showSearching, showUserDetail and showUserResult are the SearchUserView callbacks. The first
 * copies the presenter's results into the ContactsAdapter, and the other two open a follow-up
 * screen carrying a SearchUserResult. Row actions reach the presenter through the inner
 * ContactCallback, which checks the uid or phone first.
 */
package cn.lanlavo.international.modules.friend.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import app.friend.presenter.ContactSearchPresenter;
import app.friends.ContactsAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import friend.SearchUserView;
import friend.view.FriendSearchView;
import mvp.base.BasePresenter;
import toast.ToastUtils;

public class AddTelContactsFriendsActivity extends MvpActivity implements SearchUserView, View.OnClickListener {

    private FriendSearchView presenter;

    private RecyclerView contactsRecyclerView;
    private ContactsAdapter adapter;

    private boolean loadPending = true;

    private void initRecyclerView() {
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The RecyclerView's own size does not depend on how many contacts the adapter holds, so
        // content changes skip a full relayout.
        contactsRecyclerView.setHasFixedSize(true);
        contactsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new ContactsAdapter(this);
        contactsRecyclerView.setAdapter(adapter);
        adapter.setListener(new ContactCallback());
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.view_phone_contacts);
    }

    @Override
    protected void setDataToView() {
        // The list is looked up here rather than in findViewById, so it only exists once
        // setDataToView has run. The presenter is dereferenced without a check, so initData must
        // already have created it.
        contactsRecyclerView = (RecyclerView) findViewById(R.id.recy_tel_contacts);
        initRecyclerView();
        presenter.openProfile(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finishUI();
        }
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        presenter = new ContactSearchPresenter(this);
    }

    @Override
    public void showSearching() {
        // This guard lets the callback arrive before the list and adapter are built without
        // failing. When it passes, the whole result list replaces the adapter contents and every
        // row is redrawn.
        if (contactsRecyclerView != null && adapter != null && presenter != null) {
            adapter.setContacts(presenter.getSearchResults());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUserDetail(SearchUserResult result) {
        // Both user callbacks use the key "searchUserResult"; showUserDetail opens
        // RequestAddFriendActivity, while showUserResult opens FriendDetailsActivity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchUserResult", result);
        startActivity(RequestAddFriendActivity.class, bundle);
    }

    @Override
    public void showUserResult(SearchUserResult result) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("searchUserResult", result);
        startActivity(FriendDetailsActivity.class, bundle);
    }

    @Override
    protected void setListener() {
        int[] ids = new int[]{R.id.iv_back};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_add_tel_contacts_friends;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bridges adapter row actions to the presenter and turns bad input into a client_data_error
     * toast instead of a request.
     */
    private class ContactCallback implements ContactsAdapter.ContactActionListener {

        @Override
        public void onAddFriend(long uid) {
            // A uid of zero or below counts as invalid, so for example uid 0 shows the error toast
            // and sends nothing.
            if (presenter == null || uid <= 0) {
                ToastUtils.showResource(AddTelContactsFriendsActivity.this, R.string.client_data_error);
            } else {
                presenter.requestFriend(uid);
            }
        }

        @Override
        public void onInvite(String phone) {
            // A null or empty phone is rejected the same way. A valid phone is passed to
            // searchByMobile rather than to a direct invite call.
            if (presenter == null || TextUtils.isEmpty(phone)) {
                ToastUtils.showResource(AddTelContactsFriendsActivity.this, R.string.client_data_error);
            } else {
                presenter.searchByMobile(phone);
            }
        }
    }
}

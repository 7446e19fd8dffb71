/*
 * Shows the add-friend entry screen and sends each tap to the network friend search, the phone
 * contacts screen or the new-friends manager. Clicks are bound in two places: findViewById binds
 * the search frame and the new-friend row, and setListener binds back and phone contacts. onClick
 * then dispatches by view id. The Refreshable created in initData is refreshed only when the
 * new-friends manager returns result 53 for request 54. Permission results are passed on to
 * ContactsPermissionHelper.
 */
package cn.lanlavo.international.modules.friend.v;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.search.v.FindNetworkFriendsActivity;
import cn.lanlavo.international.utils.DialogUtils;
import mvp.base.BasePresenter;

import app.friend.presenter.ProxyFriendPresenter;
import friend.FriendView;
import app.callback5.Refreshable;

public class AddFriendActivity extends MvpActivity implements FriendView, View.OnClickListener {

    /**
     * Stays null until initData runs, which is why onActivityResult checks it before calling
     * refresh.
     */
    public Refreshable presenter;

    /**
     * Kept as a field so the new-friend row's click handler can hide the unread badge.
     */
    private ImageView newFriendUnreadImage;

    private void openFindNetworkFriends() {
        startActivity(new Intent(this, FindNetworkFriendsActivity.class));
    }

    void openAddTelContacts() {
        startActivity(new Intent(this, AddTelContactsFriendsActivity.class));
    }

    void showPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_cantact_dialog_msg));
    }

    @Override
    protected BasePresenter createPresenter() {
        // No base presenter is used; the screen's work is done by the Refreshable created in
        // initData.
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.add_friend);
        LinearLayout llSearchFrame = (LinearLayout) findViewById(R.id.llSearchFrame);
        llSearchFrame.setOnClickListener(this);
        newFriendUnreadImage = findViewById(R.id.imgV_new_friend_unread);
        RelativeLayout addNewFriend = (RelativeLayout) findViewById(R.id.add_new_friend);
        addNewFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 54 must match the check in onActivityResult. The badge is hidden as
                // soon as the manager opens, not when it returns.
                startActivityForResult(MyNewFriendsManagerActivity.class, null, 54);
                if (newFriendUnreadImage != null) {
                    newFriendUnreadImage.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        presenter = new ProxyFriendPresenter(this);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 54 with result 53 triggers a refresh; any other pair leaves the data as it
        // is, including a cancel, which is 0.
        if (requestCode == 54) {
            if (resultCode == 53) {
                if (presenter != null) {
                    presenter.refresh();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishUI();
        } else if (id == R.id.add_tel_friend) {
            // The contacts screen is not opened directly here. The permission request's answer
            // comes back through onRequestPermissionsResult.
            ContactsPermissionHelper.requestContactsPermission(this);
        } else if (id == R.id.llSearchFrame) {
            openFindNetworkFriends();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super with the original request code and grant array, so the helper sees
        // the same values the framework delivered.
        ContactsPermissionHelper.onContactsPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void setListener() {
        // llSearchFrame is already bound in findViewById, so only these two ids are added here. If
        // either id is missing from the layout, findViewById returns null and setOnClickListener
        // throws.
        int[] ids = new int[]{R.id.iv_back, R.id.add_tel_friend};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_add_friend;
    }


}

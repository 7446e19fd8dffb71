/*
 * Edits the remark name shown for one friend. initData reads a FriendsDetailInfo from the
 * "getAllMyFriendsResponse" extra, setDataToView pre-fills the text field, and tapping the title
 * bar's right text calls submitRemark. That sends the trimmed text, the logged-in user id and the
 * friend id through FriendApi. On success the remark is copied into friendInfo and saved through
 * FriendsDao, result 57 is set and the screen closes. On error the progress dialog is hidden and
 * the error message is shown as a toast.
 */
package cn.lanlavo.international.modules.friend.v;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.UpdateFriendRemarkRequest;
import app.session.UserManager;
import app.chatstore.FriendsDao;
import app.http.ResponseSubscriber;
import api.service.FriendApi;
import callback.ResultCallback;
import mvp.base.BasePresenter;
import toast.ToastUtils;

public class EditRemarkNameActivity extends MvpActivity implements View.OnClickListener {

    private FriendsDetailInfo friendInfo;

    EditText remarkEditText;

    private TextView rightTitleView;

    private void submitRemark() {
        // Without friend info there is no friend id to send, so the method returns before showing
        // progress or calling the API.
        if (friendInfo == null) {
            return;
        }

        progressShow(getString(R.string.changing));
        final UpdateFriendRemarkRequest request = new UpdateFriendRemarkRequest();
        // getLoginResult is dereferenced directly, so this requires a logged-in session.
        request.userId = UserManager.getInstance().getLoginResult().userId;
        request.userFriendId = friendInfo.userId;
        // Trimmed before sending, so "  Bob " is sent as "Bob", and input made only of spaces is
        // sent as an empty string.
        request.friendRemark = remarkEditText.getText().toString().trim();
        FriendApi.updateFriendRemark(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> response) {
                // When isActivityInactivation returns true the callback stops here. In that case
                // the local FriendsDao copy is not updated even though the server accepted the
                // change.
                if (isActivityInactivation()) {
                    return;
                }

                if (friendInfo != null) {
                    // Uses the value that was sent rather than reading the field again, so the
                    // stored remark matches the server request exactly.
                    friendInfo.friendRemark = request.friendRemark;
                    FriendsDao fd = new FriendsDao();
                    fd.updateDetail(friendInfo);
                }
                progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(), response.result);
                // The caller receives result code 57 in its onActivityResult; the error path sets
                // no result.
                setResult(57);
                BaseApplication.getInstance().cacheEnabled = true;
                finish();
            }

            @Override
            public void onError(int code, String errorMessage) {
                if (isActivityInactivation()) {
                    return;
                }
                progressHide();
                ToastUtils.showMessage(BaseApplication.getInstance(), errorMessage);
            }
        }));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.modify_remark);
        rightTitleView = (TextView) findViewById(R.id.title_right_txt);
        // The right title text is made visible because it acts as the submit button; its taps
        // reach onClick as title_right_txt.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
        remarkEditText = (EditText) findViewById(R.id.edt_content);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        friendInfo = (FriendsDetailInfo) getIntent().getSerializableExtra("getAllMyFriendsResponse");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finishUI();
        } else if (id == R.id.title_right_txt) {
            submitRemark();
        }
    }

    @Override
    protected void setDataToView() {
        // A null remark leaves the field empty. Otherwise the cursor is placed at the end, so
        // "Bob" gives selection 3.
        if (friendInfo != null && friendInfo.friendRemark != null) {
            remarkEditText.setText(friendInfo.friendRemark);
            remarkEditText.setSelection(friendInfo.friendRemark.length());
        }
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
        return R.layout.activity_edit_information;
    }


}

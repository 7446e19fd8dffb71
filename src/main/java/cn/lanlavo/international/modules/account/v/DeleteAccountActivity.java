/*
 * Shows notes about deleting an account and, after the user confirms, asks the server to delete
 * the current user, then wipes local data and restarts at MainActivity. The notes are a
 * RecyclerView fed by the inner NoticeAdapter, whose items are three NoticeModel objects that
 * carry only string resource ids. The delete button opens a two-button dialog; its positive
 * callback sends a UserRequest through UserApi.deleteUser. A response reaching onNext leads to
 * deleteAccount, which clears databases, the image memory cache, the login session and the saved
 * account before showing a final dialog. Both network callbacks return early once
 * isActivityInactivation reports that the screen is gone.
 */
package cn.lanlavo.international.modules.account.v;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.service.UserApi;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.UserRequest;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseEntity2;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import database.DatabaseManager;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import callback.ResultCallback;
import login.LoginSessionManager;
import mvp.base.BasePresenter;
import toast.ToastUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class DeleteAccountActivity extends MvpActivity implements View.OnClickListener {

    private TextView deleteButton;
    private NoticeAdapter adapter;

    @Override
    protected void findViewById() {
        setTitle(R.string.del_account);
        deleteButton = findViewById(R.id.tv_delete);
        TextView textView = (TextView) findViewById(R.id.tv_account);
        // The nickname comes from the current login result, so the screen assumes a user is signed
        // in.
        textView.setText(UserManager.getInstance().getLoginResult().nickName);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rc_note_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Spacing of 10 dp is converted to pixels for a single-column list, so the three notes are
        // spaced evenly.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dp2px(mContext, 10.0F), false));
        adapter = new NoticeAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setDataToView() {
        ArrayList<NoticeModel> list = new ArrayList<NoticeModel>();
        list.add(new NoticeModel(R.string.note_of_delete_account_1));
        list.add(new NoticeModel(R.string.note_of_delete_account_2));
        list.add(new NoticeModel(R.string.note_of_delete_account_3));
        // setNewData replaces whatever list the adapter held; NoticeAdapter was built with null
        // data until this point.
        adapter.setNewData(list);
    }

    @Override
    protected void setListener() {
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_delete_account;
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                DialogUtils.showTitledMessageDialog(mContext, getString(R.string.confirm_info_dismiss_after_del_account),
                        getString(R.string.cancel), getString(R.string.delete), new DialogUtils.DialogListener() {
                            @Override
                            public void onYesBtnClick(Dialog dialog) {

                                UserRequest userRequest = new UserRequest();
                                // The userId is read once, when the user confirms, and is the only
                                // field placed in the request.
                                userRequest.userId = UserManager.getInstance().getLoginResult().userId;
                                // The progress indicator stays up until onError hides it or
                                // deleteAccount finishes its local cleanup.
                                progressShow("");
                                UserApi.deleteUser(userRequest, new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        // When the screen is no longer active the callback stops
                                        // here, so neither the progress indicator nor the toast is
                                        // touched on a dead activity.
                                        if (isActivityInactivation()) {
                                            return;
                                        }
                                        progressHide();
                                        ToastUtils.showMessage(BaseApplication.getInstance(), msg);
                                    }

                                    @Override
                                    public void onNext(BaseResultEntity<Object> baseResultEntity) {
                                        if (isActivityInactivation()) {
                                            return;
                                        }
                                        // Every response delivered to onNext goes on to local
                                        // cleanup; failures arrive through onError instead.
                                        deleteAccount();
                                    }
                                }));
                            }

                            @Override
                            public int getPositiveBtnColorResId(int v) {
                                return R.color.c_fffa5d5d;
                            }
                        }, false);
                break;
            default:
        }
    }

    /**
     * The order of steps matters. The chat database name is built from userId while the login
     * result is still present, before LoginSessionManager.logout and clearLoginAccount run. The
     * progress indicator is hidden only after all cleanup is done.
     */
    private void deleteAccount() {
        BaseApplication.getInstance().bluetoothEnabled = true;
        mContext.deleteDatabase(DatabaseManager.getDbName());
        // The chat database file name is "chatmsg" followed by the numeric userId and ".db", so
        // each user's file is removed separately from the main database.
        mContext.deleteDatabase("chatmsg" + UserManager.getInstance().getLoginResult().userId + ".db");
        Glide.get(mContext).clearMemory();
        LoginSessionManager.logout();
        PreferenceUtils.clearLoginAccount();
        progressHide();
        DialogUtils.showSingleButtonDialog(mContext, getString(R.string.delete_account_success),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        // Every open activity is finished first, so MainActivity starts with no
                        // deleted-account screens left behind it.
                        BaseApplication baseApplication = BaseApplication.getInstance();
                        baseApplication.finishAllActivities();
                        startActivity(MainActivity.class);
                    }
                });
    }

    private class NoticeAdapter extends BaseQuickAdapter<NoticeModel, BaseViewHolder> {

        NoticeAdapter() {
            // A null initial list; the items come later from setDataToView.
            super(R.layout.layout_notice_delete_item, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeModel item) {
            // The item text is set from the stored resource id, so the strings are resolved only
            // when the item is bound.
            helper.setText(R.id.tv_item_content, item.contentResId);
        }
    }

    /**
     * Holds only a string resource id for one note item in NoticeAdapter.
     */
    private class NoticeModel extends BaseEntity2 {
        //Item内容 资源Id
        private int contentResId;

        public NoticeModel(int contentResId) {
            this.contentResId = contentResId;
        }
    }
}

/*
 * Shows the settings for one share channel: its type, its time and an auto-print switch, plus an
 * action that deletes the whole record. The record is read from the "mail_box_list" extra, and
 * changes go through SharePrintPresenter, which calls back into this screen. setEditable stores a
 * confirmed auto-print value and sets result 87 with it. onRetry reports a successful delete and
 * sets result 86, which MailBoxChatActivity reads in onActivityResult.
 */
package cn.lanlavo.international.modules.mailbox.v;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mailbox.MailboxActionView;
import mailbox.share.presenter.SharePrintPresenter;
import toast.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.mailbox.m.GetSharesResult;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.SwitchView;

public class MailBoxChatSettingActivity extends MvpActivity<SharePrintPresenter>
        implements MailboxActionView,View.OnClickListener {

    private TextView shareTypeText;
    private TextView shareTimeText;
    private RelativeLayout autoPrintLayout;
    private RelativeLayout clearChatLayout;
    private SwitchView autoPrintSwitch;
    private GetSharesResult shareResult;

    @Override
    protected int initLayout() {
        return R.layout.activity_mail_box_chat_setting;
    }

    @Override
    protected SharePrintPresenter createPresenter() {
        return new SharePrintPresenter(this);
    }

    @Override
    protected void findViewById() {
        shareTypeText = (TextView) findViewById(R.id.tv_share_type);
        shareTimeText = (TextView) findViewById(R.id.tv_share_time);
        autoPrintLayout = (RelativeLayout) findViewById(R.id.rl_auto_pritnt);
        clearChatLayout = (RelativeLayout) findViewById(R.id.rl_clear_chat);
        autoPrintSwitch = (SwitchView) findViewById(R.id.switch_auto_print);
    }

    @Override
    protected void setDataToView() {
        // Without a share record the views keep their layout defaults; share types outside 1 to 7
        // leave the type text unchanged.
        if (shareResult != null){
            switch (shareResult.getShareType()){
                case 1:
                    shareTypeText.setText(R.string.share_wechat);
                    break;
                case 2:
                    shareTypeText.setText(R.string.share_friends);
                    break;
                case 3:
                    shareTypeText.setText(R.string.share_qq);
                    break;
                case 4:
                    shareTypeText.setText(R.string.share_qzone);
                    break;
                case 5:
                    shareTypeText.setText(R.string.share_sina);
                    break;
                case 6:
                    shareTypeText.setText(R.string.qr_code);
                    break;
                case 7:
                    shareTypeText.setText(R.string.link);
                    break;
            }
            shareTimeText.setText(shareResult.getSysDate());
            autoPrintSwitch.setOpened(shareResult.isAutoPrint());
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        clearChatLayout.setOnClickListener(this);
        // The switch listens for plain clicks, and onAutoPrintSwitchClicked decides from the
        // stored state what the click means.
        autoPrintSwitch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        shareResult = (GetSharesResult) getIntent().getSerializableExtra("mail_box_list");
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.rl_clear_chat:
                showDeleteConfirmDialog();
                break;
            case R.id.switch_auto_print:
                onAutoPrintSwitchClicked();
                break;
        }
    }

    private void showDeleteConfirmDialog() {
        DialogUtils.showMessageDialog(mContext, mContext.getString(R.string.want_to_delete_the_mailbox_record), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                // Deletion goes through the presenter only after the user confirms; success comes
                // back through onRetry.
                if (shareResult != null){
                    mvpPresenter.deleteShare(shareResult.getShareId());
                }
            }
        });
    }

    private void onAutoPrintSwitchClicked(){
        // Turning auto print on needs confirmation first, while turning it off is sent to the
        // presenter at once.
        if (shareResult != null && !shareResult.isAutoPrint()){
            showAutoPrintConfirmDialog(true);
        }else {
            mvpPresenter.setAutoPrint(shareResult.getShareId(),false);
        }

    }

    private void showAutoPrintConfirmDialog(final boolean autoPrint){
        DialogUtils.showMessageDialog(mContext, getString(R.string.device_will_automatically_printed_when_connected), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                if (mvpPresenter != null){
                    mvpPresenter.setAutoPrint(shareResult.getShareId(),autoPrint);
                }
            }

            @Override
            public void onNoBtnClick(Dialog dialog) {
                // On cancel, the switch is put back to the stored value through setLoading, since
                // the stored setting has not changed.
                if (mvpPresenter != null && shareResult != null){
                    setLoading(shareResult.isAutoPrint());
                }
            }
        });
    }

    /**
     * Presenter callback with the accepted auto-print value. It updates the in-memory record and
     * sets result 87, so the chat screen can pass the change on when it closes.
     */
    @Override
    public void setEditable(boolean isEditable) {
        shareResult.setAutoPrint(isEditable);
        Intent intent = new Intent();
        intent.putExtra("mail_box_setting_auto_print",isEditable);
        setResult(87,intent);
    }

    /**
     * Here the flag only sets the switch's on or off state. It is also used to restore the switch
     * after a cancelled confirmation.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (autoPrintSwitch != null){
            autoPrintSwitch.setOpened(isLoading);
        }
    }

    @Override
    public void onRetry() {
        // Reports a successful delete and sets result 86, which makes the chat screen clear its
        // list. The screen stays open until the user goes back.
        ToastUtils.showMessage(BaseApplication.getInstance(),getString(R.string.delete_success));
        setResult(86);
    }
}

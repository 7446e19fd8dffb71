/*
 * Screen of per-friend chat settings. It reads the friend id from the launching intent, builds a
 * FriendSettingsPresenter around itself and loads that friend. Taps on back, clear-history, the
 * set-top switch and the auto-print switch become presenter calls. The presenter answers through
 * the SettingsView methods below, which set the name text, the two switch states and the
 * visibility of the option rows. Every presenter call is guarded by a null check, because the
 * presenter field is only assigned in initData.
 */
package cn.lanlavo.international.modules.chat.v;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.friend.FriendDetailView;
import chat.presenter.FriendSettingsPresenter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.CornerImageView;
import cn.lanlavo.international.widget.SwitchView;
import mvp.base.BasePresenter;
import view.SettingsView;

public class ChatSettingActivity extends MvpActivity implements SettingsView, View.OnClickListener{
    private CornerImageView userAvatarView;
    private TextView userNameView;
    private SwitchView chatSetTopSwitch;
    private SwitchView autoPrintSwitch;
    private FriendDetailView presenter;

    @Override
    protected int initLayout() {
        return R.layout.activity_friend_detail_setting;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is handed to the base class; the one this screen talks to is created in
        // initData and kept in the presenter field.
        return null;
    }

    @Override
    protected void findViewById() {
        userNameView = findViewById(R.id.txt_username);
        chatSetTopSwitch = findViewById(R.id.switch_chat_set_top);
        autoPrintSwitch = findViewById(R.id.switch_auto_print);
        userAvatarView = findViewById(R.id.user_avatar);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_clear_chat).setOnClickListener(this);

        chatSetTopSwitch.setOnClickListener(this);
        autoPrintSwitch.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        presenter = new FriendSettingsPresenter(this);
        // A missing extra yields friend id 0, which is still passed to loadFriend.
        long friendId = getIntent().getLongExtra("friendId", 0);
        presenter.loadFriend(friendId);
    }

    @Override
    protected void setDataToView() {
        if (presenter != null) {
            // Nothing happens if initData has not yet created the presenter.
            presenter.showError();
        }
    }

    @Override
    public void showError(String msg) {
        // Null or empty messages leave the current name text untouched; any other message replaces
        // it.
        if (userNameView != null) {
            if (!TextUtils.isEmpty(msg)) {
                userNameView.setText(msg);
            }
        }

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finishUI();
            break;
        case R.id.rl_clear_chat:
            confirmClearChat();
            break;
        case R.id.switch_chat_set_top:
            // Tapping the set-top switch only calls refresh; the switch's shown state is written
            // by setSwitchEnabled.
            if (presenter != null) {
                presenter.refresh();
            }
            break;
        case R.id.switch_auto_print:
            toggleAutoPrint();
            break;
        }
    }

    /**
     * Turning auto-print on needs a confirmation. When the loaded friend has autoPrint false, the
     * dialog opens and showDetail runs only from its Yes button. When autoPrint is already true,
     * or no friend info is loaded, showDetail is called at once. Example: autoPrint false gives
     * the dialog; autoPrint true goes straight to showDetail.
     */
    private void toggleAutoPrint() {
        if (presenter != null && presenter.getFriendInfo() != null && !presenter.getFriendInfo().autoPrint) {
            confirmAutoPrint();
            return;
        }

        if (presenter != null) {
            presenter.showDetail();
        }
    }

    private void confirmClearChat() {
        // Clearing the history needs confirmation: showEditor runs only from the Yes button, and
        // no No handler is given here.
        DialogUtils.showMessageDialog(mContext,
                                      getString(R.string.confirm_delete_chat_history),
                                      new DialogUtils.DialogListener() {
                                          @Override
                                          public void onYesBtnClick(Dialog dialog) {
                                              if (presenter != null) {
                                                  presenter.showEditor();
                                              }
                                          }
                                      });

    }

    private void confirmAutoPrint() {
        DialogUtils.showMessageDialog(mContext,
                                      getString(R.string.device_will_automatically_printed_when_connected),
                                      new DialogUtils.DialogListener() {
                                          @Override
                                          public void onYesBtnClick(Dialog dialog) {
                                              if (presenter != null) {
                                                  presenter.showDetail();
                                              }
                                          }

                                          @Override
                                          public void onNoBtnClick(Dialog dialog) {
                                              // Without loaded friend info the switch is left as
                                              // it is.
                                              if (presenter != null && presenter.getFriendInfo() != null) {
                                                  //用户点击取消按钮，不收不应该自动打印处理，要自动恢复原始状态
                                                  setChecked(presenter.getFriendInfo().autoPrint);
                                              }
                                          }
                                      });
    }

    @Override
    public void finishUI() {
        // Result code 59 is set only when the presenter reports a logged-in user; otherwise no
        // result is set here before finishing.
        if (presenter != null && presenter.isLoggedIn()) {
            setResult(59);
        }
        finish();
    }

    @Override
    public void setChecked(boolean checked) {
        // Drives the auto-print switch; the set-top switch is driven by setSwitchEnabled instead.
        if (autoPrintSwitch != null) {
            autoPrintSwitch.setOpened(checked);
        }
    }

    @Override
    public void clearList() {
        // Hides the set-top and auto-print rows together with the views under them; only these
        // four views are touched.
        findViewById(R.id.rl_chat_set_top).setVisibility(View.GONE);
        findViewById(R.id.view_bottom_chat_set_top).setVisibility(View.GONE);
        findViewById(R.id.rl_auto_pritnt).setVisibility(View.GONE);
        findViewById(R.id.view_bottom_auto_pritnt).setVisibility(View.GONE);
    }

    @Override
    public void setSwitchEnabled(boolean isEnabled) {
        if (chatSetTopSwitch != null) {
            // The flag sets the switch's opened state, not whether it accepts taps.
            chatSetTopSwitch.setOpened(isEnabled);
        }

    }

}

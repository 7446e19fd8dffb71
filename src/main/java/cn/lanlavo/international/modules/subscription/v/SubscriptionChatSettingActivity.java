/*
 * Shows and edits the settings of one subscription: profile details, an auto-print switch,
 * username copying, chat clearing and message history. initData builds a SubscriptionPresenter
 * from the "subscription_info" extra, and bindInfo refreshes the views from the presenter's show
 * info on every resume. Clicks are routed through onClick to small handlers that mostly delegate
 * to the presenter, which calls back into this view through ChatSettingView methods such as
 * showSubscriptionInfo and setSubscribeEnabled. Results go back to the chat detail screen as code
 * 65 with updated info or 59 when the presenter reports it is editable.
 */
package cn.lanlavo.international.modules.subscription.v;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.entity.AppConfigModel;
import cn.lanlavo.international.entity.AppConfigResultModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.subscription.m.MsgModel;
import cn.lanlavo.international.modules.subscription.m.SubscriptionShowInfo;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.RequestSigner;
import cn.lanlavo.international.widget.CornerImageView;
import cn.lanlavo.international.widget.SwitchView;

import subscription.SubscriptionView;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;
import app.subscription2.SubscriptionPresenter;
import app.session.UserManager;
import toast.ToastUtils;
import app.subscription3.ChatSettingView;

/**
 * 订阅的设置界面
 */
public class SubscriptionChatSettingActivity extends MvpActivity implements ChatSettingView, View.OnClickListener {

    private CornerImageView avatarView;
    private TextView nicknameView;
    private TextView usernameView;
    private TextView signView;
    private SwitchView autoPrintSwitch;

    /**
     * Created in initData and read by every handler; holds the show info being shown and edited.
     */
    private SubscriptionView presenter;


    @Override
    protected BasePresenter createPresenter() {
        // No base-class presenter is used; the subscription presenter is created in initData
        // instead.
        return null;
    }

    @Override
    protected void findViewById() {
        avatarView = (CornerImageView) findViewById(R.id.subscription_avatar);
        nicknameView = (TextView) findViewById(R.id.txt_nickname);
        usernameView = (TextView) findViewById(R.id.txt_username);
        signView = (TextView) findViewById(R.id.txt_subscription_sign);
        autoPrintSwitch = (SwitchView) findViewById(R.id.switch_auto_print);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        // Result 59 tells the chat detail screen to reload its list.
        if (presenter.isEditable()) {
            setResult(59);
        }
        finish();
    }

    @Override
    protected void initData() {
        presenter = new SubscriptionPresenter(this);
        // Same key the chat detail screen uses when starting this one.
        SubscriptionShowInfo showInfo = (SubscriptionShowInfo) getIntent().getSerializableExtra("subscription_info");
        presenter.setShowInfo(showInfo);
    }


    @Override
    protected void setListener() {
        // Username is wired here too; bindInfo sets the same listener again when a username
        // exists.
        int id[] = {R.id.iv_back,
                R.id.cancel_subscrib,
                R.id.txt_username,
                R.id.rl_clear_chat,
                R.id.rl_history};
        for (int i = 0; i < id.length; i++) {
            findViewById(id[i]).setOnClickListener(this);
        }

        // The switch is wired apart from the id loop; its clicks reach toggleAutoPrint.
        autoPrintSwitch.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_subscription_chat_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.cancel_subscrib:
                updateSubscription(presenter.getShowInfo());
                break;
            case R.id.txt_username:
                copyUsername();
                break;
            case R.id.rl_clear_chat:
                confirmClearHistory();
                break;
            case R.id.rl_history:
                openHistory();
                break;
            case R.id.switch_auto_print:
                toggleAutoPrint();
                break;
        }
    }


    public void updateSubscription(SubscriptionShowInfo subscriptionShowInfo) {
        // Only a positive subscription id is passed to the presenter; a null info or an id of 0 or
        // less shows a data error toast.
        if (subscriptionShowInfo != null && subscriptionShowInfo.subscriptionId > 0) {
            if (presenter != null) {
                presenter.bindShowInfo(subscriptionShowInfo);
            }
        } else {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
            return;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume shows any change made while another screen was on top.
        bindInfo();
    }

    public void bindInfo() {
        if (presenter == null) {
            return;
        }
        SubscriptionShowInfo showInfo = presenter.getShowInfo();
        if (showInfo != null) {
            if (nicknameView != null)
                nicknameView.setText(showInfo.nickName + "");
            if (usernameView != null && !TextUtils.isEmpty(showInfo.userName)) {
                // Built as the username label, a full-width colon, the name and three trailing
                // spaces that pad it from the copy icon.
                usernameView.setText(getString(R.string.username) + "：" + showInfo.userName + "   ");
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_user_copy);
                // setCompoundDrawables needs explicit bounds; the intrinsic size keeps the icon at
                // its natural size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                usernameView.setCompoundDrawables(null, null, drawable, null);
                usernameView.setOnClickListener(this);
            }
            if (signView != null && !TextUtils.isEmpty(showInfo.describe)) {
                signView.setText(showInfo.describe + "");
            }
            validateImgLog(showInfo.imgLog);
            // Sets the switch from the stored autoPrint flag so the view matches the data.
            setSubscribeEnabled(presenter.getShowInfo().autoPrint);
        }
    }


    private void validateImgLog(String showInfo) {
        if (!TextUtils.isEmpty(showInfo)) {

        }
    }

    @Override
    public void showSubscriptionInfo(SubscriptionShowInfo subscriptionShowInfo) {
        Intent intent = new Intent();
        intent.putExtra("subscription_info", subscriptionShowInfo);
        // 65 is the code the chat detail screen forwards to its own caller; finishUI then closes
        // this screen.
        setResult(65, intent);
        finishUI();
    }

    private void copyUsername() {
        if (presenter != null) {
            SubscriptionShowInfo info = presenter.getShowInfo();
            if (info != null) {
                // Copies the subscription's username to the clipboard.
                KeyboardUtils.copyToClipboard(this, info.userName);
            }
        }
    }

    private void confirmClearHistory() {
        // The presenter is only called after the user confirms the dialog.
        DialogUtils.showMessageDialog(mContext, getString(R.string.confirm_delete_chat_history), new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {
                if (presenter != null) {
                    presenter.hideLoading();
                }
            }
        });
    }

    private void openHistory() {
        MsgModel model = new MsgModel();
        // The signed request carries the logged-in user id and the subscription id.
        model.setUserId(UserManager.getInstance().getLoginResult().userId);
        model.setSubid(presenter.getShowInfo().subscriptionId);

        String defaultUrl = AppUtils.buildAppUrl("/SubscriptionHistory");
        AppConfigResultModel configResultModel = PreferenceUtils.getAppConfig();
        if (configResultModel == null) {
            configResultModel = new AppConfigResultModel();
        }
        AppConfigModel configModel = configResultModel.getSubscriptionhistory();
        // The configured history URL wins when present and non-empty, otherwise the default built
        // from "/SubscriptionHistory" is used; a missing config becomes an empty model so the
        // lookup still runs.
        String URL_HISTORY = (configModel != null && !TextUtils.isEmpty(configModel.getValue())) ? configModel.getValue() : defaultUrl;
        String[] strings = RequestSigner.buildSignedParams(model);
        // Only the second element of the signed result goes into the query, wrapped as
        // msg={"parameter":"..."}.
        String params = "?msg={\"parameter\":\"" + strings[1] + "\"}";

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.history));
        bundle.putString("url", URL_HISTORY);
        bundle.putString("params", params);
        // WebViewActivity receives title, url, params and logoUrl as bundle strings.
        bundle.putString("logoUrl", UserManager.nullToEmptyString(presenter.getShowInfo().imgLog));
        intent.putExtras(bundle);
        intent.setClass(mContext, WebViewActivity.class);
        startActivity(intent);
    }

    private void toggleAutoPrint() {
        // Turning auto-print on needs confirmation first; turning it off goes straight to the
        // presenter.
        if (presenter != null && presenter.getShowInfo() != null && !presenter.getShowInfo().autoPrint) {
            showAutoPrintDialog();
        } else if (presenter != null) {
            presenter.showLoading();
        }
    }

    private void showAutoPrintDialog() {
        DialogUtils.showMessageDialog(mContext, getString(R.string.device_will_automatically_printed_when_connected), new DialogUtils.DialogListener() {
            @Override
            public void onNoBtnClick(Dialog dialog) {
                if (presenter != null && presenter.getShowInfo() != null) {
                    // Cancel puts the switch back to the stored flag, which was off when the
                    // dialog opened.
                    setSubscribeEnabled(presenter.getShowInfo().autoPrint);
                }
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                if (presenter != null) {
                    // Confirming hands the change to the presenter, as turning it off does.
                    presenter.showLoading();
                }
            }
        });
    }

    @Override
    public void setSubscribeEnabled(boolean open) {
        // Guarded so a call before the switch view is found does nothing.
        if (autoPrintSwitch != null) {
            autoPrintSwitch.setOpened(open);
        }
    }
}

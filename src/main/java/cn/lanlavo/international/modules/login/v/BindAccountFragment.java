/*
 * Collects the account to bind: either a mobile number with a country calling code or an email
 * address, depending on the fragment arguments. initView reads the binding style, registration
 * type and default country. findViewById then wires the inputs, text watchers and flag display,
 * and setListener shows the matching layout. It uses regType and selectedCountry from initView, so
 * initView has to run first. Country changes come back through onActivityResult, and the collected
 * account is handed to the host activity through BindAccountListener, which onAttach captures.
 */
package cn.lanlavo.international.modules.login.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import account.verify.BindAccountPresenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.GetSubscriptionEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.login.m.CountryModel;
import cn.lanlavo.international.utils.CountryDbHelper;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import app.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import popup.MailBoxPopup;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import ui.print.view.PrintProgressView;

import keyboard.KeyboardUtils;

import watcher.ClearableTextWatcher;

public class BindAccountFragment extends MvpFragment<BindAccountPresenter>
        implements PrintProgressView, View.OnClickListener {
    /**
     * Read from "BINDING_ACCOUNT_STYLE": 1 selects the mobile layout and input, 0 the email ones.
     * Submission and the login dialog use it to pick which input to read.
     */
    private int bindingStyle;
    /**
     * Read from "reg_type": 1 shows the remind-later action, 0 lets error tag -6 offer a login
     * dialog.
     */
    private int regType;
    /**
     * Starts as the default country and is replaced only through updateCountry.
     */
    private CountryModel selectedCountry;
    /**
     * Loaded once in initView so that onActivityResult can match a returned id against it.
     */
    private List<CountryModel> countryList;

    private View bindMobileLayout;
    private View bindEmailLayout;
    private EditText mobileInput;
    private EditText emailInput;
    private ImageView flagImage;
    private TextView countryCodeText;
    private TextView nextStepButton;

    /**
     * The host activity cast in onAttach; it receives both bind and login requests.
     */
    private BindAccountListener listener;
    /**
     * Created lazily on the first trailing '@' and reused afterwards.
     */
    private MailBoxPopup mailboxPopup;

    /**
     * @return 本地化国家对象
     */
    private CountryModel getDefaultCountry() {
        // Looks up the country whose id is the stored app nationality; if that yields null, the
        // database default is used instead.
        CountryModel country = CountryDbHelper.getInstance().queryCountryById(PreferenceUtils.getAppNational());
        if (country != null) {
            return country;
        } else {
            return CountryDbHelper.getInstance().queryDefaultCountry();
        }
    }

    /**
     * 根据数据源改变 下一步 按钮的状态
     */
    private ClearableTextWatcher createAccountTextWatcher(ImageView btnClear,
                                                                                EditText accountInput, boolean isEmail) {
        return new ClearableTextWatcher(btnClear, accountInput) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Tracks only emptiness, so deleting the last character disables the next-step
                // button again.
                nextStepButton.setEnabled(s.length() > 0);
                // Only the email watcher reacts, and only when the text ends in '@': "name@" opens
                // the suggestions, "name@x" does not.
                if (isEmail && s.length() > 0 && s.toString().endsWith("@")) {
                    showMailboxPopup();
                }
            }
        };
    }

    /**
     * 如果信箱提示框正在显示，则隐藏之
     */
    private void hideMailboxPopup() {
        if (mailboxPopup != null && mailboxPopup.isShowing()) {
            mailboxPopup.dismiss();
        }
    }

    /**
     * 打开选择国家、地区的页面
     */
    private void openLocationSelector() {
        // Request code 105 must match the case handled in onActivityResult; the current country is
        // passed so the selector can start from it.
        startActivityForResult(LocationSelectorActivity.class, LocationSelectorActivity.createArguments(selectedCountry, true), 105, R.anim.push_bottom_in, R.anim.push_bottom_out_with_alpha);
    }

    private void showEmailLayout() {
        // Returns silently if the views have not been looked up yet.
        if (bindMobileLayout == null || bindEmailLayout == null)
            return;
        bindEmailLayout.setVisibility(View.VISIBLE);
        bindMobileLayout.setVisibility(View.GONE);
        bindEmailLayout.requestFocus();
    }

    private void showMobileLayout() {
        if (bindMobileLayout == null || bindEmailLayout == null)
            return;
        bindMobileLayout.setVisibility(View.VISIBLE);
        bindEmailLayout.setVisibility(View.GONE);
        bindMobileLayout.requestFocus();
    }

    /**
     * 更新当前显示的国家，包括代码、国旗
     */
    private void updateCountry(CountryModel country) {
        // A null country is ignored, so the previous code and flag stay on screen.
        if (country == null)
            return;
        selectedCountry = country;
        countryCodeText.setText(country.getCountryNumber());

        // The same neutral drawable serves as placeholder while loading and as fallback if the
        // icon fails.
        Glide.with(mContext)
                .load(country.getIcon())
                .error(R.drawable.shape_rect_f4f4f4)
                .placeholder(R.drawable.shape_rect_f4f4f4)
                .into(flagImage);
    }

    /**
     * 在输入框下显示信箱提示
     */
    private void showMailboxPopup() {
        // The item listener is attached only at creation, so later calls just re-show the same
        // popup.
        if (mailboxPopup == null) {
            mailboxPopup = MailBoxPopup.create(mContext, R.array.mail_box_name_array);
            mailboxPopup.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    String text = mailboxPopup.getItem(position);
                    // The chosen entry is appended after the '@' already typed, e.g. "name@" plus
                    // the selected item.
                    emailInput.append(text);
                    hideMailboxPopup();
                }
            });
        }
        mailboxPopup.show(emailInput);
    }

    private void submitBinding() {
        LogUtils.log("mFragmentId = " + bindingStyle);
        // The keyboard is dismissed before the request goes to the host.
        KeyboardUtils.hideKeyboard(mContext, mobileInput);
        if (mvpPresenter != null) {
            // The calling code is parsed from the text shown in countryCodeText. The account comes
            // from the mobile input when bindingStyle is 1, otherwise from the email input.
            listener.onBindRequested(
                    Integer.parseInt(countryCodeText.getText().toString().trim()),
                    (bindingStyle == 1 ? mobileInput : emailInput)
                            .getText().toString()
            );
        }
    }

    @Override
    protected void finishUI() {
        ((ARegisterActivity)mContext).finishUI();
    }

    /**
     * Tag -6 during a regType 0 flow shows a dialog whose confirm button forwards the current
     * account to onLoginRequested. Every other case just toasts the message.
     */
    public void handleBindError(int tag,String content){
        if(tag == -6 && regType == 0){
            DialogUtils.showTitledMessageDialog(getContext(), content,
                    getString(R.string.cancel),
                    getString(R.string.login_immediately),
                    new DialogUtils.OnYesClickListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            if (mvpPresenter != null) {
                                listener.onLoginRequested((bindingStyle == 1 ? mobileInput : emailInput).getText().toString());
                            }
                        }
                    },
                    false);
        }else{
            ToastUtils.showText(getContext(),content);
        }
    }

    @Override
    protected BindAccountPresenter createPresenter() {
        return new BindAccountPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_a_register;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as 0, which means the email layout and the login-dialog behaviour.
            bindingStyle = bundle.getInt("BINDING_ACCOUNT_STYLE");
            regType = bundle.getInt("reg_type");
        }

        // Must be set before findViewById calls updateCountry with it.
        selectedCountry = getDefaultCountry();

        countryList = CountryDbHelper.getInstance().queryCountriesWith(null, null, null);
    }

    @Override
    protected void findViewById() {
        bindMobileLayout = findViewById(R.id.ll_bind_mobile);
        bindEmailLayout = findViewById(R.id.fl_bind_email);
        mobileInput = (EditText) findViewById(R.id.edt_account_mobile);
        emailInput = (EditText) findViewById(R.id.edt_account_email);
        flagImage = (ImageView) findViewById(R.id.iv_national_flag);
        countryCodeText = (TextView) findViewById(R.id.tv_account_mobile);
        nextStepButton = (TextView) findViewById(R.id.tv_next_step);

        // Each input gets its own clear button; only the email watcher can open the mailbox popup.
        mobileInput.addTextChangedListener(
                createAccountTextWatcher(
                        (ImageView) findViewById(R.id.iv_clear_phone_num),
                        mobileInput, false));
        emailInput.addTextChangedListener(
                createAccountTextWatcher(
                        (ImageView) findViewById(R.id.iv_clear_email),
                        emailInput, true));

        // With regType 1, remind-later closes the host with RESULT_OK instead of binding. It does
        // nothing if the fragment is detached.
        if(regType == 1){
            View remindLaterView = findViewById(R.id.tv_remind_later);
            remindLaterView.setVisibility(View.VISIBLE);
            remindLaterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = getActivity();
                    if(activity != null){
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }
            });
        }

        // Shows the initial country's calling code and flag.
        updateCountry(selectedCountry);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_country).setOnClickListener(this);
        nextStepButton.setOnClickListener(this);

        // 1 显示手机号布局，0 显示邮箱布局
        switch (bindingStyle) {
            case 1:
                showMobileLayout();
                break;
            case 0:
                showEmailLayout();
                break;
            default:
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSubscriptionEvent event) {
    }

    @Override
    public void onClick(View v) {
        // Only the next-step button and the country row are registered to this listener in
        // setListener.
        switch (v.getId()) {
            case R.id.tv_next_step:
                submitBinding();
                break;
            case R.id.ll_country:
                openLocationSelector();
                break;
            default:

        }
    }

    @Override
    public void progressShow() {
        super.progressShow();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement BindAccountListener, otherwise this cast throws
        // ClassCastException.
        listener = (BindAccountListener)activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 选择区号回调
            case 105:
                // The returned "id" is compared with every entry in countryList, and each match
                // goes to updateCountry. If nothing matches, or there are no extras, the current
                // country stays unchanged.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        int id = bundle.getInt("id");
                        for (CountryModel countryModel : countryList) {
                            if (countryModel.getId() == id) {
                                updateCountry(countryModel);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the host activity: onBindRequested receives the parsed calling code and the
     * typed account, and onLoginRequested receives the account alone.
     */
    public static interface BindAccountListener{
        public void onLoginRequested(String account);
        public void onBindRequested(int countryCode,String cellphone);
    }
}

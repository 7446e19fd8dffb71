/*
 * Screen for binding a new phone number. Besides the shared account and code fields, it shows a
 * tappable dialing prefix. The prefix comes from the stored app country, or else the database
 * default, or else a fallback of 86. It is replaced when the location picker returns a country
 * under REQUEST_LOCATION. getCountryCode parses the same country field, so the presenter gets the
 * prefix last shown. Submitting passes the trimmed number and code to MobileBindPresenter.
 */
package cn.lanlavo.international.modules.account.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.login.m.CountryModel;
import cn.lanlavo.international.modules.login.v.LocationSelectorActivity;
import cn.lanlavo.international.utils.CountryDbHelper;
import cn.lanlavo.international.utils.PreferenceUtils;
import presenter.MobileBindPresenter;
import toast.ToastUtils;
import watcher.ClearableTextWatcher;

public class MatchPhoneNumberActivity extends MatchAccountBaseActivity<MobileBindPresenter> implements MatchPhoneView {
    /**
     * Request code that links the location picker's result back to onActivityResult.
     */
    private static final int REQUEST_LOCATION = 105;
    private TextView mobileText;
    /**
     * Current dialing country. showCountryCode replaces a null value with the fallback, so after
     * it runs the field is never null.
     */
    private CountryModel country;

    public static Bundle createArguments(boolean isFromAddBind) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromAddBind", isFromAddBind);
        return bundle;
    }

    /**
     * Tries the country whose id is stored in preferences, then the database default. The result
     * can still be null, and showCountryCode handles that case.
     */
    private CountryModel loadDefaultCountry() {
        CountryModel country = CountryDbHelper.getInstance().queryCountryById(PreferenceUtils.getAppNational());
        if(country != null) {
            return country;
        }
        country = CountryDbHelper.getInstance().queryDefaultCountry();
        return country;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_match_phone_number;
    }

    @Override
    protected MobileBindPresenter createPresenter() {
        return new MobileBindPresenter(this);
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        mobileText = (TextView) findViewById(R.id.tv_account_mobile);
    }

    @Override
    protected void setDataToView() {
        boolean isFromAddBind = getIntent().getBooleanExtra("isFromAddBind", false);
        if(isFromAddBind) {
            setTitle(R.string.first_bind_phone_number);
        } else {
            setTitle(R.string.change_bind_phone_number);
        }
        // The country is loaded when the screen is filled, and showCountryCode then makes sure it
        // is non-null before the label is drawn.
        country = loadDefaultCountry();
        showCountryCode();
    }

    private void showCountryCode() {
        if(country == null) {
            // Fallback when no country is found. Only the country number "86" is filled in, so the
            // label reads "+86".
            country = new CountryModel(0, "", "", "", "86", true, 0);
        }
        // A country number of "44" gives the label "+44".
        mobileText.setText("+".concat(country.getCountryNumber()));
    }

    @Override
    protected void setListener() {
        super.setListener();
        accountEdit.addTextChangedListener(new ClearableTextWatcher((ImageView) findViewById(R.id.iv_clear_account), accountEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitEnabled();
            }
        });
        codeEdit.addTextChangedListener(new ClearableTextWatcher((ImageView) findViewById(R.id.iv_clear_code), codeEdit) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateSubmitEnabled();
            }
        });
        mobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current country so the picker can start from it; the chosen country
                // comes back in onActivityResult.
                startActivityForResult(LocationSelectorActivity.class, LocationSelectorActivity.createArguments(country, false), REQUEST_LOCATION, R.anim.push_bottom_in, R.anim.push_bottom_out_with_alpha);

            }
        });
    }

    @Override
    protected void submitVerification() {
        String code = codeEdit.getText().toString().trim();
        String mobile = accountEdit.getText().toString().trim();
        // Only an empty code is rejected here, with a toast. The mobile number is passed on as
        // trimmed.
        if(TextUtils.isEmpty(code)) {
            ToastUtils.showMessage(BaseApplication.getInstance(), getString(R.string.please_enter_security_code));
            return;
        }
        mvpPresenter.bindAccount(mobile, code);
    }

    @Override
    public int getCountryCode() {
        // Parses the stored digits, so "86" gives 86. A non-numeric country number would throw
        // NumberFormatException.
        return Integer.parseInt(country.getCountryNumber());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is accepted, whatever resultCode is. A return with no data
        // leaves the country unchanged.
        if(requestCode == REQUEST_LOCATION && data != null) {
            Bundle extras = data.getExtras();
            if(extras != null) {
                // If the "countryModel" extra is missing, this yields null, and showCountryCode
                // then falls back to 86.
                country = (CountryModel) extras.getSerializable("countryModel");
                showCountryCode();
            }
        }
    }

}

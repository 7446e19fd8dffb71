/*
 * Settings screen whose rows open other screens (account security, about, cache clearing, help,
 * language, contact, network diagnosis) through one shared click listener. The bottom row logs out
 * when a session exists and logs in otherwise. Logging out zeroes the user id on the stored
 * history record of the currently online device, ends the session and closes the screen. Rows that
 * need an account are hidden when the startup login check reports a logged-out state, and shown
 * again after a login from this screen. Help is loaded by AppUrlPresenter, and a URL delivered to
 * onValueSelected is shown in WebViewActivity.
 */
package cn.lanlavo.international.modules.mine.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.account.v.AccountSecurityActivity;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;

import login.manager.LoginManager2;
import app.callback3.ValuePickListener;
import device.DeviceManager;
import device.navigation.DeviceHistoryDao;
import app.login2.LoginListenerAdapter;
import login.LoginSessionManager;
import mvp.base.BasePresenter;
import app.session.UserManager;
import app.url.AppUrlPresenter;

public class SettingActivity extends MvpActivity implements ValuePickListener {

	/**
	 * Row whose label switches between the log-out and sign-up texts with the session state; it is
	 * assigned in findViewById and then used by setListener.
	 */
	private TextView logoutView;
	
	@Override
	protected void setDataToView() {

	}
	
	/**
	 * One listener for every row wired in setListener, dispatched on the clicked view's id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_account_security:
				openAccountSecurity();
				break;
			case R.id.tv_about:
				startActivity(AboutUsActivity.class);
				break;
			case R.id.tv_clean_cache:
				startActivity(ClearCacheSpaceActivity.class);
				break;
			case R.id.tv_help:
				openHelp();
				break;
			case R.id.tv_logout:
				// When logged in, the row logs out. Otherwise it asks LoginManager2 to log in, and
				// on success shows the rows hidden while logged out and relabels this row as log
				// out.
				if (LoginManager2.getInstance().isLoggedIn()) {
					doLogout();
				} else {
					LoginManager2.getInstance().checkLogin(SettingActivity.this, new LoginListenerAdapter() {
						@Override
						public void onLogin() {
							super.onLogin();
							findViewById(R.id.tv_account_security).setVisibility(View.VISIBLE);
							findViewById(R.id.tv_help).setVisibility(View.VISIBLE);
							findViewById(R.id.view_line_help).setVisibility(View.VISIBLE);
							findViewById(R.id.view_line_security).setVisibility(View.VISIBLE);
							logoutView.setVisibility(View.VISIBLE);
							logoutView.setText(getString(R.string.log_out));
						}

						@Override
						public boolean needShowLoginDialogIfLogout() {
							return true;
						}
					});
				}
				break;
			case R.id.tv_language:
				startActivity(SetLanguageActivity.class);
				break;
			case R.id.tv_contact_us:
				openContactUs();
				break;
			case R.id.tv_network_diagnose:
				openNetworkDiagnose();
			default:
				break;
			}
		}
	};

	/**
	 * Runs only from the logout row while a session exists. It clears the device link first, then
	 * ends the session, then resets the rows and finishes the activity.
	 */
	private void doLogout() {
		long userId = UserManager.getInstance().getLoginResult().userId;
		// Only when a device is online with a non-empty MAC and a stored history record exists
		// does that record get its userId set to 0 and get saved back; in every other case the
		// history is left untouched.
		if (DeviceManager.getInstance().isDeviceOnline()) {
			String mac = DeviceManager.getInstance().getMacAddress();
			if (!TextUtils.isEmpty(mac)) {
				DevHistory devHistory = DeviceHistoryDao.findByMac(mac);
				if (devHistory != null) {
					devHistory.userId = 0L;
					DeviceHistoryDao.saveDevice(devHistory);
				}
			}
		}

		// The session is ended before the login-only rows are hidden and the row is relabelled to
		// sign up, and finishUI then calls finish().
		LoginSessionManager.logout();
		hideLoginOnlyViews();
		logoutView.setText(getString(R.string.login_sigh_up));
		finishUI();
	}

	/**
	 * Hides the two account rows and their two divider lines; the onLogin handler in the click
	 * listener makes the same four views visible again.
	 */
	private void hideLoginOnlyViews() {
		findViewById(R.id.tv_account_security).setVisibility(View.GONE);
		findViewById(R.id.tv_help).setVisibility(View.GONE);
		findViewById(R.id.view_line_help).setVisibility(View.GONE);
		findViewById(R.id.view_line_security).setVisibility(View.GONE);
	}

	private void openAccountSecurity() {
		startActivity(AccountSecurityActivity.class);
	}

	private void openHelp() {
		new AppUrlPresenter(this).loadHelpPage();
	}

	@Override
	protected BasePresenter createPresenter() {
		// No presenter is created for this screen.
		return null;
	}

	protected void openContactUs() {
		startActivity(ContactUsActivity.class);
	}

	protected void openNetworkDiagnose() {
		startActivity(NetworkDiagnoseActivity.class);
	}
	
	@Override
	protected void findViewById() {
		logoutView = (TextView) findViewById(R.id.tv_logout);
		// The onLogout path hides the login-only rows and also the logout row itself, whereas
		// doLogout keeps that row showing the sign-up label.
		LoginManager2.getInstance().checkLogin(SettingActivity.this, new LoginListenerAdapter() {
			@Override
			public void onLogin() {
				super.onLogin();
			}

			@Override
			public void onLogout() {
				super.onLogout();
				hideLoginOnlyViews();
				logoutView.setText(getString(R.string.login_sigh_up));
				logoutView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void finishUI() {
		finish();
	}
	
	@Override
	protected void initData() {
		findViewById(R.id.iv_complete).setVisibility(View.GONE);
		setTitle(getString(R.string.setting));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_account_security).setOnClickListener(clickListener);
		findViewById(R.id.tv_about).setOnClickListener(clickListener);
		findViewById(R.id.tv_clean_cache).setOnClickListener(clickListener);
		findViewById(R.id.tv_help).setOnClickListener(clickListener);
		logoutView.setOnClickListener(clickListener);
		findViewById(R.id.tv_language).setOnClickListener(clickListener);
		findViewById(R.id.tv_network_diagnose).setOnClickListener(clickListener);
		findViewById(R.id.tv_contact_us).setOnClickListener(clickListener);
	}

	@Override
	protected int initLayout() {
		return R.layout.activity_setting;
	}

	@Override
	public void onValueSelected(String tag, String url) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.help_and_feedback));
		bundle.putString("url", url);
		bundle.putBoolean("hideTitle", true);
		intent.putExtras(bundle);
		intent.setClass(mContext, WebViewActivity.class);
		startActivity(intent);
	}
}

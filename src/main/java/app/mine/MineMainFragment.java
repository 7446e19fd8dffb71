/*
 * Profile header that shows the logged-in user's name and round avatar, or a login prompt when
 * logged out. findViewById grabs the views and fills in user info at once; onResume asks
 * LoginManager2 for the login state without a dialog, and the loggedIn flag makes the layout swap
 * happen only when that state differs from what is shown. The login button checks with a dialog,
 * and a successful login reloads the user info and shows the info layout. An UpdateUserInfoEvent
 * refreshes the name and avatar.
 */
package app.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.CircleBorderPxTransformation;
import app.login2.LoginListenerAdapter;
import app.session.UserManager;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.UpdateUserInfoEvent;
import cn.lanlavo.international.lib.http.module.login.response.LoginResult;
import cn.lanlavo.international.modules.base.fragment.ImmersionBarFragment;
import cn.lanlavo.international.modules.mine.v.SettingActivity;
import cn.lanlavo.international.modules.mine.v.UserInfoActivity;

import com.bumptech.glide.Glide;

import login.manager.LoginManager2;
import org.greenrobot.eventbus.Subscribe;
import mvp.base.BasePresenter;

import org.greenrobot.eventbus.ThreadMode;

public class MineMainFragment extends ImmersionBarFragment implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    /**
     * Records which layout is showing; starting false means the first onResume with a logged-in
     * user switches to the info layout.
     */
    private boolean loggedIn = false;
    private View unLoginLayout;
    private View loginInfoLayout;

    @Override
    protected int getStatusBarViewId() {
        return R.id.view_top_status_bar;
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter; it talks to UserManager and LoginManager2 directly.
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_mine_main2;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        avatarView = (ImageView) findViewById(R.id.iv_user_header);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        unLoginLayout = findViewById(R.id.fl_unLogin_layout);
        loginInfoLayout = findViewById(R.id.cl_person_info_title);

        // User info is filled in before the login check in onResume decides which layout to show.
        loadUserInfo();
    }

    private static boolean isLoggedIn(MineMainFragment fragment) {
        return fragment.loggedIn;
    }

    private static View getLoginInfoLayout(MineMainFragment fragment) {
        return fragment.loginInfoLayout;
    }

    private static View getUnLoginLayout(MineMainFragment fragment) {
        return fragment.unLoginLayout;
    }

    private static void setLoggedIn(MineMainFragment fragment, boolean loggedIn) {
        fragment.loggedIn = loggedIn;
    }

    private static void onLoginSuccess(MineMainFragment fragment) {
        fragment.showLoggedInState();
    }

    /**
     * Reloads the header first so the info layout appears with the current name and avatar.
     */
    private void showLoggedInState(){
        loadUserInfo();

        unLoginLayout.setVisibility(View.GONE);
        loginInfoLayout.setVisibility(View.VISIBLE);
    }

    private void loadUserInfo() {
        LoginResult result = UserManager.getInstance().getLoginResult();
        nameView.setText(result.nickName);

        Glide.with(mContext)
                .load(result.pic)
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .transform(new CircleBorderPxTransformation(mContext, 3, Color.parseColor("#ffffff")))
                .into(avatarView);

    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_edti_info).setOnClickListener(this);
        findViewById(R.id.btn_to_login).setOnClickListener(this);
        findViewById(R.id.iv_setting_2).setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both setting icons open the same settings screen.
            case R.id.iv_setting:
            case R.id.iv_setting_2:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.tv_edti_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.btn_to_login:
                // Unlike onResume, this check shows a login dialog when logged out, and on success
                // switches to the info layout.
                LoginManager2.getInstance().checkLoginWithDialog(getActivity(), false, new LoginListenerAdapter() {
                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }

                    @Override
                    public void onLogin() {
                        onLoginSuccess(MineMainFragment.this);
                        setLoggedIn(MineMainFragment.this, true);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
            @Override
            public boolean needShowLoginDialogIfLogout() {
                return false;
            }

            @Override
            public void onLogin() {
                // Skipped when the info layout is already showing, so repeated resumes do not
                // reload the avatar.
                if (isLoggedIn(MineMainFragment.this))
                    return;

                onLoginSuccess(MineMainFragment.this);
                setLoggedIn(MineMainFragment.this, true);
            }

            @Override
            public void onLogout() {
                // Only swaps layouts when the info layout was showing, keeping the flag in step
                // with the visible layout.
                if (!isLoggedIn(MineMainFragment.this))
                    return;

                getLoginInfoLayout(MineMainFragment.this).setVisibility(View.GONE);
                getUnLoginLayout(MineMainFragment.this).setVisibility(View.VISIBLE);
                setLoggedIn(MineMainFragment.this, false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UpdateUserInfoEvent event) {
        // Refreshes name and avatar from UserManager whenever user info is reported as changed.
        loadUserInfo();
    }
}

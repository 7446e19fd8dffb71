/*
 * Hosts the study home screen: a two-page pager with the study fragment on page 0 and the history
 * fragment on page 1, plus two radio tabs kept in step with it. Setup first checks login and
 * closes the screen if the user logs out, then builds the pager. A launch through the
 * create-shortcut action goes straight to the camera, asking for permission first. That launch
 * goes to the splash screen instead when the user is not logged in or has no network. Permission
 * results are passed to StudyMainPermissions, and openCameraPreview and showCameraPermissionDenied
 * serve the camera path.
 */
package cn.lanlavo.international.modules.study.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.preview.StudyFragment;
import app.session.UserManager;
import app.ui.pager.FragmentListAdapter;
import app.util.NetworkUtils;
import app.login2.LoginListenerAdapter;
import login.manager.LoginManager2;
import analytics.Analytics;
import mvp.base.BasePresenter;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.main.v.SplashActivity;
import cn.lanlavo.international.modules.study.CameraPreviewActivity;
import cn.lanlavo.international.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 主页（背题与错题）
 */

public class StudyMainActivity extends MvpActivity implements View.OnClickListener{

    private StudyFragment studyFragment;
    private RadioButton leftTab;
    private RadioButton rightTab;

    private ViewPager pager;
    private ArrayList<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_main;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {
        Analytics.onEvent("E1Q_001");
    }


    @Override
    protected void findViewById() {
        // On logout the screen closes. Returning true asks the login manager to show its login
        // dialog when the user is logged out.
        LoginManager2.getInstance().checkLogin(this, new LoginListenerAdapter() {
            @Override
            public void onLogout() {
                super.onLogout();
                StudyMainActivity.this.finishUI();
            }

            @Override
            public boolean needShowLoginDialogIfLogout() {
                return true;
            }
        });

        leftTab = (RadioButton) findViewById(R.id.rb_left);
        leftTab.setText(R.string.print_exercise_problems);

        rightTab = (RadioButton) findViewById(R.id.rb_right);
        rightTab.setText(R.string.wrong_topic);

        pager = (ViewPager) findViewById(R.id.viewpager);
        // The fragment list is built once per activity instance, so a repeated setup reuses the
        // same fragments and the same studyFragment reference.
        if (fragments == null) {
            fragments = new ArrayList<>();
            studyFragment = new StudyFragment();
            fragments.add(studyFragment);
            fragments.add(new StudyHistoryFragment());
        }
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(adapter);
        // pageChangeListener is a field set at construction, so it is already non-null here even
        // though it is declared further down.
        pager.addOnPageChangeListener(pageChangeListener);

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        if(TextUtils.equals("android.intent.action.CREATE_SHORTCUT",getIntent().getAction())){
            // A shortcut launch needs a logged-in user (userId above 0) and a network type other
            // than 0; otherwise the user is sent to the splash screen.
            if(UserManager.getInstance().getLoginResult().userId>0 && NetworkUtils.getNetworkType(mContext) != 0){
                StudyMainPermissions.startCameraWithPermission(this);
            }else {
                startActivity(SplashActivity.class);
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.rb_left) {
            // Tab taps move the pager only when it is on another page; the listener below then
            // checks the matching tab.
            if (pager.getCurrentItem() != 0) {
                pager.setCurrentItem(0);
            }
        } else if (vId == R.id.rb_right) {
            // Page 1 is the wrong-question list.
            if (pager.getCurrentItem() != 1) {
                pager.setCurrentItem(1);
            }
        }
    }

    /**
     * Keeps the tabs in sync when the user swipes; positions other than 0 and 1 change nothing.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    leftTab.setChecked(true);
                    break;
                case 1:
                    rightTab.setChecked(true);
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Passes every permission result, along with this activity, to StudyMainPermissions.
        StudyMainPermissions.handlePermissionResult(this,requestCode,grantResults);
    }


    void showCameraPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this,getString(R.string.permission_denied_camera_dialog_msg));
    }

    /**
     * Opens the camera preview with a fade-in and fade-out.
     */
    public void openCameraPreview() {
        startActivity(CameraPreviewActivity.class, null);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

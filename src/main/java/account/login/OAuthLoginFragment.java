/*
 * Shows a screen with three third-party sign-in buttons and hands each click to the login
 * presenter, together with the hosting activity. The presenter is created in findViewById before
 * the click listeners are attached. onSelect opens the register screen for a result under request
 * code 51. A RESULT_OK reply for that code marks the host activity RESULT_OK and closes it. onBack
 * goes to MainActivity and then closes the host the same way.
 */
package account.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.login.v.ARegisterActivity;
import cn.lanlavo.international.modules.main.v.MainActivity;

import account.verify.OtherLoginPresenter;

import app.timer.callback.TimerActivityCallback;

import mvp.base.BasePresenter;

import ui.print.view.PrintActionView;

public class OAuthLoginFragment extends MvpFragment implements View.OnClickListener, PrintActionView {

    /**
     * Holds an OtherLoginPresenter. It is assigned in findViewById before any listener is
     * attached, so onClick never reaches it while it is still null.
     */
    TimerActivityCallback presenter;

    public OAuthLoginFragment() {
        // Required empty public constructor
    }

    public static OAuthLoginFragment newInstance() {
        Bundle args = new Bundle();
        OAuthLoginFragment fragment = new OAuthLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void clearAll() {


    }

    @Override
    public void onBack() {
        startActivity(MainActivity.class);
        finishUI();
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onDelete() {

    }


    @Override
    protected BasePresenter createPresenter() {
        // The base class gets no presenter; all login work goes through the presenter field
        // instead.
        return null;
    }

    @Override
    protected void findViewById() {
        presenter = new OtherLoginPresenter(this);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnTwitter).setOnClickListener(this);
        findViewById(R.id.btnGoogle).setOnClickListener(this);
    }

    @Override
    protected void finishUI() {
        // Closing only works when the host is a BaseActivity; with any other host this method does
        // nothing.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setResult(Activity.RESULT_OK);
            activity.finishUI();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_oauth_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are ignored if the fragment has lost its activity, because setResult needs a
        // live host.
        if (resultCode == Activity.RESULT_OK&&getActivity()!=null) {
            // 51: request code of the register screen
            if (requestCode == 51) {
                getActivity().setResult(Activity.RESULT_OK);
                finishUI();
            }
        }
    }

    @Override
    public void onClick(View view) {
        Context mContext = this.mContext;
        AppCompatActivity activity = null;
        // Clicks are dropped when mContext is not an AppCompatActivity, since every presenter call
        // needs one.
        if (mContext instanceof AppCompatActivity) {
            activity = (AppCompatActivity) mContext;
        }
        if (activity == null) {
            return;
        }
        int id = view.getId();
        // The mapping is Facebook to onRelease, Google to onDetach and Twitter to onAttach. The
        // presenter method names do not follow the button names.
        if (id == R.id.btnFacebook) {
            presenter.onRelease(activity);
        } else if (id == R.id.btnGoogle) {
            presenter.onDetach(activity);
        } else if (id == R.id.btnTwitter) {
            presenter.onAttach(activity);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onSelect() {
        Bundle bundle=new Bundle();
        bundle.putInt("reg_type",1);
        // The request code 51 must match the check in onActivityResult, or the register result is
        // never handled.
        startActivityForResult(ARegisterActivity.class,bundle,51);

    }

}

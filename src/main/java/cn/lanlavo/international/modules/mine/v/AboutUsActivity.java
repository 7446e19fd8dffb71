package cn.lanlavo.international.modules.mine.v;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.main.m.UserProtocolModel;
import cn.lanlavo.international.modules.mine.adapter.PolicyAdapter;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.AppConfig;
import app.callback3.ValuePickListener;
import app.url.AppUrlPresenter;
import app.util.AppInfo;
import account.AccountLoginView;
import startup.UserProtocolPresenter;

public class AboutUsActivity extends MvpActivity<UserProtocolPresenter<AccountLoginView>> implements AccountLoginView , ValuePickListener {

    private PolicyAdapter policyAdapter;
    /**
     * Counts logo taps. Only the delayed reset scheduled by a long press clears it, so taps made
     * before any long press keep adding up.
     */
    private int tapCount = 0;
    /**
     * The switch handles only the website row, so attaching this listener to any other view does
     * nothing.
     */
    private View.OnClickListener websiteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.layout_official_website:
                    AppUrlPresenter appUrlPresenter = new AppUrlPresenter(AboutUsActivity.this);
                    appUrlPresenter.loadLanlavoSite();
                    break;
            }
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.activity_about_us;
    }

    private void countTap(View view){
        tapCount++;
    }
    private void resetTapCount(){
        tapCount = 0;
    }

    private boolean onLogoLongClick(View view){
        // Every long press schedules a reset 10 s (1000 * 10 ms) later, whether or not the toast
        // shows. For example, six taps and then a long press show the toast, and ten seconds later
        // tapCount is back to 0.
        mBaseAHandler.postDelayed(() -> resetTapCount(), 1000 * 10);
        // A long press after six taps on the logo shows the build info
        if (tapCount >= 6){
            showToast("Lanlavo: 6.5.40\n" +
                    "Host: " + AppConfig.getBaseUrl() + "\n" +
                    "Build: 82\n" +
                    "By: ");
        }
        return true;
    }

    @Override
    protected void findViewById() {
        int year = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
        ((TextView)findViewById(R.id.tv_copyright)).setText(getViewString(R.string.copyright_note, year));
        findViewById(R.id.layout_official_website).setOnClickListener(websiteClickListener);
        ((TextView)findViewById(R.id.tv_version_name)).setText(AppInfo.getVersionName(mContext));
        RecyclerView rvPolicyList = findViewById(R.id.rv_policy_list);
        rvPolicyList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Starts empty; the list is filled when the presenter calls onUserProtocolLoaded.
        rvPolicyList.setAdapter(policyAdapter = new PolicyAdapter(new ArrayList<>()));
        findViewById(R.id.iv_logo).setOnClickListener(v -> {
            countTap(v);
        });
        findViewById(R.id.iv_logo).setOnLongClickListener(v -> onLogoLongClick(v));
    }

    @Override
    protected void setDataToView() {
        mvpPresenter.requestProtocols();
    }

    @Override
    protected void setListener() {
        // Relies on findViewById having created policyAdapter already. A null item at the tapped
        // position is ignored.
        policyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserProtocolModel model = policyAdapter.getItem(position);
                if (model == null){
                    return;
                }
                onGotoUserAgreement(model);
            }
        });
    }

    /**
     * Opens the protocol's page: its URL comes back through onValueSelected.
     */
    private void onGotoUserAgreement(UserProtocolModel model) {
        new AppUrlPresenter(this).loadProtocolPage(model.getProtocolId());
    }

    @Override
    public void onUserProtocolLoaded(List<UserProtocolModel> list) {
        // setNewData replaces the adapter's whole list, so a second load does not append
        // duplicates.
        policyAdapter.setNewData(list);

    }

    @Override
    protected void initData() {
        // Hides the title bar's complete icon, because this screen defines no action for it.
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        setTitle(getString(R.string.about_miaomiaoji));
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected UserProtocolPresenter<AccountLoginView> createPresenter() {
        return new UserProtocolPresenter<>(this, true);
    }

    @Override
    public void onValueSelected(String type, String value) {
        // type is ignored, so every returned URL opens with the official-website title.
        openWebsite(value);
    }

    /**
     * Starts WebViewActivity with a fixed title, the given URL and needBack set to false as
     * extras.
     */
    private void openWebsite(String url){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.lanlavo_official_website));
        bundle.putString("url", url);
        bundle.putBoolean("needBack", false);
        intent.putExtras(bundle);
        intent.setClass(mContext, WebViewActivity.class);
        startActivity(intent);
    }
}

/*
 * Shows the language list from PreferenceUtils with the current app language marked, and lets the
 * user pick one. A pick applies the new locale to the resources and persists it in both
 * PreferenceUtils and AppConfig. It then starts MainActivity, asks BaseApplication to update its
 * locale, and finishes.
 */
package cn.lanlavo.international.modules.mine.v;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.modules.mine.adapter.LanguageAdapter;
import cn.lanlavo.international.modules.mine.m.LangItemModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import app.AppConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libcore.widget.galleryrecyclerview.SpeedRecyclerView;
import mvp.base.BasePresenter;

import java.util.List;
import java.util.Locale;

public class SetLanguageActivity extends MvpActivity {
    private List<LangItemModel> languages;
    private LanguageAdapter languageAdapter;//language列表的适配器
    /**
     * Read once when the activity is created; it is used by initData to mark the current entry and
     * updated by applyLanguage.
     */
    private String appLanguage = AppConfig.getLanguage();


    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setListener() {
        languageAdapter.setOnItemClickListener(this::onLanguageItemClick);
    }

    @Override
    protected void findViewById() {
        setTitle(getString(R.string.setting_language));
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        SpeedRecyclerView recyclerView = findViewById(R.id.rcy_language);
        // The adapter is built from the languages list, so initData must already have filled it or
        // the list is empty.
        languageAdapter = new LanguageAdapter(languages);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(languageAdapter);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setDataToView() {
    }


    @Override
    protected void initData() {
        languages = PreferenceUtils.getLanguageList(mContext);

        // Marks every entry whose language key equals appLanguage; if none match, no row is
        // selected.
        for (int i = 0; i < languages.size(); i++) {
            if (TextUtils.equals(appLanguage, languages.get(i).getLanguage())) {
                languages.get(i).setSelected(true);
            }
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_set_language;
    }

    /**
     * language的item的点击
     */
    private void onLanguageItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clears all flags before marking the tapped row, so exactly one entry ends selected.
        for (int i = 0; i < languages.size(); i++) {
            languages.get(i).setSelected(false);
        }
        languages.get(position).setSelected(true);
        languageAdapter.setNewData(languages);
        LogUtils.debug("langItemList = " + languages);
        applyLanguage(languages.get(position));
    }

    /**
     * 更改语言
     */
    private void applyLanguage(LangItemModel langItemModel) {
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Builds the locale from the item's language and area parts, while the full language key
        // is what gets persisted. Saving in both PreferenceUtils and AppConfig keeps their values
        // equal.
        configuration.setLocale(new Locale(langItemModel.getLangByLanguage(), langItemModel.getAreaByLanguage()));
        appLanguage = langItemModel.getLanguage();
        LogUtils.info("sp = " + langItemModel.getLanguage());
        PreferenceUtils.resetAppLanguage(langItemModel.getLanguage());
        AppConfig.setLanguage(appLanguage);
        resources.updateConfiguration(configuration, dm);
        // MainActivity is started before this screen finishes so its views load with the updated
        // configuration.
        startActivity(new Intent(SetLanguageActivity.this, MainActivity.class));
        BaseApplication.getInstance().updateLocale();
        finishUI();
    }

}

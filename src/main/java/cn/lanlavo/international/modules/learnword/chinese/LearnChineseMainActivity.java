/*
 * Builds the Chinese-learning home screen: a two-column grid of menu tiles fetched through
 * ChineseLearnApi, plus a set of fixed buttons that each start another activity. Tile taps and the
 * poetry, idiom and word buttons all open ChineseWordListActivity, told apart by the integer
 * "action" extra. A tile also passes its ChineseMenuModel, keyed by the class's simple name. The
 * stroke, search and composition buttons start their own activities without arguments, and the
 * back button finishes this one.
 */
package cn.lanlavo.international.modules.learnword.chinese;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.ChineseMenuAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseMenuModel;
import cn.lanlavo.international.modules.learnword.chinese.v.ChineseWordListActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.CommonStrokeActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.CompositionMainActivity;
import cn.lanlavo.international.modules.learnword.chinese.v.SearchChineseActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import analytics.Analytics;
import api.service.ChineseLearnApi;
import app.network.JsonResponseSubscriber;
import mvp.base.BasePresenter;

import java.util.List;

public class LearnChineseMainActivity extends MvpActivity implements View.OnClickListener{

    /**
     * No presenter is created; the screen calls ChineseLearnApi directly.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    /**
     * Sets up the grid and its adapter before the menu request is sent, so the success callback
     * always has an adapter to fill. The adapter starts with no data, so the grid stays empty
     * until the request returns.
     */
    @Override
    protected void findViewById() {
        ((RecyclerView)findViewById(R.id.recyclerView)).setLayoutManager(new GridLayoutManager(mContext,2));
        ChineseMenuAdapter menuAdapter = new ChineseMenuAdapter(null);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChineseMenuModel menuModel = (ChineseMenuModel) menuAdapter.getItem(position);
                if (menuModel == null)
                    return;
                // Tile taps send action 2, the same value openPoetryList sends, and add the tapped
                // model as a second extra.
                Bundle arguments = new Bundle();
                arguments.putInt("action",2);
                arguments.putSerializable(ChineseMenuModel.class.getSimpleName(),menuModel);
                startActivity(ChineseWordListActivity.class,arguments);
            }
        });
        ((RecyclerView)findViewById(R.id.recyclerView)).setAdapter(menuAdapter);

        // Every id here must exist in the layout, because the loop calls setOnClickListener on
        // whatever findViewById returns, with no null check.
        int[] ids = new int[]{
                R.id.iv_back,
                R.id.btnStroke,
                R.id.btnSearch,
                R.id.btnWord,
                R.id.btnPoetry,
                R.id.btnIdiom,
                R.id.btnComposition,
        };

        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }

        //加载数据
        ChineseLearnApi.getChineseMenu(new JsonResponseSubscriber<List<ChineseMenuModel>>() {
            @Override
            public void onSuccess(List<ChineseMenuModel> menuModelList) {
                // A null list leaves the adapter with its empty starting data.
                if (menuModelList == null)
                    return;
                menuAdapter.setNewData(menuModelList);
            }


        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        // Sends one fixed analytics event each time initData runs.
        Analytics.onEvent("E1R_001");
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_learn_chinese_main;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        // Any view id not listed falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.btnStroke: openStroke();break;
            case R.id.btnSearch: openSearch();break;
            case R.id.iv_back: finishUI();break;
            case R.id.btnWord: openWordList();break;
            case R.id.btnPoetry: openPoetryList();break;
            case R.id.btnIdiom: openIdiomList();break;
            case R.id.btnComposition: openComposition();break;
        }
    }

    private void openStroke() {
        startActivity(CommonStrokeActivity.class);
    }

    private void openSearch() {
        startActivity(SearchChineseActivity.class);
    }
    private void openWordList() {
        Bundle arguments = new Bundle();
        // The word, idiom and poetry buttons differ only in this value: 0 here, 1 for idioms and 2
        // for poetry.
        arguments.putInt("action",0);
        startActivity(ChineseWordListActivity.class,arguments);
    }
    private void openPoetryList() {
        Bundle arguments = new Bundle();
        arguments.putInt("action",2);
        startActivity(ChineseWordListActivity.class,arguments);
    }
    private void openIdiomList() {
        Bundle arguments = new Bundle();
        arguments.putInt("action",1);
        startActivity(ChineseWordListActivity.class,arguments);
    }
    private void openComposition(){
        startActivity(CompositionMainActivity.class);

    }
}

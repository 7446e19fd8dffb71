/*
 * Home screen for character learning. It shows the 16 most recent learned words, by timeStamp,
 * from LitePal storage in a four-column grid, and links to CommonStrokeActivity and
 * SearchWordActivity. History is reloaded on each resume, and each word's spelling rows are
 * fetched by its id. The clear button deletes all spelling rows before all word rows; tapping a
 * word passes it, wrapped in a one-item list, to WordDetailsActivity.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.LearnWordHistoryAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SpellModel;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import app.util.DensityUtils;
import mvp.base.BasePresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * 识字首页
 */
public class LearnWordActivity extends MvpActivity implements View.OnClickListener {
    private ImageView clearHistoryIcon;
    private ImageView completeIcon;
    private RecyclerView historyList;
    private View searchLayout;

    private LearnWordHistoryAdapter historyAdapter;
    /**
     * Backs the history grid; created in initData and handed to the adapter in findViewById, so it
     * must exist before the views are set up.
     */
    private List<LearnWordModel> wordList;


    private void loadHistory() {
        // Old entries are cleared before the query so a resume does not show the previous load
        // twice.
        historyAdapter.getData().clear();
        // The query runs asynchronously and results arrive in onFinish, newest first.
        DataSupport.limit(16)
                .order("timeStamp desc")
                .findAsync(LearnWordModel.class).listen(new FindMultiCallback() {
            @Override
            public <T> void onFinish(List<T> t) {
                // An empty result hides the clear icon and redraws the now-empty grid; otherwise
                // the loop below adds each word and redraws.
                if (t.isEmpty()) {
                    clearHistoryIcon.setVisibility(View.INVISIBLE);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    clearHistoryIcon.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < t.size(); i++) {
                    LearnWordModel model = (LearnWordModel) t.get(i);
                    // Spelling rows are linked through the learnwordmodel_id column and loaded
                    // with a blocking find for each word before it is added.
                    model.setSpell(DataSupport
                            .where("learnwordmodel_id = ?", String.valueOf(model.getId()))
                            .find(SpellModel.class));
                    wordList.add(model);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is used; all data access here goes straight to DataSupport.
        return null;
    }

    @Override
    protected void findViewById() {
        clearHistoryIcon = findViewById(R.id.iv_clear_history);
        searchLayout = findViewById(R.id.layout_search_word);
        completeIcon = findViewById(R.id.iv_complete);
        completeIcon.setVisibility(View.VISIBLE);
        completeIcon.setImageResource(R.drawable.ic_learn_word_right_btn);
        historyList = findViewById(R.id.rcy_history_tag);
        historyList.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Built on wordList, which initData created.
        historyAdapter = new LearnWordHistoryAdapter(wordList);
        historyList.setAdapter(historyAdapter);
        historyList.setHasFixedSize(true);
        historyList.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtils.dp2px(mContext, 25.0F), DensityUtils.dp2px(mContext, 15.0F), true));

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        if (wordList == null) {
            wordList = new ArrayList<>();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_learn_word;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the grid current after returning from another screen.
        loadHistory();
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_complete:
                startActivity(CommonStrokeActivity.class);
                break;
            case R.id.layout_search_word:
                transitionToActivity(SearchWordActivity.class, null, view, "tr_search");
                break;
            case R.id.iv_clear_history:
                progressShow();
                // Spelling rows are deleted before word rows, and the grid and icon are reset only
                // after both deletes finish; the progress indicator stays up for the whole chain.
                DataSupport.deleteAllAsync(SpellModel.class).listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        DataSupport.deleteAllAsync(LearnWordModel.class).listen(new UpdateOrDeleteCallback() {
                            @Override
                            public void onFinish(int rowsAffected) {
                                progressHide();
                                clearHistoryIcon.setVisibility(View.INVISIBLE);
                                historyAdapter.getData().clear();
                                historyAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
        completeIcon.setOnClickListener(this);
        clearHistoryIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                // The tapped word goes in a one-item serializable ArrayList under "stroke_data",
                // and request code 117 tags the result.
                LearnWordModel data = (LearnWordModel) adapter.getData().get(position);
                ArrayList<LearnWordModel> listData = new ArrayList<>();
                listData.add(data);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stroke_data", listData);
                startActivityForResult(WordDetailsActivity.class, bundle, 117);
            }
        });
    }
}

/*
 * Shows a composition home screen: a header of entry buttons above a list of hot articles.
 * findViewById builds the list and attaches the header, and setDataToView asks the presenter for
 * the first page. The presenter answers through appendItems, which replaces the adapter's data.
 * Taps on header buttons go through onClick to the list, search or material screens, while taps on
 * rows open the article detail. A RefreshCompositionEvent received on the main thread bumps the
 * print count of matching rows in place.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.RefreshCompositionEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.adapter.CompositionMainAdapter;
import cn.lanlavo.international.modules.learnword.chinese.m.HotArticleModel;
import cn.lanlavo.international.modules.learnword.chinese.m.request.GetHotArticleListRequest;
import learnword.chinese.presenter.HotArticleListPresenter;
import app.learnword.view.HotArticleView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompositionMainActivity extends MvpActivity<HotArticleListPresenter> implements HotArticleView, View.OnClickListener {
    /**
     * Created in findViewById. setListener, appendItems and refreshEvent dereference it, so
     * findViewById must have run before them.
     */
    private CompositionMainAdapter adapter;

    @Override
    protected HotArticleListPresenter createPresenter() {
        return new HotArticleListPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_composition_main;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.title_composition_main);
        findViewById(R.id.includeHeadBottomLine).setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CompositionMainAdapter(this);
        adapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void setDataToView() {
        GetHotArticleListRequest request = new GetHotArticleListRequest();
        // Only the first page of five items is requested; showItems (later pages) stays empty, so no
        // further pages are shown.
        request.pageSize = 5;
        request.pageIndex = 1;
        mvpPresenter.loadData(request);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the row through the activity's field, not the callback's adapter
                // parameter. A null item is ignored, so no detail screen opens without an article
                // id.
                HotArticleModel item = CompositionMainActivity.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                startActivity(CompositionDetailActivity.class, CompositionDetailActivity.createArguments(item.getArticleId()));
            }
        });
    }

    /**
     * Builds the list header and routes all four of its buttons to this activity's onClick.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_composition_main_header, null);
        view.findViewById(R.id.tv_search_entrance).setOnClickListener(this);
        view.findViewById(R.id.tv_excellent_composition).setOnClickListener(this);
        view.findViewById(R.id.tv_composition_material).setOnClickListener(this);
        view.findViewById(R.id.tv_view_all).setOnClickListener(this);
        return view;
    }

    @Override
    public void showLoading() {
        progressShow();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {
        progressHide();
    }

    @Override
    public void appendItems(List<HotArticleModel> list) {
        progressHide();
        // setNewData replaces rather than appends, so each answer shows only the latest page. A
        // null or empty list also removes any footer views.
        adapter.setNewData(list);
        adapter.notifyDataSetChanged();
        if (list == null || list.isEmpty()) {
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void showItems(List<HotArticleModel> list) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_entrance:
                startActivity(CompositionSearchListActivity.class);
                break;
            case R.id.tv_composition_material:
                startActivity(CompositionMaterialListActivity.class);
                break;
            case R.id.tv_view_all:
            // View all and the excellent composition button share one target screen.
            case R.id.tv_excellent_composition:
                startActivity(CompositionListActivity.class);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEvent(RefreshCompositionEvent event) {
        // Only refresh type 0 touches this list. Type 1 events, which the print preview posts, are
        // handled by the detail screen.
        if (event.getRefreshType() == 0) {
            List<HotArticleModel> data = adapter.getData();
            if (!data.isEmpty()) {
                // There is no break after a match, so every row carrying the same article id gets
                // its count bumped.
                for (int i = 0; i < data.size(); i++) {
                    HotArticleModel model = data.get(i);
                    if (event.getArticleId() == model.getArticleId()) {
                        model.setPrintCount(model.getPrintCount() + 1);
                        // Adapter positions count the header, so data row i sits at
                        // getHeaderLayoutCount() + i. With one header, data index 2 is adapter
                        // position 3.
                        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + i);
                    }
                }
            }
        }
    }
}

/*
 * Lists the templates of one group in pages. The group comes from a DevFuncModel extra, a header
 * shows its image, and a footer shows either a loading text or a no-more-data text. loadTemplates
 * fetches one page at a time from TtjDraftApi and appends it to the list adapter; it runs once at
 * setup and again from the scroll listener until the last page arrives. Tapping an item opens
 * TTJEditorActivity with the chosen template and the paper types passed through from this screen's
 * intent. initData must run before findViewById, since setup reads devFuncModel.
 */
package cn.lanlavo.international.modules.tiaotiaoji.v;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.study.adapter.ClickableViewHolder;
import api.service.TtjDraftApi;
import callback.ResultCallback;
import cn.lanlavo.international.R;
import cn.lanlavo.international.entity.PageModel;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.edit.label.m.PaperTypesResult;
import cn.lanlavo.international.modules.main.m.DevFuncModel;
import cn.lanlavo.international.modules.tiaotiaoji.m.GroupRequest;
import cn.lanlavo.international.modules.tiaotiaoji.m.TTJTemplateListItemModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import footer.FooterAdapter;
import app.http.ResponseSubscriber;
import mvp.base.BasePresenter;
import app.download.OssUrlHelper;
import app.callback5.LoadMoreScrollListener;
import app.session.UserManager;
import ui.ttj.TemplateListAdapter2;

import java.util.ArrayList;

public class TTJTemplateListActivity extends MvpActivity implements View.OnClickListener {

    private DevFuncModel devFuncModel;
    private PaperTypesResult paperTypes;
    /**
     * Shared paging state: next page index, page size, and the loading and end flags, used by
     * loadTemplates, its callbacks and the scroll listener.
     */
    PageModel pageModel = new PageModel();
    private TemplateListAdapter2 adapter;
    private View footerView;
    private View loadingProgress;
    private TextView loadingText;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void loadTemplates() {
        // Nothing is requested when there is no group, and the footer is left unchanged.
        if (devFuncModel == null || devFuncModel.getGroupId() <= 0) {
            return;
        }

        // A request is already in flight: the footer keeps its loading text and no second request
        // is sent.
        if (pageModel.isPageLoading()) {
            showLoading();
            return;
        }

        showLoading();
        // Set before the end check, so after the last page the flag stays set and later calls stop
        // at the check above.
        pageModel.setPageLoading(true);
        if (pageModel.isPageEnd()) {
            showNoMoreData();
            return;
        }
        GroupRequest groupRequest = new GroupRequest();
        groupRequest.groupId = devFuncModel.getGroupId();
        groupRequest.userId = UserManager.getInstance().getLoginResult().userId;
        groupRequest.pageIndex = pageModel.getPageIndex();
        groupRequest.pageSize = pageModel.getPageSize();
        // The request carries the current page index, and the index advances only on success, so a
        // failed page is requested again on the next call.
        TtjDraftApi.getTemplateTtjs(groupRequest, new ResponseSubscriber<BaseResultEntity<ArrayList<TTJTemplateListItemModel>>>(new ResultCallback<BaseResultEntity<ArrayList<TTJTemplateListItemModel>>>() {
            @Override
            public void onError(int code, String message) {
                if (isActivityInactivation()) {
                    return;
                }
                // Only the loading flag is cleared, so the next scroll retries the same page while
                // the footer keeps its loading text.
                pageModel.setPageLoading(false);
            }

            @Override
            public void onNext(BaseResultEntity<ArrayList<TTJTemplateListItemModel>> result) {
                // The response may arrive after the screen has gone, and then nothing is touched.
                if (isActivityInactivation()) {
                    return;
                }
                pageModel.setPageLoading(false);
                pageModel.addPageIndex();
                ArrayList<TTJTemplateListItemModel> content = result.content;
                // A short page marks the end: with a page size of 10, a reply of 7 items sets the
                // end flag and shows the no-more-data footer, while a reply of exactly 10 leaves
                // one more request, which comes back empty or short.
                if (content == null || content.size() < pageModel.getPageSize()) {
                    pageModel.setPageEnd(true);
                    showNoMoreData();
                }
                // Items are appended on the final page too, so the short page is still shown.
                adapter.appendItems(content);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_ttjtemplate_list;
    }

    @Override
    protected void findViewById() {
        setTitle(devFuncModel.getName());
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rvList);
        recyclerView.scheduleLayoutAnimation();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new TemplateListAdapter2(this);
        // The template adapter is wrapped so a header and a footer can surround its items.
        FooterAdapter footerAdapter = new FooterAdapter(adapter);

        // Inflated against the RecyclerView for its layout parameters but not attached; the footer
        // adapter adds it.
        View headView = getLayoutInflater().inflate(R.layout.adapter_head_ttj_template, recyclerView, false);
        ImageView headImageView = headView.findViewById(R.id.ivHead);
        if (devFuncModel != null) {
            // The placeholder doubles as the error image, so a missing or failing head image shows
            // the same empty picture.
            Glide.with(this).load(OssUrlHelper.resolveOssUrl(OssUrlHelper.imageUrl(devFuncModel.getHeadImg())))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.ttj_scene_empty).placeholder(R.drawable.ttj_scene_empty)
                    .into(headImageView);
        }
        footerAdapter.addHeaderView(headView);
        footerView = getLayoutInflater().inflate(R.layout.foot_add_more, recyclerView, false);
        loadingProgress = footerView.findViewById(R.id.pbLoading);
        loadingText = footerView.findViewById(R.id.tvLoading);
        footerAdapter.addFooterView(footerView);

        recyclerView.setAdapter(footerAdapter);
        adapter.setItemClickListener(new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                // the header view takes the first position
                TTJTemplateListItemModel itemModel = adapter.getItems().get(adapterPosition - 1);
                Bundle bundle = new Bundle();
                bundle.putString("type", "template");
                // The paper types received in this screen's intent are forwarded to the editor.
                bundle.putSerializable(PaperTypesResult.class.getSimpleName(), paperTypes);
                bundle.putSerializable(TTJTemplateListItemModel.class.getSimpleName(), itemModel);
                startActivity(TTJEditorActivity.class, bundle);
            }
        });
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void loadMore() {
                // After the last page a further call would put the loading text back.
                if (!pageModel.isPageEnd()) {
                    loadTemplates();
                }
            }
        });
        // The first page is requested only after the footer views exist, because loadTemplates
        // updates them straight away.
        loadTemplates();
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void initData() {
        // Both extras are keyed by their class's simple name; a missing paperTypes is passed on as
        // null.
        devFuncModel = (DevFuncModel) getIntent().getSerializableExtra(DevFuncModel.class.getSimpleName());
        paperTypes = (PaperTypesResult) getIntent().getSerializableExtra(PaperTypesResult.class.getSimpleName());
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
        }
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * Footer state while a page is being fetched: spinner shown with the loading text.
     */
    public void showLoading() {
        loadingProgress.setVisibility(View.VISIBLE);
        loadingText.setText(getViewString(R.string.loading));
    }

    /**
     * Footer state after the last page: spinner hidden with the no-more-data text; loadMore stops
     * calling loadTemplates once the end flag is set, so this text stays.
     */
    public void showNoMoreData() {
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText(getViewString(R.string.has_no_more_data));
    }
}

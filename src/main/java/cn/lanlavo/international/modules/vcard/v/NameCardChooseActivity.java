/*
 * Shows a paged list of card templates and opens the editor for the one the user picks. Each
 * successful page advances pageRequest.pageIndex, so load-more asks for the next page. A tap asks
 * the presenter for the template's detail. showTemplateDetail parses the detail's JSON into an
 * edit model, stamps it with the template id, and starts the editor, passing card_id when a card
 * is being re-templated.
 */
package cn.lanlavo.international.modules.vcard.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.eventbus.VCardEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.vcard.adapter.ChooseVCardAdapter;
import cn.lanlavo.international.modules.vcard.m.CardTplDetailResponse;
import cn.lanlavo.international.modules.vcard.m.CardTplListModel;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import views.CardTemplateListView;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import app.util.DensityUtils;
import app.vcard.CardTemplateListPresenter;
import toast.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class NameCardChooseActivity extends MvpActivity<CardTemplateListPresenter> implements CardTemplateListView, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView templateList;
    private ChooseVCardAdapter templateAdapter;
    private List<Object> templateData;
    private PageRequest pageRequest;
    /**
     * Stays -1 unless the launching extras carry card_id; -1 means a new card and leaves card_id
     * out of the editor bundle.
     */
    private int cardId = -1;

    /**
     * Empty detail data or JSON that does not parse starts nothing and shows no message.
     */
    @Override
    public void showTemplateDetail(CardTplDetailResponse data) {
        if (!TextUtils.isEmpty(data.getData())) {
            VCardEditModel data1 = JsonUtils.fromJson2(data.getData(), VCardEditModel.class);
            if (data1 != null) {
                data1.setTemplateID(data.getCardTemplateId());
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("edit_model", data1);
                if (cardId != -1) {
                    mBundle.putInt("card_id", cardId);
                }
                startActivity(CardEditActivity.class, mBundle);
            }
        }
    }

    /**
     * A page with fewer than 10 templates ends load-more. The page index advances only after a
     * successful page.
     */
    @Override
    public void showTemplateList(List<CardTplListModel> data) {
        if (data.size() < 10) {
            templateAdapter.loadMoreEnd(false);
        }else{
            templateAdapter.loadMoreComplete();
        }
        pageRequest.pageIndex++;
        templateAdapter.addData(data);
        templateAdapter.notifyDataSetChanged();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_vcard;
    }

    @Override
    protected CardTemplateListPresenter createPresenter() {
        return new CardTemplateListPresenter(this);
    }

    @Override
    public void hideLoading() {
        progressHide();
    }

    @Override
    public void showLoading() {
        progressShow();
    }

    @Override
    public void showDetailError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    /**
     * The adapter is built from templateData, which initData creates.
     */
    @Override
    protected void findViewById() {
        templateList = (RecyclerView) findViewById(R.id.rcy_choose_vcard);
        templateList.setLayoutManager(new LinearLayoutManager(mContext));
        templateList.setHasFixedSize(true);
        GridSpacingItemDecoration divider = new GridSpacingItemDecoration(1, DensityUtils.dpToPx(mContext, 15.0F), true);
        templateList.addItemDecoration(divider);
        templateAdapter = new ChooseVCardAdapter(templateData);
        templateAdapter.setOnLoadMoreListener(this, templateList);
        templateAdapter.setLoadMoreView(new LoadMoreView());
        templateList.setAdapter(templateAdapter);
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * card_id is read as an int with -1 as the default.
     */
    @Override
    protected void initData() {
        setTitle(R.string.choose_visiting_card);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            cardId = data.getInt("card_id", -1);
            LogUtils.debug("cardId: " + cardId);
        }
        templateData = new ArrayList<>();
    }

    /**
     * Event type 0 closes the chooser.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBusEvent(VCardEvent event) {
        if (event == null) {
            return;
        }
        if (event.getEventType() == 0) {
            finishUI();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (mvpPresenter != null) {
            mvpPresenter.loadTemplateList(pageRequest);
        }
    }

    @Override
    public void showListError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    protected void setDataToView() {
        pageRequest = new PageRequest();
        pageRequest.pageIndex = 1;

        if (mvpPresenter != null) {
            mvpPresenter.loadTemplateList(pageRequest);
        }
    }

    @Override
    protected void setListener() {
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mvpPresenter != null) {
                    CardTplListModel data = (CardTplListModel) adapter.getData().get(position);
                    if (data != null) {
                        mvpPresenter.loadTemplateDetail(data.getCardTemplateId());
                    }
                }
            }
        });
    }
}

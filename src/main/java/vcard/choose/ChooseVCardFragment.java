/*
 * Shows a paged list of card templates and opens the card editor for the template the user picks.
 * This fragment is the presenter's view: showTemplateList appends each page to the adapter and
 * sets the load-more state, and the adapter's load-more callback raises pageRequest.pageIndex and
 * asks for the next page. Tapping an item passes a device check, then a login check, and then asks
 * the presenter for that template's detail. showTemplateDetail parses the detail and starts
 * CardEditActivity. findViewById needs data to exist, and onLoadMoreRequested needs pageRequest to
 * exist; initView and setListener create them.
 */
package vcard.choose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.eventbus.VCardEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.factory.v.TemplateFactoryActivity;
import cn.lanlavo.international.modules.vcard.adapter.ChooseVCardAdapter;
import cn.lanlavo.international.modules.vcard.m.CardTplDetailResponse;
import cn.lanlavo.international.modules.vcard.m.CardTplListModel;
import cn.lanlavo.international.modules.vcard.m.VCardEditModel;
import cn.lanlavo.international.modules.vcard.v.CardEditActivity;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import app.login2.LoginListenerAdapter;
import login.manager.LoginManager2;
import toast.ToastUtils;
import app.util.DensityUtils;
import app.vcard.CardTemplateListPresenter;
import views.CardTemplateListView;

public class ChooseVCardFragment extends MvpFragment<CardTemplateListPresenter> implements CardTemplateListView,
        BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private List<Object> data;
    private ChooseVCardAdapter adapter;

    private PageRequest pageRequest;
    /**
     * -1 means no card id was passed. Any other value is forwarded to the editor under card_id.
     */
    private int cardId = -1;

    /**
     * Only a TemplateFactoryActivity host can veto the tap, through showDeviceTipIfNeeded. Any
     * other host, or a null activity, lets the tap proceed.
     */
    private boolean checkPaperRightIfNeed() {
        if (getActivity() instanceof TemplateFactoryActivity) {
            return ((TemplateFactoryActivity) getActivity()).showDeviceTipIfNeeded();
        }
        return true;
    }

    @Override
    protected CardTemplateListPresenter createPresenter() {
        return new CardTemplateListPresenter(this);
    }

    @Override
    public void showTemplateDetail(CardTplDetailResponse cardTplDetailResponse) {
        // A null or empty data string opens nothing. If parsing yields no model, nothing opens
        // either and no message is shown.
        if (TextUtils.isEmpty(cardTplDetailResponse.getData())) {
            return;
        }

        VCardEditModel model = JsonUtils.fromJson2(cardTplDetailResponse.getData(), VCardEditModel.class);
        if (model != null) {
            // The template id is set from the response after parsing, not taken from the JSON
            // body.
            model.setTemplateID(cardTplDetailResponse.getCardTemplateId());
            Bundle cardDetailBundle = new Bundle();
            cardDetailBundle.putSerializable("edit_model", model);
            if (cardId != -1) {
                cardDetailBundle.putInt("card_id", cardId);
            }
            // card_type is always 0 from this screen.
            cardDetailBundle.putInt("card_type", 0);
            startActivity(CardEditActivity.class, cardDetailBundle);
        }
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
    public void showDetailError(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void showTemplateList(List<CardTplListModel> cardTplListModels) {
        // A page shorter than 10 items means there is nothing more to load
        if (cardTplListModels.size() < 10) {
            // A short page ends load-more. Example: a page of 7 ends paging, but a page of exactly
            // 10 keeps it open, so a final full page leads to one more request that comes back
            // short or empty.
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
        // Pages are appended to the existing list rather than replacing it, so earlier pages stay
        // visible.
        adapter.addData(cardTplListModels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.rcy_choose_vcard);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dp2px(mContext, 15f), true));
        // The adapter is built on the list created in initView, so data must already exist when
        // this runs.
        adapter = new ChooseVCardAdapter(data);
        // Registers this fragment as the load-more listener, bound to this RecyclerView.
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setLoadMoreView(new LoadMoreView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finishUI() {

    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_vcard;
    }

    @Override
    protected void initView() {
        Bundle cardBundle = getArguments();
        if (cardBundle != null) {
            // A missing card_id leaves the value at -1.
            cardId = cardBundle.getInt("card_id", -1);
            LogUtils.log("cardId: " + cardId);
        }
        data = new ArrayList<>();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBusEvent(VCardEvent busEvent) {
        // Only event type 0 reacts, by calling finishUI; other types are ignored. The handler runs
        // on the main thread, as set by the Subscribe annotation.
        if (busEvent != null) {
            switch (busEvent.getEventType()) {
                case 0:
                    finishUI();
                    break;
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is raised before the request, so the first load-more asks for page 2 after
        // setListener's page 1. It is not rolled back if the presenter is null.
        pageRequest.pageIndex += 1;

        CardTemplateListPresenter presenter = mvpPresenter;
        if (presenter != null) {
            presenter.loadTemplateList(pageRequest);
        }
    }

    @Override
    public void showListError(String errMsg) {
        ToastUtils.showMessage(mContext, errMsg);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The device check runs before the login check, so a false result drops the tap
                // before any login prompt.
                if (!checkPaperRightIfNeed()) {
                    return;
                }

                LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {
                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onLogin() {
                        if (mvpPresenter != null) {
                            // The position is captured at click time and read only after login,
                            // so the list is assumed unchanged in between.
                            CardTplListModel tplListModel = (CardTplListModel) baseQuickAdapter.getData().get(position);
                            if (tplListModel != null) {
                                mvpPresenter.loadTemplateDetail(tplListModel.getCardTemplateId());
                            }
                        }
                    }

                    @Override
                    public void onLogout() {
                        super.onLogout();
                    }
                });
            }
        });

        // pageRequest is created even when there is no presenter, so load-more can still increment
        // it. Page 1 is requested only when a presenter exists.
        pageRequest = new PageRequest();
        CardTemplateListPresenter presenter = mvpPresenter;
        if (presenter != null) {
            // Page numbering starts at 1.
            pageRequest.pageIndex = 1;
            presenter.loadTemplateList(pageRequest);
        }
    }
}

/*
 * Shows one subscription's contents as a list that is loaded in pages of five through the
 * presenter, using a request built from the intent extras. The owner can open a popup from the
 * more button to edit the paper header or to enter delete mode, pick items, and confirm their
 * deletion. When the presenter reports the deleted items through showMoreContents, the activity
 * removes them, leaves delete mode, trims back to the last full page and reloads from there. The
 * empty view and the more button depend on isOwner and subscriptionState, so both must be set
 * before the views are built.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.SubscriptionCloseEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.community.subscription.adapter.SubsContentListAdapter;
import cn.lanlavo.international.modules.community.subscription.m.SubsContentListModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionsContentsRequest;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import app.config3.AppConstants;
import app.session.UserManager;
import app.subscription.SubscriptionContentPresenter;
import app.subscription.view.SubscriptionContentView;
import toast.ToastUtils;
import eventbus.EventBusHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 订阅内容页面（内容列表）
 */
public class SubscriptionContentListActivity extends MvpActivity<SubscriptionContentPresenter> implements SubscriptionContentView
        , BaseQuickAdapter.RequestLoadMoreListener
        , View.OnClickListener {

    /**
     * Holds the list data and the selection state that is used in delete mode.
     */
    private SubsContentListAdapter adapter;
    /**
     * Created in initData if it is still null, then handed to the adapter as its backing list.
     */
    private List<SubsContentListModel> contents;

    private RecyclerView recyclerView;
    /**
     * 删除模式
     */
    private View delModeLayout;
    private ImageView deleteButton;
    private TextView selectAllText;
    private TextView selectCancelText;
    private ImageView moreButton;
    private View titleLayout;
    /**
     * 订阅id
     */
    private long subscriptionId;
    /**
     * True when the author id from the extras equals the logged-in user's id; gates the more popup
     * and the edit/delete row of the empty view.
     */
    private boolean isOwner;
    /**
     * Built only when extras exist; showMoreContents rewrites its page index before reloading.
     */
    private GetSubscriptionsContentsRequest request;
    /**
     * Author id taken from the extras, not the viewer; it goes into both the load request and the
     * delete call.
     */
    private long userId;
    /**
     * initData overwrites this with getInt, which gives 0 when the key is missing; -99 only
     * survives when there are no extras, and then no state case matches it.
     */
    private int subscriptionState = -99;

    // 下拉更多展示
    public PopupWindow showMorePopup(final View view, View contentView) {
        // The anchor stays selected while the popup is open, and the dismiss listener clears it
        // again.
        view.setSelected(true);
        // Measuring with zero (unspecified) specs gives the content's natural size, which then
        // becomes the window size.
        contentView.measure(0, 0);

        final PopupWindow window = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), false);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setSelected(false);
            }
        });

        contentView.findViewById(R.id.tv_modify_paper_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                openUpdatePaperHeader();
            }
        });

        contentView.findViewById(R.id.tv_del_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                setDeleteMode(true);
            }
        });

        // The arrow needs real on-screen positions, which exist only after layout; the listener
        // removes itself so the margin is set once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                alignPopArrow(contentView, view);
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // A non-null background together with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, dismiss it.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        window.setFocusable(true);
        // Returning false means touches are not intercepted and still reach the popup's own views.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        window.showAsDropDown(view);
        return window;
    }

    private void alignPopArrow(View contentView, View test) {
        View arrow = contentView.findViewById(R.id.iv_pop_up_arrow);
        int[] layoutInfo = new int[2];
        contentView.getLocationOnScreen(layoutInfo);
        int containedX = layoutInfo[0];

        test.getLocationOnScreen(layoutInfo);

        // Centers the arrow under the anchor, relative to the popup's left edge. For example,
        // anchor x=300, popup x=100, anchor width 80 and arrow width 20 give 300-100+40-10 = 230
        // as the left margin.
        int targetLeft = layoutInfo[0] - containedX + test.getWidth() / 2 - arrow.getWidth() / 2;
        // The arrow must sit in a RelativeLayout, or this cast throws.
        RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        arrowLayoutParams.leftMargin = targetLeft;
    }

    /**
     * 设置删除模式
     */
    private void setDeleteMode(boolean bool) {
        // The adapter is told first, so items are drawn with or without selection marks to match
        // the mode.
        adapter.setSelectMode(bool);
        if (bool) {
            delModeLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            delModeLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            // Leaving the mode resets the select-all label and the white delete icon, and empties
            // the selection so no item stays marked.
            selectAllText.setText(getString(R.string.select_all));
            deleteButton.setImageResource(R.drawable.icon_delete_white);
            adapter.getSelectedItems().clear();
            adapter.notifyDataSetChanged();
        }
    }

    private View getEmptyView() {
        // Inflated with no parent because the adapter owns it as its empty view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_empty_mine_material_or_subscription, null);
        ImageView emptyImg = (ImageView) view.findViewById(R.id.iv_empty);
        TextView emptyContent = (TextView) view.findViewById(R.id.tv_empty);
        View layoutEmpty = view.findViewById(R.id.layout_empty_edit);
        View tvEmptyDelete = view.findViewById(R.id.tv_empty_delete);
        View tvEmptyEdit = view.findViewById(R.id.tv_empty_edit);
        // Both buttons route to onClick, under the tv_empty_delete and tv_empty_edit cases.
        tvEmptyDelete.setOnClickListener(this);
        tvEmptyEdit.setOnClickListener(this);
        // In states 0 and -1 the edit/delete row shows only for the owner; in state 1 it is always
        // hidden; any other state keeps the layout's defaults.
        switch (subscriptionState) {
            case 0://审核中
                emptyImg.setImageResource(R.drawable.ic_empty_subscription_under_review);
                emptyContent.setText(R.string.subscription_under_review);
                if (isOwner) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    layoutEmpty.setVisibility(View.GONE);
                }
                break;
            case -1://未通过
                emptyImg.setImageResource(R.drawable.ic_empty_subscription_no_through);
                emptyContent.setText(R.string.subscription_no_through);
                if (isOwner) {
                    layoutEmpty.setVisibility(View.VISIBLE);
                } else {
                    layoutEmpty.setVisibility(View.GONE);
                }
                break;
            case 1://未推送
                layoutEmpty.setVisibility(View.GONE);
                emptyImg.setImageResource(R.drawable.ic_empty_subscription_no_push);
                emptyContent.setText(R.string.subscription_no_push);
                break;
        }
        return view;
    }

    /**
     * 打开修改纸头页面
     */
    private void openUpdatePaperHeader() {
        Bundle bundle = new Bundle();
        bundle.putLong(AppConstants.IntentKeys.subscriptionIdKey, subscriptionId);
        startActivity(UpdatePaperHeaderActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_more://更多
                if (isOwner) {
                    View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_subs_list_more_view, null);
                    // Non-owners get no popup even if the button is somehow visible.
                    showMorePopup(moreButton, contentView);
                }
                break;
            case R.id.tv_select_all://全选
                // Clearing first means each toggle starts from an empty selection, so the loop
                // walks every position once.
                adapter.getSelectedItems().clear();
                for (int i = 0; i < adapter.getData().size(); i++) {
                    adapter.toggleSelection(i, adapter.getData().get(i));
                }
                adapter.notifyDataSetChanged();
                updateDeleteIcon();
                break;
            case R.id.tv_select_cancel://取消选择
                setDeleteMode(false);
                break;
            case R.id.iv_delete://删除
                DialogUtils.showMessageDialog(mContext, getString(R.string.if_delete_subscription_history), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        if (mvpPresenter != null) {
                            // Sends the adapter's current selection; the result comes back through
                            // showMoreContents.
                            mvpPresenter.deleteContents(userId, subscriptionId, adapter.getSelectedItems());
                        }
                    }
                });
                break;
            // Reachable only from the empty view, whose buttons are shown to the owner in states 0
            // and -1.
            case R.id.tv_empty_delete: {
                DialogUtils.showMessageDialog(mContext, getString(R.string.if_delete_subscription), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        if (mvpPresenter != null) {
                            mvpPresenter.deleteSubscription(subscriptionId);
                        }
                    }
                });
            }
            break;
            case R.id.tv_empty_edit: {
                Bundle bundle = new Bundle();
                bundle.putLong(AppConstants.IntentKeys.subscriptionIdKey, subscriptionId);
                // Reopens the application screen for this same subscription id so it can be
                // edited.
                startActivity(ApplySubscriptionActivity.class, bundle);
            }
            break;
        }
    }

    @Override
    public void showMoreContents(List<SubsContentListModel> beans) {
        for (int i = 0; i < beans.size(); i++) {
            SubsContentListModel model = beans.get(i);
            // Finds each deleted model by equals in the current data and removes it at that
            // position.
            int index = adapter.getData().indexOf(model);
            adapter.remove(index);
        }
        setDeleteMode(false);
        // Skips the reload while a load-more is already running.
        if (!adapter.isLoading()) {
            // Refetches from the page that follows the last full page. For example, 12 items left
            // gives 12/5+1 = page 3, and 12%5 = 2 trailing items are dropped, leaving 10. With 3
            // items left the page is 1, so everything is cleared and reloaded from the start.
            int pageIndex = adapter.getData().size() / 5;
            pageIndex += 1;
            if (pageIndex == 1) {
                adapter.getData().clear();
            } else {
                //拉白最后一面，防止分页重叠
                int leftData = adapter.getData().size() % 5;
                LogUtils.log("leftData: " + adapter.getData().size());
                LogUtils.log("leftCount: " + leftData);
                // Keeps only the full pages, so the refetched page does not repeat the items that
                // remain.
                List<SubsContentListModel> sublist = adapter.getData().subList(0, (adapter.getData().size()) - leftData);
                adapter.setNewData(sublist);
                LogUtils.log("clearData: " + sublist.size());
            }
            request.setPageIndex(pageIndex);
            // Reuses the load-more path to fetch the page that was just set.
            onLoadMoreRequested();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (mvpPresenter != null) {
            // Called by the adapter when the list scrolls near its end, and by showMoreContents.
            mvpPresenter.loadContents(request);
        }
    }

    @Override
    public void showLoadError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void hideLoading() {
        progressHide();
    }

    @Override
    public void showEmpty() {
        progressShow();
    }

    @Override
    public void showContentMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showContentError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showContents(List<SubsContentListModel> beans) {
        // A page with fewer than 5 items is taken as the last one: loadMoreEnd stops further
        // paging, otherwise loadMoreComplete lets the next scroll load again.
        if (beans.size() < 5) {
            adapter.loadMoreEnd(false);
        } else {
            adapter.loadMoreComplete();
        }
        adapter.addData(beans);

        // The empty view is set only when nothing is in the list after the append.
        if (adapter.getData().isEmpty()) {
            adapter.setEmptyView(getEmptyView());
        }
        LogUtils.log("totalData: " + adapter.getData().size());
    }

    public void updateDeleteIcon() {
        // The pink icon signals that there is something to delete; it is called after every
        // selection change.
        if (adapter.getSelectedItems().isEmpty()) {
            deleteButton.setImageResource(R.drawable.icon_delete_white);
        } else {
            deleteButton.setImageResource(R.drawable.icon_delete_pink);
        }
    }

    @Override
    protected void findViewById() {
        titleLayout = findViewById(R.id.layout_title);
        delModeLayout = findViewById(R.id.layout_del_mode);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        selectCancelText = (TextView) findViewById(R.id.tv_select_cancel);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        recyclerView = (RecyclerView) findViewById(R.id.rcy_subscription);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        adapter = new SubsContentListAdapter(contents);
        adapter.setLoadMoreView(new LoadMoreView());
        // Ties paging to this RecyclerView, so reaching its end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // The more button is hidden for non-owners, and for owners while the subscription is under
        // review (0) or rejected (-1).
        if (!isOwner) {
            findViewById(R.id.iv_more).setVisibility(View.GONE);
        } else {
            switch (subscriptionState) {
                case 0:
                case -1:
                    findViewById(R.id.iv_more).setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showRefreshing() {
        // Posts a close event for other screens, then finishes this one.
        EventBusHelper.getDefault().post(new SubscriptionCloseEvent());
        finishUI();
    }

    @Override
    protected void setListener() {
        deleteButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        selectCancelText.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SubsContentListModel model = (SubsContentListModel) adapter.getData().get(position);
                // The qualified this is needed because the callback parameter named adapter
                // shadows the field.
                if (SubscriptionContentListActivity.this.adapter.isSelectMode()) {
                    SubscriptionContentListActivity.this.adapter.toggleSelection(position, model);
                    updateDeleteIcon();
                } else {
                    if (mvpPresenter != null) {
                        Bundle bundle = new Bundle();
                        // The detail screen gets the logged-in user's id, not the author id held
                        // in userId.
                        bundle.putLong("userId", UserManager.getInstance().getLoginResult().userId);
                        bundle.putLong("contentId", model.getContentId());
                        bundle.putLong("subscriptionId", subscriptionId);
                        startActivity(SubscriptionDetailActivity.class, bundle);
                    }
                }
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected SubscriptionContentPresenter createPresenter() {
        return new SubscriptionContentPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_subscription_content_list;
    }

    @Override
    protected void initData() {
        if (contents == null) {
            contents = new ArrayList<>();
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing subscription id becomes -1; a missing author id becomes 0.
            subscriptionId = bundle.getLong(AppConstants.IntentKeys.subscriptionIdKey, -1);
            userId = bundle.getLong(AppConstants.IntentKeys.authorIdKey);
            isOwner = userId == UserManager.getInstance().getLoginResult().userId;
            subscriptionState = bundle.getInt(AppConstants.IntentKeys.subscriptionStateKey);
            LogUtils.log("mSubscriptionState: " + subscriptionState);
            setTitle(bundle.getString(AppConstants.IntentKeys.subscriptionNameKey, ""));
            request = new GetSubscriptionsContentsRequest();
            request.setUserId(userId);
            request.setSubscriptionId(subscriptionId);
        }
    }

    @Override
    protected void setDataToView() {
        if (mvpPresenter != null) {
            // Loads the first page; later pages arrive through onLoadMoreRequested.
            mvpPresenter.loadContents(request);
        }
    }
}

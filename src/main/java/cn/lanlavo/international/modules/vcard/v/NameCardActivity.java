/*
 * Lists the user's saved cards page by page through the presenter, showing an empty view and a
 * white background when the list is empty. Tapping a card downloads its image to a file with Glide
 * and opens the preview for result code 116. A successful result removes the returned position
 * from the adapter. A VCardEvent of type 0 clears the list and reloads from page 1.
 */
package cn.lanlavo.international.modules.vcard.v;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.eventbus.VCardEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.vcard.adapter.UserVCardAdapter;
import cn.lanlavo.international.modules.vcard.m.UserCardListModel;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.LoadMoreView;

import views.CardListView;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import app.util.DensityUtils;
import app.vcard.CardListPresenter;
import toast.ToastUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class NameCardActivity extends MvpActivity<CardListPresenter> implements CardListView, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView cardList;
    private UserVCardAdapter cardAdapter;
    private GridSpacingItemDecoration itemDecoration;
    private PageRequest pageRequest;
    private ImageView addCardButton;
    private View rootView;

    @Override
    protected int initLayout() {
        return R.layout.activity_vcard;
    }

    @Override
    protected CardListPresenter createPresenter() {
        return new CardListPresenter(this);
    }

    @Override
    public void hideLoading() {
        progressHide();
    }

    @Override
    public void showLoading() {
        progressShow();
    }

    /**
     * A page with fewer than 10 items ends load-more, and a full page lets another request follow.
     * Items are appended, and the background switches between white when the list is empty and the
     * surface colour otherwise.
     */
    @Override
    public void showCards(List<UserCardListModel> data) {
        if (data.size() < 10) {
            cardAdapter.loadMoreEnd(false);
        }else{
            cardAdapter.loadMoreComplete();
        }
        cardAdapter.addData(data);
        if(cardAdapter.getData().isEmpty()){
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }else {
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_surface_bg));
        }
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showListError(String message) {

    }

    @Override
    public void onCardsDeleted(List<UserCardListModel> data) {

    }

    @Override
    protected void findViewById() {
        cardList = (RecyclerView) findViewById(R.id.rcy_visiting_card);
        addCardButton = findViewById(R.id.iv_add_card);
        rootView = findViewById(R.id.root_view);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.visiting_card));
    }

    /**
     * Only request code 116 with RESULT_OK is handled; a missing position (-1) leaves the list
     * untouched. The background is recomputed because removing the last card empties the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 116) {
            if (data != null) {
                int listPos = data.getIntExtra("card_list_position", -1);
                if (listPos != -1) {
                    cardAdapter.remove(listPos);
                    if(cardAdapter.getData().isEmpty()){
                        rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }else {
                        rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.app_surface_bg));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_card:{
                startActivity(NameCardChooseActivity.class);
                break;
            }
        }
    }

    /**
     * Clearing the data before reloading keeps the first page from being appended after stale
     * rows.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBusEvent(VCardEvent event) {
        if (event == null) {
            return;
        }
        if (event.getEventType() == 0) {
            cardAdapter.getData().clear();
            cardAdapter.notifyDataSetChanged();
            if (mvpPresenter != null) {
                pageRequest.pageIndex = 1;
                mvpPresenter.loadCards(pageRequest);
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (mvpPresenter != null) {
            mvpPresenter.loadCards(pageRequest);
        }
    }

    @Override
    public void showDeleteError(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    /**
     * setListener dereferences cardAdapter, so the adapter must be created here first. The empty
     * view is registered because the new list starts empty. pageRequest exists only when a
     * presenter does, and both load-more and the event handler use it.
     */
    @Override
    protected void setDataToView() {
        cardAdapter = new UserVCardAdapter(new ArrayList<UserCardListModel>());
        cardList.setLayoutManager(new LinearLayoutManager(mContext));
        cardList.setHasFixedSize(true);
        itemDecoration = new GridSpacingItemDecoration(1, DensityUtils.dpToPx(mContext, 15.0F), true);
        cardList.addItemDecoration(itemDecoration);
        cardAdapter.setOnLoadMoreListener(this, cardList);
        cardAdapter.setLoadMoreView(new LoadMoreView());
        cardList.setAdapter(cardAdapter);
        if(cardAdapter.getData().isEmpty()){
            rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            cardAdapter.setEmptyView(R.layout.view_empty_vcard, (ViewGroup) cardList.getParent());
        }

        if (mvpPresenter != null) {
            pageRequest = new PageRequest();
            pageRequest.pageIndex = 1;
            mvpPresenter.loadCards(pageRequest);
        }
    }

    @Override
    protected void setListener() {
        addCardButton.setOnClickListener(this);

        // The image is downloaded to a file because the preview screen reads the card from a file
        // path. The extras use the keys that CardPreviewActivity.initData reads.
        cardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                final UserCardListModel data = (UserCardListModel) adapter.getData().get(position);
                Glide.with(mContext)
                        .load(data.getImg())
                        .downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                                Bundle extra = new Bundle();
                                extra.putInt("card_preview_mode", 1);
                                extra.putString("card_bitmap", resource.getPath());
                                extra.putInt("card_list_position", position);
                                if (data != null) {
                                    extra.putInt("card_template_id", data.getCardTemplateId());
                                    extra.putInt("card_template_direction", data.getDirction());
                                    extra.putLong("card_id", data.getCardId());
                                    LogUtils.debug("template_id: " + data.getCardTemplateId() + " direction: " + data.getDirction());
                                }
                                // Request code 116 must match the check in onActivityResult for
                                // the deleted row to be removed.
                                startActivityForResult(NameCardPreviewActivity.class, extra, 116);
                            }
                        });
            }
        });
    }
}

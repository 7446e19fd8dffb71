/*
 * Shows advertisement messages in a paged list that loads more as the user scrolls. initView sets
 * up the list, the click handling and the empty-state view. lazyLoadData then adds the "load more"
 * footer and asks the presenter for the first page. The presenter answers through appendAdMessages
 * and showNoMoreData, which rely on views set in those two earlier steps. Tapping an item opens
 * its URL in WebViewActivity or passes its URL name to AppUrlPresenter.
 */
package message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback2.ResultCallback;
import app.callback3.ValuePickListener;
import app.callback5.LoadMoreScrollListener;
import app.presenter2.AdMessagePresenter;
import app.url.AppUrlPresenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.LazyLoadMvpFragment;
import cn.lanlavo.international.modules.community.message.adapter.AdMessageAdapter;
import cn.lanlavo.international.modules.community.message.m.AdMessageModel;
import cn.lanlavo.international.modules.webview.v.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class AdMessageFragment extends LazyLoadMvpFragment<AdMessagePresenter>
        implements ValuePickListener {

    /**
     * Created in lazyLoadData. appendAdMessages and showNoMoreData use it and its children, so
     * they must not run before the first lazy load.
     */
    View footerView;
    private RecyclerView recyclerView;
    private TextView loadingText;
    private View loadingProgress, emptyView;
    /**
     * The adapter holds this same list object, so it is changed in place and the adapter notified;
     * it is never reassigned after initView.
     */
    private ArrayList<AdMessageModel> adMessages;
    private AdMessageAdapter adapter;

    public AdMessageFragment() {
    }

    public static AdMessageFragment newInstance() {
        Bundle args = new Bundle();
        AdMessageFragment fragment = new AdMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_ad_message;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adMessages = new ArrayList<>();
        adapter = new AdMessageAdapter(adMessages);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {

            @Override
            public void loadMore() {
                presenter.loadAds();
            }
        });

        // Receives a URL name plus query string for items that have no direct URL.
        final ResultCallback urlPresenter = new AppUrlPresenter(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AdMessageModel item = adMessages.get(position);
                if (item == null) {
                    return;
                }
                String url = item.getUrl();
                // A direct URL wins over a URL name. An item with neither does nothing when
                // tapped.
                if (!TextUtils.isEmpty(url)) {
                    onValueSelected("", url);
                    return;
                }
                String urlName = item.getUrlName();
                if (!TextUtils.isEmpty(urlName)) {
                    urlPresenter.onResult(urlName, item.getQueryString());
                    return;
                }
            }
        });

        // Only fills in the empty view's image and text and stores it in emptyView;
        // appendAdMessages decides whether it becomes visible.
        showEmptyView(getString(R.string.empty_ad_notice));
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void lazyLoadData() {
        // The footer is inflated with the list as layout parent but not attached, because the
        // adapter adds it as a footer.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.foot_add_more, recyclerView, false);
        loadingText = (TextView) footerView.findViewById(R.id.tvLoading);
        loadingProgress = footerView.findViewById(R.id.pbLoading);
        adapter.addFooterView(footerView);
        presenter.loadAds();
    }

    @Override
    protected AdMessagePresenter createPresenter() {
        return new AdMessagePresenter(this);
    }

    /**
     * Page 1, or any lower number, replaces the list, and later pages append to it. For example,
     * page 1 with 10 items then page 2 with 5 items leaves 15. If the list is still empty after
     * the call, the footer is hidden and the empty view shown.
     */
    public void appendAdMessages(ArrayList<AdMessageModel> list, int pageNum) {
        if (pageNum <= 1) {
            adMessages.clear();
        }
        adMessages.addAll(list);
        adapter.notifyDataSetChanged();
        if (adMessages == null || adMessages.size() < 1) {
            footerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void showNoMoreData() {
        loadingProgress.setVisibility(View.GONE);
        loadingText.setText(getString(R.string.has_no_more_data));
    }

    @Override
    public void onValueSelected(String title, String url) {
        // The title argument is not used; the web page always opens with an empty title.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("url", url);
        intent.putExtras(bundle);
        intent.setClass(getActivity(), WebViewActivity.class);
        startActivity(intent);
    }

    private void showEmptyView(String message) {
        emptyView = findViewById(R.id.i_empty);
        ImageView img = (ImageView) emptyView.findViewById(R.id.ivEmpty);
        img.setImageResource(R.drawable.notice_pic_none);
        TextView tv = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tv.setText(message);
    }
}

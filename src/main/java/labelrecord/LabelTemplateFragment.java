/*
 * Lists the label templates of one group and opens the editor on the one tapped. newInstance
 * stores the group id in the arguments, and initView reads it back. setListener builds the list,
 * wires retry and item clicks, then loads templates only when the device delegate reports ready;
 * otherwise it shows empty type 1. The presenter answers through showTemplates or
 * showTemplateError, and both end by choosing between the list and the empty view.
 */
package labelrecord;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.labeleditor.activity.NormalLabelActivity;
import cn.lanlavo.international.modules.tablabelstudy.adapter.LabelTemplateAdapter;
import cn.lanlavo.international.widget.empty.DefaultEmptyView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import app.delegate.DeviceDelegate;

import app.util.ToastUtils;

import label.view.LabelTemplateView;

import listener.ClickListener;

import presenter.LabelTemplatePresenter;

public class LabelTemplateFragment extends MvpFragment<LabelTemplatePresenter> implements LabelTemplateView {
    private List<LabelTemplateResponse> templates;
    private RecyclerView recyclerView;
    private LabelTemplateAdapter adapter;
    private long groupId;
    private DefaultEmptyView emptyView;

    /**
     * The item is looked up through the fragment's adapter field. A null item ends the click;
     * otherwise the editor opens with the template id in its bundle.
     */
    private void onTemplateClick(BaseQuickAdapter adapter, View view, int position) {
        LabelTemplateResponse response = this.adapter.getItem(position);
        if (response == null) {
            return;
        }
        startActivity(NormalLabelActivity.class, NormalLabelActivity.templateBundle(response.getTemplateId()));
    }

    public static LabelTemplateFragment newInstance(long groupId) {
        Bundle args = new Bundle();
        LabelTemplateFragment fragment = new LabelTemplateFragment();
        // The key must match the one initView reads; with no arguments groupId keeps its default
        // of 0.
        args.putLong("groupId", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showEmpty(int type) {
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setType(type);
        recyclerView.setVisibility(View.GONE);
    }

    protected void updateEmptyView() {
        // Null or empty templates give empty type 7; any loaded templates show the list instead.
        if (templates == null || templates.size() == 0) {
            showEmpty(7);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void initRetryListener() {
        emptyView.setRetryBtnClickListener(new ClickListener() {
            @Override
            public void onClick(View view) {
                // Retry is ignored until the device delegate is ready, and then it reloads the
                // same group.
                if (!DeviceDelegate.getInstance().isReady()) {
                    return;
                }
                mvpPresenter.loadTemplates(groupId);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.tablabelstudy_fragment_label_template;
    }

    @Override
    protected LabelTemplatePresenter createPresenter() {
        return new LabelTemplatePresenter(this);
    }

    @Override
    protected void findViewById() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_recycler_view);
        emptyView = (DefaultEmptyView) findViewById(R.id.dev_empty_view);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("groupId");
        }
        templates = new ArrayList<>();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the templates list itself, which showTemplates appends to before
        // notifying.
        adapter = new LabelTemplateAdapter(templates);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showTemplates(List<LabelTemplateResponse> templates) {
        // Incoming templates are appended to what the list already holds; the adapter is then
        // refreshed and the empty view recomputed.
        this.templates.addAll(templates);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    protected void setListener() {
        // The adapter must exist before its click listener is set. A device that is not ready gets
        // empty type 1 and no request is sent.
        initRecyclerView();
        initRetryListener();
        adapter.setOnItemClickListener((bindingAdapter, view, position) -> {
            onTemplateClick(bindingAdapter, view, position);
        });
        if (!DeviceDelegate.getInstance().isReady()) {
            showEmpty(1);
            return;
        }
        mvpPresenter.loadTemplates(groupId);
    }

    @Override
    public void showTemplateError(String error) {
        ToastUtils.showText(mContext, error);
        // After an error, empty type 7 shows only if no templates were loaded earlier; templates
        // already loaded stay visible.
        updateEmptyView();
    }
}

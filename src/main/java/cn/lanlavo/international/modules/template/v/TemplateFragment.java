/*
 * Shows a horizontal strip of selectable themes under the preview and reports choices to a
 * PageStateView listener. initView builds three built-in entries and flags the one at templateId
 * as selected. findViewById hands that list to a FilterAdapter, and appendTemplates adds more
 * entries later. Taps in the strip go through selectItem, while pages chosen in the preview come
 * back through showSelectedTemplate; both clear every flag and then set one. The confirm and close
 * buttons forward to the listener's showEmpty and finishUI.
 */
package cn.lanlavo.international.modules.template.v;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.template.m.TemplateModel;

import mvp.base.BasePresenter;

import app.template.adapter.FilterAdapter;

import java.util.ArrayList;
import java.util.List;

import app.callback5.PageStateView;

public class TemplateFragment extends MvpFragment {

    private int templateId;
    private List<TemplateModel> templates;
    private FilterAdapter adapter;
    private RecyclerView templetList;
    private PageStateView selectionListener;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        templetList = (RecyclerView) findViewById(R.id.hlv_templet);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        templetList.setLayoutManager(layoutManager);
        // The adapter gets the list held in templates at this moment, so initView must already
        // have filled it for the strip to show entries.
        adapter = new FilterAdapter(mContext, templates);
        templetList.setAdapter(adapter);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_template;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments templateId stays 0, which selects the first built-in entry.
            templateId = arguments.getInt("templateId");
        }
        templates = new ArrayList<>();
        templates.add(new TemplateModel(R.string.no_theme, R.drawable.pic_templet_miaomiao, R.drawable.bg_templet_blank, false));
        templates.add(new TemplateModel(R.string.encounter_miaomiao, R.drawable.pic_templet_lanlavo, R.drawable.bg_templet_lanlavo, false));
        templates.add(new TemplateModel(R.string.i_miss_you, R.drawable.pic_templet_lovestory, R.drawable.bg_templet_lovestory, false));
        // templateId indexes this three-entry list, so only 0, 1 or 2 work here; any other value
        // throws IndexOutOfBoundsException.
        templates.get(templateId).setSelected(true);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        adapter.setOnItemClickListener(new FilterAdapter.FilterItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectItem(position);
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Both buttons do nothing until setSelectionListener has supplied a listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_confirm:
                    if (selectionListener != null) {
                        selectionListener.showEmpty();
                    }
                    break;
                case R.id.iv_close:
                    if (selectionListener != null) {
                        selectionListener.finishUI();
                    }
                    break;
            }
        }
    };

    /**
     * Handles a tap in this strip. It moves the selection flag to the tapped entry and passes true
     * to setLoadingState, so the hosting activity scrolls its preview to the same position.
     */
    private void selectItem(int position) {
        for (int i = 0; i < templates.size(); i++) {
            templates.get(i).setSelected(false);
        }
        templates.get(position).setSelected(true);
        adapter.setTemplates(templates);
        if (selectionListener != null) {
            Log.e("selectItem", "position: " + position);
            selectionListener.setLoadingState(true, position, templates.get(position).getTempletResId());
        }
    }

    /**
     * Adds entries after the built-in ones. Positions stay aligned with the activity's preview
     * list, which appends the same models in the same order.
     */
    public void appendTemplates(List<TemplateModel> templates) {
        if (this.templates != null) {
            this.templates.addAll(templates);
        }
        adapter.setTemplates(this.templates);
    }

    /**
     * Mirrors a page reached in the preview by moving the flag and scrolling this strip to it. It
     * passes false so the activity neither scrolls the preview again nor keeps snapping on.
     */
    protected void showSelectedTemplate(int position) {
        for (int i = 0; i < templates.size(); i++) {
            templates.get(i).setSelected(false);
        }
        templates.get(position).setSelected(true);
        adapter.setTemplates(templates);
        templetList.smoothScrollToPosition(position);
        if (selectionListener != null) {
            selectionListener.setLoadingState(false, position, templates.get(position).getTempletResId());
        }
    }

    /**
     * The buttons, taps and preview sync reach the activity only after this call;
     * TemplatePreviewActivity registers itself in its setListener.
     */
    public void setSelectionListener(PageStateView selectionListener) {
        this.selectionListener = selectionListener;
    }
}

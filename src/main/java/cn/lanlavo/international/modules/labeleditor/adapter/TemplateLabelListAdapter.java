/*
 * Shows one row per template group, each holding its own nested list of templates that are loaded
 * on demand. Templates are cached per group id in groupTemplates. A missing entry means the group
 * was never loaded, so binding its row asks the OnTemplateSelectListener to fetch it and shows a
 * loading label, while an empty list shows the empty view. Results come back either through the
 * holder's TemplateDataCallback or through refreshGroup. Both cache the result and redraw the
 * matching row. Clicks on a nested template are forwarded to the listener.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateGroupResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.LabelTemplateResponse;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TemplateLabelListAdapter extends BaseQuickAdapter<LabelTemplateGroupResponse, TemplateLabelListAdapter.GroupViewHolder> {
    /**
     * Maps a group id to its templates. An absent entry means never loaded, and an empty list
     * means loaded with no templates.
     */
    private HashMap<Long, List<LabelTemplateResponse>> groupTemplates = new HashMap<>();
    private OnTemplateSelectListener listener;

    public TemplateLabelListAdapter(long groupId, List<LabelTemplateResponse> templates) {
        super(R.layout.labeleditor_adapter_template_list, null);
        // Seeds the cache for one group, so that group's row shows its templates without making a
        // request.
        cacheGroupTemplates(groupId, templates);
    }

    /**
     * Synchronized on the adapter. Null or empty input is stored as an empty list rather than
     * leaving the entry absent, so the row shows the empty view instead of requesting again.
     */
    private synchronized void cacheGroupTemplates(long groupId, List<LabelTemplateResponse> templates) {
        List<LabelTemplateResponse> cachedTemplates = groupTemplates.get(groupId);
        if (cachedTemplates == null) {
            cachedTemplates = new ArrayList<>();
        }
        cachedTemplates.clear();
        if (templates != null && !templates.isEmpty()) {
            cachedTemplates.addAll(templates);
        }
        groupTemplates.put(groupId, cachedTemplates);
    }

    @Override
    protected void convert(@NonNull GroupViewHolder helper, LabelTemplateGroupResponse item) {
        helper.refreshData(item);
    }

    public void refreshGroup(long groupId, List<LabelTemplateResponse> templates) {
        cacheGroupTemplates(groupId, templates);
        // Redraw the rows showing the updated group.
        List<LabelTemplateGroupResponse> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) != null && data.get(i).getId() == groupId) {
                // Adds the header count because BaseQuickAdapter positions include header rows.
                // Every row matching the id is redrawn, not just the first.
                notifyItemChanged(i + getHeaderLayoutCount());
            }
        }
    }

    class GroupViewHolder extends BaseViewHolder implements TemplateDataCallback {
        private View emptyView;
        private TextView loadingView;
        private RecyclerView contentView;
        private TemplateItemAdapter itemAdapter;

        public GroupViewHolder(View itemView) {
            super(itemView);
            emptyView = getView(R.id.dev_empty);
            loadingView = getView(R.id.tv_loading);
            contentView = getView(R.id.riv_content);

            Context context = itemView.getContext();
            int spacing = DensityUtils.dpToPx(context, 20.0F);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            contentView.setLayoutManager(layoutManager);
            // Applies 20 dp of spacing, converted to pixels, through GridSpacingItemDecoration
            // with a span count of 1.
            contentView.addItemDecoration(new GridSpacingItemDecoration(1, spacing, true));
            itemAdapter = new TemplateItemAdapter();
            contentView.setAdapter(itemAdapter);
            contentView.setItemAnimator(null);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The click is ignored when no listener is set or when the position holds no
                    // item.
                    if (listener == null) {
                        return;
                    }
                    final LabelTemplateResponse templateResponse = itemAdapter.getItem(position);
                    if (templateResponse == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onTemplateClick(templateResponse);
                    }
                }
            });
        }

        private void refreshData(final LabelTemplateGroupResponse group) {
            List<LabelTemplateResponse> templates = groupTemplates.get(group.getId());
            LogUtils.log("refreshData---->" + group.getId() + "---" + JsonUtils.toJson2(templates));
            // A request is issued on each bind while the group has no entry. The loading label
            // stays until a result is cached and the row is redrawn.
            if (templates == null) { // 数据未请求，则触发加载
                if (listener != null) {
                    listener.requestGroupTemplates(group.getId(), this);
                }
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                return;
            }

            if (templates.isEmpty()) {
                contentView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                return;
            }

            // setNewData replaces the nested adapter's list, so a recycled holder drops the
            // templates of the group it showed before.
            itemAdapter.setNewData(templates);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTemplatesLoaded(long groupId, List<LabelTemplateResponse> templates) {
            // The result is cached even if this holder has since been rebound to another group, so
            // the group's row finds it when it is next bound.
            cacheGroupTemplates(groupId, templates);

            LabelTemplateGroupResponse group = getItem(getLayoutPosition());
            // Redraws only when the holder still shows the requested group.
            if (group == null || group.getId() != groupId) {
                return;
            }
            refreshData(group);
        }
    }

    public void setListener(OnTemplateSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateSelectListener {
        /**
         * The holder itself is passed as the callback. Results become visible only when passed
         * back to onTemplatesLoaded or to refreshGroup; until then the row shows loading.
         */
        void requestGroupTemplates(long groupId, TemplateDataCallback callback);
        void onTemplateClick(LabelTemplateResponse template);
    }

    public interface TemplateDataCallback {
        void onTemplatesLoaded(long groupId, List<LabelTemplateResponse> templates);
    }
}

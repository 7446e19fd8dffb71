/*
 * Pages of icon groups, each page holding a five-column grid of icons. The group with the local id
 * is filled from stored JSON strings, which are decoded into icon records on every bind. Every
 * other group is fetched from LabelEditorApi on every bind, and the reply is applied only if the
 * holder is still bound to the same group object. A tap on an icon that has a source is reported
 * twice to the IconSelectListener: first as the JSON record, then as the source string.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.labeleditor.LabelEditorApi;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupListResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.IconGroupTabResponse;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.JsonUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.lanlavo.international.utils.AppUtils;

import app.http2.TrackedRequest;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

public class IconAdapter extends BaseQuickAdapter<IconGroupTabResponse.IconGroupData, IconAdapter.IconViewHolder> {

    /**
     * Receives icon taps; while it is null, taps are ignored.
     */
    private IconSelectListener listener;
    /**
     * Stored icons for the local group, one JSON string per icon; null until setLocalIcons is
     * called.
     */
    private List<String> localIcons;

    public IconAdapter(@Nullable List<IconGroupTabResponse.IconGroupData> datas) {
        super(R.layout.labeleditor_adpter_icon, datas);
    }

    @Override
    protected void convert(@NonNull IconViewHolder iconViewHolder, IconGroupTabResponse.IconGroupData iconGroupData) {
        // Records which group this holder now shows, so a late network reply for an earlier group
        // can be recognized and dropped.
        iconViewHolder.boundGroup = iconGroupData;
        // The local group is built from the stored JSON strings instead of a request
        if (iconGroupData.getGroupId() == 999999999) {
            if (localIcons == null || localIcons.isEmpty()) {
                iconViewHolder.getRecyclerView().setVisibility(View.GONE);
                iconViewHolder.getEmptyView().setVisibility(View.VISIBLE);
                return;
            }
            List<IconGroupListResponse.IconListData> datas = new ArrayList<>();
            for (String iconData : localIcons) {
                // Each stored string becomes one record, so the list has one entry per string in
                // localIcons.
                datas.add(JsonUtils.fromJson2(iconData, IconGroupListResponse.IconListData.class));
            }
            if (datas.isEmpty()) {
                iconViewHolder.getRecyclerView().setVisibility(View.GONE);
                iconViewHolder.getEmptyView().setVisibility(View.VISIBLE);
                return;
            }
            iconViewHolder.getEmptyView().setVisibility(View.GONE);
            iconViewHolder.getRecyclerView().setVisibility(View.VISIBLE);
            iconViewHolder.getItemAdapter().setNewData(datas);
            return;
        }
        // Nothing is cached, so every bind of a remote group starts a new request; scrolling back
        // to a page fetches its list again. The group id is sent as a decimal string.
        LabelEditorApi.getIconList("" + iconGroupData.getGroupId(), new TrackedRequest<IconGroupListResponse>(null) {
            @Override
            protected void onRequestFailed(int businessCode, String desc, String errorMsgFromHttp) {
            }
            @Override
            protected void onRequestSucceeded(IconGroupListResponse response, String desc) {
                // The reply is ignored once the adapter's context is no longer alive.
                if (!AppUtils.isContextAlive(IconAdapter.this.mContext)) {
                    return;
                }
                // The reply is dropped if the captured holder has since been rebound to another group.
                if (iconViewHolder.boundGroup != iconGroupData) {
                    return;
                }
                // A null or empty list shows the empty text instead of the grid.
                List<IconGroupListResponse.IconListData> datas = response.getList();
                if (datas != null && !datas.isEmpty()) {
                    iconViewHolder.getEmptyView().setVisibility(View.GONE);
                    iconViewHolder.getRecyclerView().setVisibility(View.VISIBLE);
                    iconViewHolder.getItemAdapter().setNewData(datas);
                } else {
                    iconViewHolder.getRecyclerView().setVisibility(View.GONE);
                    iconViewHolder.getEmptyView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setLocalIcons(List<String> icons) {
        this.localIcons = icons;
        // Only position 0 is rebound, so the local icons show at once only when the local group is
        // the first page.
        notifyItemChanged(0);
    }

    public void setListener(IconSelectListener listener) {
        this.listener = listener;
    }

    /**
     * onIconDataSelected gets the whole icon record as JSON and onIconSelected gets its source;
     * both fire for the same tap, in that order.
     */
    public interface IconSelectListener {
        void onIconSelected(String src);
        void onIconDataSelected(String data);
    }

    class IconViewHolder extends BaseViewHolder {

        private RecyclerView recyclerView;
        private TextView emptyView;
        private IconItemAdapter itemAdapter;
        /**
         * The group last bound to this holder, compared by identity with the group captured by a
         * pending request.
         */
        private Object boundGroup;

        public IconViewHolder(View itemView) {
            super(itemView);
            emptyView = getView(R.id.tv_empty);
            recyclerView = getView(R.id.rv_icon_list);

            final Context context = itemView.getContext();
            int spacing = DensityUtils.dpToPx(context, 10f);

            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(5, spacing, false));

            itemAdapter = new IconItemAdapter(null);
            recyclerView.setAdapter(itemAdapter);
            recyclerView.setItemAnimator(null);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (listener == null) {
                        return;
                    }
                    IconGroupListResponse.IconListData data = itemAdapter.getItem(position);
                    // Icons without a source are skipped, so neither callback fires for them.
                    if (data != null && !TextUtils.isEmpty(data.getSrc())) {
                        listener.onIconDataSelected(JsonUtils.toJson2(data));
                        listener.onIconSelected(data.getSrc());
                    }
                }
            });

        }

        public IconItemAdapter getItemAdapter() {
            return itemAdapter;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public TextView getEmptyView() {
            return emptyView;
        }
    }

}

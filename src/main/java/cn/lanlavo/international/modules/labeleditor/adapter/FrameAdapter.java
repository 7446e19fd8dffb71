/*
 * Pages of frame groups, each page holding a two-column grid of the frames in one group. Frame
 * lists are cached per group id in framesByGroup. A page bound with no cached list asks the
 * FrameSelectListener to load the group, passing its own holder as the FrameDataCallback, and
 * shows a loading view until that callback stores the result and redraws. Each page switches among
 * four views (grid, loading, empty and network error), and the error view's retry button starts
 * the request again. Local frames are pushed in through setLocalFrames, which refreshes the first
 * page.
 */
package cn.lanlavo.international.modules.labeleditor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupListResponse;
import cn.lanlavo.international.lib.http.module.labeleditor.response.FrameGroupTabResponse;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.empty.DefaultEmptyView;

import listener.ClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.DensityUtils;
import app.util.NetworkUtils;

public class FrameAdapter extends BaseQuickAdapter<FrameGroupTabResponse.FrameGroupData, FrameAdapter.FrameViewHolder> {

    /**
     * Supplies frame lists and receives picks; while it is null, pages neither request frames nor
     * report taps.
     */
    private FrameSelectListener listener;
    /**
     * Cache of frame lists keyed by group id. A key holding an empty list means the group was
     * loaded and has no frames, while a missing key means it has not been loaded yet.
     */
    private HashMap<Long, List<FrameGroupListResponse.FrameListData>> framesByGroup = new HashMap<>();

    public FrameAdapter(@Nullable List<FrameGroupTabResponse.FrameGroupData> datas) {
        super(R.layout.labeleditor_adpter_icon, datas);
    }

    @Override
    protected void convert(@NonNull FrameViewHolder frameViewHolder, FrameGroupTabResponse.FrameGroupData frameGroupData) {
        frameViewHolder.bindData(frameGroupData);
    }

    public void setLocalFrames(List<FrameGroupListResponse.FrameListData> data) {
        // 999999999 is the group id of the locally stored frames shown in the first tab
        putFrames(999999999L, data);
        // Only position 0 is rebound, so the new local frames show at once only when the local
        // group is the first page.
        notifyItemChanged(0);
    }

    public void setListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Calls from the pages to the host: loadFrames fetches one group and reports back through the
     * given callback, and onFrameSelected receives the tapped frame.
     */
    public interface FrameSelectListener {
        void loadFrames(long groupId, FrameDataCallback callback);
        void onFrameSelected(FrameGroupListResponse.FrameListData data);
    }

    /**
     * Implemented by each page holder: onFramesLoaded caches and shows a list, and onError
     * switches the page to the error view.
     */
    public interface FrameDataCallback {
        void onFramesLoaded(long groupId, List<FrameGroupListResponse.FrameListData> data);
        void onError();
    }

    /**
     * One page per group. It owns an inner grid adapter and is itself the callback handed to
     * loadFrames, so a result reaches the holder that asked for it.
     */
    class FrameViewHolder extends BaseViewHolder implements FrameDataCallback {

        private RecyclerView recyclerView;
        private FrameItemAdapter itemAdapter;
        private TextView emptyView;
        private TextView loadingView;
        private DefaultEmptyView errorView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            emptyView = getView(R.id.tv_empty);
            loadingView = getView(R.id.tv_loading);
            errorView = getView(R.id.dev_net_error);
            recyclerView = getView(R.id.rv_icon_list);

            final Context context = itemView.getContext();
            // The gaps are given in dp and converted to pixels for the current screen density.
            int spaceV = DensityUtils.dpToPx(context, 10f);
            int spaceH = DensityUtils.dpToPx(context, 12f);

            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spaceH, spaceV, false));

            itemAdapter = new FrameItemAdapter(null);
            recyclerView.setAdapter(itemAdapter);
            // Item animations are turned off, so swapping the grid data redraws cells in place.
            recyclerView.setItemAnimator(null);
            itemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (listener == null) {
                        return;
                    }
                    listener.onFrameSelected(itemAdapter.getItem(position));
                }
            });

            errorView.setRetryBtnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // The position is read at click time because the holder may have been rebound
                    // to another group since it was created.
                    int position = getLayoutPosition();
                    FrameGroupTabResponse.FrameGroupData data = FrameAdapter.this.getItem(position);
                    if (data != null) {
                        requestFrames(data);
                    }
                }
            });

        }

        protected void bindData(FrameGroupTabResponse.FrameGroupData data) {
            showFrames(data);
        }

        private void showFrames(FrameGroupTabResponse.FrameGroupData data) {
            // A null group yields a null list, and that path ends in the empty view.
            List<FrameGroupListResponse.FrameListData> frames = data == null ? null : FrameAdapter.this.framesByGroup.get(data.getId());

            if (data != null) {
                LogUtils.e("refreshData---->" + data.getId() + "---" + JsonUtils.toJson2(frames));
            }
            if (frames == null) {
                if (data == null) {
                    showEmptyState();
                    return;
                }
                // Without a network connection, any group other than the local id shows the error
                // view at once; the local id skips this check and goes on to request its frames.
                if (data.getId() != 999999999 && !NetworkUtils.isNetworkConnected(itemView.getContext())) {
                    onError();
                    return;
                }
                // With no listener nothing is requested, and the views keep whatever state they
                // last had.
                if (listener == null) {
                    return;
                }
                requestFrames(data);
                return;
            }

            // An empty cached list means the group was loaded but holds no frames.
            if (frames.isEmpty()) {
                showEmptyState();
                return;
            }
            itemAdapter.setNewData(frames);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        private void requestFrames(FrameGroupTabResponse.FrameGroupData data) {
            // loadFrames must deliver its result after this method returns, because the lines
            // below switch to the loading view and would hide a result delivered during the call.
            listener.loadFrames(data.getId(), this);

            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }

        private void showEmptyState() {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFramesLoaded(long groupId, List<FrameGroupListResponse.FrameListData> data) {
            // The result is cached even if the holder has moved on, so a later bind of that group
            // finds it without a new request.
            FrameAdapter.this.putFrames(groupId, data);
            FrameGroupTabResponse.FrameGroupData itemData = FrameAdapter.this.getItem(getLayoutPosition());
            // Drawing is skipped when the holder now shows another group; for example, a reply for
            // group 7 that reaches a holder rebound to group 9 is only cached.
            if (itemData == null || itemData.getId() != groupId) {
                return;
            }
            showFrames(itemData);
        }

        @Override
        public void onError() {
            recyclerView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the group's existing list object if there is one, clears it and copies the new frames
     * in. A null or empty input stores an empty list, which marks the group as loaded with no
     * frames. The method is synchronized on the adapter.
     */
    private synchronized void putFrames(long groupId, List<FrameGroupListResponse.FrameListData> data) {
        List<FrameGroupListResponse.FrameListData> list = framesByGroup.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        if (data != null && !data.isEmpty()) {
            list.addAll(data);
        }
        framesByGroup.put(groupId, list);
    }

}

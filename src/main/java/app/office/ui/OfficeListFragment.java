/*
 * Shows a list of office documents, filtered by a page type taken from the arguments, with a
 * delete action and an open-for-print action on each row. A caller passes the full list to
 * filterAndSetData, which keeps the matching items and posts a copy through the handler;
 * refreshData then gives that copy to the adapter and toggles the empty view. filterAndSetData
 * needs initView to have created the handler, and setListener needs findViewById to have bound the
 * RecyclerView. Deletions go through a confirmation dialog and are reported to the listener.
 */
package app.office.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.office.activity.OfficeListActivity;
import cn.lanlavo.international.modules.office.activity.OfficePrintActivity;
import cn.lanlavo.international.modules.office.adapter.OfficeListAdapter;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.DensityUtils;

import mvp.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfficeListFragment extends MvpFragment implements WeakReferenceHandler.MessageCallback<OfficeListFragment> {
    /**
     * Created in setDataToView and null until setListener runs, which is why refreshData and
     * updateEmptyView check it first.
     */
    private OfficeListAdapter adapter;
    private View emptyView;
    /**
     * Created in initView; filterAndSetData posts the adapter update through it, so that update
     * does not run inside the synchronized filtering block.
     */
    protected WeakReferenceHandler<OfficeListFragment> handler;
    /**
     * Set through setCallback from newInstance and may be null, so every notification checks it
     * first.
     */
    private OfficeListListener listener;
    /**
     * Holds the last filtered result and also serves as the lock in filterAndSetData, so two
     * concurrent filter calls cannot interleave their clear and add steps.
     */
    private List<OfficeModel> modelList = new ArrayList();
    /**
     * Values 1, 2 and 3 keep only models of that type; any other value, including the default 6,
     * keeps every model.
     */
    private int pageType = 6;
    private RecyclerView recyclerView;

    public interface OfficeListListener {
        void onItemDeleted(OfficeModel officeModel);

        void onListChanged();
    }

    /**
     * Page type and header flag travel in the arguments bundle, while the listener is attached
     * directly to the instance through setCallback.
     */
    public static OfficeListFragment newInstance(int pageType, boolean showHeader, OfficeListListener officeListListener) {
        OfficeListFragment officeListFragment = new OfficeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putBoolean("isShowHeader", showHeader);
        officeListFragment.setArguments(bundle);
        officeListFragment.setCallback(officeListListener);
        return officeListFragment;
    }

    /**
     * The handler is used only for posting runnables, so incoming messages are ignored.
     */
    @Override
    public void handleMessage(OfficeListFragment officeListFragment, Message message) {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * The host activity's check decides only when that host is an OfficeListActivity; under any
     * other host the open is allowed.
     */
    private boolean checkPaperRightIfNeed() {
        if (getActivity() instanceof OfficeListActivity) {
            return ((OfficeListActivity) getActivity()).checkAndShowTip();
        }
        return true;
    }

    /**
     * Called from the handler post, so it sees a snapshot rather than modelList itself; the empty
     * view is updated even when no adapter exists yet.
     */
    private void refreshData(List<OfficeModel> list) {
        OfficeListAdapter officeListAdapter = this.adapter;
        if (officeListAdapter != null) {
            officeListAdapter.setNewData(list);
        }
        updateEmptyView();
    }

    /**
     * Saves the model through doSaveOrUpdate, deletes its file while ignoring the result of
     * File.delete, removes the row, notifies the listener, and then closes the dialog. If no item
     * exists at the position, it returns without dismissing the dialog.
     */
    private void deleteItemAt(final int position, final Dialog dialog, View view) {
        OfficeModel item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        item.doSaveOrUpdate();
        new File(item.getPath()).delete();
        this.adapter.remove(position);
        OfficeListListener officeListListener = this.listener;
        if (officeListListener != null) {
            officeListListener.onItemDeleted(item);
        }
        dialog.dismiss();
    }

    /**
     * The position is captured when the dialog opens. Because the dialog is not cancelable, it
     * closes only through one of its two buttons.
     */
    private void showDeleteDialog(final int position) {
        final Dialog deleteDialog = DialogUtils.showDeleteDialog(this.mContext);
        deleteDialog.setCancelable(false);
        TextView titleView = (TextView) deleteDialog.findViewById(R.id.tv_title);
        TextView deleteView = (TextView) deleteDialog.findViewById(R.id.tv_delete);
        TextView cancelView = (TextView) deleteDialog.findViewById(com.libcore.R.id.tv_cancel);
        titleView.setText(getViewString(R.string.document_delete_dialog, new Object[0]));
        deleteView.setText(getViewString(R.string.delete, new Object[0]));
        cancelView.setText(getViewString(R.string.cancel, new Object[0]));
        deleteView.setOnClickListener(view -> deleteItemAt(position, deleteDialog, view));
        cancelView.setOnClickListener(view -> deleteDialog.dismiss());
    }

    private void updateEmptyView() {
        View view = this.emptyView;
        if (view != null && this.adapter != null) {
            // The empty view shows only when the adapter has no items.
            view.setVisibility(this.adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void setDataToView() {
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        OfficeListAdapter officeListAdapter = new OfficeListAdapter(null);
        this.adapter = officeListAdapter;
        this.recyclerView.setAdapter(officeListAdapter);
        // Every row gets 10 dp on the left, right and bottom, and only the first row also gets 10
        // dp on top. The gap above the first item therefore matches the 10 dp gap between items.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
                super.getItemOffsets(rect, view, recyclerView, state);
                int position = recyclerView.getChildAdapterPosition(view);
                recyclerView.getAdapter().getItemCount();
                rect.right = DensityUtils.dpToPx(OfficeListFragment.this.mContext, 10.0f);
                rect.left = DensityUtils.dpToPx(OfficeListFragment.this.mContext, 10.0f);
                if (position == 0) {
                    rect.top = DensityUtils.dpToPx(OfficeListFragment.this.mContext, 10.0f);
                    rect.bottom = DensityUtils.dpToPx(OfficeListFragment.this.mContext, 10.0f);
                } else {
                    rect.bottom = DensityUtils.dpToPx(OfficeListFragment.this.mContext, 10.0f);
                }
            }
        });
        // The listener is told only after the adapter is attached, so it can safely push data.
        OfficeListListener officeListListener = this.listener;
        if (officeListListener != null) {
            officeListListener.onListChanged();
        }
    }

    /**
     * Filters on the caller's thread under the modelList lock. For example, with pageType 2 and
     * models of types 1, 2, 2 and 3, only the two type-2 models are kept and posted.
     */
    public void filterAndSetData(List<OfficeModel> list) {
        synchronized (this.modelList) {
            this.modelList.clear();
            Iterator<OfficeModel> it = list.iterator();
            while (it.hasNext()) {
                OfficeModel next = it.next();
                int i = this.pageType;
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            this.modelList.add(next);
                        } else if (next.getType() == 3) {
                            this.modelList.add(next);
                        }
                    } else if (next.getType() == 2) {
                        this.modelList.add(next);
                    }
                } else if (next.getType() == 1) {
                    this.modelList.add(next);
                }
            }
            // The copy is taken while the lock is still held, so a later call that clears
            // modelList cannot change what this post delivers.
            final ArrayList snapshot = new ArrayList();
            snapshot.addAll(this.modelList);
            this.handler.post(() -> refreshData(snapshot));
        }
    }

    /**
     * Removes the model by equality from the adapter's data and redraws the whole list; unlike
     * deleteItemAt, it does not delete the file or notify the listener.
     */
    public void removeItem(OfficeModel officeModel) {
        this.adapter.getData().remove(officeModel);
        this.adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    protected void findViewById() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        this.emptyView = findViewById(R.id.ll_empty);
    }

    public void setCallback(OfficeListListener officeListListener) {
        this.listener = officeListListener;
    }

    @Override
    protected int initLayout() {
        return R.layout.office_fragment_office_list;
    }

    @Override
    protected void initView() {
        // The handler must exist before any filterAndSetData call. pageType falls back to 6, which
        // keeps all items, when the argument is missing.
        this.handler = new WeakReferenceHandler<>(this, this);
        if (getArguments() != null) {
            this.pageType = getArguments().getInt("pageType", 6);
        }
    }

    @Override
    protected void setListener() {
        // This call comes first because it creates the adapter that the click listener is attached
        // to.
        setDataToView();
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // A single timestamp is shared by every row and both buttons, so a click on any child
            // within 500 ms of the previous one is dropped.
            long lastClickTime = 0;

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                long now = System.currentTimeMillis();
                // ignore clicks within 500 ms of the previous one
                if (now - this.lastClickTime < 500) {
                    return;
                }
                this.lastClickTime = now;
                if (view.getId() == R.id.btn_delete) {
                    OfficeListFragment.this.showDeleteDialog(position);
                } else if (view.getId() == R.id.rl_content) {
                    // Opening requires both an item at the position and a passed paper check; the
                    // print screen is started with request code 10001.
                    OfficeModel item = OfficeListFragment.this.adapter.getItem(position);
                    if (item == null || !OfficeListFragment.this.checkPaperRightIfNeed()) {
                        return;
                    }
                    OfficeListFragment.this.startActivityForResult(OfficePrintActivity.class, OfficePrintActivity.createArguments(item), 10001);
                }
            }
        });
    }
}

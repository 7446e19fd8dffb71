/*
 * A bottom sheet that lists the logged-in user's collection groups and reports the tapped group's
 * id and name to a listener. findViewById builds the list over the shared groups list, wires the
 * clicks and starts the first fetch. Each fetch replaces the groups and toggles an empty-state
 * text. The add button opens AddGroupDialog in create mode, and its success callback fetches again
 * so the new group appears. Tapping a group does not close the sheet; the listener decides what
 * happens next.
 */
package ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.service.CommunityApi2;

import app.dialog2.BaseBottomSheetFragment;
import app.http.ResponseSubscriber;
import app.session.UserManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.api.request.PageRequest;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.adapter.DialogMaterialGroupAdapter;
import cn.lanlavo.international.modules.community.material.m.CollectionGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;

import toast.ToastUtils;

public class GroupSelectDialog extends BaseBottomSheetFragment {

    private OnGroupSelectedListener listener;
    private DialogMaterialGroupAdapter adapter;
    private TextView cancelView;
    private ImageView addView;
    private TextView emptyView;
    RecyclerView recyclerView;
    /**
     * The backing list shared with the adapter. It is changed in place and never reassigned, so
     * the adapter shows new contents after notifyDataSetChanged.
     */
    final List<CollectionGroup> groups = new ArrayList<>();

    public interface OnGroupSelectedListener {
        void onSelected(long groupId,String edit);
    }

    public void setSelectListener(OnGroupSelectedListener listener){
        this.listener = listener;
    }

    @Override
    protected int initLayout() {
        return R.layout.dialog_collect_select_group;
    }

    @Override
    protected void initData() {
        setDimAmount(0.6f);
    }

    @Override
    protected void findViewById() {
        addView = (ImageView) findViewById(R.id.iv_add);
        emptyView = (TextView) findViewById(R.id.tv_empty_notify);
        cancelView = (TextView) findViewById(com.libcore.R.id.tv_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Created before setListener runs, because setListener registers the item click on this
        // adapter; reversing the order would use a null adapter.
        adapter = new DialogMaterialGroupAdapter(groups);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        setListener();

        // Fetches only after the views and adapter exist, because the reply writes to emptyView
        // and the adapter.
        fetchGroups();
    }

    private void fetchGroups() {
        PageRequest request = new PageRequest();
        request.userId = UserManager.getInstance().getLoginResult().userId;
        CommunityApi2.fetchUserCollectionGroups(request, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<CollectionGroup>>>() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showMessage(getContext(),message);
            }

            @Override
            public void onNext(BaseResultEntity<List<CollectionGroup>> response) {
                // Clears before adding so a refetch replaces the old list instead of appending
                // duplicates.
                groups.clear();
                groups.addAll(response.content);

                // Zero groups shows the empty text; for example, three groups hide it.
                if (groups.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    emptyView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }
        }));
    }

    private void setListener() {
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddGroupDialog dialog = new AddGroupDialog();
                // Type 1 is the only mode in which AddGroupDialog sends a create request.
                dialog.setDialogType(1);
                dialog.show(getFragmentManager(),"addGroup");
                // Setting the callback after show still works, because the callback is used only
                // when the server replies.
                dialog.setCallback(new AddGroupDialog.OnGroupAddedListener() {
                    @Override
                    public void onAdded() {
                        fetchGroups();
                    }
                });
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes groups directly; this is valid because the adapter renders
                // that same list.
                long groupId = groups.get(position).getGroupId();
                String groupName = groups.get(position).getGroupName();
                // Has no null check, so setSelectListener must be called before any tap. The group
                // name is passed as the second argument.
                listener.onSelected(groupId,groupName);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}

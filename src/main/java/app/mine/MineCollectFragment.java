/*
 * Shows a user's collection groups in a vertical list and lets each group be pinned to the top,
 * renamed or deleted from a per-row menu. The fragment is the CollectView for CollectPresenter: it
 * asks the presenter to load, update or delete groups, and receives results through
 * renderCollects, onGroupRenamed and onGroupRemoved, which update the adapter. Three static nested
 * listeners form a chain (row edit icon, then menu item, then rename text), each holding the
 * previous one to reach the shared menu dialog, its tagged model and the fragment. After a rename
 * or removal a ChangeCollectEvent is posted, and updateCollectData reloads the list, postponing
 * the reload to onResume while the fragment is stopped.
 */
package app.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config3.AppConstants.IntentKeys;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.community.material.v.CommunityMaterialListActivity;
import cn.lanlavo.international.modules.mine.adapter.MineCollectAdapter;
import cn.lanlavo.international.modules.mine.m.UserCollectModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.widget.dialog.InputTextDialog;
import cn.lanlavo.international.widget.dialog.MenuDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import cn.lanlavo.international.utils.GridSpacingItemDecoration;
import mine.collect.CollectPresenter;
import app.mine.view.CollectView;
import toast.ToastUtils;

import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class MineCollectFragment extends MvpFragment<CollectPresenter> implements CollectView {
    /**
     * Reacts only to the edit icon inside a row, opening the shared menu for that row's model;
     * taps on other child views are ignored.
     */
    private static class CollectItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
        /**
         * Built on the first edit-icon tap and reused for every later row; MenuItemClickListener
         * and EditGroupNameListener read the current row's model from its tag.
         */
        private MenuDialog<UserCollectModel> menuDialog;
        private final MineCollectFragment fragment;

        CollectItemChildClickListener(MineCollectFragment fragment) {
            this.fragment = fragment;
        }

        private MenuDialog<UserCollectModel> createMenuDialog() {
            ArrayList<MenuDialog.MenuItemModel> menuItemModels = new ArrayList<>();
            menuItemModels.add(new MenuDialog.MenuItemModel(R.drawable.profile_top_normal , R.string.collect_menu_sticky_on_top));
            menuItemModels.add(new MenuDialog.MenuItemModel(R.drawable.icon_edit_groups  , R.string.collect_menu_edit_groups ));
            menuItemModels.add(new MenuDialog.MenuItemModel(R.drawable.icon_delete_black , R.string.collect_menu_delete));
            // The order of the three items matters because MenuItemClickListener switches on the
            // clicked index: 0 pins to top, 1 renames, 2 deletes.
            return new MenuDialog<UserCollectModel>(fragment.mContext,menuItemModels,new MenuItemClickListener(this));
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The position indexes the adapter's current data, so the model is taken from the list
            // as shown at tap time.
            UserCollectModel collectModel = (UserCollectModel) adapter.getData().get(position);
            if (view.getId() == R.id.iv_collect_edit) {
                if (menuDialog == null) {
                    menuDialog = createMenuDialog();
                }
                // The tag is replaced on each tap, so the menu's handlers act on the row tapped
                // most recently.
                menuDialog.setTag(collectModel);
                menuDialog.show();
            }
        }
    }

    /**
     * Runs the chosen menu action against the model stored in the menu dialog's tag.
     */
    private static class MenuItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        /**
         * Row index of the tagged model, set on each menu click and read again later by
         * EditGroupNameListener when the rename text arrives.
         */
        private int position;
        private final CollectItemChildClickListener childListener;

        MenuItemClickListener(final CollectItemChildClickListener listener) {
            this.childListener = listener;
        }

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The menu is dismissed first, so it is closed before any confirmation or rename
            // dialog opens.
            getMenuDialog(childListener).dismiss();
            UserCollectModel collectModel = (UserCollectModel) getMenuDialog(childListener).getTag();
            List<UserCollectModel> adapterData = getAdapter(childListener.fragment).getData();
            // The row index is found with indexOf on the current data rather than kept from the
            // original tap; for example a model shown third gives 2, and an empty list leaves 0.
            this.position = 0;
            if (!adapterData.isEmpty() ) {
                this.position = adapterData.indexOf(collectModel);
            }

            // This switch uses the parameter (the clicked menu index), not the field holding the
            // row index.
            switch (position) {
                case 0:
                    ((CollectPresenter) childListener.fragment.mvpPresenter).updateCollect(this.position,collectModel.getGroupId(), collectModel.getGroupName(), true);
                    break;
                case 1:
                    // The rename dialog is created once per set of listeners and reused, with its
                    // length limit set only at creation.
                    if (getEditGroupDialog(childListener.fragment) == null) {
                        setEditGroupDialog(childListener.fragment,new InputTextDialog(childListener.fragment.mContext, childListener.fragment.getString(R.string.collect_menu_edit_groups), new EditGroupNameListener(this)));
                        getEditGroupDialog(childListener.fragment).setMaxLength(30);
                    }
                    // The input starts with the current name, so an unchanged submit sends the
                    // same name back.
                    getEditGroupDialog(childListener.fragment).showWithText(collectModel.getGroupName());
                    break;
                case 2:
                    // Deletion waits for the user to confirm in showDeleteDialog.
                    confirmDeleteGroup(childListener.fragment, this.position, collectModel);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the renamed text for the tagged group, with moveTop false so the row stays in place.
     */
    private static class EditGroupNameListener implements InputTextDialog.OnTextInputListener {
        private final MenuItemClickListener menuListener;

        EditGroupNameListener(MenuItemClickListener listener) {
            this.menuListener = listener;
        }

        @Override
        public void onTextInput(String text) {
            // The model is read from the menu tag when the text is submitted, which is the row
            // whose menu opened the rename dialog.
            UserCollectModel collectModel = (UserCollectModel) getMenuDialog(menuListener.childListener).getTag();
            ((CollectPresenter) menuListener.childListener.fragment.mvpPresenter).updateCollect(menuListener.position, collectModel.getGroupId(), text, false);
        }
    }

    private RecyclerView recyclerView;
    private List<UserCollectModel> collectList;
    private MineCollectAdapter adapter;
    private String userId;
    /**
     * Shared with MenuItemClickListener through the static accessors; setListener clears it so the
     * next rename builds a new dialog.
     */
    private InputTextDialog editGroupDialog;
    private boolean needRefresh = false;//是否要刷新
    private boolean stopped = false;//是否已推出到后台

    /**
     * The user id is stored under nickNameKey, the same key initView reads back and the item click
     * forwards to the material list.
     */
    public static MineCollectFragment newInstance(String userId) {

        MineCollectFragment mineCollectFragment = new MineCollectFragment();
        Bundle args = new Bundle();
        args.putString(IntentKeys.nickNameKey, userId);
        mineCollectFragment.setArguments(args);
        return mineCollectFragment;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_mine_collect;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString(IntentKeys.nickNameKey);
        }

        // The list is only created when missing, so repeated initView calls keep the same instance
        // that findViewById hands to the adapter.
        if (collectList == null)
            collectList = new ArrayList<>();
    }

    @NonNull
    private BaseQuickAdapter.OnItemChildClickListener createItemChildClickListener(){
        return new CollectItemChildClickListener(this);
    }

    @Override
    protected CollectPresenter createPresenter() {
        return new CollectPresenter(this);
    }

    private void showEmptyState() {
        // The empty view is attached to the RecyclerView's parent and replaces the loading view
        // set by showLoading.
        adapter.setEmptyView(R.layout.view_empty_mine_collect, (ViewGroup) recyclerView.getParent());
    }

    /**
     * 弹出删除分组确认框
     */
    private void showDeleteDialog(final int position, final UserCollectModel collect) {
        // The group name is inserted into the confirmation text, and the delete button is coloured
        // red through getPositiveBtnColorResId.
        DialogUtils.showTitledMessageDialog(mContext, getViewString(R.string.confirm_del_collect_group, collect.getGroupName()), getString(R.string.cancel), getString(R.string.delete), new DialogUtils.DialogListener() {
            @Override
            public int getPositiveBtnColorResId(int totalDialogSize) {
                return R.color.c_fffa5d5d;
            }

            @Override
            public void onYesBtnClick(Dialog dialog) {
                // The position and group id captured when the dialog opened are passed on; the
                // presenter is checked first because it may be absent.
                if (mvpPresenter != null) {
                    mvpPresenter.deleteCollect(position, collect.getGroupId());
                }
            }
        }, true);
    }

    @Override
    protected void findViewById() {
        // Sets up the list and starts the first load; the adapter wraps collectList, so it needs
        // initView to have run first.
        recyclerView = (RecyclerView) findViewById(R.id.rcy_mine_collect);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // One column with 16dp spacing between rows.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, DensityUtils.dp2px(mContext, 16.0F), true));
        adapter = new MineCollectAdapter(collectList);

        recyclerView.setAdapter(adapter);
        recyclerView.setAnimation(null);
        if (mvpPresenter != null)
            mvpPresenter.loadCollects();
    }

    @Override
    protected void setListener() {

        // Clearing the dialog here means the next rename builds one wired to the listener chain
        // created below.
        editGroupDialog = null;
        adapter.setOnItemChildClickListener(createItemChildClickListener());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserCollectModel collect = (UserCollectModel) adapter.getData().get(position);
                // Groups with no materials do nothing on tap; others open the material list for
                // that group and user.
                if (!collect.getMaterials().isEmpty()) {
                    Intent intent = new Intent(mContext, CommunityMaterialListActivity.class);
                    intent.putExtra(IntentKeys.groupIdKey, collect.getGroupId());
                    intent.putExtra(IntentKeys.groupNameKey, collect.getGroupName());
                    intent.putExtra(IntentKeys.nickNameKey, getUserId(MineCollectFragment.this));
                    intent.putExtra(IntentKeys.materialTypeKey, 99);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Static accessors through which the nested static listeners reach the fragment's and
     * listener's private state.
     */
    private static MenuDialog getMenuDialog(CollectItemChildClickListener listener) {
        return listener.menuDialog;
    }

    private static String getUserId(MineCollectFragment fragment) {
        return fragment.userId;
    }

    private static InputTextDialog getEditGroupDialog(MineCollectFragment fragment) {
        return fragment.editGroupDialog;
    }

    private static void setEditGroupDialog(MineCollectFragment fragment, InputTextDialog editGroupDialog) {
        fragment.editGroupDialog = editGroupDialog;
    }

    private static void confirmDeleteGroup(MineCollectFragment fragment, int position, UserCollectModel collectModel) {
        fragment.showDeleteDialog(position, collectModel);
    }

    private static MineCollectAdapter getAdapter(MineCollectFragment fragment) {
        return fragment.adapter;
    }

    @Override
    public void showErrorMessage(String error) {
        ToastUtils.showMessage(mContext, error);
    }

    @Override
    public void showLoading() {
        // The loading indicator is shown as the adapter's empty view, so it appears only while the
        // list has no rows.
        adapter.setEmptyView(R.layout.view_recyclerview_loading, (ViewGroup) recyclerView.getParent());
    }

    @Override
    public void hideProgress() {
        progressHide();
    }

    @Override
    public void showProgress() {
        progressShow("");
    }

    @Override
    public void renderCollects(List<UserCollectModel> collects) {
        // Null and empty results both reset the adapter to a new empty list before showing the
        // empty state, so stale rows never stay visible.
        if (collects == null || collects.isEmpty()) {
            adapter.setNewData(new ArrayList<UserCollectModel>());
            showEmptyState();
        } else {
            adapter.setNewData(collects);
        }
    }

    @Override
    public void onGroupRenamed(int position, String newName, boolean moveTop) {
        // Returns early when the adapter has no item at that position, for example after the list
        // was reloaded meanwhile.
        UserCollectModel collectModel = (UserCollectModel) adapter.getItem(position);
        if (collectModel == null)
            return;
        collectModel.setGroupName(newName);
        adapter.notifyItemChanged(position);
        // A row already at index 0 is only refreshed; for example a pin at position 3 removes that
        // row and reinserts it at 0, shifting rows 0 to 2 down by one.
        if (position != 0 && moveTop) {
            adapter.remove(position);
            adapter.addData(0, collectModel);
        }
        // Posting the event also reaches this fragment's own updateCollectData, which reloads the
        // list from the presenter.
        EventBusHelper.getDefault().post(new ChangeCollectEvent());
    }

    @Override
    public void onGroupRemoved(int position) {
        adapter.remove(position);
        // After the last group is removed the empty layout replaces the blank list.
        if (adapter.getData().isEmpty())
            showEmptyState();
        EventBusHelper.getDefault().post(new ChangeCollectEvent());
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Override
    public void showTipMessage(String message) {
        ToastUtils.showMessage(mContext, message);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void updateCollectData(ChangeCollectEvent event){
        // Reloads at once when visible; while stopped it only marks needRefresh so onResume
        // reloads once, however many events arrive.
        if (mvpPresenter!=null){
            if (!stopped){
                mvpPresenter.loadCollects();
            }else {
                needRefresh = true;
            }
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard of an open rename dialog before the fragment leaves the foreground.
        if (editGroupDialog != null && editGroupDialog.isShowing()) {
            editGroupDialog.hideKeyboard();
        }
        super.onPause();
    }

    @Override
    protected void finishUI() {

    }

    @Override
    public void onResume() {
        super.onResume();
        stopped =  false;
        // Performs the reload postponed by updateCollectData while the fragment was stopped.
        if (needRefresh){
           mvpPresenter.loadCollects();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // needRefresh is cleared on each stop, so only events received after this stop trigger the
        // reload in onResume.
        needRefresh = false;
        stopped = true;
    }
}

/*
 * Shows the remembered printer devices in a swipe-menu list and acts on them through
 * DeviceHistoryPresenter, which reports back through the BluetoothDeviceListView callbacks.
 * onPermissionsReady, and each DeviceChangeEvent by way of onDeviceConnectChange, asks the
 * presenter to load the history, and showDeviceList hands the result to the adapter. Row taps open
 * device management, the paper-width dialog or a connect attempt; swipe items rename or delete a
 * device. When a connected device supports more than one paper width, a connection check either
 * raises the lack-of-paper status dialog or goes on to the paper-width dialog. Results from the
 * started screens (request codes 40, 41 and 44) refresh the list, close it or store a new alias.
 */
package cn.lanlavo.international.modules.device.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.event.ModifyDeviceAliasEvent;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.device.activity.BaseConnectDeviceTypeActivity;
import cn.lanlavo.international.modules.mine.v.EditDevAliasActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PaperSizeUtils;

import app.devices.DeviceHistoryAdapter;
import app.firmware.DeviceHistoryPresenter;
import app.util.AppInfo;
import client.PrinterApi;
import device.DeviceManager;
import device.navigation.DeviceHistoryDao;
import androidx.core.content.ContextCompat;
import event.DeviceChangeEvent;
import event.StatusDialogShownEvent;

import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import home.ui.BluetoothDeviceListView;

public class DevHistoryListActivity extends BaseDeviceActivity<DeviceHistoryPresenter> implements BluetoothDeviceListView {
    private SwipeMenuRecyclerView recyclerView;
    private DeviceHistoryAdapter adapter;
    private View addDeviceLayout;
    private Dialog dialog;
    /**
     * True only for the first loadHistory call; onPermissionsReady clears it, so every later
     * reload passes false.
     */
    private boolean firstLoad = true;
    /**
     * Set when the inch label is tapped; finishConnect reads it to decide whether to stay on the
     * list or close it.
     */
    private DeviceHistoryItem selectedDevice = null;

    /**
     * 侧滑菜单Item创建器
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        // Builds the right-side swipe items for each row, and the order they are added in sets the
        // menuPosition values that onItemClick switches on.
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = mRes.getDimensionPixelSize(R.dimen.swipe_menu_item_delete_width);
            int cancleWidth = mRes.getDimensionPixelSize(R.dimen.swipe_menu_item_cancle_author_width);

            SwipeMenuItem cancleItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_f4f4f4)) // 菜单背景颜色。
                    .setText(R.string.rename) // 菜单文字标题。
                    .setTextColor(ContextCompat.getColor(mContext, R.color.black)) // 文本颜色。
                    .setWidth(cancleWidth) // 菜单宽度。
                    .setHeight(-1)
                    .setTextSize(16); // 文本尺寸，单位sp。
            // Only view type 1 gets the rename item, so on those rows rename is position 0 and
            // delete is position 1. Other rows have delete alone at position 0.
            if (viewType == 1)
                swipeRightMenu.addMenuItem(cancleItem); // 在Item右侧添加一个菜单。

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_fa5d5d)) // 菜单背景颜色。
                    .setText(R.string.delete) // 菜单文字标题。
                    .setTextColor(ContextCompat.getColor(mContext, R.color.white)) // 文本颜色。
                    .setWidth(width) // 菜单宽度。
                    .setHeight(-1)
                    .setTextSize(16); // 文本尺寸，单位sp。
            swipeRightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
        }
    };

    /**
     * 侧滑菜单的点击事件
     */
    private final SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu is closed first so the row doesn't stay swiped open while the rename screen
            // or delete dialog is up.
            closeable.smoothCloseMenu(); // 关闭菜单。

            final DeviceHistoryItem device = adapter.getDevice(adapterPosition);
            // A position with no device behind it is ignored.
            if (device == null) return;
            int ltype = adapter.getItemViewType(adapterPosition);

            // Position 0 opens rename for online devices or type-1 rows, and delete for offline
            // type-2 rows; any other view type does nothing. Position 1 only exists on type-1
            // rows, where it is delete.
            switch (menuPosition) {
                case 0:
                    if (device.isOnline() || ltype == 1) {
                        editAlias(device);
                    } else if (ltype == 2) {
                        confirmDelete(device);
                    }
                    break;
                case 1:
                    confirmDelete(device);
                    break;

            }
        }

        // Nothing changes unless the user confirms. Then the job is cancelled, the device is
        // reset, a DeviceChangeEvent is posted and the row is removed, but only when
        // DeviceHistoryDao.rememberDevice returns true. This activity also receives that event,
        // which reloads the list.
        private void confirmDelete(final DeviceHistoryItem device) {
            DialogUtils.showMessageDialog(mContext, getString(R.string.if_delete_device), new DialogUtils.DialogListener() {
                @Override
                public void onYesBtnClick(Dialog dialog) {
                    if (DeviceHistoryDao.rememberDevice(device.getMacAddress())) {
                        PrinterApi.cancelJob();
                        DeviceManager.getInstance().resetDevice(device.getDevType(), device.getMacAddress());
                        EventBus.getDefault().post(new DeviceChangeEvent());
                        adapter.removeDevice(device);
                    }
                }
            });
        }

        /**
         * 修改设备名称
         */
        private void editAlias(DeviceHistoryItem device) {
            Bundle bundle = EditDevAliasActivity.createArguments(getString(R.string.modify_device_name), device.getMacAddress(), device.getShowName(), device.getDevType());
            // Request code 44 is handled in onActivityResult, which saves the alias the edit
            // screen returns.
            startActivityForResult(EditDevAliasActivity.class, bundle, 44);
        }

    };
    /**
     * Each handler below ends in showPaperWidthDialog; the post variants wrap it in runOnUiThread,
     * so the dialog is shown on the UI thread whichever thread calls the status dialog listener.
     */
    private void handleDeviceFromDialog(BluetoothDeviceHistoryModel device) {
        showPaperWidthDialog(device);
    }
    private void postHandleDeviceFromDialog(BluetoothDeviceHistoryModel device) {
        runOnUiThread(() -> handleDeviceFromDialog(device));
    }

    private void handleDeviceFromStatusDialog(BluetoothDeviceHistoryModel device) {
        showPaperWidthDialog(device);
    }

    private void postHandleDeviceFromStatusDialog(BluetoothDeviceHistoryModel device) {
        runOnUiThread(() -> handleDeviceFromStatusDialog(device));
    }

    private void handleDeviceUpdate(BluetoothDeviceHistoryModel device) {
        showPaperWidthDialog(device);
    }

    /**
     * Called from the PrinterApi.checkConnection callback. When paper is lacking, the paper-width
     * dialog is deferred to the status dialog's listener and nothing else happens here. Otherwise
     * sizes are synced and the screen either finishes or asks for a paper width.
     */
    private void handleLackPaperState(final BluetoothDeviceHistoryModel device, boolean isLack) {
        LogUtils.debug("isLack " + isLack);
        if (isLack) {
            DevStatusDialog.DeviceStatus devStatus = DevStatusDialog.DeviceStatus.getInstance();
            devStatus.setLackPaper(true);
            // With the app in the background the lack state is recorded but no dialog is raised.
            if (AppInfo.isAppForeground(BaseApplication.getInstance())) {

                // If the status dialog is already up, only its listener is swapped and a
                // StatusDialogShownEvent is posted instead of starting it a second time.
                if (devStatus.isShowing()) {
                    devStatus.setListener(() -> postHandleDeviceFromDialog(device));
                    EventBus.getDefault().post(new StatusDialogShownEvent());
                } else {
                    // Marked as showing before the start, so a second lack callback that arrives
                    // in the meantime takes the branch above.
                    devStatus.setShowing(true);
                    devStatus.setListener(() -> postHandleDeviceFromStatusDialog(device));
                    // The status dialog is started as an activity with no request code, and the
                    // transition is overridden to (0, 0) so it appears without animation.
                    startActivity(DevStatusDialog.class, null, 0, 0);
                    ((Activity) mContext)
                            .overridePendingTransition(0, 0);
                }
            }
            return;
        }
        PaperSizeUtils.syncConnectedDevice();
        // An online device of roll type two needs no width choice, so the connection is finished;
        // every other case shows the paper-width dialog.
        if (device.isOnline() && DeviceManager.getInstance().isRollTypeTwo()) {
            finishConnect();
        } else {
            runOnUiThread(() -> handleDeviceUpdate(device));
        }
    }
    /**
     * 添加设备
     */
    private void onAddDeviceClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_device: {
                // Request code 41: an OK result from the search screen closes this list as well.
                startActivityForResult(DevSearchActivity.class, BaseConnectDeviceTypeActivity.createArguments(connectDeviceType),
                        41);
                break;
            }
        }
    }


    private void onDeviceItemClick(View view, DeviceHistoryItem device, int position) {
        switch (view.getId()) {
            case R.id.ll_dev_setup: {
                Bundle bundle = new Bundle();
                bundle.putString("DEV_MAC", device.getMacAddress());
                // The model is passed upper-cased in the DevModel extra; request code 40 leads to
                // refreshUI on return.
                bundle.putString("DevModel", device.getDevType().toUpperCase());

                startActivityForResult(DevManageActivity.class, bundle, 40);
                break;
            }
            case R.id.tv_inch:
                // The width dialog is skipped only when all four hold: the device is online, is an
                // F2s, the roll type is two and the printer is not ready. An offline device always
                // gets it.
                if (!device.isOnline() || !DeviceManager.getInstance().isF2s(device) || !DeviceManager.getInstance().isRollTypeTwo() || DeviceManager.getInstance().isReady()) {
                    selectedDevice = device;
                    showPaperWidthDialog(device);
                }
                break;
            case R.id.ll_conn_device:
            case R.id.tv_tap_to_connect:
                // Tapping connect on a device that is already online does nothing.
                if (!device.isOnline()) mvpPresenter.connectOnlineDevice(getContext(), device);
                break;
        }
    }
    private final View.OnClickListener clickListener = this::onAddDeviceClick;

    @Override
    protected DeviceHistoryPresenter createPresenter() {
        return new DeviceHistoryPresenter(this);
    }

    @Override
    public void showDeviceScanning() {

    }

    @Override
    public void showScanState(int state) {
        // The reference is kept so onDestroy can dismiss the dialog if it is still showing.
        dialog = DialogUtils.showSingleButtonDialog(mContext, getString(state), null);
    }

    @Override
    public void showNoDevice() {

    }

    @Override
    public void showConnectedDevice(BluetoothDeviceHistoryModel device) {
        adapter.notifyDataSetChanged();
        // Only devices listing at least two paper widths trigger the connection check. A list of
        // size 1 or null just refreshes the rows.
        if (device != null && device.getSupportPaperWidthList() != null && device.getSupportPaperWidthList().size() > 1) {
            PrinterApi.checkConnection(isLack -> handleLackPaperState(device, isLack));
        }
    }

    @Override
    public void showDeviceList(List<DeviceHistoryItem> lists) {
        adapter.setDevices(lists);
    }

    @Override
    public void showDeviceFound(DeviceHistoryItem device) {

    }

    @Override
    public void showConnectResult(int requestCode, String title, String message) {
        // The yes button does nothing; the other button sends the app's refresh broadcast.
        dialog = DialogUtils.showProtocolDialog(mContext, title, message, new DialogUtils.DialogListener() {
            @Override
            public void onYesBtnClick(Dialog dialog) {

            }

            @Override
            public void onBtnClick(View view) {
                AppUtils.sendRefreshBroadcast(mContext);
            }
        });
    }

    @Override
    protected void finishConnect() {
        // After a width was chosen for an offline device the list stays open and is redrawn. With
        // no selection, or with an online one, the screen closes.
        if (selectedDevice != null && !selectedDevice.isOnline()) {
            adapter.notifyDataSetChanged();
            return;
        }

        finishUI();
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_dev_list_history;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.device);

        // hide Complete button
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        // The swipe creator and item listener are attached before the adapter, so the first rows
        // built get their menus.
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recy_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        adapter = new DeviceHistoryAdapter(mContext);
        recyclerView.setAdapter(adapter);

        addDeviceLayout = findViewById(R.id.ll_add_device);

    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
    }

    @Override
    protected void setListener() {
        addDeviceLayout.setOnClickListener(clickListener);
        // Row taps are routed by view id in onDeviceItemClick.
        adapter.setListener((view, device, position) -> onDeviceItemClick(view, device, position));
    }

    @Override
    protected void onPermissionsReady() {
        // The current device and connect type let the presenter load the history for this
        // connection type; firstLoad tells it whether this is the initial load.
        mvpPresenter.loadHistory(DeviceManager.getInstance()
                .getCurrentDevice(), DevHistoryListActivity.this.connectDeviceType, firstLoad);
        firstLoad = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 40:
                    refreshUI();
                    break;
                case 41:
                    finishUI();
                    break;
                case 44:
                    if (null != data) {
                        Bundle bundle = data.getExtras();
                        if (null != bundle) {
                            String devMac = bundle.getString("DEV_MAC");
                            String alias = bundle.getString("devAlias");
                            String devType = bundle.getString("devType");
                            // The alias is stored in the history DAO and in DeviceManager. The
                            // posted event then reaches refreshDeviceAlias here, which updates the
                            // visible row.
                            DeviceHistoryDao.updateAlias(devMac, alias);
                            DeviceManager.getInstance().setAlias(devType, devMac,alias);
                            EventBus.getDefault().post(new ModifyDeviceAliasEvent(devType, devMac, alias));
                        }

                    }
                    break;
            }
        }
    }
    /**
     * Delivered on the main thread, so the reload and adapter updates run where views may be
     * touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeDevice(DeviceChangeEvent event) {
        onDeviceConnectChange();
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would outlive the activity window, so it is dismissed before
        // super.onDestroy.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onDeviceConnectChange() {
        super.onDeviceConnectChange();
        // Reuses the permission-ready path to reload the history after a connection change;
        // firstLoad is already false by then.
        onPermissionsReady();
    }

    @Override
    protected void refreshUI() {
        // Emptying the recycled view pool means no cached rows are reused, and setting the creator
        // again gives the rebuilt rows fresh swipe menus.
        recyclerView.getRecycledViewPool().clear();
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDeviceAlias(ModifyDeviceAliasEvent event) {
        String alias = event.getDeviceAlias();
        String mac = event.getDeviceMac();
        // The adapter matches the row by MAC address and replaces its alias.
        adapter.updateDevAlias(mac, alias);
    }
}

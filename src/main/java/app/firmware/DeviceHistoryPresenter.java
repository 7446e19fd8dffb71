/*
 * Builds the list of saved devices that support a given feature type and hands it to a device list
 * view. loadHistory shows progress and runs loadHistoryByType on a ReactiveLoader. That method
 * filters and sorts the history and posts the list as message 1. handleMessage then hides the
 * progress and shows the list. Connecting from the list uses the inherited flow.
 */
package app.firmware;

import android.os.Message;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDeviceHistoryModel;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.modules.main.m.DevHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.asynctask.ReactiveLoader;
import app.model.ModelRules;

import device.navigation.DeviceHistoryDao;

import home.ui.BluetoothDeviceListView;

public class DeviceHistoryPresenter extends BaseConnectPresenter<BluetoothDeviceListView> {

    public DeviceHistoryPresenter(BluetoothDeviceListView baseView) {
        super(baseView);
    }

    private void loadHistoryByType(final DeviceHistoryItem currentDevice, final int type) {
        List<BluetoothDeviceHistoryModel> devices = new ArrayList<>();

        // Entries that are null, or whose device type fails ModelRules for the given type, are
        // skipped; the rest are wrapped as models.
        List<DevHistory> allHistory = DeviceHistoryDao.getAllHistory();
        if (!allHistory.isEmpty()) {
            for (BluetoothDevHistory history : allHistory) {
                if (history == null) {
                    continue;
                }

                BluetoothDeviceHistoryModel model;
                if (!ModelRules.isSupportedFeature(history.getDevType(), type)) {
                }else{
                    model = new BluetoothDeviceHistoryModel(history);
                    devices.add(model);
                }
            }
        }

        // Sorts the newest selection first: select times 100, 300 and 200 come out as 300, 200,
        // 100.
        Collections.sort(devices, new Comparator<BluetoothDeviceHistoryModel>() {
            @Override
            public int compare(BluetoothDeviceHistoryModel model1, BluetoothDeviceHistoryModel model2) {
                // 时间差值
                return Long.compare(model2.getSelectTime(), model1.getSelectTime());
            }
        });

        // The result travels through the handler rather than being shown here, so the view is
        // touched only in handleMessage, after its null check.
        Message msg = new Message();
        msg.obj = devices;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void handleMessage(BaseConnectPresenter ref, Message msg) {
        // The parent handles 1001 first, so hiding the connecting view still works here.
        super.handleMessage(ref, msg);
        if (isViewNull()) return;

        switch (msg.what) {
            case 1:
                List<BluetoothDeviceHistoryModel> devices = (List<BluetoothDeviceHistoryModel>) msg.obj;
                mvpView.progressHide();
                // The model list is copied into a list of DeviceHistoryItem to match the view's
                // parameter type.
                mvpView.showDeviceList(new ArrayList<DeviceHistoryItem>(devices));
                break;
            case 2:
                DeviceHistoryItem serverCurrentDevice = (DeviceHistoryItem) msg.obj;
                if (serverCurrentDevice != null) {
                    // A device delivered this way is marked online before the view shows it.
                    serverCurrentDevice.refreshDeviceState(true);
                    mvpView.showDeviceFound(serverCurrentDevice);
                }
                break;
        }
    }

    /**
     * Loads the device history in the background and shows the entries that support the given type,
     * most recently selected first.
     *
     * @param currentDevice  the current device.
     * @param type           the type the devices must support.
     * @param isForceRefresh not used.
     */
    public void loadHistory(final DeviceHistoryItem currentDevice, final int type, boolean isForceRefresh) {
        mvpView.progressShow();

        new ReactiveLoader<Object>() {

            @Override
            protected Object compute() {
                loadHistoryByType(currentDevice, type);
                // The list is delivered by the posted message, so onResult receives nothing to
                // use.
                return null;
            }

            @Override
            protected void onResult(Object data) {

            }

            @Override
            protected void onDraftError(String msg) {
            }
        }.load();
    }
}

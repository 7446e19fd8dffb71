/*
 * Keeps the list of devices found during a scan. addDevices filters each batch and appends
 * accepted devices, clearDevices empties the list, and convert draws each row with name, address,
 * icon and signal bars. A device is kept only when its name maps to a non-empty model name through
 * DeviceModelCodes and ModelRules accepts that model for the requested connect type. Both mutators
 * are synchronized on the adapter. The address list is what stops the same device being added
 * twice across batches.
 */
package cn.lanlavo.international.modules.device.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.LogUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlavo.sdk.device.LanlavoDevice;

import java.util.ArrayList;
import java.util.List;

import app.devicetype.LanlavoListIcons;
import app.model.ModelRules;
import device.model.DeviceModelCodes;

public class DevSearchListAdapter extends BaseQuickAdapter<LanlavoDevice, DevSearchListAdapter.DevSearchHolder> {
    /**
     * Addresses already shown. An address is recorded only when its device is accepted, so a
     * rejected device is checked again in later batches.
     */
    private List<String> foundAddresses = new ArrayList<>();

    public DevSearchListAdapter() {
        super(R.layout.item_rcv_dev_list);
    }

    public synchronized void addDevices(List<LanlavoDevice> results, int connectDeviceType) {
        // A null or empty batch leaves the list unchanged.
        if (results == null || results.isEmpty()) return;
        LogUtils.e("connect device-->" + connectDeviceType);
        for (LanlavoDevice result : results) {
            LogUtils.e("connect device-->" + result.getName() + "，"+result.getAddress());
            // Devices named "Lanlavo_F1" are always skipped.
            if (result.getName().equals("Lanlavo_F1")) continue;
            if (foundAddresses.contains(result.getAddress())) continue;
            String devType = DeviceModelCodes.getModelName(result.getName());
            LogUtils.e("connect device-->devType--[" + devType + "]------" + result.getName());
            if (TextUtils.isEmpty(devType)) continue;
            if (ModelRules.isSupportedFeature(devType, connectDeviceType)) {
                LogUtils.e("connect device-->isRight--" + result.getName());
                foundAddresses.add(result.getAddress());
                addData(result);
            } else {
                LogUtils.e("connect device-->isNotRight--" + result.getName());
            }
        }
    }

    public synchronized void clearDevices() {
        foundAddresses.clear();
        // Clears the address list together with the rows, so the next scan can add the same
        // devices again.
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(DevSearchHolder helper, LanlavoDevice item) {
        String name=item.getName();
        helper.nameView.setText(name);
        helper.logoView.setImageResource(LanlavoListIcons.getIconForCode(name));
        helper.macView.setText(item.getAddress());
        int rssi = item.getRssi();
        // Maps RSSI to four levels using strict bounds. For example, -45 gives 4 bars, -50 gives
        // 3, -75 gives 2, and -90 or lower gives 1.
        if (rssi > -50)
            helper.signalView.setImageResource(R.drawable.icon_signal_4);
        else if (rssi > -70)
            helper.signalView.setImageResource(R.drawable.icon_signal_3);
        else if (rssi > -90)
            helper.signalView.setImageResource(R.drawable.icon_signal_2);
        else
            helper.signalView.setImageResource(R.drawable.icon_signal_1);
    }

    protected class DevSearchHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView macView;
        private ImageView signalView;
        private ImageView logoView;

        public DevSearchHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_dev_name);
            macView = view.findViewById(R.id.tv_dev_mac);
            signalView = view.findViewById(R.id.iv_dev_rssi);
            logoView = view.findViewById(R.id.iv_dev_logo);
        }
    }
}

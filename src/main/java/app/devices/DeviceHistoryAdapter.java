/*
 * Shows the device history list in a swipe-menu RecyclerView: each row holds a device's name,
 * battery, link status, icon and paper width, and taps are forwarded to one listener. setDevices
 * replaces the backing list and removeDevice and updateDevAlias change it in place, each followed
 * by a notify call. Rows are bound from the item's online flag, which picks the visible views and
 * the status text.
 */
package app.devices;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.utils.PaperSizeUtils;
import cn.lanlavo.international.widget.BatteryView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

import app.devicetype.LanlavoListIcons;
import link.AgreementLinkifier;
import app.text.link.AgreementLinkSpan;
import androidx.core.content.ContextCompat;

/**
 * One layout serves both view types; only the online flag from getItemViewType tells them apart.
 */
public class DeviceHistoryAdapter extends SwipeMenuAdapter<DeviceHistoryAdapter.DeviceViewHolder> {

    /**
     * Holds the list passed to setDevices; null is allowed and counts as zero items.
     */
    private List<DeviceHistoryItem> devices;

    private OnDeviceClickListener listener;
    /**
     * Created once in the constructor and reused as the link span for every offline row.
     */
    private AgreementLinkSpan tapToConnectTip;

    public DeviceHistoryAdapter(Context context) {
        mContext = context;
        devices = new ArrayList<>();
        tapToConnectTip = new AgreementLinkSpan(context.getString(R.string.comma_tap_to_connect));
        tapToConnectTip.setNormalColor(ContextCompat.getColor(context, R.color.link));
        tapToConnectTip.setUnderlined(true);
    }

    /**
     * All four click handlers forward to the same onClick, so the listener tells the targets apart
     * by the view it receives.
     */
    private void onSetupClick(DeviceHistoryItem item, int position, View view) {
        if (listener != null) {
            listener.onClick(view, item, position);
        }
    }

    private void onConnectedClick(DeviceHistoryItem item, int position, View view) {
        if (listener != null) {
            listener.onClick(view, item, position);
        }
    }

    private void onTapToConnectClick(DeviceHistoryItem item, int position, View view) {
        if (listener != null) {
            listener.onClick(view, item, position);
        }
    }

    private void onInchClick(DeviceHistoryItem item, int position, View view) {
        if (listener != null) {
            listener.onClick(view, item, position);
        }
    }

    @Override
    public int getItemCount() {
        if (devices == null) {
            return 0;
        }

        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        DeviceHistoryItem item = devices.get(position);
        // Online rows are type 1; offline or null items are type 2.
        if(item != null && item.isOnline()) {
            return 1;
        }

        return 2;
    }

    /**
     * Stops at the first item whose MAC equals the given one (TextUtils.equals also matches two
     * nulls) and refreshes only that row.
     */
    public void updateDevAlias(String macAddress, String newAlias) {
        if (devices == null) {
            return;
        }

        for (int i = 0; i < devices.size(); i++) {
            DeviceHistoryItem item = devices.get(i);
            if (TextUtils.equals(macAddress, item.getMacAddress())) {
                item.setDevAlias(newAlias);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public DeviceHistoryItem getDevice(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return devices.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        DeviceHistoryItem item = devices.get(position);
        String devType = item.getDevType();
        boolean isOnline = item.isOnline();

        String name = item.getShowName();
        DeviceViewHolder.getNameText(holder).setText(String.format("%s%s", name, ""));
        DeviceViewHolder.getBatteryView(holder).setBatColor(0xFF22AC38);
        DeviceViewHolder.getBatteryView(holder).setPower(item.getBattery());
        DeviceViewHolder.getBatteryText(holder).setText(String.format(mContext.getString(R.string.x_percent), item.getBattery()));

        // The battery block is shown only for online devices, even though its values are set for
        // every row.
        if (isOnline) {
            DeviceViewHolder.getBatteryLayout(holder).setVisibility(View.VISIBLE);
        } else {
            DeviceViewHolder.getBatteryLayout(holder).setVisibility(View.GONE);
        }

        if (isOnline) {
            DeviceViewHolder.getStatusText(holder).setText(mContext.getString(R.string.dev_linked));
            DeviceViewHolder.getStatusText(holder).setActivated(true);
        } else {
            // Offline rows read "unlinked, " and the tap-to-connect text after it is turned into a
            // link with the shared span.
            DeviceViewHolder.getStatusText(holder).setText(String.format("%s, ", mContext.getString(R.string.dev_unlink)));
            DeviceViewHolder.getStatusText(holder).setActivated(false);
            AgreementLinkifier.into((TextView) holder.itemView.findViewById(R.id.tv_tap_to_connect))
                    .withSpan(tapToConnectTip)
                    .apply();
        }

        // The in-use icon and the tap-to-connect text are exclusive: online shows the icon,
        // offline shows the link.
        DeviceViewHolder.getInUseIcon(holder).setVisibility(isOnline ? View.VISIBLE : View.GONE);
        DeviceViewHolder.getTapToConnectText(holder).setVisibility(isOnline ? View.GONE : View.VISIBLE);

        int iconRes = LanlavoListIcons.getIconForModel(devType);
        DeviceViewHolder.getLogoImage(holder).setImageResource(iconRes);

        // The lambdas capture the position at bind time and pass it to the listener along with the
        // item.
        DeviceViewHolder.getSetupLayout(holder).setOnClickListener(view -> onSetupClick(item, position, view));

        DeviceViewHolder.getConnectedLayout(holder).setOnClickListener(view -> onConnectedClick(item, position, view));

        DeviceViewHolder.getTapToConnectText(holder).setOnClickListener(view -> onTapToConnectClick(item, position, view));

        DeviceViewHolder.getInchText(holder).setOnClickListener(view -> onInchClick(item, position, view));


        // 打印宽度
        final List<Integer> supportPaperWidthList = item.getSupportPaperWidthList();
        // matches needs the whole type string to fit, so "F2S" skips the checks below while "F21S"
        // or "F2" does not.
        if (!item.getDevType().matches("F\\dS")) {
            // For other types the width label is hidden when offline or when fewer than two widths
            // are supported, so a single choice has nothing to switch.
            if (!isOnline || supportPaperWidthList == null
                    || supportPaperWidthList.isEmpty()
                    || supportPaperWidthList.size() == 1) {
                DeviceViewHolder.getInchText(holder).setVisibility(View.GONE);
                return;
            }
        }

        int printPaperWidth = item.getPrintPaperWidth();
        String showWidth = PaperSizeUtils.getPaperSizeTextForDevice(DeviceViewHolder.getInchText(holder).getContext(), printPaperWidth, item);
        // An empty size text also hides the label, even for types that skipped the checks above.
        if (TextUtils.isEmpty(showWidth)) {
            DeviceViewHolder.getInchText(holder).setVisibility(View.GONE);
            return;
        }

        DeviceViewHolder.getInchText(holder).setText(showWidth);
        DeviceViewHolder.getInchText(holder).setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rcv_history_dev_list, parent, false);
    }

    @Override
    public DeviceViewHolder onCompatCreateViewHolder(View contentView, int viewType) {
        return new DeviceViewHolder(contentView);
    }

    /**
     * Looks up every child view once in its constructor so binding reuses the references; the
     * static accessors give the adapter those fields.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private BatteryView batteryView;
        private TextView batteryText;
        private TextView statusText;
        private ImageView inUseIcon;
        private TextView tapToConnectText;

        private ImageView logoImage;
        private View batteryLayout;
        private View setupLayout;
        private View connectedLayout;
        private TextView inchText;

        static TextView getTapToConnectText(DeviceViewHolder holder) {
            return holder.tapToConnectText;
        }

        static ImageView getInUseIcon(DeviceViewHolder holder) {
            return holder.inUseIcon;
        }

        static TextView getNameText(DeviceViewHolder holder) {
            return holder.nameText;
        }

        static BatteryView getBatteryView(DeviceViewHolder holder) {
            return holder.batteryView;
        }

        static TextView getBatteryText(DeviceViewHolder holder) {
            return holder.batteryText;
        }

        static TextView getStatusText(DeviceViewHolder holder) {
            return holder.statusText;
        }

        static ImageView getLogoImage(DeviceViewHolder holder) {
            return holder.logoImage;
        }

        static View getBatteryLayout(DeviceViewHolder holder) {
            return holder.batteryLayout;
        }

        static View getSetupLayout(DeviceViewHolder holder) {
            return holder.setupLayout;
        }

        static View getConnectedLayout(DeviceViewHolder holder) {
            return holder.connectedLayout;
        }

        static TextView getInchText(DeviceViewHolder holder) {
            return holder.inchText;
        }

        DeviceViewHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_dev_name);
            batteryView = itemView.findViewById(R.id.bv_dev_battery);
            batteryText = itemView.findViewById(R.id.tv_dev_battery);
            batteryLayout = itemView.findViewById(R.id.layout_battery_display);

            statusText = itemView.findViewById(R.id.tv_dev_status);


            inUseIcon = itemView.findViewById(R.id.iv_inuse);
            tapToConnectText = itemView.findViewById(R.id.tv_tap_to_connect);
            logoImage = itemView.findViewById(R.id.iv_dev_logo);
            setupLayout = itemView.findViewById(R.id.ll_dev_setup);
            connectedLayout = itemView.findViewById(R.id.ll_conn_device);
            inchText = itemView.findViewById(R.id.tv_inch);
        }
    }

    /**
     * List.remove drops the first element equal to the item, then the whole list is redrawn.
     */
    public void removeDevice(DeviceHistoryItem item) {
        if (devices == null) {
            return;
        }
        devices.remove(item);
        notifyDataSetChanged();
    }

    /**
     * The given list is stored by reference, not copied, so later changes to it show up after the
     * next notify.
     */
    public void setDevices(List<DeviceHistoryItem> newDevices) {
        devices = newDevices;
        notifyDataSetChanged();
    }

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeviceClickListener {
        void onClick(View view, DeviceHistoryItem item, int position);
    }
}

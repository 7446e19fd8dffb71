/*
 * Opens the device-connection screens, the device history list and the device search, from any
 * Context. Each entry first calls interceptIfLocationOff, which on Android versions above P shows
 * a dialog and stops navigation while location services are off. openDeviceConnect opens the
 * history list when any history row exists and the search screen otherwise. The other two entries
 * always pass device type 2. After starting a screen, each entry applies a push-left transition
 * when the context is an Activity.
 */
package device.navigation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.permission.PermissionUtil;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.device.activity.BaseConnectDeviceTypeActivity;
import cn.lanlavo.international.modules.device.v.DevHistoryListActivity;
import cn.lanlavo.international.modules.device.v.DevSearchActivity;
import cn.lanlavo.international.utils.DialogUtils;

/**
 * 设备入口导航
 */
public class DeviceNavigator {
    /** 位置服务被拦截
     *
     */
    public static boolean interceptIfLocationOff(Context context) {
        // A null context counts as intercepted, so callers return without starting anything.
        if (context == null) {
            return true;
        }
        // Only API levels above P (29 and later) check location services. Older versions never
        // block.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!PermissionUtil.isLocationEnabled(context)) {
                DialogUtils.showCustomWidgetDialog(context, new DialogUtils.OnYesClickListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        // Only a BaseActivity context opens location settings, with request code
                        // 888 for its result handling. For other contexts the yes button opens
                        // nothing.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 888);
                        }
                    }
                });
                // Returns right after showing the dialog, without waiting for the user's choice,
                // so this navigation attempt is dropped either way.
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /** 打开设备连接（历史设备列表/搜索设备列表）
     *
     * @param context 上下文
     * @param deviceType 设备类型
     */
    public static void openDeviceConnect(Context context, int deviceType) {
        if (interceptIfLocationOff(context)) { return; }

        Intent intent = new Intent();
        // The count covers every row in the history table, for all users.
        int hisCount = DeviceHistoryDao.getHistoryCount();
        if (hisCount > 0) {
            intent.setClass(context, DevHistoryListActivity.class);
            intent.putExtras(BaseConnectDeviceTypeActivity.createArguments(deviceType));
        } else {
            intent.setClass(context, DevSearchActivity.class);
            intent.putExtras(BaseConnectDeviceTypeActivity.createArguments(deviceType));
        }
        context.startActivity(intent);

        // overridePendingTransition exists only on Activity, so other contexts keep the default
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /** 打开设备历史列表
     *
     * @param context 上下文
     */
    public static void openDeviceHistory(Context context) {
        if (interceptIfLocationOff(context)) { return; }

        Intent intent = new Intent();
        intent.setClass(context, DevHistoryListActivity.class);
        // Always sends device type 2, whatever screen called this.
        intent.putExtras(BaseConnectDeviceTypeActivity.createArguments(2));
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /** 打开设备搜索列表
     *
     * @param context 上下文
     */
    public static void openDeviceSearch(Context context) {
        if (interceptIfLocationOff(context)) { return; }

        Intent intent = new Intent();
        intent.setClass(context, DevSearchActivity.class);
        intent.putExtras(BaseConnectDeviceTypeActivity.createArguments(2));
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}

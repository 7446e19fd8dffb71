/*
 * Implements the BaseListener hooks by handing each one to an app-wide helper: JSON goes through
 * JsonUtils, preferences through PreferenceUtils, paper types through the PrintManager singleton,
 * the latest device through DeviceHistoryDao and events through EventBusHelper. The bridge keeps
 * no state of its own. Every call reads those shared singletons at the moment it runs, so results
 * follow whatever they currently hold.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;

import app.AppConfig;
import app.base.BaseListener;
import app.print.PrintRecordHelper;
import app.util.ToastUtils;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import cn.lanlavo.international.lib_printer.print.model.PrintRecordRequest;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.device.v.DevConnByOtherDialog;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import device.navigation.DeviceHistoryDao;
import device.navigation.DeviceNavigator;

import eventbus.EventBusHelper;

import app.print3.PrintManager;

public class PrinterAppBridge extends BaseListener {
    @Override
    public String toJson(Object value) {
        return JsonUtils.toJson2(value);
    }

    @Override
    public BluetoothDevHistory getBluetoothHistory() {
        // Builds a new DevHistory on every call from a localized name, the label "P1" and true.
        // Unlike getCurrentDevice, it does not read any stored history.
        return new DevHistory(BaseApplication.getInstance().getString(R.string.lanlavo_p1_p2), "P1", true);
    }

    @Override
    public boolean isConnected() {
        // The connection state is whatever AppUtils.isFeatureOn reports; no device is queried
        // here.
        return AppUtils.isFeatureOn();
    }

    @Override
    public void save(Object object) {
        // Save only posts the object to the event bus, so whether anything is stored depends on
        // its subscribers.
        EventBusHelper.getInstance().post(object);
    }

    @Override
    public void clear() {
        // Clear sends a refresh broadcast built from the application instance.
        AppUtils.sendRefreshBroadcast(BaseApplication.getInstance());
    }

    @Override
    public BluetoothDevHistory getCurrentDevice() {
        return DeviceHistoryDao.getLatestHistory();
    }

    @Override
    public SharedPreferences getPreferences() {
        return PreferenceUtils.getUserCachePrefs();
    }

    @Override
    public PaperTypesModel getPaperTypes() {
        return PrintManager.getInstance().getPaperType();
    }

    @Override
    public void openDevicePage(Context context, int code) {
        DeviceNavigator.openDeviceConnect(context, code);
    }

    @Override
    public void disconnect() {
        Activity currentActivity = BaseApplication.getInstance().getCurrentActivity();
        // Acts only when the foreground activity exists, is not finishing or destroyed, and is a
        // BaseActivity. In every other case the call does nothing and no hint appears.
        if (currentActivity != null && !currentActivity.isFinishing() && !currentActivity.isDestroyed()) {
            if (currentActivity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) currentActivity;
                Bundle bundle = new Bundle();
                // Passes the localized disconnect text to DevConnByOtherDialog under the "hint"
                // key.
                bundle.putString("hint", baseActivity.getString(R.string.bluetooth_is_disconnect));
                baseActivity.startActivity(DevConnByOtherDialog.class, bundle);
                // Zero enter and exit animations make the page appear with no transition.
                baseActivity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void openPrintPage(Context context, int code) {
        // Shows a toast for the given code instead of starting a page.
        ToastUtils.show(context, code);
    }

    @Override
    public <T> T getObject(String params, Class<T> clazz) {
        return JsonUtils.fromJson2(params, clazz);
    }

    @Override
    public Bitmap.Config getBitmapConfig() {
        return AppConfig.bitmapConfig;
    }

    @Override
    public void uploadPrintRecord(PrintRecordRequest request, boolean flag) {
        // Forwards the request and flag unchanged to PrintRecordHelper.
        PrintRecordHelper.recordPrint(request, flag);
    }
}

/*
 * Acts as a single shared AppDataSource that forwards every call to a BaseListener delegate
 * installed through setDelegate. Until a delegate is set, each method is a no-op or returns null.
 * The one exception is isConnected, which returns true. setDelegate must therefore run before
 * callers can get real devices, preferences or paper types.
 */
package app.printer4;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.base.BaseListener;
import app.datasource.AppDataSource;
import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import cn.lanlavo.international.lib_printer.print.model.PrintRecordRequest;

public class PrinterServiceProxy implements AppDataSource {

    /**
     * Null until setDelegate is called. Passing null later returns every method to its fallback
     * behavior.
     */
    private BaseListener delegate;

    private static PrinterServiceProxy instance;

    private PrinterServiceProxy() {
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static PrinterServiceProxy getInstance() {
        if (instance == null) {
            instance = new PrinterServiceProxy();
        }
        return instance;
    }

    @Override
    public BluetoothDevHistory getBluetoothHistory() {
        if (delegate == null) {
            return null;
        }
        return delegate.getBluetoothHistory();
    }

    @Override
    public void save(Object bluetoothDevHistory) {
        if (delegate == null) {
            return;
        }
        delegate.save(bluetoothDevHistory);
    }

    @Override
    public void clear() {
        if (delegate == null) {
            return;
        }
        delegate.clear();
    }

    @Override
    public boolean isConnected() {
        if (delegate == null) {
            // 未设置 delegate 时默认视为已连接打印机
            return true;
        }
        return delegate.isConnected();
    }

    @Override
    public String toJson(Object bluetoothDevHistory) {
        if (delegate == null) {
            return null;
        }
        return delegate.toJson(bluetoothDevHistory);
    }

    @Override
    public BluetoothDevHistory getCurrentDevice() {
        if (delegate == null) {
            return null;
        }
        return delegate.getCurrentDevice();
    }

    @Override
    public PaperTypesModel getPaperTypes() {
        if (delegate == null) {
            return null;
        }
        return delegate.getPaperTypes();
    }

    @Override
    public void disconnect() {
        if (delegate == null) {
            return;
        }
        delegate.disconnect();
    }

    @Override
    public void openPrintPage(Context context, int type) {
        if (delegate == null) {
            return;
        }
        delegate.openPrintPage(context,type);
    }

    @Override
    public void openDevicePage(Context context, int type) {
        if (delegate == null) {
            return;
        }
        delegate.openDevicePage(context,type);
    }

    /**
     * Returns whatever type the delegate resolves for entity. Without a delegate, callers get null
     * for any key.
     */
    @Override
    public <T> T getObject(String key, Class<T> entity) {
        if (delegate == null) {
            return null;
        }
        return delegate.getObject(key,entity);
    }

    @Override
    public SharedPreferences getPreferences() {
        if (delegate == null) {
            return null;
        }
        return delegate.getPreferences();
    }

    /**
     * Callers receive null here whenever no delegate is installed and must handle that case.
     */
    @Override
    public Bitmap.Config getBitmapConfig() {
        if (delegate == null) {
            return null;
        }
        return delegate.getBitmapConfig();
    }

    /**
     * Without a delegate the record and its success flag are dropped and nothing is reported.
     */
    @Override
    public void uploadPrintRecord(PrintRecordRequest record, boolean printSuccess) {
        if (delegate == null) {
            return;
        }
        delegate.uploadPrintRecord(record,printSuccess);
    }

    /**
     * Replaces any earlier delegate, and every later call is routed to the new one.
     */
    public void setDelegate(BaseListener delegate) {
        this.delegate = delegate;
    }
}

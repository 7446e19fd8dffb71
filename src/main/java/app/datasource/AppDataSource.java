/*
 * Declares the services the app layer gives to the printer code: current device and connection
 * state, device and print page navigation, object storage through preferences and JSON, print
 * record upload, paper types and the bitmap config. No implementation is shown.
 */
package app.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import cn.lanlavo.international.lib_printer.device.m.BluetoothDevHistory;
import cn.lanlavo.international.lib_printer.pager.m.PaperTypesModel;
import cn.lanlavo.international.lib_printer.print.model.PrintRecordRequest;

/**
 * 应用层数据接口
 */
public interface AppDataSource {
    /**
     * 获取当前连接的设备
     */
    BluetoothDevHistory getCurrentDevice();

    /**
     * 是否连接设备
     */
    boolean isConnected();

    /**
     * 打开设备页面
     */
    void openDevicePage(Context context, int flags);

    void openPrintPage(Context context, int flags);


    /**
     * 保存对象
     */
    void save(Object data);


    /**
     * 清除所有数据
     */
    void clear();

    SharedPreferences getPreferences();



    /**
     * 保存到json
     */
    String toJson(Object data);
    /**
     * 从Json获取对象
     */
    <T> T getObject(String key, Class<T> type);

    /**
     * isCancel travels with the record to the implementation.
     */
    void uploadPrintRecord(PrintRecordRequest data, boolean isCancel);

    void disconnect();

    PaperTypesModel getPaperTypes();

    Bitmap.Config getBitmapConfig();

    BluetoothDevHistory getBluetoothHistory();
}

/*
 * Stores devices seen by the app in the "historyDevice" table through DatabaseManager, with rows
 * found by devMac. createHistory copies DeviceInfo fields into a DevHistory. saveDevice stamps the
 * current time and then inserts or updates the row for that MAC, and fromCursor maps rows back for
 * findByMac, getAllHistory and getLatestHistory. The single-column update methods each change one
 * field on every row with the given MAC. saveDevice writes the logged-in user's id into each row,
 * but no query here filters by user.
 */
package device.navigation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.database.DatabaseManager;
import app.session.UserManager;
import app.util.ByteUtil;
import bytes.LongByteConverter;
import app.util.TimeFormat;
import cn.lanlavo.international.modules.main.m.DevHistory;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;

import com.lanlavo.sdk.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备历史记录操作
 */

public class DeviceHistoryDao {
    /** 历史设备是否存在
     *
     * @param mac Mac
     * @return true：存在  false：不存在
     */
    public static boolean isDeviceExist(String mac) {
        // Checks only the devMac column, so a row saved under any user counts.
        return DatabaseManager.getInstance().isRecordExists("historyDevice", "devMac", mac);
    }

    /** 根据mac地址忘记设备
     * @param mac mac地址
     * @return 删除成功
     */
    public static boolean rememberDevice(String mac) {
        boolean isOk = false;
        // Deletes every row with this MAC. The returned count decides the result.
        int count = DatabaseManager.getInstance().deleteWhere("historyDevice", "devMac", mac);
        if (count > 0) {
            isOk = true;
        }
        if (isOk) {
            // After a deletion, sets a preference flag keyed by the user id, an underscore and the
            // MAC; for user 42 and MAC M the key is "42_M". This needs a logged-in session.
            PreferenceUtils.setAppSettingBoolean(UserManager.getInstance().getLoginResult().userId + "_" + mac, true);
        }
        return isOk;
    }

    /**
     * 获取当前时间
     */
    public static String currentDateTime() {
        // The fixed-width, zero-padded pattern makes text order match time order, which the
        // dateTime sort in queryAllByTimeDesc depends on.
        return TimeFormat.formatNow("yyyy-MM-dd HH:mm:ss");
    }

    /** 获取历史设备数量
     * @return 数量
     */
    public static int getHistoryCount() {
        // Counts rows for all users. DeviceNavigator uses this to choose between the history list
        // and the search screen.
        return DatabaseManager.getInstance().countRows("historyDevice");
    }

    /** 从DeviceInfo部分数据构造设备历史记录
     *
     * @param deviceInfo 设备信息
     * @return 设备记录历史数据
     */
    public static DevHistory createHistory(DeviceInfo deviceInfo) {
        // saveDevice overwrites this timestamp with the time of saving.
        String dateTime = currentDateTime();
        DevHistory devHistory = new DevHistory(deviceInfo.getDevName(), deviceInfo.getDevMacAddress(), dateTime);
        devHistory.setDevSN(deviceInfo.getDevSN());
        devHistory.setDevType(deviceInfo.getDevType());
        devHistory.setDevVersion(deviceInfo.getDevVersion());
        devHistory.setDevCountry(deviceInfo.getDevCountryName());
        devHistory.setDevBtModule(deviceInfo.getDevBtModel());
        devHistory.setDevBtVersion(deviceInfo.getDevBtVersion());
        devHistory.setDevBattery(deviceInfo.getDevBattery());
        devHistory.setDevAlias(deviceInfo.getDevAlias());
        devHistory.setDevPowerDownTime(deviceInfo.getDevPowerDownTime());
        // matches needs the whole type to fit: "F2S" skips the copy and "F12S" does not. Types in
        // the F-digit-S form keep DevHistory's own paper width instead of the device's.
        if (!devHistory.getDevType().matches("F\\dS")) {
            devHistory.setDevPaperWidth(deviceInfo.getDevPaperWidth());
        }
        devHistory.setSupportPaperWidthList(deviceInfo.getDevSupportPaperWidthList());
        devHistory.setDevPrintWidth(deviceInfo.getDevPrintWidth());
        devHistory.setDevPrintDpi(deviceInfo.getDevPrintDpi());
        devHistory.setDevPrintHotspot(deviceInfo.getDevPrintHotSpot());
        devHistory.setDevMaxLen(deviceInfo.getDevMaxLen());
        devHistory.setPaperType(deviceInfo.getPaperRollType());
        return devHistory;
    }

    /** 保存记录
     *
     * @param device 设备记录
     */
    public static void saveDevice(DevHistory device) {
        // A null record is ignored and nothing is written.
        if (device == null) { return; }
        // The time is set on the caller's object too, so it shows the saved timestamp afterwards.
        device.setDateTime(currentDateTime());

        long userId = UserManager.getInstance().getLoginResult().userId;
        String name = device.getDevName();
        String mac = device.getDevMacAddress();
        String date = device.getDateTime();
        String versionStr = device.getDevVersion();
        String sn = device.getDevSN();
        String type = device.getDevType();
        String devCountry = device.getDevCountry();
        String devBtModule = device.getDevBtModule();
        String devBtVersion = device.getDevBtVersion();
        String devBtMachineCode = device.getDevBtMachineCode();
        int devBattery = device.getDevBattery();
        byte[] powerDownTime = device.getDevPowerDownTime_ByteArray();

        List<Integer> supportWidth = device.getSupportPaperWidthList();
        // A null width list is stored as an empty string. Otherwise it is stored as JSON text,
        // which fromCursor turns back into a list with JsonUtils.toIntegerList.
        String supportWidthListString = supportWidth==null?"":JsonUtils.toJson2(supportWidth);

        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", userId);
        contentValues.put("devName", name);
        contentValues.put("devMac", mac);
        contentValues.put("dateTime", date);
        contentValues.put("devVersionStr", versionStr);
        contentValues.put("devSN", sn);
        contentValues.put("devModel", type);
        contentValues.put("devCountry", devCountry);
        contentValues.put("devBtModule", devBtModule);
        contentValues.put("devBtVersion", devBtVersion);
        contentValues.put("devBtMachineCode", devBtMachineCode);
        contentValues.put("devBattery", devBattery);
        contentValues.put("devPowerDownTime", powerDownTime);
        contentValues.put("supportPaperWidthListString", supportWidthListString);
        contentValues.put("paperWidth", device.getDevPaperWidth());
        contentValues.put("devPrintDpi", device.getDevPrintDpi());
        contentValues.put("devPrintHotSpot", device.getDevPrintHotspot());
        contentValues.put("devMaxLen", device.getDevMaxLen());

        // devPrintWidth is left out only for F-digit-S types whose MAC has no A4 paper choice set.
        // In that case an update keeps the old column value, and an insert leaves the column
        // unset.
        if (!device.getDevType().matches("F\\dS") || PreferenceUtils.isF1sA4PaperChoose(mac)) {
            contentValues.put("devPrintWidth", device.getDevPrintWidth());
        }

        // The existence check and the update both match devMac for any user. The update then
        // stores the current userId on that row.
        boolean isDevMacExist = isDeviceExist(mac);
        LogUtils.e("isDevMacExist = " + isDevMacExist);
        if (!isDevMacExist) {
            // Density "75" and the paper type are written only when the row is first inserted. An
            // update leaves them alone, so values changed through updatePaperType survive a later
            // save.
            contentValues.put("devDensity", "75");
            contentValues.put("devPaperType", device.getPaperType());
            DatabaseManager.getInstance().insert2("historyDevice", null, contentValues);
        } else {
            // Updates every row with this MAC, for whichever user saved it.
            DatabaseManager.getInstance().update2("historyDevice", contentValues, "devMac =? ", new String[]{mac});
        }
    }

    /** 根据mac从历史获取设备记录
     *
     * @param mac mac
     * @return 设备记录
     */
    public static DevHistory findByMac(String mac) {
        // Returns null when no row matches. If several rows share the MAC, the loop keeps the last
        // one the cursor returns.
        Cursor cursor = queryByMac(mac);
        DevHistory devHistory = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                devHistory = fromCursor(cursor);
            }
            cursor.close();
        }
        return devHistory;
    }

    private static Cursor queryByMac(String mac) {
        return DatabaseManager.getInstance().queryWhereEquals("historyDevice", "devMac", mac);
    }

    /** 查询所有的设备，且按记录时间降序排序
     *
     * @return 设备记录
     */
    public synchronized static List<DevHistory> getAllHistory() {
        // The synchronized lock covers only this method, not the other reads and writes in this
        // class.
        List<DevHistory> list = new ArrayList<>();
        DevHistory devHistory;
        Cursor cursor = queryAllByTimeDesc();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                devHistory = fromCursor(cursor);
                list.add(devHistory);
            }
            cursor.close();
        }

        return list;
    }

    private static Cursor queryAllByTimeDesc() {
        // Newest records come first, by the text dateTime column.
        return DatabaseManager.getInstance().queryOrdered("historyDevice", "dateTime", "desc");
    }

    /** 查询所有的设备，且按记录时间降序排序后的第一个
     *
     * @return 设备
     */
    public static DevHistory getLatestHistory() {
        Cursor cursor = queryAllByTimeDesc();
        DevHistory devHistory = null;
        if (cursor != null) {
            // Reads only the first row, which is the most recent save. Returns null when the table
            // is empty.
            if (cursor.moveToNext()) {
                devHistory = fromCursor(cursor);
            }
            cursor.close();
        }

        return devHistory;
    }

    /** 从Cursor获取设备历史记录
     *
     * @param cursor 相关的Cursor
     * @return 设备历史记录
     */
    private static DevHistory fromCursor(Cursor cursor) {
        // Each named column must exist in the table, since its index is passed straight to the
        // cursor getters.
        String devMac = cursor.getString(cursor.getColumnIndex("devMac"));
        String dateTime = cursor.getString(cursor.getColumnIndex("dateTime"));
        String devName = cursor.getString(cursor.getColumnIndex("devName"));
        String devAlias = cursor.getString(cursor.getColumnIndex("devAlias"));

        // This constructor takes its arguments in the order (mac, dateTime, name, alias), unlike
        // the (name, mac, dateTime) order used in createHistory.
        DevHistory devHistory = new DevHistory(devMac, dateTime, devName, devAlias);
        // devVersionStr为空时，从旧版本的devVersion字节数据组装版本号
        String versionStr = cursor.getString(cursor.getColumnIndex("devVersionStr"));
        if (TextUtils.isEmpty(versionStr)) {
            byte[] devVersionBytes = cursor.getBlob(cursor.getColumnIndex("devVersion"));
            if (devVersionBytes != null && devVersionBytes.length >= 3) {
                // Each of the first three bytes becomes one dotted part, so the bytes {1, 2, 3}
                // give "1.2.3". A blob that is null or shorter than three bytes gives an empty
                // version.
                versionStr = (int) devVersionBytes[0] + "." + (int) devVersionBytes[1] + "." + (int) devVersionBytes[2];
            } else {
                versionStr = "";
            }
        }
        devHistory.setDevVersion(versionStr);
        String devSN = cursor.getString(cursor.getColumnIndex("devSN"));
        devHistory.setDevSN(devSN);
        // The insert writes density as the text "75", and getInt reads it back as the number 75.
        int devDensity = cursor.getInt(cursor.getColumnIndex("devDensity"));
        devHistory.setDevDensity(devDensity);
        int devBattery = cursor.getInt(cursor.getColumnIndex("devBattery"));
        devHistory.setDevBattery(devBattery);
        byte[] powerTime = cursor.getBlob(cursor.getColumnIndex("devPowerDownTime"));
        // A null or short blob reads as 0. updatePowerDownTime writes this
        // column as two little-endian bytes.
        devHistory.setDevPowerDownTime(ByteUtil.bytesToInt(powerTime, 0));
        String devType = cursor.getString(cursor.getColumnIndex("devModel"));
        devHistory.setDevType(devType);
        String devCountry = cursor.getString(cursor.getColumnIndex("devCountry"));
        devHistory.setDevCountry(devCountry);
        String devBtModule = cursor.getString(cursor.getColumnIndex("devBtModule"));
        devHistory.setDevBtModule(devBtModule);
        String devBtVersion = cursor.getString(cursor.getColumnIndex("devBtVersion"));
        devHistory.setDevBtVersion(devBtVersion);
        String devBtMachineCode = cursor.getString(cursor.getColumnIndex("devBtMachineCode"));
        devHistory.setDevBtMachineCode(devBtMachineCode);
        cursor.getString(cursor.getColumnIndex("devBtRemark"));
        int paperWidth = cursor.getInt(cursor.getColumnIndex("paperWidth"));
        devHistory.setDevPaperWidth(paperWidth);

        String supportPaperWidthListString = cursor.getString(cursor.getColumnIndex("supportPaperWidthListString"));
        // Receives either the JSON text or the empty string that saveDevice writes for a null
        // list.
        devHistory.setSupportPaperWidthList(JsonUtils.toIntegerList(supportPaperWidthListString));
        int devPrintWidth = cursor.getInt(cursor.getColumnIndex("devPrintWidth"));
        devHistory.setDevPrintWidth(devPrintWidth);
        int devPrintDpi = cursor.getInt(cursor.getColumnIndex("devPrintDpi"));
        devHistory.setDevPrintDpi(devPrintDpi);
        int devPrintHotSpot = cursor.getInt(cursor.getColumnIndex("devPrintHotSpot"));
        devHistory.setDevPrintHotspot(devPrintHotSpot);
        int devMaxLen = cursor.getInt(cursor.getColumnIndex("devMaxLen"));
        devHistory.setDevMaxLen(devMaxLen);
        int paperType = cursor.getInt(cursor.getColumnIndex("devPaperType"));
        devHistory.setPaperType(paperType);
        return devHistory;
    }

    /** 根据mac地址更新设备别名
     * @param mac mac地址
     * @param newAlias 新别名
     */
    public static void updateAlias(String mac, String newAlias) {
        // A null or empty MAC is ignored and nothing is updated.
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        DatabaseManager.getInstance().updateField("historyDevice", "devMac", mac, "devAlias", newAlias);
    }

    /** 更新纸张类型
     * @param mac mac地址
     * @param printType 打印纸类型
     */
    public static void updatePaperType(String mac, int printType) {
        // Changes every row with this MAC. This is the column that saveDevice sets only on insert.
        DatabaseManager.getInstance().updateField("historyDevice", "devMac", mac, "devPaperType", printType);
    }

    /** 根据mac地址更新设备纸张宽度
     * @param mac mac地址
     * @param printWidth 纸张宽度
     */
    public static void updatePaperWidth(String mac, float printWidth) {
        // Stores the float as given. fromCursor reads this column with getInt.
        DatabaseManager.getInstance().updateField("historyDevice", "devMac", mac, "paperWidth", printWidth);
    }

    /** 根据mac地址更新打印机关机时间
     * @param mac mac地址
     * @param powerDownTime 关机时间
     */
    public static void updatePowerDownTime(String mac, int powerDownTime) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        // The int goes into the column as a little-endian byte array, which fromCursor turns back
        // into an int with ByteUtil.bytesToInt.
        DatabaseManager.getInstance().updateField("historyDevice", "devMac", mac, "devPowerDownTime", LongByteConverter.toLittleEndianBytes(powerDownTime));
    }
}

/*
 * Builds a persistent device identifier and reports network, locale and time zone details.
 * getDeviceId delegates to getOrCreateDeviceId. That method first reads a stored id through
 * FileUtils2.readFileText. If there is none, it hashes build and hardware identifiers with a salt
 * and writes the result back with FileUtils2.writeFileText. Both id methods are static
 * synchronized, so concurrent calls run one at a time on the class lock.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import crypto.Md5Util;

public class DeviceInfo2 {
    /**
     * 获取设备唯一id
     */
    public static synchronized String getDeviceId(Context context, String fileName) {
        if (context != null) {
            // fileName is passed on as the path argument of readFileText and writeFileText, so it
            // must be a full file path.
            return getOrCreateDeviceId(fileName, context.getApplicationContext(), context.getPackageName());
        } else {
            return "unknown - Permission denied";
        }
    }


    /**
     * 优先读取本地保存的id；否则由 品牌/型号/硬件设备/(Android id + SERIAL，均为空时用随机UUID) 加盐生成并写入文件
     */
    public static synchronized String getOrCreateDeviceId(String fileName, Context context, String pkgName) {
        //store local
        String deviceId = FileUtils2.readFileText(fileName, context, pkgName);
        // readFileText returns an empty string when the file is missing or unreadable, which sends
        // control on to generation. A stored value is cut to its first 32 characters.
        if (!TextUtils.isEmpty(deviceId)) {
            if (deviceId.length() >= 32) {
                return deviceId.substring(0, 32);
            } else {
                return deviceId;
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        String manufacturer = Build.MANUFACTURER;//设备厂商
        String brand = Build.BRAND;//品牌
        String model = Build.MODEL;//型号
        String device = Build.DEVICE;//硬件设备母版代号
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = "";
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(androidId)) {//有的会读到null
            stringBuffer.append(androidId);
        }

        int sdk_int = Build.VERSION.SDK_INT;
        if (sdk_int < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;//servial No，
        }

        if (!TextUtils.isEmpty(serial)) {
            stringBuffer.append(serial);
        }

        // With neither an Android id nor a serial, a random UUID is used, so the id then stays the
        // same only as long as the written file survives.
        if (TextUtils.isEmpty(stringBuffer)) {
            stringBuffer.append(UUID.randomUUID().toString());
        }

        stringBuilder.append(brand).append("/").append(model).append("/").append(device).append("/").append(stringBuffer.toString());
        String deviceIdMd5 = Md5Util.md5WithSalt(stringBuilder.toString(), "acme");

        //写入到文件夹中
        FileUtils2.writeFileText(fileName, deviceIdMd5, context, pkgName);


        return deviceIdMd5;
    }

    public static String getIpAddresses(Context context) {
        NetworkAddressReader networkAddressReader = new NetworkAddressReader(context);
        String[] addresses = networkAddressReader.getAddresses();
        if (addresses == null || addresses.length < 1) {
            return "";
        }
        List<String> ips = new ArrayList<>();
        for (String address : addresses) {
            // Addresses containing "::" are dropped, which filters out compressed IPv6 forms.
            if (address.contains("::")) {
                continue;
            }
            ips.add(address);
        }
        if (ips.isEmpty()) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        if (ips.size() == 1) {
            stringBuffer.append(ips.get(0)).append(",").append("0.0.0.0");
        } else {
            stringBuffer.append(ips.get(0)).append(",").append(ips.get(1));
        }


        return stringBuffer.toString();
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the MCC plus MNC digits of the registered network, which can be empty when the
        // device is not registered.
        return manager.getNetworkOperator();
    }

    public static String getLocaleString() {
        // Joins language and country with an underscore, for example "en_US". An empty country
        // gives "en_".
        return Locale.getDefault().getLanguage().concat("_").concat(Locale.getDefault().getCountry());
    }

    public static String getTimeZoneId() {
        TimeZone timeZoneDefault = TimeZone.getDefault();
        String displayName = timeZoneDefault.getDisplayName(false, TimeZone.SHORT);
        // Returns the zone ID, such as "Europe/Paris", rather than the short display name.
        String id = timeZoneDefault.getID();

        return id;
    }


}

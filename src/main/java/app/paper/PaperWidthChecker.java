/*
 * Returns true only when the device string has at least three characters and its third character
 * is not "0"; null, empty or shorter strings are logged and give false.
 */
package app.paper;

import android.text.TextUtils;

import util.AppLog;

public class PaperWidthChecker {
    public static boolean checkPaperWidth(String deviceMache) {
        AppLog.log("识别纸宽："+deviceMache);

            if (!TextUtils.isEmpty(deviceMache)&& deviceMache.length()>=3 ){
                String ms=String.valueOf(deviceMache.charAt(2));
                return !TextUtils.equals(ms, "0");
            }else {
                AppLog.log("识别纸宽："+"非法");
                return false;
            }
    }
}

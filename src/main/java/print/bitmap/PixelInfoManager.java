/*
 * A singleton, created on first use, that picks a PixelInfo for a device type string and caches
 * it. getCurrentPixelInfo asks DeviceManager for the current type. F1S and F2S each get their own
 * A4DevicePixelInfoF1S, F1 gets A4DevicePixelInfoF1, and an empty or unrecognised type resolves to
 * the F1 entry.
 */
package print.bitmap;

import android.text.TextUtils;

import cn.lanlavo.international.modules.print.a4.util.A4DevicePixelInfoF1;
import cn.lanlavo.international.modules.print.a4.util.A4DevicePixelInfoF1S;

import device.DeviceManager;

import java.util.HashMap;

//其实可以使用工厂模式
public class PixelInfoManager {
    private static PixelInfoManager instance;

    private PixelInfoManager() {

    }
    public static PixelInfoManager getInstance() {
        if(instance == null) {
            instance = new PixelInfoManager();
        }
        return instance;
    }

    /**
     * Only F1, F1S and F2S are ever stored, so an unknown type is looked up again and redirected
     * to F1 on every call.
     */
    private HashMap<String,PixelInfo> pixelInfoCache = new HashMap<>();

    public PixelInfo getCurrentPixelInfo() {
        String devType = DeviceManager.getInstance().getDevTypeOrDefault();
        return getPixelInfoByModel(devType);
    }

    public PixelInfo getPixelInfoByModel(String devType) {
        // The recursion ends because "F1" is either cached or matched by the switch.
        if(TextUtils.isEmpty(devType)) {
            return getPixelInfoByModel("F1");
        }
        PixelInfo pixelInfo = pixelInfoCache.get(devType);
        if(pixelInfo != null) {
            return pixelInfo;
        }
        switch (devType) {
            case "F1S":
                pixelInfo = new A4DevicePixelInfoF1S();
                pixelInfoCache.put("F1S",pixelInfo);
                return pixelInfo;
            case "F1":
                pixelInfo = new A4DevicePixelInfoF1();
                pixelInfoCache.put("F1",pixelInfo);
                return pixelInfo;
            // F2S shares the F1S class but gets a separate instance and cache entry.
            case "F2S":
                pixelInfo = new A4DevicePixelInfoF1S();
                pixelInfoCache.put("F2S",pixelInfo);
                return pixelInfo;
        }
        return getPixelInfoByModel("F1");
    }
}

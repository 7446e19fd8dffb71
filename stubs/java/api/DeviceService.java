// Stand-in for the printer SDK cloud's DeviceService (see SdkCloud): every request is refused.
package api;

import com.lanlavo.sdk.api.entity.model.m.*;
import com.lanlavo.sdk.api.entity.model.m.printpaper.*;

import http.ResponseCallback;

public final class DeviceService {

    private DeviceService() {
    }

    public static void authorize(DeviceAuthRequest request, ResponseCallback<DeviceAuthResponse> callback) {
        SdkCloud.refuse(callback);
    }
}

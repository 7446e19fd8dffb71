// Stand-in for the printer SDK cloud's NamesService (see SdkCloud): every request is refused.
package api;

import com.lanlavo.sdk.api.entity.model.m.*;
import com.lanlavo.sdk.api.entity.model.m.printpaper.*;

import http.ResponseCallback;

public final class NamesService {

    private NamesService() {
    }

    public static void requestNames(ResponseCallback<NamesResponse> callback) {
        SdkCloud.refuse(callback);
    }

    public static void deviceAuth(DeviceAuthRequest request, ResponseCallback<DeviceAuthResponse> callback) {
        SdkCloud.refuse(callback);
    }

    public static void reportFirmwareUpdate(UpdateFirmwareRequest request, ResponseCallback<EmptyBodyResponse> callback) {
        SdkCloud.refuse(callback);
    }
}

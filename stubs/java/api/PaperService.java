// Stand-in for the printer SDK cloud's PaperService (see SdkCloud): every request is refused.
package api;

import com.lanlavo.sdk.api.entity.model.m.*;
import com.lanlavo.sdk.api.entity.model.m.printpaper.*;

import http.ResponseCallback;

public final class PaperService {

    private PaperService() {
    }

    public static void updateTrip(PaperUpdateTripRequest request, ResponseCallback<EmptyBodyResponse> callback) {
        SdkCloud.refuse(callback);
    }
}

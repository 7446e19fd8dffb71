/*
 * Shared gate for the client API classes: a call is invalid, and logs an error, until SdkConfig
 * reports that initialization is done.
 */
package client;

import android.util.Log;

/**
 * @description 基类
 */
class ApiBase {

    protected static boolean isClientInvalid() {
        if (!isAuthorized()) {
            Log.e("PRINTSDK.Api", "client check failed!!!");
            return true;
        }

        return false;
    }

    protected static boolean isAuthorized() {
        return SdkConfig.isInitialized();
    }

}

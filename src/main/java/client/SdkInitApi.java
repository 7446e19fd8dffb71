/*
 * Public initialization entry point: init starts the SdkConfig sequence with the default app name
 * and timestamp, and results come back through the callback.
 */
package client;

import android.content.Context;

import androidx.annotation.NonNull;

import init.InitCallback;
import app.util2.LibraryLoader;

/**
 * <pre>
 *     @desc: 配置接口
 * </pre>
 */
public class SdkInitApi extends ApiBase {

    static {
        LibraryLoader.buildTag(SdkInitApi.class);
    }

    public static void init(@NonNull Context context, InitCallback callback) {
        SdkConfig.initializeDefault(context, callback);
    }

}

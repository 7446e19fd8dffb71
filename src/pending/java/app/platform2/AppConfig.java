/*
 * Supplies the HTTP layer's configuration: fixed flags (debug off, signing on, platform and app
 * type 2) and server URLs resolved through ServerSettings.address from a key with a fallback. It
 * also supplies the device id and values taken from AppSettings, where the user token is the data
 * directory and the session id is the language.
 */
package app.platform2;

import app.AppSettings;

import cn.lanlavo.international.app.BaseApplication;

import http.HttpConfig;

import java.nio.charset.StandardCharsets;

import app.util.AppInfo;
import app.util.Base64Util;

public class AppConfig implements HttpConfig {
    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        // Uses the same key and fallback as getPrinterUrl, so both methods return the same
        // address.
        return app.ServerSettings.address("lanlavo.printer.url", "https://printer-api.example/");
    }

    @Override
    public boolean isSignEnabled() {
        return true;
    }

    @Override
    public String getDeviceId() {
        return AppInfo.getDeviceId(BaseApplication.getInstance());
    }

    @Override
    public String getPrinterUrl() {
        return app.ServerSettings.address("lanlavo.printer.url", "https://printer-api.example/");
    }

    @Override
    public String getUserToken() {
        return AppSettings.getDataDir();
    }

    @Override
    public String getEncodedSignature() {
        // The user agent string, encoded as UTF-8 bytes and then as Base64.
        return Base64Util.encode(AppSettings.getUserAgent().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getProductName() {
        return "printer php";
    }

    @Override
    public String getOverseasBaseUrl() {
        return app.ServerSettings.address("lanlavo.overseas.url", "https://overseas.printer-api.example");
    }

    @Override
    public String getExtraParam() {
        return "";
    }

    @Override
    public int getPlatformType() {
        return 2;
    }

    @Override
    public int getAppType() {
        return 2;
    }

    @Override
    public String getSessionId() {
        return AppSettings.getLanguage();
    }
}

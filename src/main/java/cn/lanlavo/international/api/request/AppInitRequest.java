/*
 * Initialisation request carrying dns, device id, time zone and language strings. It extends
 * BaseRequestEntity directly, so unlike the UserRequest subclasses it gets no user id from the
 * session.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.modules.base.model.BaseRequestEntity;

public class AppInitRequest extends BaseRequestEntity {
    /**
     * All four fields stay null until their setters are called.
     */
    private String dns;
    private String deviceId;
    private String timeZone;
    private String language;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDns() {
        return dns;
    }

    public String getLanguage() {
        return language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}

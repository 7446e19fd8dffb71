/*
 * Collects descriptive values about the app in plain fields, each with a getter and a setter that
 * store values unchecked. Platform is the only field with an initializer: it starts at 1, which
 * the field comment maps to Android, until setPlatform changes it. Every other int starts at 0 and
 * every String at null.
 */
package com.lanlavo.libhybrid.common.model.response;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

/**
 * 获取App相关数据
 */
public class WebAppModel extends BaseWebModel {
    private String product; //产品类型
    private String name;//名称
    /**
     * The version string and versionCode are set separately, and nothing keeps them consistent
     * with each other.
     */
    private String version;//版本号
    private int versionCode;//版本code
    /**
     * Nothing restricts this to 1 or 2; setPlatform stores any int.
     */
    private int platform = 1;//1:android  2: ios
    private String lang;//语言
    private String channel;//渠道号
    /**
     * Independent of name; setting one leaves the other unchanged.
     */
    private String appName;//名称
    /**
     * Starts at 0 unless setIdentityControlMode is called.
     */
    private int identityControlMode; //账号异地登录控制的类型
    private int versionType;//版本类型

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public int getIdentityControlMode() {
        return identityControlMode;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public int getPlatform() {
        return platform;
    }

    public String getProduct() {
        return product;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIdentityControlMode(int identityControlMode) {
        this.identityControlMode = identityControlMode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
}

/*
 * Holds a page name, a page-entry string and an untyped params object. It converts params into a
 * caller-chosen class on request.
 */
package com.lanlavo.miao.lib_hybrid.m;

import android.text.TextUtils;

import java.io.Serializable;

import cn.lanlavo.international.utils.JsonUtils;

public class OpenWebPageResponseModel implements Serializable {
    private String page;
    private String pageEnter;
    private Object params;

    public String getPage() {
        return page;
    }

    public String getPageEnter() {
        return pageEnter;
    }

    /**
     * Converts by a round trip: params is serialized to JSON with JsonUtils and parsed back as
     * modelClz. Null params or empty JSON return null instead of parsing.
     */
    public <T> T getParamsModel(Class<T> modelClz) {
        if (params == null) return null;
        String paramsJson = JsonUtils.toJSONString(params);
        if (TextUtils.isEmpty(paramsJson)) return null;
        return JsonUtils.fromJson(paramsJson, modelClz);
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageEnter(String pageEnter) {
        this.pageEnter = pageEnter;
    }

}

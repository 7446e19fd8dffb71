/*
 * Wraps an environment string. isTipEnv compares it with "tips" using the null-safe
 * TextUtils.equals, so a null env returns false instead of throwing.
 */
package com.lanlavo.libhybrid.common.model.response;

import android.text.TextUtils;

import com.lanlavo.libhybrid.base.model.BaseWebModel;

public class EnvModel extends BaseWebModel {

    private String env;

    public EnvModel(String env) {
        this.env = env;
    }

    public EnvModel() {
    }

    public String getEnv() {
        return env;
    }

    public boolean isTipEnv() {
        return TextUtils.equals(env, "tips");
    }

    public void setEnv(String env) {
        this.env = env;
    }
}

/*
 * Single-field holder whose key is null until set, so a result without a key yields null from
 * getObjectKey.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * Answer to CreateWordBook: the key of the Word document the server built, to be downloaded.
 */
public class WordBookCreateResultModel implements Serializable {
    private String objectKey;

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }
}

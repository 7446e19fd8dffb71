/*
 * Holds the outcome of one upload: the file name, its URL, the storage key and the bucket. The
 * constructor sets every field, and getters read them.
 */
package cn.lanlavo.international.modules.cos.model;

import java.io.Serializable;

public class CosUploadResult implements Serializable {

    private String fileName;

    private String url;

    private String keyName;

    private String bucket;

    /**
     * Arguments go in the order name, URL, key, bucket, so two swapped strings compile without
     * complaint.
     */
    public CosUploadResult(String fileName, String url, String keyName, String bucket) {
        this.fileName = fileName;
        this.url = url;
        this.keyName = keyName;
        this.bucket = bucket;
    }

    public String getBucket() {
        return bucket;
    }

    public String getFileName() {
        return fileName;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getUrl() {
        return url;
    }
}

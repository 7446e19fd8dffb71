/*
 * Plain request body with four string fields, each with a getter and setter, plus the inherited
 * path. Nothing checks the fields, so a field left unset stays null.
 */
package cn.lanlavo.international.api.request;

import cn.lanlavo.international.api.phpservice.PhpRequest;

/**
 * Registers a file already uploaded to OSS (bucket, folder and key) as a cloud document under its
 * file name.
 */
public class CloudRegisterOssFileRequest extends PhpRequest {
    private String bucket;
    private String folder;
    /**
     * The object's key inside the bucket on OSS; it is separate from fileName.
     */
    private String key;
    /**
     * The name the registered document is shown under; it can differ from the stored key.
     */
    private String fileName;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

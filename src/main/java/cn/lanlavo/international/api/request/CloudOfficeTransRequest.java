/*
 * PHP request that names a file to transfer by its URL and suffix, plus a file name composed from
 * the user id, the given name and the device id.
 */
package cn.lanlavo.international.api.request;

import android.text.TextUtils;

import cn.lanlavo.international.api.phpservice.PhpRequest;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.FileUtils;

import app.util.DeviceInfo2;

public class CloudOfficeTransRequest extends PhpRequest {
    private String fileUrl;
    private String fileName;
    private String suffix;

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getSuffix() {
        return suffix;
    }

    /**
     * Builds the name as userId, then fileName, then the id returned by
     * DeviceInfo2.getOrCreateDeviceId; for example, userId 42 and "report" give "42report"
     * followed by that device id.
     */
    public void setFileName(String fileName,long userId) {
        this.fileName = userId+fileName;
        // Concatenating the long id always yields at least one digit, so this check passes for any
        // input, including a null fileName.
        if(!TextUtils.isEmpty(this.fileName)){
            this.fileName = this.fileName.concat(DeviceInfo2.getOrCreateDeviceId(FileUtils.getPdivConfigPath(), BaseApplication.getInstance(),BaseApplication.getInstance().getPackageName()));
        }
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}

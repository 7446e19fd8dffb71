/*
 * Serializable request with public userId and fileName fields. Only fileName has a setter, so
 * userId is assigned directly.
 */
package cn.lanlavo.international.modules.barcode.m;

import java.io.Serializable;

/**
 * Registers an uploaded voice recording of the user under its file name.
 */
public class AddVoiceCodeRequest implements Serializable {

    public long userId;
    public String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}

/*
 * Holds one read-only field, url; no setter or constructor in this class assigns it.
 */
package cn.lanlavo.international.api.result;

import java.io.Serializable;

/**
 * State of a document conversion task: url is empty until the converted file is ready.
 */
public class DocRecordResponseModel implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}

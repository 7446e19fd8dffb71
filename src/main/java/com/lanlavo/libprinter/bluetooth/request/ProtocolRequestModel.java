/*
 * Describes one outer request frame: head and tail markers, an edition, a length, a check code and
 * a nested ProtocolRequestContentModel body. All values are plain fields set and read through the
 * accessors. No encoding, framing or checksum calculation happens here, so callers fill every
 * field themselves.
 */
package com.lanlavo.libprinter.bluetooth.request;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class ProtocolRequestModel extends BaseEntity {

    private int frameHead;
    private int frameTail;
    private int edition;

    /**
     * length is stored as set; nothing here ties it to the nested content's own length field.
     */
    private int length;

    /**
     * Declared with the raw type, so the payload's type parameter is lost and
     * getContent().getContent() yields an Object that callers must cast.
     */
    private ProtocolRequestContentModel content;

    // 校验码
    private int crcKey;

    public ProtocolRequestContentModel getContent() {
        return content;
    }

    public int getCrcKey() {
        return crcKey;
    }

    public int getEdition() {
        return edition;
    }

    public int getFrameHead() {
        return frameHead;
    }

    public int getFrameTail() {
        return frameTail;
    }

    public int getLength() {
        return length;
    }

    public void setContent(ProtocolRequestContentModel content) {
        this.content = content;
    }

    public void setCrcKey(int crcKey) {
        this.crcKey = crcKey;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public void setFrameHead(int frameHead) {
        this.frameHead = frameHead;
    }

    public void setFrameTail(int frameTail) {
        this.frameTail = frameTail;
    }

    public void setLength(int length) {
        this.length = length;
    }
}

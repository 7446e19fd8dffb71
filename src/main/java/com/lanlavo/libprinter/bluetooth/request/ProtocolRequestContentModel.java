/*
 * Holds the inner body of a request frame: group id, type and operation codes, a length and a
 * payload of generic type T. ProtocolRequestModel carries it as its content. Each value is stored
 * and returned unchanged through the accessors.
 */
package com.lanlavo.libprinter.bluetooth.request;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class ProtocolRequestContentModel<T> extends BaseEntity {

    private int groupId;
    private int type;
    private int operation;

    /**
     * length is stored as given and is not derived from the Content payload, so callers must keep
     * the two consistent themselves.
     */
    private int length;

    private T Content;

    public T getContent() {
        return Content;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getLength() {
        return length;
    }

    public int getOperation() {
        return operation;
    }

    public int getType() {
        return type;
    }

    public void setContent(T content) {
        Content = content;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setType(int type) {
        this.type = type;
    }
}

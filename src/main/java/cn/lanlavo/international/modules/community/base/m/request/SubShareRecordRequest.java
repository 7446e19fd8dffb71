/*
 * Adds three values to a UserRequest: a channel type, a share type and a source id. Each is a
 * field reached only through a plain getter and setter, with no checks and no defaults beyond
 * Java's zero.
 */
package cn.lanlavo.international.modules.community.base.m.request;

import cn.lanlavo.international.api.request.UserRequest;

public class SubShareRecordRequest extends UserRequest {

    private int channelType;
    private int shareType;
    private long sourceId;

    public int getChannelType() {
        return channelType;
    }

    public int getShareType() {
        return shareType;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}

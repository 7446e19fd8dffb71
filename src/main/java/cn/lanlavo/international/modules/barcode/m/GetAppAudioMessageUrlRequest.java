/*
 * Request for a source app URL that adds an audio ID to the inherited GetAppUrlRequest fields; the
 * field is public and also has a getter and setter.
 */
package cn.lanlavo.international.modules.barcode.m;

import cn.lanlavo.international.api.request.GetAppUrlRequest;

/**
 * 说明  获取语音消息来源应用URL
 */

public class GetAppAudioMessageUrlRequest extends GetAppUrlRequest {

    public String audioId;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }
}

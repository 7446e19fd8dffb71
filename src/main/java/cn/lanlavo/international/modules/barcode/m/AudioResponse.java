/*
 * Holds the audio ID from an audio response, on top of the fields inherited from BaseEntity.
 */
package cn.lanlavo.international.modules.barcode.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

/**
 * 类描述：音频响应信息
 */

public class AudioResponse extends BaseEntity {
    private String audioId;     // 音频ID

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }
}

/*
 * Int codes for resource kinds: 0 for TTF font data and 1 for audio files.
 */
package com.lanlavo.sdk.printer.entity.wordcard;

import com.lanlavo.sdk.api.entity.base.BaseEntity;

public class WordbookResourceType extends BaseEntity {
    //TTF
    public static final int TYPE_TTF = 0;
    //音频文件资源
    public static final int TYPE_AUDIO = 1;
}

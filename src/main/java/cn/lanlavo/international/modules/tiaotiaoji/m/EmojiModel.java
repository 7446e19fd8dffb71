/*
 * Holds one emoji entry as plain data. Being Serializable, it can be passed whole in an Intent or
 * a Bundle. Only src has no setter, so it keeps whatever value the model was created or read with.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

/**
 * 条条记表情：分组、表情 id、名称和图片地址。Local emojis use a negative group id.
 */
public class EmojiModel implements Serializable {
    /**
     * The sign of this value tells local emojis (negative) from the rest, so code that sorts or
     * loads emojis can branch on groupId < 0.
     */
    private int groupId;
    private int emotionId;
    private String name;
    private String src;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }
}

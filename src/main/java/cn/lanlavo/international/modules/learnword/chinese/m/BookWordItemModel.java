/*
 * Holds three string lists for icons, pinyin and words, and reports one fixed item type to
 * multi-item adapters.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class BookWordItemModel implements Serializable, MultiItemEntity {

    /**
     * Returned by getItemType for every instance, so in a multi-item adapter all entries map to
     * the same layout.
     */
    public static final int DEFAULT_ITEM_TYPE = 1;

    /**
     * Each list is independent; nothing here ties their sizes together.
     */
    private List<String> icon;
    private List<String> pinyin;
    private List<String> words;

    public List<String> getIcon() {
        return icon;
    }

    public List<String> getPinyin() {
        return pinyin;
    }

    public List<String> getWords() {
        return words;
    }

    public void setIcon(List<String> icon) {
        this.icon = icon;
    }

    public void setPinyin(List<String> pinyin) {
        this.pinyin = pinyin;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    @Override
    public int getItemType() {
        return DEFAULT_ITEM_TYPE;
    }
}

/*
 * Holds a learned character with its id, paths, strokes, status, save time and list of spellings,
 * and persists all of them through doSave.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class LearnWordModel extends BaseEntity {
    private String character;
    private int id;
    private String paths;
    private List<SpellModel> spell;
    private int status;
    private String strokes;
    private long timeStamp;

    /**
     * Saves each SpellModel keyed by its pinyin text, then stamps timeStamp with the current time
     * and saves this word keyed by its character. If the spell list is null, the loop is skipped
     * and only the word is saved.
     */
    public void doSave() {
        if (spell != null) {
            for (int i = 0; i < spell.size(); i++) {
                spell.get(i).saveOrUpdate("pinyin = ?", spell.get(i).getPinyin());
            }
        }
        // The time is set before the save call so the stored row carries the time of this save,
        // and getTimeStamp returns the same value afterwards.
        timeStamp = System.currentTimeMillis();
        saveOrUpdate("character = ?", getCharacter());
    }

    public String getCharacter() {
        return character;
    }

    public int getId() {
        return id;
    }

    public String getPaths() {
        return paths;
    }

    public List<SpellModel> getSpell() {
        return spell;
    }

    public int getStatus() {
        return status;
    }

    public String getStrokes() {
        return strokes;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }

    public void setSpell(List<SpellModel> spell) {
        this.spell = spell;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStrokes(String strokes) {
        this.strokes = strokes;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}

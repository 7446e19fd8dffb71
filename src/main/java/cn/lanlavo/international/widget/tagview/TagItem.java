/*
 * Plain data for one TagView chip; TagView reads these fields only when the chip is built. radius
 * goes to the background as raw pixels, while borderWidth is multiplied by the screen density.
 */
package cn.lanlavo.international.widget.tagview;

/**
 * One chip of a TagView: its text, an optional id and how it is drawn.
 */
public class TagItem {

    public int id;
    public String text;
    public float radius;
    public int borderColor;
    public float borderWidth;
    public int textColor;
    public int backgroundColor;

    public TagItem(String text) {
        this.text = text;
    }

    public TagItem(int id, String text) {
        this.id = id;
        this.text = text;
    }
}

/*
 * Holds one bubble sticker's settings as plain fields, set and read one at a time. Every field
 * starts at the Java default of 0, false or null, and no setter checks or converts its value.
 */
package cn.lanlavo.international.widget.sticker.bubbleview;

import java.io.Serializable;

/**
 * Properties of a bubble sticker: its text and style, and its place on the page (centre, size and
 * location relative to the page width, rotation in radians, scale). Time bubbles also carry the
 * date and time parts they show.
 */
public class BubblePropertyModel implements Serializable {

    /**
     * Stored as given; this class does not keep it unique.
     */
    private int bubbleId;
    /**
     * Free text compared by callers; nothing here limits its values.
     */
    private String type;
    private String text;
    private boolean bold;
    private boolean underLine;
    private boolean italic;
    private String fontName;
    private int gravity;
    /**
     * textSize and textSizePer are stored apart, and nothing here keeps one in step with the
     * other.
     */
    private float textSize;
    private float textSizePer;
    /**
     * Kept as a float multiplier as given; no range is enforced.
     */
    private float multSpacing;
    private int indentation;
    /**
     * The centre is stored apart from xLocation and yLocation, and nothing here derives one from
     * the other.
     */
    private float centerX;
    private float centerY;
    /**
     * The value is in radians, as the class comment says, whatever the name suggests.
     */
    private float degree;
    /**
     * Starts at 0, not 1, so a model built without setting it carries a zero scale.
     */
    private float scaling;
    /**
     * Width and height are set separately; no aspect ratio is kept between them.
     */
    private float width;
    private float height;
    /**
     * Relative to the page width; it has a setter only, so it is written through this class and
     * not read through it.
     */
    private float xLocation;
    private float yLocation;
    /**
     * The date and time parts are strings as given, with no padding, parsing or range check; they
     * are null unless set.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;

    public int getBubbleId() {
        return bubbleId;
    }

    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderLine() {
        return underLine;
    }

    public void setUnderLine(boolean underLine) {
        this.underLine = underLine;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSizePer() {
        return textSizePer;
    }

    public void setTextSizePer(float textSizePer) {
        this.textSizePer = textSizePer;
    }

    public float getMultSpacing() {
        return multSpacing;
    }

    public void setMultSpacing(float multSpacing) {
        this.multSpacing = multSpacing;
    }

    public int getIndentation() {
        return indentation;
    }

    public void setIndentation(int indentation) {
        this.indentation = indentation;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getScaling() {
        return scaling;
    }

    public void setScaling(float scaling) {
        this.scaling = scaling;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setxLocation(float xLocation) {
        this.xLocation = xLocation;
    }

    public void setyLocation(float yLocation) {
        this.yLocation = yLocation;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}

/*
 * A read-only, serializable banner entry with getters only. width and height are ints and are 0
 * when the data lacks them, as is a null img.
 */
package cn.lanlavo.international.modules.kerryexpress.m;

import java.io.Serializable;

/**
 * One Kerry Express banner image: its address and pixel size (the banner pager is sized to the
 * image's ratio).
 */
public class KerryBannerImageModel implements Serializable {

    private String img;
    private int width;
    private int height;

    public String getImg() {
        return img;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

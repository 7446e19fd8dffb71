/*
 * Holds one recognised character string and its OcrWordLocationModel position; OcrWordModel keeps
 * a list of these next to the text and location of the whole word.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class OcrCharModel implements Serializable {

    private String chars;
    private OcrWordLocationModel location;

    public String getChars() {
        return chars;
    }

    public void setChars(String chars) {
        this.chars = chars;
    }

    public OcrWordLocationModel getLocation() {
        return location;
    }

    public void setLocation(OcrWordLocationModel location) {
        this.location = location;
    }
}

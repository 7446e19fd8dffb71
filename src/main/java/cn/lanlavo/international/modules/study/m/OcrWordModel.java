/*
 * One recognised word entry: its full text, its location and its characters as OcrCharModel items.
 * It is the element type of OcrResultModel's words_result list, and chars stays null until it is
 * set.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.util.ArrayList;

public class OcrWordModel implements Serializable {

    private ArrayList<OcrCharModel> chars;
    private String words;
    private OcrWordLocationModel location;

    public ArrayList<OcrCharModel> getChars() {
        return chars;
    }

    public void setChars(ArrayList<OcrCharModel> chars) {
        this.chars = chars;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public OcrWordLocationModel getLocation() {
        return location;
    }

    public void setLocation(OcrWordLocationModel location) {
        this.location = location;
    }

}

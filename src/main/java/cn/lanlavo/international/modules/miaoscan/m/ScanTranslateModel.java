/*
 * Holds a translation result: the source and target language codes and the list of translated
 * items. Each field stays null until its setter is called.
 */
package cn.lanlavo.international.modules.miaoscan.m;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanTranslateModel implements Serializable {

    private String from;
    private String to;
    private ArrayList<ScanTranslateItemModel> results;

    public String getFrom() {
        return from;
    }

    public ArrayList<ScanTranslateItemModel> getResults() {
        return results;
    }

    public String getTo() {
        return to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setResults(ArrayList<ScanTranslateItemModel> results) {
        this.results = results;
    }

    public void setTo(String to) {
        this.to = to;
    }

}

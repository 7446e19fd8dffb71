/*
 * Holds one poem: title, author, dynasty, type, translation, a string id, and the body as a list
 * of lines. SearchChineseAdapter joins the body lines with no separator when it shows poetry
 * suggestions.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import java.io.Serializable;
import java.util.List;

public class ChinesePoetryModel implements Serializable {
    private String author;
    /**
     * May be null. getBody returns this list itself, so callers that modify it change the model.
     */
    private List<String> body;
    private String dynasty;
    /**
     * The id is a string, not a number, so compare it with equals.
     */
    private String pid;
    private String title;
    private String translation;
    private String type;

    public String getAuthor() {
        return author;
    }

    public List<String> getBody() {
        return body;
    }

    public String getDynasty() {
        return dynasty;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslation() {
        return translation;
    }

    public String getType() {
        return type;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBody(List<String> body) {
        this.body = body;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setType(String type) {
        this.type = type;
    }


}

/*
 * Holds one composition article's full details: title, text, comment, grade, form, tags and
 * counts. Fields keep snake_case names while the accessors expose them in camelCase, so a field
 * and its getter are named differently.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.util.List;

public class ArticleDetailModel extends BaseEntity {
    /**
     * A long id that reads 0 when never set.
     */
    private long article_id;
    private String comment;
    private String content;
    private String form;
    private String grade;
    /**
     * Primitive counts default to 0 when never set, so an absent value reads the same as zero.
     */
    private int print_count;
    /**
     * getTags returns this list itself rather than a copy, so edits made through it change the
     * model. It may be null.
     */
    private List<String> tags;
    private String title;
    private int word_count;

    public long getArticleId() {
        return article_id;
    }

    public String getComment() {
        return comment;
    }

    public String getContent() {
        return content;
    }

    public String getForm() {
        return form;
    }

    public String getGrade() {
        return grade;
    }

    public int getPrintCount() {
        return print_count;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getWordCount() {
        return word_count;
    }

    public void setArticleId(long article_id) {
        this.article_id = article_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setPrintCount(int print_count) {
        this.print_count = print_count;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWordCount(int word_count) {
        this.word_count = word_count;
    }
}

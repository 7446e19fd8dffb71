/*
 * Holds one material entry: article id, title, content, catalogue, grade, type and print count. It
 * has accessors only, and the snake_case fields are exposed as getArticleId and getPrintCount.
 */
package cn.lanlavo.international.modules.learnword.chinese.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

public class MaterialListModel extends BaseEntity {
    /**
     * article_id is a long and print_count an int, so both read 0 when never set; the five String
     * fields read null.
     */
    private long article_id;
    private String catalogue;
    private String content;
    private String grade;
    /**
     * This model shares article_id, content, grade, print_count and title with HotArticleModel,
     * but has catalogue and type where that model has comment, form, word count and tags.
     */
    private int print_count;
    private String title;
    private String type;

    public long getArticleId() {
        return article_id;
    }

    public String getCatalogue() {
        return catalogue;
    }

    public String getContent() {
        return content;
    }

    public String getGrade() {
        return grade;
    }

    public int getPrintCount() {
        return print_count;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setArticleId(long article_id) {
        this.article_id = article_id;
    }

    public void setCatalogue(String catalogue) {
        this.catalogue = catalogue;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setPrintCount(int print_count) {
        this.print_count = print_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}

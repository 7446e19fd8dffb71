/*
 * Plain holder for one question record, the element type of the questions list in
 * StudyAnswerBase2Model.Data. It keeps text for the subject, the question stem as HTML, a hint,
 * the origin, a remark, a difficulty category and the original answer, plus a count of stem
 * images. Its getters and setters pass values through with no validation or conversion.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class QuestionsModel implements Serializable {
    private String subject;
    private String hint_latex;
    /**
     * The number of images in the stem; it is 0 on a new instance until set.
     */
    private int count_imgs_stem;
    private String origin;
    private String stem_html;
    private String hint;
    private String remark;

    //    难度分类
    private String difficulty_2;
    /**
     * The answer text is kept apart from the HTML stem.
     */
    private String answer_original;

    public String getAnswer_original() {
        return answer_original;
    }

    public int getCount_imgs_stem() {
        return count_imgs_stem;
    }

    public String getDifficulty_2() {
        return difficulty_2;
    }

    public String getHint() {
        return hint;
    }

    public String getOrigin() {
        return origin;
    }

    public String getRemark() {
        return remark;
    }

    public String getStem_html() {
        return stem_html;
    }

    public String getSubject() {
        return subject;
    }

    public void setAnswer_original(String answer_original) {
        this.answer_original = answer_original;
    }

    public void setCount_imgs_stem(int count_imgs_stem) {
        this.count_imgs_stem = count_imgs_stem;
    }

    public void setDifficulty_2(String difficulty_2) {
        this.difficulty_2 = difficulty_2;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStem_html(String stem_html) {
        this.stem_html = stem_html;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}

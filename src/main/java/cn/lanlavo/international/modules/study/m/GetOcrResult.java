/*
 * Models a text recognition response: an encoded reading direction, a language value, a log id,
 * and recognised text entries together with their count. Getters and setters pass each field
 * through unchanged, and the nested WordsResultBean holds the text of one entry.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.util.List;

public class GetOcrResult implements Serializable {

    /**
     * These are codes, not degrees: a 90-degree direction is stored as 1, so compare direction
     * against these constants and not against a raw angle.
     */
    public static final int DIRECTION_0 = 0;
    public static final int DIRECTION_90 = 1;
    public static final int DIRECTION_180 = 2;
    public static final int DIRECTION_270 = 3;

    /**
     * 头部方向 0、1（90度）、2（180度）、3（270度）
     */
    private int direction;
    private int language;
    private long log_id;
    /**
     * Set separately from words_result, so nothing in this class keeps the count equal to the list
     * size.
     */
    private int words_result_num;
    private List<WordsResultBean> words_result;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public long getLog_id() {
        return log_id;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public void setWords_result(List<WordsResultBean> words_result) {
        this.words_result = words_result;
    }

    /**
     * One recognised entry, holding only its text.
     */
    public static class WordsResultBean implements Serializable {

        private String words;

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}

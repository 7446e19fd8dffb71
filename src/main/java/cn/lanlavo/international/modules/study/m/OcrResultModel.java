/*
 * Carries a recognition payload: an error code and message, a log id, an encoded direction, and
 * the recognised words as OcrWordModel entries with their count. Each word entry holds its text,
 * its location and a list of OcrCharModel characters, so the data forms a three-level tree from
 * result to word to character.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;
import java.util.ArrayList;

public class OcrResultModel implements Serializable {

    /**
     * Error code and message are kept as strings, and toString leaves both out, printing only the
     * log id, direction, count and words.
     */
    private String error_code;
    private String error_msg;
    private long log_id;
    private int direction;
    /**
     * Set separately from words_result, so the count and the list length can differ; iterate the
     * list when the actual entries matter.
     */
    private int words_result_num;
    private ArrayList<OcrWordModel> words_result;

    public int getDirection() {
        return direction;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public long getLog_id() {
        return log_id;
    }

    public ArrayList<OcrWordModel> getWords_result() {
        return words_result;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setWords_result(ArrayList<OcrWordModel> words_result) {
        this.words_result = words_result;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    @Override
    public String toString() {
        return "OcrResultModel{" +
                "log_id=" + log_id +
                ", direction=" + direction +
                ", words_result_num=" + words_result_num +
                ", words_result=" + words_result +
                '}';
    }
}

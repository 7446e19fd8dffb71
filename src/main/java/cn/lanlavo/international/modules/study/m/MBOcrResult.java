/*
 * Wraps an OCR payload in a response envelope with a numeric code, an info message and an option
 * string. Callers read getResult for the OcrResultModel, whose words_result list holds the
 * recognised words.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class MBOcrResult implements Serializable {

    private int code;
    private String info;
    private String option;
    private OcrResultModel result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public OcrResultModel getResult() {
        return result;
    }

    public void setResult(OcrResultModel result) {
        this.result = result;
    }
}

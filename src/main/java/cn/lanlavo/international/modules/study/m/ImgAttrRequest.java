/*
 * Describes one screenshot attached to a study item: its text, image link, whether it came from
 * OCR and whether it is in colour.
 */
package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

public class ImgAttrRequest implements Serializable {
    /**
     * A string constant equal to its own name, usable as a key for a list of these objects.
     */
    public static final String ImgAttrRequestList = "ImgAttrRequestList";
    /**
     * Text and link start as empty strings, so they are non-null unless set to null.
     */
    public String content = "";// string	是	内容
    public String imgSrc= "";// string    是	截图链接地址
    public boolean isOCR= false; //bool	是	是否是ocr
    public boolean isColor= false; //bool	是	是否是彩色
    public String studyProperty;
    /**
     * studyProperty is not printed here.
     */
    @Override
    public String toString() {
        return "ImgAttrRequest{" +
                "content='" + content + '\'' +
                ", imgSrc='" + imgSrc + '\'' +
                ", isOCR='" + isOCR + '\'' +
                ", isColor='" + isColor + '\'' +
                '}';
    }
}

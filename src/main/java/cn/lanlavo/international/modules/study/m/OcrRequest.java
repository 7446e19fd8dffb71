package cn.lanlavo.international.modules.study.m;

import java.io.Serializable;

/**
 * Request for recognising text in an image.
 */
public class OcrRequest implements Serializable {
    public String image; // string	图片
    public long user_id; //	long	用户ID
    public String lang; //	string	识别语言类型
}

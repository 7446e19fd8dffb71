/*
 * Holds one piece of card content together with a type string ("text" or "image"). It extends
 * LitePal's DataSupport so it can be stored with that library, and it is Serializable.
 */
package cn.lanlavo.international.modules.tiaotiaoji.m;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 条条记卡片，内容,类型
 */
public class BaseViewModel<T> extends DataSupport implements Serializable {

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";

    private String type;

    private T content;

    public T getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setContent(T content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}

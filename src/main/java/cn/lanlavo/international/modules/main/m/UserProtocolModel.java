/*
 * Holds one protocol text entry as part of a result: its id, number string, title, language, a
 * text type and the text itself. Callers tell a hint entry from a content entry by comparing
 * txtType against TYPE_HINT and TYPE_CONTENT.
 */
package cn.lanlavo.international.modules.main.m;

import cn.lanlavo.international.modules.base.model.BaseResultEntity;

public class UserProtocolModel extends BaseResultEntity {

    /**
     * The two values txtType is compared against; setTxtType stores any int without checking it
     * against these.
     */
    public static final int TYPE_HINT = 1;
    public static final int TYPE_CONTENT = 2;

    private int protocolId;
    private String number;
    private String title;
    private String language;
    private int txtType;//1代表,数据为提示语，2为内容
    private String txtContent;

    public int getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public String getTxtContent() {
        return txtContent;
    }

    public void setTxtContent(String txtContent) {
        this.txtContent = txtContent;
    }

    public int getTxtType() {
        return txtType;
    }

    public void setTxtType(int txtType) {
        this.txtType = txtType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The string leaves out txtType and txtContent.
     */
    @Override
    public String toString() {
        return "UserProtocolModel{" +
                "protocolId=" + protocolId +
                ", number='" + number + '\'' +
                ", title='" + title + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}

/*
 * Describes a card being edited: its template id, width, height, direction, version, html markup
 * and an ordered list of ColumnBean fields. Each ColumnBean is one editable entry whose type is
 * one of the TYPE_ constants, and it carries a title, alias, hint, current content and an int key
 * flag. Both classes override toString to print every field, including html and the whole column
 * list.
 */
package cn.lanlavo.international.modules.vcard.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class VCardEditModel extends BaseEntity {

    /**
     * Int fields default to 0, so a model whose direction was never set reads as
     * DIRECTION_VERTICAL.
     */
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 0;
    /**
     * The type values are declared out of numeric order: TYPE_TXT 0, TYPE_IMG 1, TYPE_ICON 2,
     * TYPE_RADIO 3. An unset ColumnBean type reads as TYPE_TXT.
     */
    public static final int TYPE_TXT = 0;
    public static final int TYPE_ICON = 2;
    public static final int TYPE_IMG = 1;
    public static final int TYPE_RADIO = 3;

    private int templateID;
    private int width;
    private int height;
    private int direction;
    private int version;
    private String html;
    /**
     * Null until setColumn is called, and toString then prints column=null.
     */
    private List<ColumnBean> column;

    public List<ColumnBean> getColumn() {
        return column;
    }

    public int getDirection() {
        return direction;
    }

    public int getHeight() {
        return height;
    }

    public String getHtml() {
        return html;
    }

    public int getTemplateID() {
        return templateID;
    }

    public int getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public void setColumn(List<ColumnBean> column) {
        this.column = column;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setTemplateID(int templateID) {
        this.templateID = templateID;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "VCardEditModel{" +
                "templateID=" + templateID +
                ", width=" + width +
                ", height=" + height +
                ", direction=" + direction +
                ", version=" + version +
                ", html=\'" + html + '\'' +
                ", column=" + column +
                '}';
    }

    /**
     * Implements Serializable, so a single column can be written with Java serialization on its
     * own.
     */
    public static class ColumnBean implements Serializable {

        private int type;
        /**
         * Stored as an int. isKey() reads it as a boolean that is true only for exactly 1, so 0, 2
         * or -1 all give false.
         */
        private int isKey;
        private String title;
        private String alias;
        private String hint;
        private String content;

        public String getAlias() {
            return alias;
        }

        public String getContent() {
            return content;
        }

        public String getHint() {
            return hint;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isKey() {
            return isKey == 1;
        }

        /**
         * Compares title, not alias, with key. A null title throws NullPointerException, while a
         * null key with a set title returns false.
         */
        public boolean isKey(String key){
            return title.equals(key);
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public void setIsKey(int isKey) {
            this.isKey = isKey;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ColumnBean{" +
                    "type=" + type +
                    ", isKey=" + isKey +
                    ", title='" + title + '\'' +
                    ", alias='" + alias + '\'' +
                    ", hint='" + hint + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}

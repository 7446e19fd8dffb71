/*
 * Adds width and height to LabelTemplateRequest's fields. Only their setters change them, so a
 * request built without calling the setters sends zeros.
 */
package cn.lanlavo.international.lib.http.module.labeleditor.request;

/**
 * Label template request filtered to one paper size; width and height stay 0 for no filter.
 */
public class LabelTemplateWithSizeRequest extends LabelTemplateRequest {

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

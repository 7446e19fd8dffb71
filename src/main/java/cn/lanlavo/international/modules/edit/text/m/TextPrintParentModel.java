/*
 * Serializable paragraph-level settings for one text: alignment, indentation, line spacing
 * multiple, the text itself and its style ranges. The text id is inherited from TextIdModel.
 */
package cn.lanlavo.international.modules.edit.text.m;

import java.io.Serializable;
import java.util.List;

public class TextPrintParentModel extends TextIdModel implements Serializable {
    private int gravity = 0;
    private int indentation;
    private float multSpacing;
    private String text;
    /**
     * TextPrintModel keeps its attributes as a JSON string, while this field holds the same data
     * under the same name as a typed list of TextAttrModel.
     */
    private List<TextAttrModel> textAttrJson;

    public int getGravity() {
        return gravity;
    }

    public int getIndentation() {
        return indentation;
    }

    public float getMultSpacing() {
        return multSpacing;
    }

    public String getText() {
        return text;
    }

    public List<TextAttrModel> getTextAttrJson() {
        return textAttrJson;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setIndentation(int indentation) {
        this.indentation = indentation;
    }

    public void setMultSpacing(float multSpacing) {
        this.multSpacing = multSpacing;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAttrJson(List<TextAttrModel> textAttrJson) {
        this.textAttrJson = textAttrJson;
    }
}

/*
 * Wraps a BubbleView together with an int type code so both travel as one object. The constructor
 * sets only the view, so type stays 0 until setType is called.
 */
package cn.lanlavo.international.modules.edit.editor.m;

import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.widget.sticker.bubbleview.BubbleView;

public class RefreshBubbleViewEvent extends BaseEntity {
    private BubbleView bubbleView;
    /**
     * Its values are chosen by callers and not defined here.
     */
    private int type;

    public RefreshBubbleViewEvent(BubbleView bubbleView) {
        this.bubbleView = bubbleView;
    }

    public BubbleView getBubbleView() {
        return bubbleView;
    }

    public int getType() {
        return type;
    }

    public void setBubbleView(BubbleView bubbleView) {
        this.bubbleView = bubbleView;
    }

    public void setType(int type) {
        this.type = type;
    }
}

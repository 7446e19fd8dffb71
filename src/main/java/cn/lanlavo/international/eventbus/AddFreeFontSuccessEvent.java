/*
 * The font id is fixed at construction, so a receiver can only read it through getFontId.
 */
package cn.lanlavo.international.eventbus;

/**
 * Posted when a free font has been added from the font store; carries the font's id.
 */
public class AddFreeFontSuccessEvent {
    private final int fontId;

    public AddFreeFontSuccessEvent(int fontId) {
        this.fontId = fontId;
    }

    public int getFontId() {
        return fontId;
    }
}

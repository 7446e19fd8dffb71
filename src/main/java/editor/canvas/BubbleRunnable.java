/*
 * Carries one parsed bubble's id and property model from the TemplateLoader thread to the main
 * thread, where run hands them to ElementEditor.applyBubble.
 */
package editor.canvas;

import cn.lanlavo.international.widget.sticker.bubbleview.BubblePropertyModel;

class BubbleRunnable implements Runnable {
    final BubblePropertyModel model;
    final TemplateLoader loader;
    final int bubbleId;

    BubbleRunnable(TemplateLoader loader, int bubbleId, BubblePropertyModel model) {
        this.loader=loader;
        this.bubbleId=bubbleId;
        this.model=model;
    }

    @Override
    public void run() {
        loader.editor.applyBubble(bubbleId, model);
    }
}

/*
 * Posted to the main thread by TemplateLoader for a time_bubble item; run rebuilds the
 * date-stamped bubble through applyTimeBubble with the parsed id and model.
 */
package editor.canvas;

import cn.lanlavo.international.widget.sticker.bubbleview.BubblePropertyModel;

class TimeBubbleRunnable implements Runnable {
    final BubblePropertyModel model;
    final TemplateLoader loader;
    final int bubbleId;
    TimeBubbleRunnable(TemplateLoader loader, int bubbleId, BubblePropertyModel model) {
        this.loader=loader;
        this.bubbleId=bubbleId;
        this.model=model;
    }

    @Override
    public void run() {
        loader.editor.applyTimeBubble(bubbleId, model);
    }
}

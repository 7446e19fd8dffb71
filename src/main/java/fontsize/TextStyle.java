/*
 * Holds the result of one asynchronous draft save. applyStyle clears the stored text,
 * PrintDataUtils.saveDraft fills it through its callback, and hasText and getText read it
 * afterwards. A second applyStyle discards whatever the first one produced.
 */
package fontsize;

import android.view.View;

import java.util.List;

import cn.lanlavo.international.utils.PrintDataUtils;
import cn.lanlavo.international.widget.CustomEditText;

/**
 * A snapshot of the note editor's content (its elements, text and paper) as the draft JSON the
 * editor loads back with loadTextJson. The snapshot is made off the main thread; hasText tells
 * whether it is ready.
 */
public class TextStyle {

    private String text;

    public void applyStyle(List<View> views, int width, float height, String themeName, int paperTypeId,
                           CustomEditText editText) {
        // Cleared first, so hasText reads false until this save reports success.
        text = null;
        PrintDataUtils.saveDraft(views, width, height, themeName, paperTypeId, editText, new PrintDataUtils.DraftCallback() {
            @Override
            public void onSuccess(String json) {
                text = json;
            }

            @Override
            public void onFailure() {
                // A failed save leaves no text, so hasText stays false.
                text = null;
            }
        });
    }

    public boolean hasText() {
        // An empty JSON string counts as not ready, the same as null.
        return text != null && !text.isEmpty();
    }

    public String getText() {
        return text;
    }
}

/*
 * Adds one text-result method to LoadingView's progress callbacks.
 */
package callback2;

import app.view.LoadingView;

/**
 * A screen that waits, with a progress view, for one text value (e.g. the page address fetched
 * for it).
 */
public interface TextInputCallback extends LoadingView {

    void onInput(String text);
}

package editorcallback;

import app.callback5.ItemPickCallback;

/**
 * The editor as the effect tool sees it: it takes the picked image filter.
 */
public interface ImageEffectView extends ItemPickCallback {
}

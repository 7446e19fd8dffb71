/*
 * Lets callers load a picture by URL into any view implementing it.
 */
package ui.image;

import android.view.View;

public interface UrlImageTarget {
    View getView();
    void loadUrl(String url);
}

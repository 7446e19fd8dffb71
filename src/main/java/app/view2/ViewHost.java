/*
 * Declares a host that exposes its main view, can refresh itself, and reports whether that view is
 * ready.
 */
package app.view2;

import android.view.View;

public interface ViewHost {

    View getMainView();

    void refresh();

    boolean isViewReady();
}

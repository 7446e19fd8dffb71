/*
 * Marks a print progress screen; it adds nothing to LoadingView.
 */
package ui.print.view;

import app.view.LoadingView;

public interface PrintProgressView extends LoadingView {
}

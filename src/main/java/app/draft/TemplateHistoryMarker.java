/*
 * Marker interface that adds nothing to LoadingView.
 */
package app.draft;

import app.view.LoadingView;

public interface TemplateHistoryMarker extends LoadingView {

}

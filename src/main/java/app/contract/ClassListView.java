/*
 * A loading view notified when the class list has loaded or is empty.
 */
package app.contract;

import app.view.LoadingView;

public interface ClassListView extends LoadingView {
    void onClassListLoaded();
    void onClassListEmpty();
}

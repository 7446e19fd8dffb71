/*
 * Callbacks for a plain list screen: the end of a load, replacing or appending items, and errors
 * or messages.
 */
package app.community.view;

import java.util.List;

public interface MaterialListView {

    void onLoadFinished();

    void showList(List data);

    void appendItems(List models);

    void showError(String msg);

    void showMessage(String msg);
}

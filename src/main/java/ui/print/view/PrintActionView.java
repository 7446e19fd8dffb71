/*
 * Lists the callbacks a print screen implements to refresh, clear, select, save, delete and go
 * back, along with LoadingView's.
 */
package ui.print.view;

import app.view.LoadingView;

public interface PrintActionView extends LoadingView {

    void refresh();

    void clearAll();

    void onSelect();

    void onSave();

    void onDelete();

    void onBack();
}

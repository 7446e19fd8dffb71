/*
 * Loading view that can be asked to refresh and that supplies its Context.
 */
package app.subscription3;

import android.content.Context;

import app.view.LoadingView;

public interface RefreshListener extends LoadingView {
    
    void onRefreshRequested();

    Context getContext();
}

/*
 * A loading view that is told which key and value were picked.
 */
package app.callback3;

import app.view.LoadingView;

public interface ValuePickListener extends LoadingView {
    void onValueSelected(String pickedKey, String pickedValue);
}

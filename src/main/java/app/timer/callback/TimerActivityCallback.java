/*
 * Declares three callbacks, each given an AppCompatActivity, for attach, detach and release
 * events.
 */
package app.timer.callback;

import androidx.appcompat.app.AppCompatActivity;

public interface TimerActivityCallback {
    void onRelease(AppCompatActivity activity);

    void onAttach(AppCompatActivity activity);

    void onDetach(AppCompatActivity activity);
}

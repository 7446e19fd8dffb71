/*
 * A single method, called to close the screen once start-up moves on.
 */
package ui;

/**
 * The splash screen as its start-up presenter sees it: the screen that is closed once start-up
 * has gone on to the main screen.
 */
public interface SplashView {

    void finishUI();
}

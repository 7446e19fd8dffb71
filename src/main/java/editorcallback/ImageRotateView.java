package editorcallback;

import app.callback5.Dismissable;

/**
 * The editor as the rotate tool sees it: dismiss turns the selected picture a quarter turn.
 */
public interface ImageRotateView extends Dismissable {
}

package editorcallback;

import app.callback5.LineSpacingView;

/**
 * The editor as the text tools see it: the line spacing of the selected text.
 */
public interface TextToolView extends LineSpacingView {
}

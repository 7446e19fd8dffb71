package app.callback5;

/**
 * Source of the content a text tool page works on.
 */
public interface ContentSource {
}

package app.callback5;

/**
 * Host of the label save panel.
 */
public interface LabelListener {
}

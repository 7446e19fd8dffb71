/*
 * Callbacks for bold, underline and italic toggles, a text option, a count and an index.
 */
package callback3;

public interface SettingChangeListener {
    void onBoldChanged(boolean bold);

    void onUnderlineChanged(boolean underline);

    void onItalicChanged(boolean italic);

    void onTextOption(String text);

    void onCountChanged(int count);

    void onIndexChanged(int index);
}

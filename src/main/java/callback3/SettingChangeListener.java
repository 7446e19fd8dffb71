package callback3;

/**
 * Callback for individual setting changes, one method per option.
 */
public interface SettingChangeListener {
    void onOptionB(boolean enable);

    void onOptionH(boolean enable);

    void onOptionE(boolean enable);

    void onTextOption(String text);

    void onCountChanged(int count);

    void onIndexChanged(int index);
}

/*
 * Read-only text properties: size, font ID, bold, italic, spacing, content, editability and
 * gravity.
 */
package font;

/**
 * 文本样式
 */
public interface TextStyle {


    int getTextSize();

    String getFontId();

    boolean isBold();

    boolean isItalic();

    float getLineSpacing();

    float getTextLetterSpacing();

    String getContent();

    boolean isEditable();

    int getTextGravity();
}

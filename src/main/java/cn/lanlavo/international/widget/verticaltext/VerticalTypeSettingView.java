/*
 * Lays out a string as vertical columns of characters and draws them, wrapping a column when the
 * stacked line heights would pass the measured height and starting a new column at every '\n'.
 * getTextInfo walks the text once to record each column's width in columnWidths, keyed by the
 * index where the column opens, and to total the view width. The two draw methods repeat the same
 * walk and read those widths back, so all three walks must break columns at the same indices.
 * Per-character styles from putStyle are resolved by styleAt as each walk advances. Brackets and
 * dashes are turned 90 degrees so they follow the column.
 */
package cn.lanlavo.international.widget.verticaltext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalTypeSettingView extends View {
    /**
     * Column widths keyed by the character index that opens the column; a missing key falls back
     * to the current style's character width in columnWidthAt.
     */
    private SparseIntArray columnWidths = new SparseIntArray();
    private float textSize;
    /**
     * Total width in pixels: one column space before, between and after the columns, plus every
     * column width; zero means it has not been computed yet.
     */
    private int contentWidth = 0;
    /**
     * Height available to one column, taken from the height measure spec; wraps compare against
     * it, and setText and setTextSize recompute layout only once it is positive.
     */
    private int maxHeight = 0;
    private int textLength = 0;
    private int lastWidth = 0;
    private String text = "";
    private int columnSpace = 5;
    private boolean vertical = true;
    /**
     * Styles keyed by the index where they begin; setText clears them, so putStyle calls must come
     * after setText.
     */
    private SparseArray<TextStyle> styles = new SparseArray<>();
    /**
     * Fallback style; its isDefault flag makes styleAt look the map up again at every index while
     * it is current.
     */
    private TextStyle defaultStyle;

    public VerticalTypeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultStyle = new TextStyle(0, 0, false, false, 0, null);
        defaultStyle.setDefault(true);
    }

    public VerticalTypeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultStyle = new TextStyle(0, 0, false, false, 0, null);
        defaultStyle.setDefault(true);
    }

    /**
     * 解析当前尺寸
     */
    private int resolveMeasureSize(int spec) {
        // An UNSPECIFIED spec yields 500 px.
        int result = 500;
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.EXACTLY || mode == MeasureSpec.AT_MOST)
            result = MeasureSpec.getSize(spec);
        // Stored as a side effect so the wrap checks in getTextInfo and the draw methods use the
        // measured height.
        maxHeight = result;
        return result;
    }

    /**
     * The style takes effect at index key and stays until the walk reaches index start, where
     * styleAt switches to the style stored there or to the default; a start not above key styles
     * only that one character. Column widths are not recomputed here, so they reflect the new
     * style only on the next getTextInfo.
     */
    public void putStyle(int key, int start, boolean bold, boolean italic, float textSize, Typeface typeface) {
        TextStyle style = new TextStyle(key, start, bold, italic, textSize, typeface);
        styles.put(key, style);
        LogUtils.e("==data==" + key + "======" + JsonUtils.toJson2(style));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas, text);
    }

    ///为true时各列自左向右排列，为false时自右向左排列
    public void setOrientaion(boolean vertical) {
        if (vertical != this.vertical) {
            this.vertical = vertical;
            invalidate();
        }
    }

    /**
     * A value of 1 gives left-to-right columns and any other value right-to-left; unlike the
     * boolean overload this does not call invalidate.
     */
    public void setOrientaion(int orientaion) {
        this.vertical = (orientaion == 1) ? true : false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the laid-out text, not from the spec, and the text is measured only
        // while contentWidth is zero. getTextInfo sets contentWidth before it calls measure, so
        // the nested onMeasure skips the work when columnSpace is positive.
        int h = resolveMeasureSize(heightMeasureSpec);
        if (contentWidth == 0)
            getTextInfo();
        setMeasuredDimension(contentWidth, h);
        if (lastWidth != getWidth())
            lastWidth = getWidth();
    }

    private void drawContent(Canvas canvas, String data) {
        if (vertical)
            drawVertical(canvas, data);
        else
            drawHorizontal(canvas, data);
    }

    /**
     * Mirrors drawVertical: x is the right edge of the current column, starting one column space
     * in from contentWidth and moving left by each column width plus the space.
     */
    private void drawHorizontal(Canvas canvas, String data) {
        TextStyle current = getStartPaintMode();
        int x = contentWidth - columnSpace;
        int y = 0;
        int newLineIndex = 0;
        for (int index = 0; index < textLength; index++) {
            current = styleAt(current, index);
            char c = data.charAt(index);
            if (c == '\n') {
                x = x - columnWidthAt(current, newLineIndex) - columnSpace;
                y = 0;
                newLineIndex = index + 1;
            } else {
                // y is a baseline, advanced by one line height before drawing, so the first glyph
                // of a column sits one line height down.
                y += TextStyle.lineHeightOf(current);
                // The equality case lets the first character of a column draw even when one line
                // height exceeds maxHeight, which keeps the loop from retrying the same index
                // forever.
                if (y <= maxHeight || y == TextStyle.lineHeightOf(current)) {
                    if (isRotatedChar(c)) {
                        // The pivot is shifted by the gap between line height and column width so
                        // the turned glyph stays within its cell.
                        int lhDiff = Math.abs(TextStyle.lineHeightOf(current) - columnWidthAt(current, newLineIndex));
                        int cx = x - columnWidthAt(current, newLineIndex) / 2 - columnSpace - lhDiff;
                        int cy = y - TextStyle.lineHeightOf(current) / 2 + lhDiff;
                        // Rotating about the glyph's own point and rotating back right after
                        // leaves the canvas unchanged for the following characters.
                        canvas.rotate(90, cx, cy);
                        canvas.drawText(String.valueOf(c), cx, cy, TextStyle.paintOf(current));
                        canvas.rotate(-90, cx, cy);
                    } else {
                        canvas.drawText(String.valueOf(c), x - columnWidthAt(current, newLineIndex) / 2, y, TextStyle.paintOf(current));
                    }
                } else {
                    // On overflow the column closes and index is stepped back, so the same
                    // character is drawn again at the top of the next column; the key index - 1
                    // matches the one getTextInfo stores for this break.
                    x = x - columnWidthAt(current, newLineIndex) - columnSpace;
                    y = 0;
                    newLineIndex = index - 1;
                    index--;
                }
            }
        }
    }

    private void drawVertical(Canvas canvas, String data) {
        TextStyle current = getStartPaintMode();
        // x is the left edge of the current column; columns advance rightward.
        int x = columnSpace;
        int y = 0;
        int newLineIndex = 0;
        for (int index = 0; index < textLength; index++) {
            current = styleAt(current, index);
            char c = data.charAt(index);
            if (c == '\n') {
                // A newline closes the column without drawing anything; the next column's width is
                // looked up under the index after the newline.
                x = x + columnWidthAt(current, newLineIndex) + columnSpace;
                y = 0;
                newLineIndex = index + 1;
            } else {
                y += TextStyle.lineHeightOf(current);
                if (y <= maxHeight || y == TextStyle.lineHeightOf(current)) {
                    if (isRotatedChar(c)) {
                        int lhDiff = Math.abs(TextStyle.lineHeightOf(current) - columnWidthAt(current, newLineIndex));
                        int cx = x + lhDiff;
                        int cy = y - TextStyle.lineHeightOf(current) / 2 + lhDiff;
                        canvas.rotate(90, cx, cy);
                        canvas.drawText(String.valueOf(c), cx, cy, TextStyle.paintOf(current));
                        canvas.rotate(-90, cx, cy);
                    } else {
                        canvas.drawText(String.valueOf(c), x + columnWidthAt(current, newLineIndex) / 2, y, TextStyle.paintOf(current));
                    }
                } else {
                    x = x + columnWidthAt(current, newLineIndex) + columnSpace;
                    y = 0;
                    newLineIndex = index - 1;
                    index--;
                }
            }
        }
    }

    /**
     * Example: with no width recorded for index 12 and a style charWidth of 24, the result is 24.
     */
    private int columnWidthAt(TextStyle style, int index) {
        return columnWidths.get(index, TextStyle.charWidthOf(style));
    }

    private TextStyle getStartPaintMode() {
        TextStyle result = styles.get(0);
        return (result == null) ? defaultStyle : result;
    }

    /**
     * The current style is kept until its range ends; the default always counts as ended, and a
     * putStyle style ends once row reaches its startIndex. Example with key 3 and start 7: rows 0
     * to 2 use the default, rows 3 to 6 the keyed style, and row 7 the style stored at 7 or the
     * default.
     */
    private TextStyle styleAt(TextStyle old, int row) {
        TextStyle result = old;
        if (result.appliesTo(row)) {
            result = styles.get(row);
            if (result == null)
                result = defaultStyle;
        }
        return result;
    }

    // 计算每列宽度和总宽度，并按新宽度重新测量与布局
    private void getTextInfo() {
        columnWidths.clear();
        int width = 0;
        int height = 0;
        // Widest character width seen in the open column, since a style change inside a column can
        // widen it.
        int charWidth = 0;
        TextStyle current = getStartPaintMode();
        int newLineIndex = 0;
        contentWidth = columnSpace;
        // Despite the name, this keeps the smallest character width seen anywhere, which is later
        // given to empty columns.
        int maxWidth = TextStyle.charWidthOf(current);
        List<Integer> emptyRowList = new ArrayList<>();
        for (int index = 0; index < textLength; index++) {
            current = styleAt(current, index);
            char c = text.charAt(index);
            if (charWidth < TextStyle.charWidthOf(current))
                charWidth = TextStyle.charWidthOf(current);
            if (maxWidth > TextStyle.charWidthOf(current))
                maxWidth = TextStyle.charWidthOf(current);
            if (c == '\n') {
                width += charWidth;
                // Each closed column adds its width plus one space; with widths 30 and 40 and a
                // space of 5 the total becomes 5 + 35 + 45, and the closing space below makes 90.
                contentWidth += columnSpace + charWidth;
                height = 0;
                charWidth = 0;
                columnWidths.put(newLineIndex, width);
                // A newline at the very index where the column opened means the column holds no
                // glyphs, so it is noted for the width fix-up below.
                if (index == newLineIndex)
                    emptyRowList.add(index);
                newLineIndex = index + 1;
                width = 0;
            } else {
                height += TextStyle.lineHeightOf(current);
                if (height <= maxHeight || height == TextStyle.lineHeightOf(current)) {
                    // The last character closes the final column here, since no newline or
                    // overflow follows it; its width is stored under this index.
                    if (index == textLength - 1) {
                        width += charWidth;
                        contentWidth += columnSpace + charWidth;
                        columnWidths.put(index, width);
                        width = 0;
                        newLineIndex = index;
                        height = 0;
                        charWidth = 0;
                    }
                } else {
                    // Overflow mirrors the draw loops: record the column, then step index back so
                    // the character that did not fit opens the next column.
                    width += charWidth;
                    contentWidth += columnSpace + charWidth;
                    columnWidths.put(newLineIndex, width);
                    width = 0;
                    newLineIndex = index - 1;
                    height = 0;
                    charWidth = 0;
                    index--;
                }
            }
        }
        int emptySize = emptyRowList.size();
        if (emptySize > 0) {
            // Each empty column is given the smallest character width, and contentWidth is
            // adjusted by the difference.
            for (Integer row : emptyRowList) {
                contentWidth -= columnWidths.get(row);
                contentWidth += maxWidth;
                columnWidths.put(row, maxWidth);
            }
        }
        contentWidth += columnSpace;
        // Applies the new size at once, keeping left, top and bottom and moving the right edge to
        // left plus contentWidth.
        measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getLeft() + contentWidth, getBottom());
    }

    /**
     * 设置文字大小
     */
    public final void setTextSize(float textSize) {
        // Only the default style is resized, directly to this value; styles from putStyle keep the
        // size they computed when created.
        this.textSize = textSize;
        if (textSize != defaultStyle.getPaint().getTextSize()) {
            defaultStyle.setTextSize(textSize);
            if (maxHeight > 0)
                getTextInfo();
        }
    }

    /**
     * ASCII and full-width brackets and dashes are drawn turned 90 degrees so they run along the
     * column.
     */
    private boolean isRotatedChar(char c) {
        boolean result = false;
        switch (String.valueOf(c)) {
            case "(":
            case ")":
            case "[":
            case "]":
            case "-":
            case "—":
            case "（":
            case "）":
            case "【":
            case "】":
            case "《":
            case "［":
            case "］":
            case "》":
                result = true;
                break;
        }

        return result;
    }

    /**
     * Paint for one styled range plus the two metrics layout depends on: a character width and a
     * line height.
     */
    private class TextStyle {
        private int key;
        private int startIndex;
        private boolean bold;
        private boolean italic;
        private float textSize;
        private boolean isDefault = false;
        private TextPaint paint;
        private int charWidth;
        private int lineHeight;
        private Typeface typeface;

        TextStyle(int key, int start, boolean bold, boolean italic, float textSize, Typeface typeface) {
            this.key = key;
            startIndex = start;
            this.bold = bold;
            this.italic = italic;
            this.textSize = textSize;
            this.typeface = typeface;
            // applyPaint must run first because the metrics are measured from the paint it
            // creates.
            applyPaint();
            initMetrics();
        }

        static int lineHeightOf(TextStyle style) {
            return style.lineHeight;
        }

        static int charWidthOf(TextStyle style) {
            return style.charWidth;
        }

        static TextPaint paintOf(TextStyle style) {
            return style.paint;
        }

        private int measureLineHeight(Paint paint) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Line height spans from the font's top to its descent, rounded up.
            return (int) Math.ceil(fm.descent - fm.top);
        }

        private int measureCharWidth(Paint paint) {
            float[] result = new float[1];
            paint.getTextWidths("正", result);
            float recommendWidth = result[0];
            // Column width is the advance of one CJK character widened by 10% plus 2 px and
            // rounded up; an advance of 20 gives ceil(24.0) = 24.
            return (int) Math.ceil(recommendWidth * 1.1 + 2);
        }

        private void initMetrics() {
            charWidth = measureCharWidth(paint);
            lineHeight = measureLineHeight(paint);
        }

        Paint getPaint() {
            return paint;
        }

        void applyPaint() {
            paint = new TextPaint();
            paint.setFakeBoldText(bold);
            if (italic)
                paint.setTextSkewX(-0.5f);
            else
                paint.setTextSkewX(0);
            // The style size acts as a multiplier over a base of 25 only when larger than 25: 50
            // gives twice the view's textSize, while 0 or anything up to 25 uses the view's size
            // as is. The view's size is read here, at construction.
            float factor = textSize / 25;
            if (factor > 1)
                paint.setTextSize(factor * textSizeOf(VerticalTypeSettingView.this));
            else
                paint.setTextSize(textSizeOf(VerticalTypeSettingView.this));
            if (typeface != null)
                paint.setTypeface(typeface);
            // Centered alignment is why the draw methods pass the middle of the column as x.
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
        }

        boolean appliesTo(int row) {
            // isDefault makes the default always count as ended, so styleAt keeps checking the map
            // while it is current.
            return isDefault || row >= startIndex;
        }

        void setStartIndex(int start) {
            startIndex = start;
        }


        void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        void setTextSize(float textSize) {
            this.textSize = textSize;
            // Sets the paint size directly, without the factor applyPaint uses, then refreshes the
            // metrics.
            paint.setTextSize(textSize);
            initMetrics();
        }

        void setTypeface(Typeface typeface) {
            this.typeface = typeface;
            paint.setTypeface(typeface);
            initMetrics();
        }
    }

    /**
     * 排版间距
     */
    public void setColumnSpace(int columnSpace) {
        // Nothing is recomputed here; the new space is used on the next getTextInfo and draw.
        this.columnSpace = columnSpace;
    }

    public final void setText(String text) {
        // Every style is dropped with the old text, and null counts as length zero.
        styles.clear();
        this.text = text;
        if (text != null)
            textLength = text.length();
        else
            textLength = 0;
        defaultStyle.setStartIndex(textLength);
        if (maxHeight > 0)
            getTextInfo();
    }

    public void setTypeface(Typeface typeface) {
        // Compares by reference and changes only the default style's metrics; layout is not
        // recomputed here.
        if (defaultStyle.getPaint().getTypeface() != typeface) {
            defaultStyle.setTypeface(typeface);
        }
    }


    /**
     * Lets the inner TextStyle read the view's current text size when it builds its paint.
     */
    private static float textSizeOf(VerticalTypeSettingView verticalTypeSettingView) {
        return verticalTypeSettingView.textSize;
    }

}

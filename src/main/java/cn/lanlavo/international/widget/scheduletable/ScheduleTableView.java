/*
 * Draws a grid of cells described by a JSON model and lets the user tap a cell in edit mode to
 * toggle a course name into it. setJson parses the model and creates the paints, and onDraw draws
 * nothing while no model is set. Each onDraw recomputes every cell's pixel bounds from its width
 * and height ratios, draws the grid lines and text, draws the outer border on top, and then
 * handles the selected cell. Touch handling stores the tapped cell in editIndex and raises
 * selectTable. drawCourse lowers that flag after applying the course, so later redraws do not
 * toggle the text again.
 */
package cn.lanlavo.international.widget.scheduletable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.scheduletable.m.ScheduleTableModel;

import java.util.List;

public class ScheduleTableView extends View {

    private boolean editMode;
    /**
     * When true, the next draw writes the course into, or clears it from, the selected cell. It
     * starts true, but nothing is applied until a cell is selected.
     */
    private boolean selectTable = true;
    private Context context;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint gridPaint;
    private TextPaint textPaint;
    private Paint highlightPaint;
    private RectF borderRect;
    private RectF cellRect;
    private RectF courseRect;
    private RectF editRect;
    private RectF fitRect;
    private float borderWidth = 5.0F;
    private float gridWidth = 2.0F;
    private float textStrokeWidth = 1.0F;
    private int[] colors = new int[]{Color.BLACK, Color.GREEN, Color.RED, Color.MAGENTA, Color.LTGRAY, Color.CYAN};
    private String course = "";
    /**
     * -1 means no cell is selected. Otherwise it is an index into cells, set only from a tap in
     * edit mode.
     */
    private int editIndex = -1;
    private int defaultChars = 3;
    /**
     * Text-length thresholds for drawCellText. Five characters fit on one line, and longer text
     * wraps at four or five characters per line.
     */
    private int twoLineChars = 4;
    private int oneLineChars = 5;
    /**
     * Evaluates to 8, the longest text that is wrapped four characters per line.
     */
    private int twoLineMaxChars = oneLineChars + oneLineChars - 2;
    /**
     * Evaluates to 9, the only length that is wrapped five characters per line over two rows.
     */
    private int maxChars = oneLineChars + oneLineChars - 1;
    private float imgRatio = 1F;
    /**
     * Cell index under the finger at ACTION_DOWN, compared with the cell at ACTION_UP.
     */
    private int touchDownIndex;
    private ScheduleTableModel model;
    private List<ScheduleTableModel.Data> cells;
    private float beginX;
    private float beginY;
    private float endX;
    private float endY;
    private float viewWidth;
    private float viewHeight;
    private float scaledBeginX;
    private float scaledBeginY;
    private float scaledEndX;
    private float scaledEndY;

    public ScheduleTableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the text paint down so text fits 95% of the cell being drawn, first by width and then by
     * height. It returns the new width per character. The size stays changed until drawCellText
     * resets it to 32.
     */
    private float shrinkTextToFit(String text, Paint.FontMetrics fontMetrics, float itemWidth, int rows, int contLen) {
        if (fitRect != null) {
            int data_width = (int) (fitRect.width() * 0.95F);
            int content_len = contLen;
            if (data_width < content_len) {
                // Example: a 100 px wide cell gives data_width 95. With contLen 120 the ratio is
                // about 0.79, so a size of 32 becomes about 25.3.
                float ratio = 1F * data_width / content_len;
                textPaint.setTextSize(textPaint.getTextSize() * ratio);
                itemWidth = textPaint.measureText(text) / text.length();
            }

            // The height check uses the metrics passed in by the caller. Example: 2 rows with a
            // line height of 40 give 80. In a 60 px tall cell data_height is 57, so the ratio is
            // 57 / 2 / 40 = 0.7125.
            float content_height = rows * (fontMetrics.bottom - fontMetrics.top);
            int data_height = (int) (fitRect.height() * 0.95F);
            if (content_height > data_height) {
                float ratio = data_height / (1F * rows) / (fontMetrics.bottom - fontMetrics.top);
                textPaint.setTextSize(textPaint.getTextSize() * ratio);
                itemWidth = textPaint.measureText(text) / text.length();
            }
        }
        return itemWidth;

    }

    private void drawBorder(Canvas canvas) {
        scaledBeginX = beginX * viewWidth;
        scaledBeginY = beginY * viewHeight;
        scaledEndX = endX * viewWidth;
        scaledEndY = endY * viewHeight;
        // The rectangle is inset by half the stroke width so the whole 5 px border stroke falls
        // inside the view.
        borderRect.left = 0 + borderWidth / 2;
        borderRect.top = 0 + borderWidth / 2;
        borderRect.right = viewWidth - borderWidth / 2;
        borderRect.bottom = (viewHeight - borderWidth / 2);

        if (model.getBorderLineStyle() == 1) {
            // The color is not set back to black anywhere shown, so after style 1 the border stays
            // white on every later draw.
            borderPaint.setColor(Color.WHITE);
        }

        canvas.drawRect(borderRect, borderPaint);
    }

    private void drawCourse(Canvas canvas) {
        LogUtils.log("drawCourse");
        courseRect.left = cells.get(editIndex).getWidget_minX();
        courseRect.top = cells.get(editIndex).getWidget_minY();
        courseRect.right = cells.get(editIndex).getWidget_maxX();
        courseRect.bottom = cells.get(editIndex).getWidget_maxY();
        String text = cells.get(editIndex).getText();

        if (isSelectTable()) {
            // A tap toggles the cell. If it already holds exactly the course name, the text is
            // cleared; otherwise it is replaced by the course name.
            if (!TextUtils.isEmpty(text) && TextUtils.equals(text, course)) {
                // 已填充并且当前行的内容是课程名称，则清除文本并退出
                cells.get(editIndex).setText("");
            } else {
                cells.get(editIndex).setText(course);
            }
            drawCellText(canvas, courseRect, cells.get(editIndex).getText());
            setSelectTable(false); //使用后将 selectTable 设置为 false，避免多次填充
        }
    }

    private void drawCellText(Canvas canvas, RectF rect, String text) {
        // While a changeable cell is selected, every call refills the selected cell's frame with
        // white before drawing. If the text passed in is empty, nothing else is drawn.
        if (editIndex != -1) {
            if (cells.get(editIndex).isChangeable()) {
                drawEditFrame(canvas);
                if (TextUtils.equals("", text)) {
                    return;
                }
            }
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Example: with top -30 and bottom 8, this gives -8 + 19 = 11. The baseline sits 11 px
        // below the cell centre, which centres the glyphs vertically.
        float baseLineY = -fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) / 2//偏移到中心后,baseline在字體中心線之下
                ;
        float itemWidth = textPaint.measureText(text) / text.length();
        // shrinkTextToFit reads the cell bounds from fitRect, so fitRect must be set before any of
        // the branches below call it.
        fitRect = rect;
        // Text shorter than 5 characters or longer than 9 is drawn on one line at the current size
        // without shrinking. Empty text also lands here.
        if (text.length() < oneLineChars || text.length() > maxChars) {
            float y = rect.centerY() + baseLineY;
            canvas.drawText(text, rect.centerX(), y, textPaint);
        } else if (text.length() == oneLineChars) {
            float y = rect.centerY();
            // Exactly 5 characters: the layout is one line of five character widths, after
            // shrinking to fit one row.
            itemWidth = shrinkTextToFit(text, fontMetrics, itemWidth, 1, (int) (oneLineChars * itemWidth));
            StaticLayout layout = new StaticLayout(text, textPaint, (int) (itemWidth * oneLineChars), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            float textHeight = layout.getHeight();
            canvas.save();
            canvas.translate(rect.centerX(), rect.centerY() - textHeight / 2);
            layout.draw(canvas);
            canvas.restore();
        } else if (text.length() <= twoLineMaxChars) {
            float y = rect.centerY();
            // Lengths 6 to 8: the layout is four character widths wide, so the text wraps onto two
            // rows, after shrinking to fit two rows.
            itemWidth = shrinkTextToFit(text, fontMetrics, itemWidth, 2, (int) (twoLineChars * itemWidth));
            StaticLayout layout = new StaticLayout(text, textPaint, (int) (itemWidth * twoLineChars), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            float textHeight = layout.getHeight();
            canvas.save();
            canvas.translate(rect.centerX(), rect.centerY() - textHeight / 2);
            layout.draw(canvas);
            canvas.restore();
        } else if (text.length() == maxChars) {
            float y = rect.centerY();
            // Exactly 9 characters: the layout is five character widths wide, which wraps the text
            // into rows of 5 and 4.
            itemWidth = shrinkTextToFit(text, fontMetrics, itemWidth, 2, (int) (oneLineChars * itemWidth));
            StaticLayout layout = new StaticLayout(text, textPaint, (int) (itemWidth * oneLineChars), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            float textHeight = layout.getHeight();
            canvas.save();
            canvas.translate(rect.centerX(), rect.centerY() - textHeight / 2);
            layout.draw(canvas);
            canvas.restore();
        }
        // Restores the base size set in initPaints, so a shrink applied to one cell does not carry
        // over to the next cell drawn.
        textPaint.setTextSize(32);
    }

    private void drawEditFrame(Canvas canvas) {
        // The selected cell is inset by the border width on each side, so the white fill leaves
        // the grid lines around it visible.
        editRect.left = cells.get(editIndex).getWidget_minX() + borderWidth;
        editRect.top = cells.get(editIndex).getWidget_minY() + borderWidth;
        editRect.right = cells.get(editIndex).getWidget_maxX() - borderWidth;
        editRect.bottom = cells.get(editIndex).getWidget_maxY() - borderWidth;
        canvas.drawRect(editRect, fillPaint);
    }

    private void drawCells(Canvas canvas) {
        for (int i = 0; i < cells.size(); i++) {
            float minX = cells.get(i).getWidget_minX();
            float minY = cells.get(i).getWidget_minY();
            float maxX = cells.get(i).getWidget_maxX();
            float maxY = cells.get(i).getWidget_maxY();
            if (i % model.getColumns() == 0) {
                minX += 0;
            }
            if (i / model.getColumns() == 0) {
                minY += 0;
            }
            cellRect.left = minX;
            cellRect.top = minY;
            cellRect.right = maxX;
            cellRect.bottom = maxY;
            canvas.drawRect(cellRect, gridPaint);
            // Centre alignment makes drawText's x coordinate the horizontal centre of the text,
            // which matches the use of rect.centerX().
            textPaint.setTextAlign(Paint.Align.CENTER);
            String text = cells.get(i).getText();
            // The Java literal is a single backslash. A non-changeable cell holding only that
            // character is drawn as a diagonal from its top-left to its bottom-right corner
            // instead of as text.
            if (TextUtils.equals(text, "\\") && !cells.get(i).isChangeable()) {
                //画对角线
                canvas.drawLine(minX, minY, maxX, maxY, gridPaint);
            } else {
                drawCellText(canvas, cellRect, text);
            }
        }
    }

    private int findCellIndex(float x, float y) {
        for (int i = 0; i < cells.size(); i++) {
            float minX = cells.get(i).getWidget_minX();
            float minY = cells.get(i).getWidget_minY();
            float maxX = cells.get(i).getWidget_maxX();
            float maxY = cells.get(i).getWidget_maxY();
            // Bounds are inclusive, so a point on an edge shared by two cells matches the lower
            // index first. A point outside every cell returns 0.
            if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
                return i;
            }
        }
        return 0;
    }


    private void initPaints() {
        // All paints and rectangles are created here. initPaints is called only from setJson,
        // which is also the only place model is set.
        context = getContext();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth); //设置画笔宽度

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridWidth);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK); //设置画笔颜色
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(32); //设置画笔字体大小

        textPaint.setStrokeWidth(textStrokeWidth); //设置画笔宽度

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.RED);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(textStrokeWidth); //设置画笔宽度

        borderRect = new RectF();
        cellRect = new RectF();
        courseRect = new RectF();
        editRect = new RectF();
        // The view must be clickable to receive the full touch sequence used by onTouchEvent.
        setClickable(true);
    }

    private boolean updateCellLayout() {
        if (null == model) {
            return false;
        }

        cells = model.getData();

        if (null == cells) {
            return false;
        }

        beginX = model.getBeginX();
        beginY = model.getBeginY();
        endX = model.getEndX();
        endY = model.getEndY();
        // The height is always derived from the width and imgRatio. The view's layout height is
        // then resized to match on every draw.
        viewHeight = viewWidth * imgRatio;
        ViewGroup.LayoutParams selfLP = getLayoutParams();
        selfLP.height = (int) viewHeight;
        setLayoutParams(selfLP);
        // Cells are laid out in row-major order with model.getColumns() per row. Example: with 3
        // columns and a width of 300, ratioW 0.2 gives cell 0 the span 0 to 60, and ratioW 0.3
        // gives cell 1 the span 60 to 150. Cell 3 starts at x 0 with its top at cell 0's maxY.
        for (int i = 0; i < cells.size(); i++) {
            float startX = 0;
            float startY = 0;
            if (i == 0) {
            } else if (i % model.getColumns() == 0) {
                //本行第一个，y轴以上一行同列元素的结束坐标为准
                startY = cells.get(i - model.getColumns()).getWidget_maxY();
            } else {
                //元素的开始x坐标以本行上一个元素的结束x坐标为准
                startX = cells.get(i - 1).getWidget_maxX();
                //元素的开始y坐标以上一个元素的开始y坐标为准
                startY = cells.get(i - 1).getWidget_minY();
            }
            // These locals shadow the endX and endY fields. Each cell's size comes from its own
            // ratios applied to the view dimensions.
            float endX = startX + cells.get(i).getRatioW() * viewWidth;
            float endY = startY + cells.get(i).getRatioH() * viewHeight;
            cells.get(i).setWidget_minX(startX);
            cells.get(i).setWidget_minY(startY);
            cells.get(i).setWidget_maxX(endX);
            cells.get(i).setWidget_maxY(endY);
            cells.get(i).setWidget_width(endX - startX);
            cells.get(i).setWidget_height(endY - startY);
        }
        return true;
    }

    public String getJson() {
        return JsonUtils.toJson2(model);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
    }

    public boolean isSelectTable() {
        return selectTable;
    }

    public void setSelectTable(boolean selectTable) {
        this.selectTable = selectTable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The cell bounds are recomputed on every draw, so changes to the width or imgRatio take
        // effect on the next frame.
        if (!updateCellLayout()) {
            return;
        }
        drawCells(canvas);
        drawBorder(canvas);
        if (editIndex != -1) {
            LogUtils.log("editPos = " + editIndex);
            // The white edit frame and the course toggle apply only to a changeable cell. A
            // selected fixed cell is simply redrawn with its own text.
            if (cells.get(editIndex).isChangeable()) {
                drawEditFrame(canvas);
                if (isSelectTable()) {
                    LogUtils.log("isSelectTable");
                    drawCourse(canvas);
                }
            }
            // drawCourse has just lowered selectTable, so this branch also runs right after a
            // toggle and draws the text again into courseRect.
            if (!isSelectTable()) {
                drawCellText(canvas, courseRect, cells.get(editIndex).getText());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置的是图片的宽度为view的宽度
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight() * imgRatio;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reports the click for accessibility as soon as a press starts.
                performClick();
                LogUtils.log("ACTION_DOWN");
                touchDownIndex = findCellIndex(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.log("ACTION_UP");
                float x = event.getX();
                float y = event.getY();
                //按下和抬起在同一单元格时才选中
                if (touchDownIndex == findCellIndex(x, y)) {
                    if (isEditMode()) {
                        setSelectTable(true);
                        editIndex = touchDownIndex;
                        invalidate();
                    }
                } else {
                    setSelectTable(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.log("ACTION_MOVE");
                setSelectTable(false);
                break;
            default:
                break;
        }
        // Every event is consumed so that the ACTION_UP for the same gesture reaches this view.
        return true;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public void setImgRatio(float ratio) {
        imgRatio = ratio;
        // Example: width 1000 and ratio 0.75 give a height of 750. Nothing is invalidated here, so
        // the change appears at the next layout or draw.
        viewHeight = viewWidth * imgRatio;
    }

    public void setJson(String json) {
        // Replaces the whole model and recreates the paints. It does not trigger a redraw itself.
        model = JsonUtils.fromJson2(json, ScheduleTableModel.class);
        initPaints();
    }


    public void setOnTableDataChangeListener(OnTableDataChangeListener onTableDataChangeListener) {
    }

    interface OnTableDataChangeListener {

    }

}

/*
 * Draws an editable table sticker: a white base bitmap placed on screen by a Matrix, with inside
 * and outside grid lines, per-cell text bitmaps, and, while in edit mode, a pink selection frame
 * with a close icon at the top-left corner and a scale icon at the bottom-right. Cells are nested
 * Grid objects kept in a map keyed by the row digit followed by the column digit. onDraw rebuilds
 * every cell's bounds and bitmap from the current size and counts. onTouchEvent drives moving,
 * resizing and cell selection, and reports to an OperationListener that the host must set before
 * text sizes are changed. getTableProperty and setTableProperty convert layout, cell text and line
 * styles to and from a TablePropertyModel. In vertical mode the internal row and column counts are
 * swapped and cell text is rotated, so public counts and saved data stay in the caller's
 * orientation.
 */
package cn.lanlavo.international.widget.sticker.tableview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.edit.editor.v.EditorBaseActivity;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.utils.LogUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.util.DensityUtils;

import app.view2.ViewHost;

import androidx.core.content.ContextCompat;

import font.FontLoader;

public class TableView extends View {
    /**
     * Minimum distance in pixels between two fingers before ACTION_POINTER_DOWN counts as a pinch.
     */
    private final float minTouchSlop = 20;
    /**
     * Pointer position at ACTION_DOWN, then the position at each move that was applied as a
     * translation; move and release thresholds are measured from it.
     */
    private float lastX, lastY;
    /**
     * Latched true once a drag passes the touch_dimen threshold, and reset only on the next
     * ACTION_DOWN on the table, so a later small step cannot turn the gesture back into a click.
     */
    private boolean hasMoved;
    private Bitmap scaleIcon, closeIcon;
    /**
     * Screen-space hit boxes for the two icons, rewritten on every onDraw to centre on the
     * top-left and bottom-right corners.
     */
    private Rect scaleIconRect, closeIconRect;
    private int scaleIconWidth;
    private int scaleIconHeight;
    private int closeIconWidth;
    private int closeIconHeight;

    private float screenWidth;//屏幕宽度
    private Matrix matrix;
    private Bitmap bitmap;//表格底图
    /**
     * Midpoint between the table's mapped origin and the touch point, set by updateCenter for the
     * resize and pinch handling.
     */
    private PointF center = new PointF();
    private float pinchStartDistance;
    private boolean isMovingTable;
    /**
     * True from a press on the table body until the finger moves past the threshold; a release
     * while it is still true is treated as a cell tap.
     */
    private boolean isClickPending = false;
    private boolean isPinching = false;
    private final float defaultScaleRatio = 0.09f;
    private final float defaultCellRatio = 0.5f;
    private float defaultTextSize = 16;
    private DisplayMetrics displayMetrics;
    /**
     * Recomputed on every onDraw (and in setTableProperty) by integer division of the bitmap size
     * by the internal counts, so addRow and removeLastRow step by the last drawn cell height.
     */
    private int cellWidth, cellHeight;//单元格的高宽
    private int insideLineType;//表格内部线条类型（如实线、虚线、点线等）
    private int outsideLineType;//表格外部线条类型（如实线、虚线、点线等）
    private int insideLineColor;//表格内部线条颜色
    private int outsideLineColor;//表格外部线条颜色
    private Paint insideLinePaint, outsideLinePaint, selectionPaint;
    private boolean isResizing = false;
    /**
     * Internal counts; in vertical mode the constructor stores the caller's column count here as
     * rows and vice versa, and getRowCount/getColumnCount swap them back.
     */
    private int rowCountBase = 3, columnCountBase = 4;//表格的行数、列数
    /**
     * Unscaled size of the base bitmap; resizing, addRow and removeLastRow change these and then
     * recreate the bitmap to match.
     */
    private int bitmapWidth, bitmapHeight;//表格的内部绘制的高宽
    /**
     * Evaluated when the field is initialised, before any constructor body assigns the counts, so
     * these are 4 * 60 = 240 and 3 * 50 = 150 whatever the table's real size.
     */
    private int minWidth = columnCountBase * 60, minHeight = rowCountBase * 50;//最小缩放的宽高
    private float startAngle;
    private boolean wasGridTouched, touchActive;
    private float startDistance;
    /**
     * Controls whether the frame and icons are drawn and whether moves, resizes and selection are
     * acted on.
     */
    private boolean inEdit = true;
    private boolean isVertical;
    /**
     * Density-independent margin subtracted from the container size when the initial bitmap size
     * is chosen in initLayout.
     */
    private int iconMargin = 20;
    private OperationListener operationListener;
    private Context context;
    private ScrollView scrollView;
    /**
     * 上一个的宽度
     */
    private float lastWidth;

    /**
     * Read only in setTableProperty: when false, the restored width is taken at 0.8 of the stored
     * ratio times the container's content width.
     */
    private boolean isAndroid;//保存的时应如何计算width，该绘里为true，Android表示按view宽度比例保存；为ios时按照0.8比重
    /**
     * Computed in updateIconBitmaps from the screen width and the initial bitmap width.
     */
    private float minScale = 0.5f, maxScale = 1.5f;//最小最大允许缩小放大比例
    private ViewGroup layoutContent;
    /**
     * When false, a completed tap no longer raises this view or calls onTableBroughtFront.
     */
    private boolean canAutoFront = true;

    /**
     * Screen height minus 85dp and the status bar, used by onMeasure as the minimum height when
     * the container matches its parent.
     */
    private int contentHeight;
    /**
     * Reused Path objects, reset before each draw to avoid allocating on every frame.
     */
    private Path verticalBorderPath, horizontalBorderPath, outlinePath;
    /**
     * Set on presses that hit the scale icon or the table and cleared by a second finger, a long
     * move, every ACTION_UP, or a press elsewhere; it gates the tap notification at release.
     */
    private boolean allowClick = true;


    /**
     * Lets the host stop a tap from reordering this view among its siblings.
     */
    public void setCanAutoFront(boolean canAutoFront) {
        this.canAutoFront = canAutoFront;
    }

    /**
     * Inflation constructor; it only stores the context and runs initLayout, and leaves
     * layoutContent and scrollView unset.
     */
    public TableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    /**
     * Keyed by String.valueOf(row) + String.valueOf(column), e.g. row 2 column 3 is "23"; the
     * remapping and removal methods read the first character as the row and the rest as the
     * column, so they rely on single-digit indices.
     */
    private HashMap<String, Grid> grids = new HashMap<>();

    /**
     * Cell last hit by a tap; updateSelection sets it and the release handler toggles its
     * selection.
     */
    private Grid currentGrid;
    /**
     * Initialised after super() returns, so getContext() is available; initLayout assigns it again
     * from the stored context. Only the hint cell gets this text at creation.
     */
    private String hintText = getContext().getString(R.string.click_blank_edit);

    /**
     * Main constructor: the table is sized against mLayoutContent, which must already be measured,
     * and the context must be an Activity because initLayout reads the status-bar height through
     * it.
     */
    public TableView(Context context, ViewGroup mLayoutContent, int row, int column, ScrollView scrollview, boolean vertical) {
        super(context);
        this.context = context;
        this.layoutContent = mLayoutContent;
        // Vertical tables store the counts swapped; e.g. row 3, column 4 gives rowCountBase 4 and
        // columnCountBase 3, and getRowCount then still reports 3.
        if(vertical){
            this.rowCountBase = column;
            this.columnCountBase = row;
        }else{
            this.rowCountBase = row;
            this.columnCountBase = column;
        }
        this.scrollView = scrollview;
        this.isVertical = vertical;
        initLayout();
    }


    /**
     * Builds the paints and paths, sizes and creates the white base bitmap, centres it in the
     * container through the matrix, loads the icons, and computes contentHeight; every later draw,
     * hit test and save depends on the bitmap and matrix created here.
     */
    private void initLayout() {
        hintText = context.getString(R.string.click_blank_edit);
        displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        closeIconRect = new Rect();
        scaleIconRect = new Rect();

        // 初始化 Paint
        selectionPaint = new Paint();
        selectionPaint.setColor(ContextCompat.getColor(context, R.color.pink));
        selectionPaint.setAntiAlias(true);
        selectionPaint.setDither(true);
        selectionPaint.setStyle(Paint.Style.STROKE);
        // 设置笔触的宽度，单位为像素
        selectionPaint.setStrokeWidth(2);

        //表格外部线条
        outsideLinePaint = new Paint();
        outsideLinePaint.setColor(Color.TRANSPARENT);
        outsideLineColor = Color.TRANSPARENT;
        outsideLinePaint.setAntiAlias(true);
        outsideLinePaint.setDither(true);
        outsideLinePaint.setStrokeCap(Paint.Cap.ROUND);//笔触类型，SQUARE，BUTT,ROUND
        outsideLinePaint.setStrokeJoin(Paint.Join.ROUND);//设置结合处的样子
        outsideLinePaint.setStyle(Paint.Style.STROKE);//设置空心
        // With COMPLEX_UNIT_PX applyDimension returns the value unchanged, so these strokes are a
        // plain 10 and 3 pixels; the outline starts as outside type 1 but in transparent colour.
        outsideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, displayMetrics));
        outsideLineType = 1;

        //表格内部线条
        insideLinePaint = new Paint();
        insideLinePaint.setColor(Color.BLACK);
        insideLineColor = Color.BLACK;
        insideLinePaint.setAntiAlias(true);
        insideLinePaint.setDither(true);
        insideLinePaint.setStyle(Paint.Style.STROKE);//设置空心
        insideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3, displayMetrics));
        insideLineType = 0;

        verticalBorderPath = new Path();
        horizontalBorderPath = new Path();
        outlinePath = new Path();

        // Horizontal tables use the container's content width minus the 20dp margin; e.g. a 1080
        // px wide container with no padding at density 3 gives 1080 - 60 = 1020.
        if(!isVertical){
            bitmapWidth = (int) (layoutContent.getMeasuredWidth() - layoutContent.getPaddingLeft() - layoutContent.getPaddingRight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMargin, displayMetrics));
            // While the host reports its view as not ready, the container's measured height is not
            // used and a third of the screen height is taken instead.
            if ((context instanceof ViewHost) && !((ViewHost)context).isViewReady()) {
                bitmapHeight = displayMetrics.heightPixels / 3;
            }else{
                // A container taller than half the screen would produce an oversized table, so the
                // height is capped at a third of the screen in that case too.
                if(layoutContent.getMeasuredHeight() > displayMetrics.heightPixels / 2){
                    bitmapHeight = displayMetrics.heightPixels / 3;
                }else{
                    bitmapHeight = (int) (layoutContent.getMeasuredHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMargin, displayMetrics));
                }
            }

            // Guards against a zero or negative height from an unmeasured container, which
            // Bitmap.createBitmap would reject.
            if(bitmapHeight <= 0){
                bitmapHeight = displayMetrics.heightPixels / 3;
            }

            // ARGB_4444 halves the memory of the base bitmap compared with ARGB_8888; clearCanvas
            // must follow to paint it white.
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);

            clearCanvas();
            matrix = new Matrix();
            // Centres the bitmap in the container using integer halves; an unlaid-out container
            // (width 0) puts the top-left at negative coordinates.
            matrix.postTranslate(layoutContent.getWidth() / 2 - bitmapWidth / 2, layoutContent.getHeight() / 2 - bitmapHeight / 2);
        }else{
            // Vertical tables start from the same content width and then take two thirds of it
            // when the editor is not ready, or half of it otherwise.
            bitmapWidth = (int) (layoutContent.getMeasuredWidth() - layoutContent.getPaddingLeft() - layoutContent.getPaddingRight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMargin, displayMetrics));
            // The instanceof test is against EditorBaseActivity while the call goes through
            // ViewHost, so the context must be both for this branch to run.
            if ((context instanceof EditorBaseActivity) && !((ViewHost)context).isViewReady()) {
                bitmapWidth = bitmapWidth * 2 / 3;
                bitmapHeight = displayMetrics.heightPixels / 2;
            }else{
                // E.g. 1020 px of content width gives a 510 px wide vertical table, with height
                // the container's measured height minus the 20dp margin.
                bitmapWidth = bitmapWidth / 2;
                bitmapHeight = (int) (layoutContent.getMeasuredHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconMargin, displayMetrics));
            }

            // Same fallback as the horizontal case, but half the screen height, because vertical
            // tables are taller.
            if(bitmapHeight <= 0){
                bitmapHeight = displayMetrics.heightPixels / 2;
            }

            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);

            clearCanvas();
            matrix = new Matrix();
            matrix.postTranslate(layoutContent.getWidth() / 2 - bitmapWidth / 2, layoutContent.getHeight() / 2 - bitmapHeight / 2);
        }
        // Must run after the bitmap exists, since the scale limits are derived from its width.
        updateIconBitmaps();

        // The cast requires the context to be an Activity; the result is the screen height left
        // for the editor content.
        contentHeight = displayMetrics.heightPixels - DensityUtils.dpToPx(context, 85) - DensityUtils.getStatusBarHeight((Activity)context);
        LogUtils.info("contentHeight: "+contentHeight);
    }

    /**
     * 初始化关闭整图和缩放icon
     */
    private void updateIconBitmaps() {
        // Limits come from an eighth of the screen width; e.g. a 1080 px screen gives 135, so a
        // 1020 px bitmap gets minScale 135 / 1020 ≈ 0.13 and maxScale 1080 / 1020 ≈ 1.06, while a
        // bitmap narrower than 135 or wider than the screen gets 1.0.
        float screenWidth = this.screenWidth;
        float calculatedSize = screenWidth / 8;
        if(bitmap.getWidth() < calculatedSize){
            minScale = 1.0f;
        }else{
            minScale = (1.0f * calculatedSize) / bitmap.getWidth();
        }

        if(bitmap.getWidth() > screenWidth){
            maxScale = 1.0f;
        }else{
            maxScale = (1.0f * screenWidth) / bitmap.getWidth();
        }
        // The icon sizes read below are the decoded bitmap sizes and become the icon rectangles
        // drawn at the table's corners.
        closeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_close);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_img_scale);
        closeIconWidth = closeIcon.getWidth();
        closeIconHeight = closeIcon.getHeight();
        scaleIconWidth = scaleIcon.getWidth();
        scaleIconHeight = scaleIcon.getHeight();
    }

    /**
     * Distance from the first pointer to the point stored by updateCenter, taken when a resize
     * starts.
     */
    private float distanceToCenter(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - center.x, e.getY(0) - center.y);
    }

    /**
     * Angle in degrees from the table's mapped top-left corner (the matrix translation) to the
     * first pointer, via atan2.
     */
    private float angleOf(MotionEvent e) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float localCenterX = (matrixValues[0] * 0) + (matrixValues[1] * 0) + matrixValues[2];
        float localCenterY = (matrixValues[3] * 0) + (matrixValues[4] * 0) + matrixValues[5];
        return (float) Math.toDegrees(
                Math.atan2(
                        e.getY(0) - localCenterY,
                        e.getX(0) - localCenterX
                )
        );
    }


    /**
     * 计算两个指头的距离
     */
    private float pinchDistance(MotionEvent event) {
        // Only an exact two-pointer event gives a distance; any other count returns 0, which is
        // never above minTouchSlop and so never starts a pinch.
        if (event.getPointerCount() == 2) {
            float dx = event.getX(0) - event.getX(1);
            float dy = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
        return 0;
    }

    // 通知监听器是否禁止父布局拦截触摸事件
    private void setInterceptDisallowed(boolean disallow) {
        if (operationListener != null) {
            operationListener.requestDisallowIntercept(this, disallow);
        }
    }


    /**
     * 检测触摸点是否在四边形区域内
     */
    private boolean isPointInQuad(float[] xPoints, float[] yPoints, float touchX, float touchY) {
        // Splits the quad into four triangles with the touch point as shared apex, gets each area
        // with Heron's formula, and compares their sum with sideA * sideB; this treats the quad as
        // a rectangle, and a point inside makes the sum equal that area, within 1 square pixel.
        double sideA = Math.hypot(xPoints[0] - xPoints[1], yPoints[0] - yPoints[1]);
        double sideB = Math.hypot(xPoints[1] - xPoints[2], yPoints[1] - yPoints[2]);
        double sideC = Math.hypot(xPoints[3] - xPoints[2], yPoints[3] - yPoints[2]);
        double sideD = Math.hypot(xPoints[0] - xPoints[3], yPoints[0] - yPoints[3]);
        double distanceA = Math.hypot(touchX - xPoints[0], touchY - yPoints[0]);
        double distanceB = Math.hypot(touchX - xPoints[1], touchY - yPoints[1]);
        double distanceC = Math.hypot(touchX - xPoints[2], touchY - yPoints[2]);
        double distanceD = Math.hypot(touchX - xPoints[3], touchY - yPoints[3]);
        double pAbtouch = (sideA + distanceA + distanceB) / 2;
        double pBCtouch = (sideB + distanceB + distanceC) / 2;
        double pCDtouch = (sideC + distanceC + distanceD) / 2;
        double pDAtouch = (sideD + distanceD + distanceA) / 2;
        double areaABCD = sideA * sideB;
        double areaPABtouch = Math.sqrt(pAbtouch * (pAbtouch - sideA) * (pAbtouch - distanceA) * (pAbtouch - distanceB));
        double areaPBCtouch = Math.sqrt(pBCtouch * (pBCtouch - sideB) * (pBCtouch - distanceB) * (pBCtouch - distanceC));
        double areaPCDtouch = Math.sqrt(pCDtouch * (pCDtouch - sideC) * (pCDtouch - distanceC) * (pCDtouch - distanceD));
        double areaPDAtouch = Math.sqrt(pDAtouch * (pDAtouch - sideD) * (pDAtouch - distanceD) * (pDAtouch - distanceA));
        double totalSubArea = areaPABtouch + areaPBCtouch + areaPCDtouch + areaPDAtouch;
        return Math.abs(areaABCD - totalSubArea) < 1;
    }

    /**
     * Maps the bitmap's four corners through the matrix by hand (x' = a*x + b*y + tx, y' = c*x +
     * d*y + ty) and tests the first pointer against that quad, so scale and rotation in the matrix
     * are honoured.
     */
    private boolean isTouchingTable(MotionEvent event) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        float topLeftX = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2];
        float topLeftY = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5];

        float topRightX = matrixValues[0] * bitmap.getWidth() + matrixValues[1] * 0 + matrixValues[2];
        float topRightY = matrixValues[3] * bitmap.getWidth() + matrixValues[4] * 0 + matrixValues[5];

        float bottomLeftX = matrixValues[0] * 0 + matrixValues[1] * bitmap.getHeight() + matrixValues[2];
        float bottomLeftY = matrixValues[3] * 0 + matrixValues[4] * bitmap.getHeight() + matrixValues[5];

        float bottomRightX = matrixValues[0] * bitmap.getWidth() + matrixValues[1] * bitmap.getHeight() + matrixValues[2];
        float bottomRightY = matrixValues[3] * bitmap.getWidth() + matrixValues[4] * bitmap.getHeight() + matrixValues[5];

        float[] xPoints = {topLeftX, topRightX, bottomRightX, bottomLeftX};
        float[] yPoints = {topLeftY, topRightY, bottomRightY, bottomLeftY};

        return isPointInQuad(xPoints, yPoints, event.getX(0), event.getY(0));
    }

    /**
     * Inclusive bounds test on the first pointer only; the close icon rect is whatever the last
     * onDraw wrote.
     */
    private boolean isInsideRect(MotionEvent event, Rect rect) {
        int x1 = rect.left;
        int x2 = rect.right;
        int y1 = rect.top;
        int y2 = rect.bottom;
        return event.getX(0) >= x1
                && event.getX(0) <= x2
                && event.getY(0) >= y1
                && event.getY(0) <= y2;
    }

    /**
     * Widens the scale icon's rect by 20 px on every side to make the small icon easier to grab.
     */
    private boolean isTouchingScaleIcon(MotionEvent event) {
        int x1 = scaleIconRect.left - 20;
        int x2 = scaleIconRect.right + 20;
        int y1 = scaleIconRect.top - 20;
        int y2 = scaleIconRect.bottom + 20;
        return event.getX(0) >= x1
                && event.getX(0) <= x2
                && event.getY(0) >= y1
                && event.getY(0) <= y2;
    }

    /**
     * Stores the midpoint between the table's mapped origin and the touch point; e.g. origin (100,
     * 200) and touch (500, 600) give centre (300, 400).
     */
    private void updateCenter(MotionEvent event) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        float p1x = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2];
        float p1y = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5];
        float p2x = p1x + event.getX(0);
        float p2y = p1y + event.getY(0);

        center.set(p2x / 2, p2y / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Corner positions are recomputed from the matrix on every frame because moves, resizes
        // and restores only change the matrix or the bitmap.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        float topLeftX = matrixValues[0] * 0 + matrixValues[1] * 0 + matrixValues[2];
        float topLeftY = matrixValues[3] * 0 + matrixValues[4] * 0 + matrixValues[5];

        float topRightX = matrixValues[0] * bitmap.getWidth() + matrixValues[1] * 0 + matrixValues[2];
        float topRightY = matrixValues[3] * bitmap.getWidth() + matrixValues[4] * 0 + matrixValues[5];

        float bottomLeftX = matrixValues[0] * 0 + matrixValues[1] * bitmap.getHeight() + matrixValues[2];
        float bottomLeftY = matrixValues[3] * 0 + matrixValues[4] * bitmap.getHeight() + matrixValues[5];

        float bottomRightX = matrixValues[0] * bitmap.getWidth() + matrixValues[1] * bitmap.getHeight() + matrixValues[2];
        float bottomRightY = matrixValues[3] * bitmap.getWidth() + matrixValues[4] * bitmap.getHeight() + matrixValues[5];


        //防止锯齿
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);


        // The base bitmap goes through the full matrix, while the lines and cells below are placed
        // with unscaled cell sizes offset from the mapped top-left corner, so they match the base
        // only when the matrix has no scale.
        canvas.drawBitmap(bitmap, matrix, null);

        // Integer division: 1000 px over 3 rows gives 333 per cell, leaving 1 px of the base past
        // the last line.
        cellWidth = bitmapWidth / columnCountBase;
        cellHeight = bitmapHeight / rowCountBase;

        // 绘制纵向分割线
        verticalBorderPath.reset();
        // Lines are drawn only between cells (index 1 to count - 1); the outside border is drawn
        // separately with outsidePaint.
        for (int i = 1; i < columnCountBase; i++) {
            float startX = topLeftX + i * cellWidth;
            float startY = topLeftY;
            float endX = startX;
            float endY = bottomLeftY;
            verticalBorderPath.moveTo(startX, startY);
            verticalBorderPath.lineTo(endX, endY);
            // The path keeps every earlier segment, so each pass redraws all previous lines as
            // well as the new one.
            canvas.drawPath(verticalBorderPath, insideLinePaint);
        }

        // 绘制横向分割线
        horizontalBorderPath.reset();

        for (int i = 1; i < rowCountBase; i++) {
            float startX = topLeftX;
            float startY = topLeftY + i * cellHeight;
            float endX = topRightX;
            float endY = startY;
            horizontalBorderPath.moveTo(startX, startY);
            horizontalBorderPath.lineTo(endX, endY);
            canvas.drawPath(horizontalBorderPath, insideLinePaint);
        }

        // Cells are created lazily on first draw and then kept; only their bounds and bitmaps are
        // replaced on later draws, so text and styles survive resizes and added rows or columns.
        if(!isVertical){
            for (int i = 1; i < rowCountBase + 1; i++) {
                int top1 = (int) (topLeftY + (i - 1) * cellHeight);
                int bottom1 = (int) (topLeftY + i * cellHeight);
                for (int j = 1; j < columnCountBase + 1; j++) {
                    Rect rect = new Rect((int) (topLeftX + (j - 1) * cellWidth),
                            top1,
                            (int) (topLeftX + j * cellWidth),
                            bottom1);
                    // A fresh transparent bitmap per cell per frame means drawContent always
                    // starts from a blank cell.
                    Bitmap bitmapGrid = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_4444);
                    // Horizontal tables put the hint text in the top-left cell; all other new
                    // cells start empty.
                    if (i == 1 && j == 1) {
                        Grid grid = grids.get(String.valueOf(i) + String.valueOf(j));
                        if (grid == null) {
                            grid = new Grid(this, context, bitmapGrid, hintText, rect, isVertical);

                            grids.put(String.valueOf(i) + String.valueOf(j), grid);
                        } else {
                            grid.setBounds(rect);
                            grid.setBitmap(bitmapGrid);
                        }
                    } else {
                        Grid grid = grids.get(String.valueOf(i) + String.valueOf(j));
                        if (grid == null) {
                            grid = new Grid(this, context, bitmapGrid, "", rect, isVertical);
                            grids.put(String.valueOf(i) + String.valueOf(j), grid);
                        } else {
                            grid.setBounds(rect);
                            grid.setBitmap(bitmapGrid);
                        }
                    }
                }
            }
        }else{
            for (int i = 1; i < rowCountBase + 1; i++) {
                int top1 = (int) (topLeftY + (i - 1) * cellHeight);
                int bottom1 = (int) (topLeftY + i * cellHeight);
                for (int j = 1; j < columnCountBase + 1; j++) {
                    Rect rect = new Rect((int) (topLeftX + (j - 1) * cellWidth),
                            top1,
                            (int) (topLeftX + j * cellWidth),
                            bottom1);
                    Bitmap bitmapGrid = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_4444);
                    // Vertical tables put the hint text in row 1, last column, which
                    // getHorizontalGridMap maps to the top-left cell of the caller's layout.
                    if (i == 1 && j == columnCountBase) {
                        Grid grid = grids.get(String.valueOf(i) + String.valueOf(j));
                        if (grid == null) {
                            grid = new Grid(this, context, bitmapGrid, hintText, rect, isVertical);

                            grids.put(String.valueOf(i) + String.valueOf(j), grid);
                        } else {
                            grid.setBounds(rect);
                            grid.setBitmap(bitmapGrid);
                        }
                    } else {
                        Grid grid = grids.get(String.valueOf(i) + String.valueOf(j));
                        if (grid == null) {
                            grid = new Grid(this, context, bitmapGrid, "", rect, isVertical);
                            grids.put(String.valueOf(i) + String.valueOf(j), grid);
                        } else {
                            grid.setBounds(rect);
                            grid.setBitmap(bitmapGrid);
                        }
                    }
                }
            }
        }
        Log.e("TAG", "mGrids.size:" + grids.size());
        // Each cell renders its text into its own bitmap, which is then stretched into its screen
        // bounds; drawing order follows the map's iteration, not row order.
        for (String key : grids.keySet()) {
            grids.get(key).drawContent();
            canvas.drawBitmap(grids.get(key).getBitmap(), null, grids.get(key).getBounds(), null);
        }
        // 定义路径
        outlinePath.reset();

        // 获取笔触宽度
        float strokeWidth = selectionPaint.getStrokeWidth();

        // 添加内缩后的四边形路径
        outlinePath.moveTo(topLeftX + strokeWidth, topLeftY + strokeWidth);
        outlinePath.lineTo(topRightX - strokeWidth, topRightY + strokeWidth);
        outlinePath.lineTo(bottomRightX - strokeWidth, bottomRightY - strokeWidth);
        outlinePath.lineTo(bottomLeftX + strokeWidth, bottomLeftY - strokeWidth);
        outlinePath.close();

        // 绘制四边形
        canvas.drawPath(outlinePath, outsideLinePaint);

        // Icon rects are centred on the corners with integer halves; e.g. a 60 px icon at
        // bottom-right (800, 500) spans 770 to 830 and 470 to 530.
        scaleIconRect.left = (int) (bottomRightX - scaleIconWidth / 2);
        scaleIconRect.right = (int) (bottomRightX + scaleIconWidth / 2);
        scaleIconRect.top = (int) (bottomRightY - scaleIconHeight / 2);
        scaleIconRect.bottom = (int) (bottomRightY + scaleIconHeight / 2);

        closeIconRect.left = (int) (topLeftX - closeIconWidth / 2);
        closeIconRect.right = (int) (topLeftX + closeIconWidth / 2);
        closeIconRect.top = (int) (topLeftY - closeIconHeight / 2);
        closeIconRect.bottom = (int) (topLeftY + closeIconHeight / 2);

        // Outside edit mode the frame and icons are neither drawn nor visible, though their rects
        // are still updated and still tested in onTouchEvent.
        if (inEdit) {
            canvas.drawLine(topLeftX, topLeftY, topRightX, topRightY, selectionPaint);
            canvas.drawLine(topRightX, topRightY, bottomRightX, bottomRightY, selectionPaint);
            canvas.drawLine(bottomLeftX, bottomLeftY, bottomRightX, bottomRightY, selectionPaint);
            canvas.drawLine(bottomLeftX, bottomLeftY, topLeftX, topLeftY, selectionPaint);

            canvas.drawBitmap(closeIcon, null, closeIconRect, null);
            canvas.drawBitmap(scaleIcon, null, scaleIconRect, null);
        }
    }

    public boolean isInEdit() {
        return inEdit;
    }

    /**
     * Invalidates so the frame and icons appear or disappear immediately.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only overrides the measured size when a listener exists and has not locked the height;
        // otherwise the default View measurement stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (operationListener != null && !operationListener.isHeightLocked()) {
            int computeMax = operationListener.computeMaxHeight();
            int height = 0;
            // A container matching its parent is given at least contentHeight; e.g. computeMax 900
            // with contentHeight 1500 gives 1500, and computeMax 2000 gives 2000. Otherwise the
            // listener's value is used as it is.
            if(layoutContent.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT){
                height = computeMax < contentHeight ? contentHeight : computeMax;
            }else{
                LogUtils.info("computeMax(): "+computeMax);
                height = computeMax;
            }
            LogUtils.info("computeMax(): "+computeMax+";height:"+height);
            setMeasuredDimension(layoutContent.getMeasuredWidth(),height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns whether this view takes the gesture: false only when ACTION_DOWN misses the
        // icons and the table, so later events of that gesture go to other views.
        LogUtils.debug("onTouchEvent:index[" + layoutContent.indexOfChild(this) + "]");
        boolean isTouched = true;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                isClickPending = false;
                // The close icon is checked first, so a press on it never starts a move or resize;
                // the listener is told only in edit mode.
                if (isInsideRect(event, closeIconRect)) {
                    if (operationListener != null && isInEdit()) {
                        operationListener.onTableClicked(this);
                    }
                } else if (isTouchingScaleIcon(event)) {
                    allowClick = true;
                    isResizing = true;
                    startAngle = angleOf(event);
                    updateCenter(event);
                    startDistance = distanceToCenter(event);
                    // Stops the ScrollView from taking the drag away while the table is being
                    // edited, and tells the listener to do the same for its parents.
                    if(scrollView != null && isInEdit()){
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        LogUtils.debug("拦截了:true");
                        setInterceptDisallowed(true);
                    }
                    isClickPending = false;
                } else if (isTouchingTable(event)) {
                    allowClick = true;
                    isMovingTable = true;
                    isClickPending = true;
                    lastX = event.getX(0);
                    lastY = event.getY(0);
                    hasMoved = false; // 重置移动状态
                    isPinching = false;
                    wasGridTouched = false;
                    touchActive = true;
                    if(scrollView != null && isInEdit()){
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        LogUtils.debug("拦截了:true");
                        setInterceptDisallowed(true);
                    }
                } else {
                    // A press outside the table lets parents intercept again, and the event is not
                    // consumed.
                    allowClick = false;
                    setInterceptDisallowed(false);
                    isTouched = false;
                }

                // allowClick is false after a press outside, and also after a close-icon press,
                // since ACTION_UP always clears it; the listener then gets state 98 and the
                // selected cell is deselected.
                if(isInEdit()){
                    if(!allowClick){
                        if(operationListener != null) {
                            operationListener.onStateChanged(this, 98);
                            if(currentGrid != null){
                                currentGrid.setSelected(false);
                                invalidate();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends any move, resize or pending tap; if the fingers are more
                // than 20 px apart the pinch distance and centre are recorded and later moves are
                // ignored.
                if (pinchDistance(event) > minTouchSlop) {
                    pinchStartDistance = pinchDistance(event);
                    isPinching = true;
                    updateCenter(event);
                } else {
                    isPinching = false;
                }
                allowClick = false;
                isMovingTable = false;
                isResizing = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // While pinching, moves change nothing.
                if (isPinching) {
                    break;
                }

                if (isResizing && isInEdit()) {
                    isClickPending = false; // 取消点击待处理状态
                    float currentX = event.getX(0);
                    float currentY = event.getY(0);

                    float[] matrixValues = new float[9];
                    matrix.getValues(matrixValues);

                    // Bottom-right corner mapped through the matrix, the point the scale icon sits
                    // on.
                    float localBottomRightX = matrixValues[0] * bitmap.getWidth() + matrixValues[1] * bitmap.getHeight() + matrixValues[2];
                    float localBottomRightY = matrixValues[3] * bitmap.getWidth() + matrixValues[4] * bitmap.getHeight() + matrixValues[5];

                    // The finger's offset from that corner is added to the unscaled bitmap size;
                    // the compound += truncates, so 500 plus 30.7 gives 530.
                    float widthChange = currentX - localBottomRightX;
                    float heightChange = currentY - localBottomRightY;

                    bitmapWidth += widthChange;
                    bitmapHeight += heightChange;

                    // Clamped to the fixed 240 by 150 minimum; there is no maximum.
                    if (bitmapWidth <= minWidth) {
                        bitmapWidth = minWidth;
                    }

                    if (bitmapHeight <= minHeight) {
                        bitmapHeight = minHeight;
                    }


                    // 重新创建 Bitmap 并清空 Canvas
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
                    clearCanvas();

                    invalidate();
                } else if (isMovingTable && isInEdit()) {
                    float currentX = event.getX(0);
                    float currentY = event.getY(0);

                    // getDimension already returns pixels, and that value is passed through dpToPx
                    // again; moving past this threshold on either axis cancels the pending tap.
                    if (Math.abs(currentX - lastX) > DensityUtils.dpToPx(context, getResources().getDimension(R.dimen.touch_dimen)) ||
                            Math.abs(currentY - lastY) > DensityUtils.dpToPx(context, getResources().getDimension(R.dimen.touch_dimen))) {
                        isClickPending = false; // 取消点击待处理状态
                    }

                    // 检测是否移动超过最小触摸斜率
                    if (hasMoved || (Math.abs(currentX - lastX) >= DensityUtils.dpToPx(context, getResources().getDimension(R.dimen.touch_dimen)) ||
                            Math.abs(currentY - lastY) >= DensityUtils.dpToPx(context, getResources().getDimension(R.dimen.touch_dimen)))) {
                        hasMoved = true;
                    } else {
                        hasMoved = false;
                    }

                    // 检测移动是否有效
                    if (isInEdit() && hasMoved) {
                        // lastX/lastY advance only when a translation is applied, so the first
                        // applied step moves the table by the whole distance travelled since
                        // ACTION_DOWN.
                        matrix.postTranslate(currentX - lastX, currentY - lastY);
                        lastX = currentX;
                        lastY = currentY;
                        invalidate();
                    }else if(!canAutoFront && hasMoved){
                        matrix.postTranslate(currentX - lastX, currentY - lastY);
                        lastX = currentX;
                        lastY = currentY;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled exactly like ACTION_UP, including the tap and selection
                // logic below.
                float currentX = event.getX(0);
                float currentY = event.getY(0);

                // 检测触摸位置移动是否超出容差范围
                if (Math.abs(currentX - lastX) > DensityUtils.dpToPx(context, getResources().getDimension(R.dimen.touch_dimen)) ||
                        Math.abs(currentY - lastY) > DensityUtils.dpToPx(context, getResources().getDimension(R.dimen.touch_dimen))) {
                    isClickPending = false;
                    allowClick = false; // 禁止点击事件
                }

                // 更新上次触摸位置
                lastX = currentX;
                lastY = currentY;
                // A tap is a release in edit mode, off the close icon, with no move and still
                // pending; updateSelection picks the cell under the finger.
                if (!isInsideRect(event, closeIconRect) && isInEdit()) {
                    if (!hasMoved && isClickPending) {
                        // Tapping the already current, selected cell deselects it and reports
                        // null; any other tap selects the current cell and reports it, so repeated
                        // taps toggle.
                        if (updateSelection(event) && Grid.isSelectedGrid(currentGrid)) {
                            currentGrid.setSelected(false);
                            if (operationListener != null) {
                                operationListener.onGridSelected(this, null);
                            }
                        } else {
                            if (currentGrid != null) {
                                currentGrid.setSelected(true);
                            }
                            if (operationListener != null) {
                                operationListener.onGridSelected(this, currentGrid);
                            }
                        }
                        invalidate();
                    }
                }

                // 重置状态
                isResizing = false;
                isMovingTable = false;
                isPinching = false;
                wasGridTouched = true;

                // 处理点击待处理状态
                if (isClickPending && operationListener != null && allowClick) {
                    if(canAutoFront) {
                        bringToFront();
                        if (operationListener != null) {
                            operationListener.onTableBroughtFront(this);
                        }
                    }

                    operationListener.onStateChanged(this, 99);
                }
                allowClick = false;

                // Sent on every release in edit mode, whether or not the table moved.
                if(this.isInEdit() && operationListener != null){
                    // 通知监听器处理触摸结束事件
                    operationListener.onTableMoved(this);
                }
                break;

        }

        // 处理触摸后续事件
        if (!isClickPending && isTouched) {
            if (operationListener != null && isInEdit()) {
                operationListener.onTouchFinished(this);
            }
        }
        return isTouched;
    }

    /**
     * Scans every cell; the one containing the point becomes currentGrid, and every cell that does
     * not contain it is deselected. Returns true only when the hit cell is the same object as the
     * previous currentGrid. A point on a shared edge matches two cells and the later one in map
     * order wins; a miss leaves currentGrid unchanged.
     */
    private boolean updateSelection(MotionEvent event) {
        boolean isReselect = false;
        Iterator<String> iterator = grids.keySet().iterator();
        while (iterator.hasNext()) {
            Grid grid = grids.get(iterator.next());
            Rect bounds = grid.getBounds();
            int x1 = bounds.left;
            int x2 = bounds.right;
            int y1 = bounds.top;
            int y2 = bounds.bottom;
            if (event.getX(0) >= x1 && event.getX(0) <= x2 && event.getY(0) >= y1 && event.getY(0) <= y2) {
                if (currentGrid != null && currentGrid.equals(grid)) {
                    isReselect = true;
                }
                currentGrid = grid;
            } else {
                grid.setSelected(false);
            }
        }
        return isReselect;
    }

    /**
     * 删除指定列中的网格。
     *
     * @param column 要删除的列索引（从 1 开始计数）
     */
    private void removeColumnGrids(int column) {
        // Matches by key suffix, e.g. column 3 removes "13", "23" and "33".
        Iterator<String> iterator = grids.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().endsWith(String.valueOf(column))) {
                iterator.remove();
            }
        }
    }

    /**
     * Matches by key prefix, e.g. row 2 removes "21", "22" and so on.
     */
    private void removeRowGrids(int rowIndex) {
        Iterator<String> iterator = grids.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().startsWith(String.valueOf(rowIndex))) {
                iterator.remove();
            }
        }
    }

    // 设置所有单元格的文本大小，并重新绘制视图。
    public void setAllTextSize(int textSize) {
        // Sets the raw pixel size on each cell's paint, bypassing setTextSizeWithRefresh: no 20
        // minimum, no listener scaling, and getTextSize keeps returning the old value.
        for (String key : grids.keySet()) {
            Grid.getTextPaint(grids.get(key)).setTextSize(textSize);
        }
        invalidate();
    }

    public boolean isVertical() {
        return isVertical;
    }

    /**
     * Changes only the flag; the swapped counts and grid keys set at construction are not
     * rearranged.
     */
    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public void setAndroid(boolean android) {
        isAndroid = android;
    }

    /**
     * Called right after each new base bitmap is created, since createBitmap returns a transparent
     * bitmap.
     */
    protected void clearCanvas() {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    /**
     * Static accessors let the nested Grid read the hint text and listener of the table it belongs
     * to.
     */
    static String getHintText(TableView tableView) {
        return tableView.hintText;
    }

    static OperationListener getOperationListener(TableView tableView) {
        return tableView.operationListener;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * Resets the matrix, discarding any scale, then centres the table horizontally in the
     * container's content width with its top at yPositionFromBottom; e.g. content width 1000 and
     * bitmap 600 put the left edge at 200. The two bitmapHeight / 2 terms cancel out.
     */
    public void setLocation(float yPositionFromBottom) {
        matrix.reset();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        this.lastWidth = bitmapWidth;
        Log.e("TableView", "dy: " + yPositionFromBottom);
        matrix.postTranslate((layoutContent.getMeasuredWidth() - layoutContent.getPaddingLeft() - layoutContent.getPaddingRight()) / 2 - bitmapWidth / 2,
                yPositionFromBottom + bitmapHeight / 2 - bitmapHeight / 2);
        invalidate();
    }

    /**
     * Callbacks the host implements; isHeightLocked and computeMaxHeight drive onMeasure,
     * scaleTextSize converts cell text sizes, and onStateChanged receives the values 98 and 99
     * from onTouchEvent.
     */
    public interface OperationListener {
        void onTableClicked(TableView view);

        void onTableBroughtFront(TableView view);

        void onGridSelected(TableView view, Grid currentGrid);

        void onTouchFinished(TableView view);

        void onTableMoved(TableView view);

        float scaleTextSize(int fontSize);

        void onStateChanged(TableView view, int state);

        boolean isHeightLocked();

        int computeMaxHeight();

        void requestDisallowIntercept(View view, boolean disallow);
    }

    /**
     * Screen y of the bottom-right corner as mapped by the matrix, i.e. the table's lower edge
     * when it is not rotated.
     */
    public float getBottomValue() {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        float bottomRightX = matrixValues[0] * bitmap.getWidth() + matrixValues[1] * bitmap.getHeight() + matrixValues[2];
        float bottomRightY = matrixValues[3] * bitmap.getWidth() + matrixValues[4] * bitmap.getHeight() + matrixValues[5];

        return bottomRightY;
    }

    /**
     * 设置内部线条类型
     *
     * @param type 0:细实线;1：粗实线;2：虚线;3：点线
     */
    public void setInsideLineType(int type) {
        // Type 0 is a 3 px solid line, 1 a 10 px solid line, 2 a 3 px dash of 10 on and 10 off, 3
        // a row of radius-3 circles every 15 px; other values change nothing but still redraw.
        switch (type) {
            case 0:
                insideLinePaint.setPathEffect(null);
                insideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3, displayMetrics));
                insideLineType = 0;
                break;
            case 1:
                insideLinePaint.setPathEffect(null);
                insideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, displayMetrics));
                insideLineType = 1;
                break;
            case 2:
                insideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3, displayMetrics));
                PathEffect dashEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                insideLinePaint.setPathEffect(dashEffect);
                insideLineType = 2;
                break;
            case 3:
                insideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3, displayMetrics));
                Path p = new Path();
                p.addCircle(0, 0, 3, Path.Direction.CCW);
                PathDashPathEffect dotEffect = new PathDashPathEffect(p, 15, 1, PathDashPathEffect.Style.ROTATE);
                insideLinePaint.setPathEffect(dotEffect);
                insideLineType = 3;
                break;
            default:
                break;
        }
        invalidate();
    }

    public int getInsideLineType() {
        return insideLineType;
    }

    /**
     * 设置外部线条类型
     *
     * @param type 0:细实线;1：粗实线;2：虚线;3：点线
     */
    public void setOutLineType(int type) {
        // Same four styles as setInsideLineType, applied to the outline path drawn in onDraw.
        switch (type) {
            case 0:
                outsideLinePaint.setPathEffect(null);
                outsideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3, displayMetrics));
                outsideLineType = 0;
                break;
            case 1:
                outsideLinePaint.setPathEffect(null);
                outsideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 10, displayMetrics));
                outsideLineType = 1;
                break;
            case 2:
                outsideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3, displayMetrics));
                PathEffect dashEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                outsideLinePaint.setPathEffect(dashEffect);
                outsideLineType = 2;
                break;
            case 3:
                outsideLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3, displayMetrics));
                Path p = new Path();
                p.addCircle(0, 0, 3, Path.Direction.CCW);
                PathDashPathEffect dotEffect = new PathDashPathEffect(p, 15, 1, PathDashPathEffect.Style.ROTATE);
                outsideLinePaint.setPathEffect(dotEffect);
                outsideLineType = 3;
                break;
            default:
                break;
        }
        invalidate();
    }

    public int getOutsideLineType() {
        return outsideLineType;
    }

    /**
     * 设置内部线条颜色
     *
     * @param color 内部线条颜色
     */
    public void setInsideLineColor(int color) {
        this.insideLineColor = color;
        insideLinePaint.setColor(color);
        invalidate();
    }

    public int getInsideLineColor() {
        return insideLineColor;
    }

    /**
     * 设置外部线条颜色
     *
     * @param color 外部线条颜色
     */
    public void setOutsideLineColor(int color) {
        this.outsideLineColor = color;
        outsideLinePaint.setColor(color);
        invalidate();
    }

    public int getOutsideLineColor() {
        return outsideLineColor;
    }

    /**
     * 获取表格外部线条颜色类型
     *
     * @return 0：黑色，1：灰色，2：透明
     */
    public int getOutsideLineColorType() {
        // Maps the stored colour back to the type used by setOutsideLineColorWithType; any colour
        // other than the three known values reports 0, the same as black.
        switch (outsideLineColor) {
            case Color.BLACK:
                return 0;
            case 0xff898989:
                return 1;
            case Color.TRANSPARENT:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 获取表格内部线条颜色类型
     *
     * @return 0：黑色，1：灰色，2：透明
     */
    public int getInsideLineColorType() {
        switch (insideLineColor) {
            case Color.BLACK:
                return 0;
            case 0xff898989:
                return 1;
            case Color.TRANSPARENT:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Unlike setOutsideLineColor this does not invalidate; setTableProperty calls it and redraws
     * at the end. Unknown types leave the colour unchanged.
     */
    public void setOutsideLineColorWithType(int type) {
        switch (type) {
            case 0:
                this.outsideLineColor = Color.BLACK;
                outsideLinePaint.setColor(outsideLineColor);
                break;
            case 1:
                this.outsideLineColor = 0xff898989;
                outsideLinePaint.setColor(outsideLineColor);
                break;
            case 2:
                this.outsideLineColor = Color.TRANSPARENT;
                outsideLinePaint.setColor(outsideLineColor);
                break;
            default:
                break;
        }
    }

    public void setInsideLineColorWithType(int type) {
        switch (type) {
            case 0:
                this.insideLineColor = Color.BLACK;
                insideLinePaint.setColor(insideLineColor);
                break;
            case 1:
                this.insideLineColor = 0xff898989;
                insideLinePaint.setColor(insideLineColor);
                break;
            case 2:
                this.insideLineColor = Color.TRANSPARENT;
                insideLinePaint.setColor(insideLineColor);
                break;
            default:
                break;
        }
    }

    /**
     * 将表格的缩放、位置、尺寸、单元格内容和线条样式写入model
     */
    public TablePropertyModel getTableProperty(TablePropertyModel model) {
        // Everything is stored relative to the container's content width so the table can be
        // restored at another screen size.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);

        // 计算 matrix 的缩放比例
        float scaleX = matrixValues[Matrix.MSCALE_X]; // 缩放因子，X方向
        float skewY = matrixValues[Matrix.MSKEW_Y]; // 斜切因子，Y方向

        // 计算总体缩放比例
        float rScale = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        LogUtils.debug("rScale:" + rScale);

        // 设置缩放比例
        model.setScaling(rScale);

        float topLeftX = matrixValues[Matrix.MSCALE_X] * 0 + matrixValues[Matrix.MSKEW_X] * 0 + matrixValues[Matrix.MTRANS_X];
        float topLeftY = matrixValues[Matrix.MSKEW_Y] * 0 + matrixValues[Matrix.MSCALE_Y] * 0 + matrixValues[Matrix.MTRANS_Y];
        float bottomRightX = matrixValues[Matrix.MSCALE_X] * bitmap.getWidth() + matrixValues[Matrix.MSKEW_X] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_X];
        float bottomRightY = matrixValues[Matrix.MSKEW_Y] * bitmap.getWidth() + matrixValues[Matrix.MSCALE_Y] * bitmap.getHeight() + matrixValues[Matrix.MTRANS_Y];

        // 计算表格中心点的 x 和 y 坐标
        float centerX = (topLeftX + bottomRightX) / 2;
        centerX = centerX / getActualWidth();
        LogUtils.debug("centerX: " + centerX);
        LogUtils.debug("(topLeftX + bottomRightX) / 2: " + (topLeftX + bottomRightX) / 2);
        LogUtils.debug("topLeftX: " + topLeftX);
        LogUtils.debug("bottomRightX: " + bottomRightX);
        LogUtils.debug("mLayoutContent.getWidth(): " + layoutContent.getWidth());
        model.setCenterX(centerX);

        // centerY is saved as the horizontal midpoint divided by the vertical midpoint;
        // setTableProperty reverses this by dividing the restored centre x by it. E.g. midpoints
        // 500 and 250 give 2.0.
        float centerY = (topLeftX + bottomRightX) / 2;
        centerY = centerY / ((topLeftY + bottomRightY) / 2);

        LogUtils.debug("centerY: " + centerY);
        model.setCenterY(centerY);

        // Width is a fraction of the content width and height is an aspect ratio width / height;
        // e.g. 600 by 300 in 1000 px gives 0.6 and 2.0. Vertical tables use the on-screen height
        // and height / width, so the saved values describe the caller's orientation.
        float width = (bitmap.getWidth() / (float) getActualWidth());
        float height = (float)bitmap.getWidth() / (float)bitmap.getHeight();
        if(isVertical){
            width =bitmap.getHeight() / (getActualWidth() * 1.0f);
            height = (1.0f*bitmap.getHeight()) / (1.0f * bitmap.getWidth());
        }
        model.setWidth(width);
        model.setHeight(height);

        //cell中的内容
        List<String> value = new ArrayList<>();
        List<TableItemModel> valueOfBold = new ArrayList<>();
        // Cell text and styles are written row by row; vertical tables are first remapped to the
        // caller's layout so the order matches a horizontal table's.
        if(!isVertical){
            for (int i = 1; i < rowCountBase + 1; i++) {
                for (int j = 1; j < columnCountBase + 1; j++) {
                    Grid grid = grids.get(String.valueOf(i) + String.valueOf(j));
                    value.add(grid.getText());
                    valueOfBold.add(new TableItemModel(grid.getText(), grid.getFontName(), grid.getTextSize()));
                }
            }
        }else{
            HashMap<String, Grid> mNew = getHorizontalGridMap();
            for (int i = 1; i < getRowCount() + 1; i++) {
                for (int j = 1; j < getColumnCount() + 1; j++) {
                    Grid grid = mNew.get(String.valueOf(i) + String.valueOf(j));
                    value.add(grid.getText());
                    valueOfBold.add(new TableItemModel(grid.getText(), grid.getFontName(), grid.getTextSize()));
                }
            }
        }

        LogUtils.debug("data:" + value.toString());
        model.setData(value);
        model.setItemDataList(valueOfBold);
        model.setRow(getRowCount());
        model.setColumn(getColumnCount());
        model.setVertical(isVertical);
        model.setBorderLineStyle(getOutsideLineType());
        model.setSeperatorLineStyle(getInsideLineType());
        model.setBorderLineColorStyle(getOutsideLineColorType());
        model.setSeperatorLineColorStyle(getInsideLineColorType());
        return model;
    }

    /**
     * 根据model恢复表格的线条样式、单元格内容、尺寸、缩放和位置
     *
     * @param tableProperty
     */
    public void setTableProperty(TablePropertyModel tableProperty) {
        // Restoring starts from an identity matrix, so the cells below are laid out from origin
        // (0, 0) until onDraw repositions them.
        this.matrix.reset();
        setOutLineType(tableProperty.getBorderLineStyle());
        setInsideLineType(tableProperty.getSeperatorLineStyle());
        setOutsideLineColorWithType(tableProperty.getBorderLineColorStyle());
        setInsideLineColorWithType(tableProperty.getSeperatorLineColorStyle());

        float[] matrixValues2 = new float[9];
        matrix.getValues(matrixValues2);

        float topLeftX = matrixValues2[Matrix.MSCALE_X] * 0 + matrixValues2[Matrix.MSKEW_X] * 0 + matrixValues2[Matrix.MTRANS_X];
        float topLeftY = matrixValues2[Matrix.MSKEW_Y] * 0 + matrixValues2[Matrix.MSCALE_Y] * 0 + matrixValues2[Matrix.MTRANS_Y];

        // Cells are sized from the current bitmap, before it is replaced by the restored size
        // further down; onDraw later re-fits them.
        cellWidth = bitmapWidth / columnCountBase;
        cellHeight = bitmapHeight / rowCountBase;
        List<String> value = tableProperty.getData();//cell中的内容
        List<TableItemModel> valueOfBold = tableProperty.getItemDataList();
        int index = 0;
        // Data is read in the caller's row-major order; a vertical table is filled with
        // horizontal-style keys here and remapped afterwards. The list must hold at least rows
        // times columns entries.
        for (int i = 1; i < getRowCount() + 1; i++) {
            int top = (int) (topLeftY + (i - 1) * cellHeight);
            int bottom = (int) (topLeftY + i * cellHeight);
            for (int j = 1; j < getColumnCount() + 1; j++) {
                Rect rect = new Rect((int) (topLeftX + (j - 1) * cellWidth), //left
                        top, //top
                        (int) (topLeftX + j * cellWidth),//right
                        bottom);
                Bitmap bitmapGrid = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_4444);
                Grid grid = grids.get(String.valueOf(i) + String.valueOf(j));
                if (i == 1 && j == 1) {
                    if (grid == null) {
                        grid = new Grid(this, context, bitmapGrid, hintText, rect, isVertical);
                        //设置文本
                        grid.setText(value.get(index));
                        grids.put(String.valueOf(i) + String.valueOf(j), grid);
                    } else {
                        grid.setText(value.get(index));
                        grid.setBounds(rect);
                        grid.setBitmap(bitmapGrid);
                    }
                } else {
                    if (grid == null) {
                        grid = new Grid(this, context, bitmapGrid, "", rect, isVertical);
                        //设置文本
                        grid.setText(value.get(index));
                        grids.put(String.valueOf(i) + String.valueOf(j), grid);
                    } else {
                        grid.setText(value.get(index));
                        grid.setBounds(rect);
                        grid.setBitmap(bitmapGrid);
                    }
                }
                // Per-cell styles are optional: a missing list or a short list leaves the
                // remaining cells with their current size and font. Sizes below 20 are raised to
                // 20, and no redraw is requested per cell.
                if (valueOfBold != null && index < valueOfBold.size()) {
                    TableItemModel isBold1 = valueOfBold.get(index);
                    if (isBold1 != null) {
                        float actualSize = isBold1.getTextSizePer();
                        if (actualSize < 20) {
                            actualSize = 20;
                        }
                        grid.setTextSizeWithRefresh(Math.round(actualSize), false);
                        grid.setTypeface(FontLoader.loadTypeface(context, isBold1.getFontName()),isBold1.getFontName(),false);
                    }
                }

                index++;
            }
        }

        if(tableProperty.isVertical()){
            // Converts the keys just filled in the caller's layout into the vertical internal
            // layout, the inverse of getHorizontalGridMap.
            grids = getVerticalGridMap();
        }

        // E.g. width 0.6 and height ratio 2.0 in a 1000 px content width give 600 by 300; with
        // isAndroid false the 0.8 factor gives 480 by 240. Vertical tables then swap the two.
        int scalingWidth = (int) (tableProperty.getWidth() * getActualWidth());
        int scalingHeight = (int) (scalingWidth / tableProperty.getHeight());
        if(!isAndroid){
            LogUtils.debug("ios: " + tableProperty.toString());
            scalingWidth = (int) (tableProperty.getWidth() * getActualWidth() * 0.8);
            scalingHeight = (int) (scalingWidth / tableProperty.getHeight());
            LogUtils.debug("ios:width: " + scalingWidth + "height: " + scalingHeight);
        }
        if(tableProperty.isVertical()){
            int temp = scalingWidth;
            scalingWidth = scalingHeight;
            scalingHeight = temp;
        }

        // 重新创建 Bitmap 并清空 Canvas
        bitmapWidth = scalingWidth;
        bitmapHeight = scalingHeight;
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        clearCanvas();
        // Scale is applied before the translation, so the translation below is in screen pixels
        // and is not scaled.
        this.matrix.postScale(tableProperty.getScaling(), tableProperty.getScaling());

        this.matrix.getValues(matrixValues2);
        float centerX = tableProperty.getCenterX() * getActualWidth();
        // Recovers the centre y from the saved ratio, e.g. centerX 500 and ratio 2.0 give 250; the
        // translation uses the unscaled half size, so the centre is exact only at scale 1.
        float centerY = centerX / tableProperty.getCenterY();

        // 将表格平移到中心点处
        this.matrix.postTranslate(centerX - bitmapWidth / 2, centerY - bitmapHeight / 2);
        invalidate();
    }

    /**
     * Container width minus horizontal padding; the reference width for every saved ratio.
     */
    protected int getActualWidth() {
        return layoutContent.getWidth() - layoutContent.getPaddingLeft() - layoutContent.getPaddingRight();
    }


    /**
     * 添加行，会影响表格高度，会导致表格越来越大
     */
    public void addRow() {
        // Uses the cell height from the last draw; e.g. 300 px over 3 rows grows to 400 px with 4
        // rows, keeping 100 px cells. New cells are created by the next onDraw, and requestLayout
        // lets onMeasure re-query the listener's height.
        bitmapHeight += cellHeight;
        // 重新创建 Bitmap 并清空 Canvas
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        clearCanvas();
        rowCountBase++;
        invalidate();
        requestLayout();
    }

    /**
     * 移除最后一行，会减小表格高度
     */
    public void removeLastRow() {
        // At least one row is always kept; the removed row's cells are dropped from the map before
        // the count changes.
        if (rowCountBase > 1) {
            removeRowGrids(rowCountBase);
            bitmapHeight -= cellHeight;
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            clearCanvas();
            rowCountBase--;
            invalidate();
            requestLayout();
        }
    }

    /**
     * 添加列，不会影响表格大小
     */
    public void addColumn() {
        // Adding a column keeps the width, so cells narrow; e.g. 900 px over 3 columns is 300
        // each, then 225 with 4.
        if(isVertical){
            //列号整体后移一位
            HashMap<String, Grid> mGridHashMap = new HashMap<>();
            // In vertical mode every key's column is shifted right by one, e.g. "23" becomes "24",
            // so the new empty column appears at index 1 and the existing cells move to the right.
            for (Map.Entry<String, Grid> map : grids.entrySet()) {
                String orifinKey = map.getKey();
                int j = Integer.valueOf(orifinKey.substring(1, 2));
                j++;
                String newKey = orifinKey.substring(0, 1) + String.valueOf(j);
                mGridHashMap.put(newKey, map.getValue());
            }
            grids.clear();
            grids = mGridHashMap;
        }
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        clearCanvas();
        columnCountBase++;
        invalidate();
    }

    /**
     * 移除最后一列，不会影响表格大小
     */
    public void removeLastColumn() {
        // Vertical tables lose their first internal column: every key shifts one left and keys
        // that would reach column 0 are removed.
        if(isVertical && columnCountBase > 1){
            //列号整体前移一位，移出第一列的网格被删除
            HashMap<String, Grid> mGridHashMap = new HashMap<>();
            for (Iterator<Map.Entry<String, Grid>> it = grids.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, Grid> map = it.next();
                int j = Integer.valueOf(map.getKey().substring(1, 2));
                j--;
                if (j <= 0) {
                    it.remove();
                    continue;
                }
                String newKey = map.getKey().substring(0, 1) + String.valueOf(j);
                mGridHashMap.put(newKey, map.getValue());
            }
            grids.clear();
            grids = mGridHashMap;
        }

        // After the vertical shift, the removeColumnGrids call below matches no key. At one column
        // the vertical shift above is skipped, so no cells are dropped.
        if (columnCountBase > 1) {
            // Horizontal tables lose their highest-numbered column; the width stays the same, so
            // the remaining cells widen.
            removeColumnGrids(columnCountBase);
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            clearCanvas();
            columnCountBase--;
            invalidate();
        }
    }

    /**
     * 获取竖向文件：column,获取横向文件：row
     *
     * @return 表格列数
     */
    public int getColumnCount() {
        // Reverses the swap done in the constructor, so callers always get the count in their own
        // orientation.
        if (isVertical) {
            return rowCountBase;
        } else {
            return columnCountBase;
        }
    }

    /**
     * 获取竖向文件：row,获取横向文件：column
     *
     * @return 表格行数
     */
    public int getRowCount() {
        if (isVertical) {
            return columnCountBase;
        } else {
            return rowCountBase;
        }
    }

    /**
     * In both orientations this adds a column in the caller's layout, since vertical tables store
     * those as internal rows.
     */
    public void addLineByOrientation() {
        if (isVertical) {
            addRow();
        } else {
            addColumn();
        }
    }

    public void removeLineByOrientation() {
        if (isVertical) {
            removeLastRow();
        } else {
            removeLastColumn();
        }
    }

    /**
     * Adds a row in the caller's layout; the vertical branch inserts it at internal column 1
     * through addColumn's key shift.
     */
    public void addLineByOrientationInverse() {
        if (isVertical) {
            addColumn();
        } else {
            addRow();
        }
    }

    public void removeLineByOrientationInverse() {
        if (isVertical) {
            removeLastColumn();
        } else {
            removeLastRow();
        }
    }

    public Grid getCurrentGrid() {
        return currentGrid;
    }

    /**
     * 清除当前选中
     */
    public void clearSelection() {
        // Acts only outside edit mode; in edit mode selection is changed by taps instead.
        if (!isInEdit()) {
            if (currentGrid != null) {
                currentGrid.setSelected(false);
                invalidate();
            }
        }
    }

    /**
     * 返回row和column交换的grids
     *
     * @return
     */
    public HashMap<String, Grid> getHorizontalGridMap() {
        // Maps internal key (i, j) to (columnCountBase - j + 1, i); e.g. with columnCountBase 3,
        // "13" becomes "11" and "21" becomes "32". Grid objects are shared with the main map, not
        // copied.
        HashMap<String, Grid> mGridHashMap = new HashMap<>();

        for (Map.Entry<String, Grid> map : grids.entrySet()) {
            String key = map.getKey();
            int i = Integer.valueOf(key.substring(0, 1));
            int j = Integer.valueOf(key.substring(1, 2));
            String newKey = String.valueOf(columnCountBase - j + 1) + String.valueOf(i);
            LogUtils.debug("newKey" + newKey);
            mGridHashMap.put(newKey, map.getValue());

        }
        return mGridHashMap;
    }

    /**
     * 返回row和column交换的grids
     *
     * @return
     */
    public HashMap<String, Grid> getVerticalGridMap() {
        // Inverse of getHorizontalGridMap: (i, j) becomes (j, getRowCount() - i + 1), e.g. "11"
        // becomes "13" when getRowCount() is 3. Correct only when called on a vertical table,
        // where getRowCount() equals columnCountBase.
        HashMap<String, Grid> mGridHashMap = new HashMap<>();

        for (Map.Entry<String, Grid> map : grids.entrySet()) {
            String key = map.getKey();
            int i = Integer.valueOf(key.substring(0, 1));
            int j = Integer.valueOf(key.substring(1, 2));
            String newKey = String.valueOf(j) + String.valueOf(getRowCount() - i + 1);
            LogUtils.debug("newKey" + newKey);
            mGridHashMap.put(newKey, map.getValue());

        }
        return mGridHashMap;
    }

    /**
     * One cell: its screen bounds, its own bitmap and canvas that drawContent renders text into,
     * the text itself, and the paint plus style flags that setters change; the owning table
     * redraws when a setter asks for a refresh.
     */
    public static class Grid {
        private Rect bounds;
        private Bitmap bitmap;
        private Canvas canvas;
        private String text;
        private TextPaint textPaint;
        private boolean isSelected = false;
        private int fontSizeSp = 14;
        private float textSize;
        private float pixelTextSize;
        private Context context;
        private TableView table;
        private String fontName = "";
        private boolean isBold; // 字体加粗
        private int alignment = 1;
        private boolean isItalic; // 斜体
        private boolean isUnderline; // 下划线
        private boolean vertical;
        private FontModel fontModel;

        public Grid(TableView table, Context context, Bitmap bitmap, String text, Rect bounds, boolean isVertical) {
            // Each SoftReference is read back immediately while the arguments are still strongly
            // held, so every field ends up with a direct reference to the passed object.
            SoftReference<TableView> tableRef = new SoftReference<>(table);
            final SoftReference<Context> contextRef = new SoftReference<>(context);
            final SoftReference<Bitmap> bitmapRef = new SoftReference<>(bitmap);
            final SoftReference<String> textRef = new SoftReference<>(text);
            final SoftReference<Rect> boundsRef = new SoftReference<>(bounds);
            final SoftReference<Boolean> isVerticalRef = new SoftReference<>(isVertical);

            this.table = tableRef.get(); // 从对应的 SoftReference 中获取实际的对象实例
            this.context = contextRef.get();
            // The canvas is bound to the cell bitmap; setBitmap rebinds it whenever onDraw
            // supplies a new one.
            canvas = new Canvas(bitmap);
            this.bitmap = bitmapRef.get();
            this.text = textRef.get();
            this.bounds = boundsRef.get();
            this.vertical = isVerticalRef.get();

            textPaint = new TextPaint();
            // Default size is 14sp converted with the device density; textSize stays 0 until
            // setTextSizeWithRefresh is called.
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeSp, context.getResources().getDisplayMetrics()));
            textPaint.setColor(Color.BLACK);
        }

        public void setTypefaceAndName(Typeface typeface, String fontName){
            setTypeface(typeface, fontName, true);
        }

        public void setTypeface(Typeface typeface, String fontName, boolean refresh) {
            this.fontName = fontName;
            // Compares by reference, so an equal but different Typeface instance is still applied.
            if(textPaint.getTypeface() != typeface){
                textPaint.setTypeface(typeface);
            }
            if(refresh){
                table.invalidate();
            }
        }

        public void setFont(Typeface typeface, String fontName, FontModel fontModel) {
            setTypefaceAndName(typeface, fontName);
            this.fontModel = fontModel;
        }

        public void drawContent() {
            // save/restore keeps the translate and rotate below from piling up on the same canvas
            // between draws.
            canvas.save();
            // The cell bitmap is new on each onDraw, so an unselected cell starts transparent and
            // a selected one is filled with the line_gray colour.
            if (isSelected) {
                canvas.drawColor(ContextCompat.getColor(context, R.color.line_gray));
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }
            Layout.Alignment alignmentLayout = null;
            // Alignment 0 aligns to the start, 2 to the end, and any other value centres.
            switch (alignment) {
                case 0:
                    alignmentLayout = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case 1:
                    alignmentLayout = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 2:
                    alignmentLayout = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                default:
                    alignmentLayout = Layout.Alignment.ALIGN_CENTER;
            }
            StaticLayout staticLayout;
            //增加间距
            int offSet = 10;
            int offSetWidth = bitmap.getWidth() - offSet;
            if(vertical){
                offSetWidth = bitmap.getHeight() - offSet;
            }
            // The StaticLayout is rebuilt on every draw so changes to text, size or style always
            // take effect.
            staticLayout = new StaticLayout(text, textPaint, offSetWidth, alignmentLayout, 1.0f, 0.0f, true);
            canvas.translate((bounds.right - bounds.left - staticLayout.getWidth()) / 2, (bounds.bottom - bounds.top - staticLayout.getHeight()) / 2);
            // Vertical cells turn the laid-out text 90 degrees about the layout's centre.
            if(vertical){
                canvas.rotate(90,staticLayout.getWidth()/2,staticLayout.getHeight()/2);
            }
            staticLayout.draw(canvas);
            canvas.restore();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public FontModel getFontModel() {
            // Built lazily and cached: by font name when one is set, otherwise with font id -1;
            // setFont can replace the cached model.
            if(fontModel != null){
                return fontModel;
            }
            if(!TextUtils.isEmpty(fontName)){
                fontModel = new FontModel();
                fontModel.setFontName(fontName);
            }else{
                fontModel = new FontModel();
                fontModel.setFontId(-1);
            }
            return fontModel;
        }

        public String getFontName() {
            return fontName;
        }

        public float getTextSize() {
            return textSize;
        }

        public int getAlignment() {
            return alignment;
        }

        public Rect getBounds() {
            return bounds;
        }

        public String getDisplayText() {
            // Returns an empty string while the cell still shows the owning table's hint text, so
            // the hint is not treated as content.
            return text.equals(getHintText(table)) ? "" : text;
        }

        public String getText() {
            return text;
        }

        public boolean isBold() {
            return isBold;
        }

        public boolean isItalic() {
            return isItalic;
        }

        public boolean isUnderline() {
            return isUnderline;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            canvas.setBitmap(bitmap);
        }

        public void setTextSize(int textSize) {
            setTextSizeWithRefresh(textSize, true);
        }

        public void setTextSizeWithRefresh(int textSize, boolean refresh) {
            // Sizes below 20 are raised to 20; e.g. 12 is stored as 20. The pixel size comes from
            // the table's listener, which must be set before this runs.
            if (textSize < 20) {
                textSize = 20;
            }
            this.textSize = textSize;
            this.pixelTextSize = getOperationListener(table).scaleTextSize(textSize);
            textPaint.setTextSize(pixelTextSize);
            if(refresh){
                table.invalidate();
            }
        }


        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Static accessors used by the owning table for selection toggling and bulk text sizing.
         */
        static boolean isSelectedGrid(Grid grid) {
            return grid.isSelected;
        }

        static TextPaint getTextPaint(Grid grid) {
            return grid.textPaint;
        }

        /**
         * Fake bold works with any typeface; like setItalic and setAlignment it does not redraw,
         * so the caller must invalidate the table.
         */
        public void setBold(boolean bold) {
            isBold = bold;
            textPaint.setFakeBoldText(bold);
        }

        public void setAlignment(int id) {
            alignment = id;
        }

        public void setItalic(boolean italic) {
            isItalic = italic;
            if (isItalic) {
                // A negative skew slants the glyphs to the right to imitate italic.
                textPaint.setTextSkewX(-0.5f);  // 设置斜体样式
            } else {
                textPaint.setTextSkewX(0);  // 恢复正常样式
            }
        }

        public void setUnderline(boolean underline) {
            isUnderline = underline;
            textPaint.setUnderlineText(underline);  // 设置下划线样式
            // Unlike setBold and setItalic, this redraws the table immediately.
            table.invalidate();
        }
    }

}

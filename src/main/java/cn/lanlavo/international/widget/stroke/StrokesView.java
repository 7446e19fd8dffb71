/*
 * Parses stroke outlines on background threads and keeps all view state on the main thread. The
 * strokes list, currentStroke, strokeProgress and animating are touched only there, through
 * mainHandler. The animation is a self-reposting tick that steps strokeProgress and currentStroke
 * and redraws. Sheet work reuses the static parseStrokes and drawSheet on new threads, with no
 * view state. showStrokes hands bitmaps to a listener, and storeSheets writes PNG rows through
 * LitePal. Only the showStrokes thread is kept in sheetThread, so only it can be interrupted.
 */
package cn.lanlavo.international.widget.stroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.PathParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import cn.lanlavo.international.modules.learnword.chinese.m.CharacterStrokeModel;
import cn.lanlavo.international.modules.learnword.chinese.m.LearnWordModel;
import cn.lanlavo.international.utils.JsonUtils;

/**
 * Stroke order of Chinese characters. A character's strokes are SVG path outlines (a JSON array of
 * path strings, one per stroke, in a 1024-unit square), taken from its paths or, when those are
 * empty, its strokes.
 * <p>
 * As a view it writes one character stroke by stroke: {@link #loadStrokes} parses it, then
 * {@link #start()} shows the strokes one after another over the grey outline, {@link #pause()}
 * stops, and a finished character starts again from its first stroke on the next start.
 * <p>
 * {@link #showStrokes} draws stroke order sheets off screen, one bitmap per stroke showing all
 * strokes up to it, for each character in turn.
 * <p>
 * {@link #loadStrokeBitmaps} stores a character's sheets as CharacterStrokeModel rows, read by the
 * stroke pages and the print screen: per stroke a black sheet (colour 0, newest stroke red) and a
 * grey tracing sheet (colour 1), both small (size 0); the whole character big (size 1, colour 0);
 * and one blank cell under the character "matt" with stroke index -1.
 */
public class StrokesView extends View {
    /**
     * Side of the square the outlines are drawn in; a target size divided by it gives the scale.
     */
    private static final float UNITS = 1024f;
    /**
     * With 30 ms frames, each stroke gains 30/600 = 0.05 per tick, about 20 ticks.
     */
    private static final long STROKE_DURATION = 600;
    private static final long FRAME = 30;
    /**
     * Pixel side of every small sheet; the big sheet is this rendering scaled up.
     */
    private static final int SHEET_SIZE = 120;

    public interface StrokeLoadListener {
        void onComplete();
    }

    public interface StrokeListener {
        /** Called on the calling thread before the first character is drawn. */
        void onStart();

        /** The sheets of one character, from a worker thread. */
        void onStrokeBitmaps(LearnWordModel model, List<Bitmap> bitmaps);

        /** Called on the main thread after the last character. */
        void onFinish();
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * The whole-character sheet is scaled from 120 to 360, three times, rather than redrawn at
     * that size.
     */
    private static final int BIG_SHEET_SIZE = 360;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always replaced with a new list and never changed in place, so a list handed to a reader
     * stays whole.
     */
    private List<Path> strokes = new ArrayList<>();
    /**
     * Strokes below this index are finished; it equals strokes.size() once the character is done.
     */
    private int currentStroke;
    /**
     * From 0 to 1 within the current stroke; it drives the red fade.
     */
    private float strokeProgress;
    private boolean animating;
    private Thread sheetThread;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            strokeProgress += FRAME / (float) STROKE_DURATION;
            // At 1 the stroke is done; progress resets and the next stroke starts.
            if (strokeProgress >= 1f) {
                strokeProgress = 0f;
                currentStroke++;
            }
            invalidate();
            // Redraws before this check, so the final stroke shows black; stopping here lets
            // start() restart from the first stroke.
            if (currentStroke >= strokes.size()) {
                animating = false;
                return;
            }
            // Reposts itself; pause() removes it, and animating false makes any tick already
            // queued return.
            mainHandler.postDelayed(this, FRAME);
        }
    };

    public StrokesView(Context context) {
        super(context);
    }

    public StrokesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static List<Path> parseStrokes(String strokesJson, String pathsJson) {
        // Paths win; strokes are used only when paths is null or empty.
        String json = TextUtils.isEmpty(pathsJson) ? strokesJson : pathsJson;
        List<Path> result = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        for (String data : JsonUtils.toStringList(json)) {
            try {
                Path path = PathParser.createPathFromPathData(data);
                // Unreadable or null entries are dropped, so later strokes move down an index.
                if (path != null) {
                    result.add(path);
                }
            } catch (RuntimeException e) {
                // A stroke whose path data can't be read is left out.
            }
        }
        return result;
    }

    /** Parses the character's strokes off the main thread; listener runs on the main thread. */
    public void loadStrokes(final String strokesJson, final String pathsJson, final StrokeLoadListener listener) {
        // Each call uses its own thread; if loads overlap, whichever result is posted last is
        // kept.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Path> parsed = parseStrokes(strokesJson, pathsJson);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Swapped on the main thread, so onDraw and the tick never see a list half
                        // filled. A running animation goes on with the new character.
                        strokes = parsed;
                        currentStroke = 0;
                        strokeProgress = 0f;
                        invalidate();
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });
            }
        }).start();
    }

    public void start() {
        // Does nothing while already running or with no strokes loaded.
        if (animating || strokes.isEmpty()) {
            return;
        }
        if (currentStroke >= strokes.size()) {
            currentStroke = 0;
            strokeProgress = 0f;
        }
        animating = true;
        mainHandler.postDelayed(tick, FRAME);
    }

    public void pause() {
        animating = false;
        mainHandler.removeCallbacks(tick);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void release() {
        // Only the showStrokes thread is interrupted; it stops at its next interrupt check.
        pause();
        if (sheetThread != null) {
            sheetThread.interrupt();
            sheetThread = null;
        }
        strokes = new ArrayList<>();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the queued tick so it does not keep running for a detached view.
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokes.isEmpty()) {
            return;
        }
        // A square fitted to the smaller padded side; e.g. 300x400 with padding 10 gives min(280,
        // 380) = 280, a scale of 280/1024 ≈ 0.27.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.scale(size / UNITS, size / UNITS);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < strokes.size(); i++) {
            // The current stroke is first drawn grey, then painted over with the fade.
            paint.setColor(i < currentStroke ? Color.BLACK : Color.LTGRAY);
            canvas.drawPath(strokes.get(i), paint);
            if (i == currentStroke && strokeProgress > 0f) {
                // The stroke being written fades in over its grey outline.
                paint.setColor(Color.argb((int) (255 * strokeProgress), 0xE0, 0x30, 0x30));
                canvas.drawPath(strokes.get(i), paint);
            }
        }
        canvas.restore();
    }

    public int getStrokeNum() {
        return strokes.size();
    }

    /** Pages of pageSize strokes that the loaded character fills. */
    public int getPageCount(int pageSize) {
        // Ceiling division, e.g. 11 strokes in pages of 6 gives (11 + 5) / 6 = 2; a pageSize of 0
        // throws ArithmeticException.
        return (strokes.size() + pageSize - 1) / pageSize;
    }

    /** Stores the character's sheets (see the class comment); listener runs on the main thread. */
    public void loadStrokeBitmaps(final LearnWordModel model, final OnCompleteListener listener) {
        // Same work as redrawStrokeBitmaps.
        storeSheets(model, true, listener);
    }

    /** Stores the character's sheets again, as before printing them. */
    public void redrawStrokeBitmaps(LearnWordModel model, OnCompleteListener listener) {
        storeSheets(model, true, listener);
    }

    /** Stores the big sheet of the whole character, which the print screen heads its page with. */
    public void drawCharacter(LearnWordModel model, OnCompleteListener listener) {
        // With small false, only the big row is replaced.
        storeSheets(model, false, listener);
    }

    private void storeSheets(final LearnWordModel model, final boolean small, final OnCompleteListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String character = model.getCharacter();
                List<Path> paths = parseStrokes(model.getStrokes(), model.getPaths());
                List<CharacterStrokeModel> rows = new ArrayList<>();
                if (small) {
                    for (int k = 0; k < paths.size(); k++) {
                        // Two rows per stroke, each sheet showing strokes 0 to k; style 0 makes
                        // stroke k red.
                        rows.add(sheetRow(character, k, CharacterStrokeModel.COLOR_BLACK, CharacterStrokeModel.SIZE_SMALL, drawSheet(paths, k, 0, false)));
                        // Drawn all black (style 1), then every non-white pixel is turned grey.
                        rows.add(sheetRow(character, k, CharacterStrokeModel.COLOR_GRAY, CharacterStrokeModel.SIZE_SMALL, grey(drawSheet(paths, k, 1, false))));
                    }
                    // Old small rows are deleted only after the new sheets are drawn and just
                    // before saving.
                    DataSupport.deleteAll(CharacterStrokeModel.class, "character = ? and sizeType = ?", character, String.valueOf(CharacterStrokeModel.SIZE_SMALL));
                    // The blank cell is stored once; an empty path list with index -1 draws a
                    // plain white square.
                    if (DataSupport.where("character = ? and strokeIndex = ?", "matt", "-1").count(CharacterStrokeModel.class) == 0) {
                        rows.add(sheetRow("matt", -1, CharacterStrokeModel.COLOR_BLACK, CharacterStrokeModel.SIZE_SMALL, drawSheet(new ArrayList<Path>(), -1, 1, false)));
                    }
                }
                // upTo is the last index, so every stroke is drawn; e.g. 8 strokes gives upTo 7.
                // With no strokes it is -1 and the sheet is blank.
                Bitmap whole = Bitmap.createScaledBitmap(drawSheet(paths, paths.size() - 1, 1, false), BIG_SHEET_SIZE, BIG_SHEET_SIZE, true);
                DataSupport.deleteAll(CharacterStrokeModel.class, "character = ? and sizeType = ?", character, String.valueOf(CharacterStrokeModel.SIZE_BIG));
                rows.add(sheetRow(character, paths.size() - 1, CharacterStrokeModel.COLOR_BLACK, CharacterStrokeModel.SIZE_BIG, whole));
                // Saved together after both deletions, so a reader between them sees no rows for
                // the character.
                DataSupport.saveAll(rows);
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete();
                        }
                    });
                }
            }
        }).start();
    }

    private static CharacterStrokeModel sheetRow(String character, int index, int colorType, int sizeType, Bitmap sheet) {
        CharacterStrokeModel row = new CharacterStrokeModel();
        row.setCharacter(character);
        row.setStrokeIndex(index);
        row.setColorType(colorType);
        row.setSizeType(sizeType);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        sheet.compress(Bitmap.CompressFormat.PNG, 100, out);
        row.setStrokeBmp(out.toByteArray());
        return row;
    }

    /** The black strokes of a sheet turned light grey, to write over. */
    private static Bitmap grey(Bitmap sheet) {
        int[] pixels = new int[sheet.getWidth() * sheet.getHeight()];
        sheet.getPixels(pixels, 0, sheet.getWidth(), 0, 0, sheet.getWidth(), sheet.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Anything not exactly white turns grey, including red pixels and anti-aliased edges,
            // so edges become solid grey.
            if (pixels[i] != Color.WHITE) {
                pixels[i] = Color.LTGRAY;
            }
        }
        // Works in place because the sheets come from Bitmap.createBitmap with a config, which is
        // mutable.
        sheet.setPixels(pixels, 0, sheet.getWidth(), 0, 0, sheet.getWidth(), sheet.getHeight());
        return sheet;
    }

    /**
     * Draws the stroke order sheets of each character on a worker thread. With highlight 0 the
     * newest stroke of each sheet is red, otherwise every drawn stroke is black (for printing);
     * with showOutline the strokes still to come are drawn in light grey.
     */
    public void showStrokes(final List<LearnWordModel> words, final int style, final boolean showOutline, final StrokeListener listener) {
        if (listener != null) {
            // Runs before the worker starts, so it always comes before any bitmaps.
            listener.onStart();
        }
        if (sheetThread != null) {
            // The old run checks the flag only between characters and before callbacks. It may
            // finish drawing its current character but does not deliver it.
            sheetThread.interrupt();
        }
        sheetThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (words != null) {
                    for (LearnWordModel word : words) {
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        List<Path> paths = parseStrokes(word.getStrokes(), word.getPaths());
                        List<Bitmap> sheets = new ArrayList<>();
                        for (int k = 0; k < paths.size(); k++) {
                            sheets.add(drawSheet(paths, k, style, showOutline));
                        }
                        // The sheets are delivered on this worker thread, not the main thread.
                        if (listener != null && !Thread.currentThread().isInterrupted()) {
                            listener.onStrokeBitmaps(word, sheets);
                        }
                    }
                }
                // An interrupted run never calls onFinish, so onStart is not always paired with
                // it.
                if (listener != null && !Thread.currentThread().isInterrupted()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish();
                        }
                    });
                }
            }
        });
        sheetThread.start();
    }

    /**
     * Static and free of view state, so it can run on any thread; it returns a new bitmap each
     * call.
     */
    static Bitmap drawSheet(List<Path> paths, int upTo, int style, boolean showOutline) {
        Bitmap bitmap = Bitmap.createBitmap(SHEET_SIZE, SHEET_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Matrix matrix = new Matrix();
        // 120/1024 ≈ 0.117, which maps the outline square onto the sheet.
        matrix.setScale(SHEET_SIZE / UNITS, SHEET_SIZE / UNITS);
        Paint sheetPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sheetPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < paths.size(); i++) {
            // e.g. 5 strokes with upTo 2 and style 0 draw strokes 0 and 1 black and 2 red, then 3
            // and 4 grey if showOutline, otherwise stop.
            if (i > upTo) {
                if (!showOutline) {
                    break;
                }
                sheetPaint.setColor(Color.LTGRAY);
            } else if (i == upTo && style == 0) {
                sheetPaint.setColor(Color.RED);
            } else {
                sheetPaint.setColor(Color.BLACK);
            }
            // A copy, because transform changes the Path, and the parsed list is shared across
            // sheets.
            Path scaled = new Path(paths.get(i));
            scaled.transform(matrix);
            canvas.drawPath(scaled, sheetPaint);
        }
        return bitmap;
    }
}

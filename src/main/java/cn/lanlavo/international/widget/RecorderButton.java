/*
 * Press-and-hold voice recorder drawn as a bitmap button, with an icon and caption for each mode.
 * onTouchEvent routes every touch by mode: recorded mode goes to the play handler, playing mode to
 * the stop handler, and all other modes to the record handler. Recording runs through the
 * AudioManager2 instance into recordInfo.path plus recordInfo.fileName. The RecorderListener is
 * told of starts, results, cancels and play requests. A caller must set the listener, which
 * receives recordInfo to fill in, and supply a file name with setSavePath before touches are
 * handled.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AudioManager2;
import cn.lanlavo.international.utils.LogUtils;

import java.io.File;

import app.util.DensityUtils;

import androidx.core.content.ContextCompat;

public class RecorderButton extends View {

    private Bitmap bgBitmap, recordIconBitmap, recordingIconBitmap, renewIconBitmap, stopIconBitmap, cancelIconBitmap;
    private String recordHint, recordingText, playText, playingText, releaseCancelText, tooShortText;
    private TextPaint textPaint;
    private DisplayMetrics displayMetrics;
    private Paint bitmapPaint;
    private int viewWidth, viewHeight; // width and height of the button
    /**
     * Recordings shorter than this many milliseconds are discarded as too short.
     */
    private final int minDuration = 1000; //shortest duration for success recording is 1s
    private boolean cancelled = false; //flag for cancel recording
    /**
     * Together with useFixedDuration, stops an up during recording from either finishing or
     * cancelling; each down resets both flags.
     */
    private boolean timedOut = false;
    private boolean useFixedDuration = false; //report the duration from recordInfo instead of the measured one
    /**
     * Set by a down in recorded mode, so that only the up of that same gesture can start playback.
     */
    private boolean touching; //if the user is touching
    private long recordStartTime; //recording start timestamp
    private int mode = 0; //view mode: 0/idle, 1/recording, 2/recorded, 3/playing, 4/release to cancel

    private RecordInfo recordInfo; //save path and file name of the recording
    private AudioManager2 recorder; //recorder
    private RecorderListener listener;

    public RecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public RecorderButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    /**
     * Stops the recorder and deletes the file. startRecording must have run first, since that is
     * where recorder is assigned.
     */
    private void cancelRecording() {
        stopRecorder();
        new File(recordInfo.path + recordInfo.fileName).delete();
    }

    /**
     * Stops the recorder and measures the time since recordStartTime. Under 1000 ms (a 700 ms
     * press, for example) the file is deleted, and the listener is told and the view reset to idle
     * only if both a listener and a non-empty too-short text exist. Otherwise a missing file is
     * only logged. An existing file is reported with its full path and the measured milliseconds,
     * or with recordInfo.duration when useFixedDuration is set.
     */
    private void finishRecording() {
        stopRecorder();
        long recordTime = System.currentTimeMillis() - recordStartTime;
        if (recordTime < minDuration) {
            LogUtils.log("finishRecord, \u5f55\u97f3\u65f6\u95f4\u592a\u77ed");
            if (listener != null && !TextUtils.isEmpty(tooShortText)) {
                listener.onRecordTooShort(tooShortText);
                setMode(0);
            }
            new File(recordInfo.path + recordInfo.fileName).delete();

        } else {
            if (!new File(recordInfo.path + recordInfo.fileName).exists()) {
                LogUtils.log("finishRecord, \u5f55\u97f3\u6587\u4ef6\u6709\u95ee\u9898");
            } else {
                if (listener != null) {
                    if(useFixedDuration){
                        LogUtils.log("finishRecord, \u5f55\u97f3\u6587\u4ef6\u65f6\u957f\u6821\u6b63:"+(recordTime / 1000)+"s");
                        recordTime = recordInfo.duration;
                    }
                    listener.onRecordFinished(recordInfo.path + recordInfo.fileName, recordTime);
                }
            }
        }
    }

    public String getFileName() {
        return recordInfo.fileName;
    }


    /**
     * Builds the path by plain concatenation, so recordInfo.path must end with a separator.
     */
    public String getPath() {
        return recordInfo.path + recordInfo.fileName;
    }

    public int getRecordMode() {
        return mode;
    }

    /**
     * Returns the height in pixels of the text's glyph bounds; onDraw uses it to place the caption
     * baseline below the icon.
     */
    private int measureTextHeight(String text, TextPaint textPaint) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    /**
     * Called by both constructors, so the bitmaps, captions, paints and a fresh recordInfo exist
     * before the first draw or touch. The text paint starts at 14 sp in black.
     */
    private void initResources() {
        bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.code_bg_renew);
        recordIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.code_icon_recording);
        recordingIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.code_icon_recording_pressed);
        renewIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.code_icon_renew);
        stopIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.code_icon_stop);
        cancelIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.code_icon_cancel);

        recordHint = getContext().getString(R.string.press_to_record);
        recordingText = getContext().getString(R.string.recording);
        playText = getContext().getString(R.string.play);
        playingText = getContext().getString(R.string.playing);
        releaseCancelText = getContext().getString(R.string.release_to_cancel);
        tooShortText = getContext().getString(R.string.record_too_short);
        recordInfo = new RecordInfo();

        textPaint = new TextPaint();
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
        displayMetrics = getResources().getDisplayMetrics();
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        bitmapPaint = new Paint();
    }

    private void startRecording() {
        LogUtils.log("startRecording");
        // The start time is taken before the recorder is prepared, so the measured duration
        // includes preparation time.
        recordStartTime = System.currentTimeMillis();
        recorder = AudioManager2.getInstance().prepare(recordInfo.path, recordInfo.fileName);
        recorder.startRecording();
        if (listener != null) {
            listener.onRecordStarted();
        }
    }

    private void stopRecorder() {
        recorder.stopRecording();
    }

    /**
     * Handles recorded mode (2). Dragging outside the view marks the gesture cancelled and
     * dragging back in clears the mark. An up with all three flags clear switches to playing and
     * asks the listener to play the file.
     */
    private void handlePlayTouch(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.logEvent("touchPlay_action_down");
                cancelled = false;
                timedOut = false;
                useFixedDuration = false;
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Outside means beyond the view's own size on either axis: with viewWidth 200,
                // both x = 210 and x = -1 count as outside.
                if (event.getX() < 0 || event.getX() > viewWidth || event.getY() > viewHeight || event.getY() < 0) {
                    cancelled = true;
                } else {
                    if (cancelled) {
                        cancelled = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.logEvent("touchPlay_action_up");
                // A press that began in another mode, such as one still held when
                // completeRecording switched to recorded mode, arrives here with touching false
                // and starts nothing.
                if (touching) {// only handle an up that follows a down in this mode
                    touching = false;
                    if (!cancelled && !timedOut && !useFixedDuration) {
                        LogUtils.log("finish");
                        setMode(3);
                        if (listener != null) {
                            listener.onPlayRequested(recordInfo.path + recordInfo.fileName);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Handles playing mode (3): an up inside the view goes back to recorded mode and tells the
     * listener playback finished. Unlike the play handler, it does not check that the down came in
     * this mode.
     */
    private void handlePlayingTouch(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.logEvent("touchPlaying_action_down");
                cancelled = false;
                timedOut = false;
                useFixedDuration = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() < 0 || event.getX() > viewWidth || event.getY() > viewHeight || event.getY() < 0) {
                    cancelled = true;
                } else {
                    if (cancelled) {
                        cancelled = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.logEvent("touchPlaying_action_up");
                if (!cancelled && !timedOut && !useFixedDuration) {
                    LogUtils.log("finish");
                    setMode(2);
                    if (listener != null) {
                        listener.onPlayFinished();
                    }
                }
                break;
        }
    }

    /**
     * Handles idle, recording, release-to-cancel and any other mode value. A down starts recording
     * and shows recording mode; moving outside the view shows release-to-cancel, and moving back
     * shows recording again.
     */
    private void handleRecordTouch(MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.logEvent("touchRecord_action_down");
                cancelled = false;
                timedOut = false;
                useFixedDuration = false;
                startRecording();
                setMode(1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getX() < 0 || event.getX() > viewWidth || event.getY() > viewHeight || event.getY() < 0) {
                    LogUtils.log("cancel");
                    cancelled = true;
                    setMode(4);
                } else {
                    if (cancelled) {
                        LogUtils.log("no_cancel");
                        cancelled = false;
                        setMode(1);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtils.logEvent("touchRecord_action_up");
                // A normal release sets recorded mode before finishRecording, so the too-short
                // path can still reset it to idle. A release outside the view tells the listener,
                // deletes the file and returns to idle. With timedOut or useFixedDuration set, the
                // up changes nothing.
                if (!cancelled && !timedOut && !useFixedDuration) {
                    LogUtils.log("finish");
                    setMode(2);
                    finishRecording();
                } else {
                    if (!timedOut && !useFixedDuration) {
                        if (listener != null) {
                            listener.onRecordCancelled();
                        }
                        cancelRecording();
                        setMode(0);
                    }
                }
                break;
            // A system-cancelled gesture deletes the file and returns the view to idle.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRecordCancelled();
                }
                cancelRecording();
                setMode(0);
                break;
        }
    }

    /**
     * Ends a recording outside a touch, through the same path as a normal release; recorder must
     * already be assigned by startRecording.
     */
    public void completeRecording() {
        setMode(2);
        finishRecording();
    }

    /**
     * Draws the background centred, then the icon and caption for the current mode; mode values
     * outside 0 to 4 draw only the background. Text size and colour are set again each frame
     * because the modes use different colours.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bgBitmap != null) {
            canvas.drawBitmap(bgBitmap, (viewWidth - bgBitmap.getWidth()) / 2, (viewHeight - bgBitmap.getHeight()) / 2, bitmapPaint);
        }
        float measureSpace = DensityUtils.dpToPx(getContext(), 6.0F);
        switch (mode) {
            case 0:
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
                float measureText = textPaint.measureText(recordHint);
                if (recordIconBitmap != null) {
                    float iconLeft = (viewWidth - recordIconBitmap.getWidth()) / 2;
                    // The icon is centred, then raised by a sixth of its width: a 120 px icon in a
                    // 200 px tall view gets top (200 - 120) / 2 - 20 = 20. The caption baseline is
                    // the icon bottom plus the text height plus 6 dp.
                    float iconTop = (viewHeight - recordIconBitmap.getHeight()) / 2 - recordIconBitmap.getWidth() / 6;
                    canvas.drawBitmap(recordIconBitmap, iconLeft, iconTop, bitmapPaint);
                    float textLeft = (viewWidth - measureText) / 2;
                    float textTop = iconTop + recordIconBitmap.getHeight() + measureTextHeight(recordHint, textPaint) + measureSpace;
                    canvas.drawText(recordHint, textLeft, textTop, textPaint);
                }
                break;
            case 1:
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_hint));
                measureText = textPaint.measureText(recordingText);
                if (recordingIconBitmap != null) {
                    float iconLeft = (viewWidth - recordingIconBitmap.getWidth()) / 2;
                    float iconTop = (viewHeight - recordingIconBitmap.getHeight()) / 2 - recordingIconBitmap.getWidth() / 6;
                    canvas.drawBitmap(recordingIconBitmap, iconLeft, iconTop, bitmapPaint);
                    float textLeft = (viewWidth - measureText) / 2;
                    float textTop = iconTop + recordingIconBitmap.getHeight() + measureTextHeight(recordingText, textPaint) + measureSpace;
                    canvas.drawText(recordingText, textLeft, textTop, textPaint);
                }
                break;
            case 2:
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
                measureText = textPaint.measureText(playText);
                if (renewIconBitmap != null) {
                    float iconLeft = (viewWidth - renewIconBitmap.getWidth()) / 2;
                    float iconTop = (viewHeight - renewIconBitmap.getHeight()) / 2 - renewIconBitmap.getWidth() / 6;
                    canvas.drawBitmap(renewIconBitmap, iconLeft, iconTop, bitmapPaint);
                    float textLeft = (viewWidth - measureText) / 2;
                    float textTop = iconTop + renewIconBitmap.getHeight() + measureTextHeight(playText, textPaint) + measureSpace;
                    canvas.drawText(playText, textLeft, textTop, textPaint);
                }
                break;
            case 3:
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black));
                measureText = textPaint.measureText(playingText);
                if (stopIconBitmap != null) {
                    float iconLeft = (viewWidth - stopIconBitmap.getWidth()) / 2;
                    float iconTop = (viewHeight - stopIconBitmap.getHeight()) / 2 - stopIconBitmap.getWidth() / 6;
                    canvas.drawBitmap(stopIconBitmap, iconLeft, iconTop, bitmapPaint);
                    float textLeft = (viewWidth - measureText) / 2;
                    float textTop = iconTop + stopIconBitmap.getHeight() + measureTextHeight(playingText, textPaint) + measureSpace;
                    canvas.drawText(playingText, textLeft, textTop, textPaint);
                }
                break;
            case 4:
                textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
                textPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_hint));
                measureText = textPaint.measureText(releaseCancelText);
                if (cancelIconBitmap != null) {
                    float iconLeft = (viewWidth - cancelIconBitmap.getWidth()) / 2;
                    float iconTop = (viewHeight - cancelIconBitmap.getHeight()) / 2 - cancelIconBitmap.getWidth() / 6;
                    canvas.drawBitmap(cancelIconBitmap, iconLeft, iconTop, bitmapPaint);
                    float textLeft = (viewWidth - measureText) / 2;
                    float textTop = iconTop + cancelIconBitmap.getHeight() + measureTextHeight(releaseCancelText, textPaint) + measureSpace;
                    canvas.drawText(releaseCancelText, textLeft, textTop, textPaint);
                }
                break;
        }
    }

    /**
     * The measured size is always the background bitmap's size, whatever the parent offers; super
     * runs first but its result is overwritten.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(bgBitmap.getWidth(), bgBitmap.getHeight());
    }

    /**
     * The stored size bounds the cancel checks in the touch handlers and centres everything in
     * onDraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Until a file name is set, touches are refused so they can go to other views; after that
     * every event is consumed. getAction is not masked, so secondary-pointer actions match no case
     * in the handlers.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recordInfo.fileName == null) {
            return false;
        }
        int action = event.getAction();
        if (mode == 2) {
            handlePlayTouch(event, action);
        } else if (mode == 3) {
            handlePlayingTouch(event, action);
        } else {
            handleRecordTouch(event, action);
        }
        return true;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Hands recordInfo to the listener at once so it can fill in path and duration, then shows
     * idle mode. A null listener fails on that call.
     */
    public void setOnRecorderListener(RecorderListener listener) {
        this.listener = listener;// hand the record info to the listener
        listener.onRecordInfoReady(recordInfo);
        setMode(0);
    }

    /**
     * Stores only the file name; the directory is recordInfo.path, which this class leaves to
     * whoever holds the RecordInfo.
     */
    public void setSavePath(String fileName) {
        this.recordInfo.fileName = fileName;
    }


    /**
     * Mutable target shared with the listener: path and fileName are joined to form the file, and
     * duration replaces the measured milliseconds when useFixedDuration is set.
     */
    public class RecordInfo {
        public String path;
        public String fileName;
        public int duration;
    }

    /**
     * onRecordInfoReady comes first, from setOnRecorderListener. onRecordFinished receives the
     * full path and a duration in milliseconds, and onRecordTooShort receives the too-short text.
     */
    public interface RecorderListener {
        // Called with the record info when the listener is set
        public void onRecordInfoReady(RecordInfo info);

        public void onRecordStarted();

        public void onRecordFinished(String recordPath, long recordDuration);

        public void onPlayRequested(String playPath);

        public void onPlayFinished();

        public void onRecordCancelled();

        public void onRecordTooShort(String hint);
    }
}

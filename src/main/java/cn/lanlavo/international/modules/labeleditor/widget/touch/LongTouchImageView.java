/*
 * Image view that fires a repeating long-touch event while it is pressed, at most once per 100 ms.
 * A touch down posts a delayed message to a WeakReferenceHandler, fires once and marks the view
 * selected. Each handled message fires again and posts the next one while the view stays selected,
 * so the chain stops after up or cancel clears the selection. Down, move, other actions and
 * handler messages all go through triggerLongTouch, which drops calls that come too soon after
 * lastTriggerTime.
 */
package cn.lanlavo.international.modules.labeleditor.widget.touch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.handler.WeakReferenceHandler;

public class LongTouchImageView extends AppCompatImageView implements WeakReferenceHandler.MessageCallback<LongTouchImageView> {
    /**
     * Used both as the repeat delay in milliseconds and as the minimum gap between two triggers.
     */
    private static final Long LONG_TOUCH_INTERVAL = Long.valueOf(100);

    private WeakReferenceHandler<LongTouchImageView> handler;
    private LongTouchListener listener;
    private long lastTriggerTime;
    public LongTouchImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private synchronized void triggerLongTouch(){
        long curTime = System.currentTimeMillis();
        // Calls closer than the interval are dropped; a move 40 ms after the last trigger does
        // nothing.
        if((curTime-lastTriggerTime)<LONG_TOUCH_INTERVAL){
            return;
        }
        lastTriggerTime = curTime;
        if(listener!=null){
            listener.onLongTouch(LongTouchImageView.this);
        }

    }

    private void initHandler(){
        handler = new WeakReferenceHandler<>(this);
        handler.setCallback(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.e("LongTouchImageView---->" + event.toString());
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Starts the repeat chain. Control then runs into the move case, which fires at
                // once and sets the selected flag that handleMessage checks.
                handler.sendEmptyMessageDelayed(0, LONG_TOUCH_INTERVAL);
                // falls through
            case MotionEvent.ACTION_MOVE:
                triggerLongTouch();
                setSelected(true);
                break;
            case MotionEvent.ACTION_UP:
                setSelected(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                break;
            default:
                triggerLongTouch();
                break;
        }
        // Returns true for every action, so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    @Override
    public void handleMessage(LongTouchImageView longTouchImageView, Message msg) {
        // Keep repeating while the view stays pressed
        if(isSelected()){
            triggerLongTouch();
            handler.sendEmptyMessageDelayed(0, LONG_TOUCH_INTERVAL);
        }
    }

    public interface LongTouchListener{
        void onLongTouch(LongTouchImageView iv);
    }

    /**
     * Holds a single listener: a later call replaces it, and null stops notifications.
     */
    public void setCallback(LongTouchListener listener) {
        this.listener = listener;
    }

    public LongTouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
    }
}

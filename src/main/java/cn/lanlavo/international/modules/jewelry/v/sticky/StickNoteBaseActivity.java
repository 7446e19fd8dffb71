/*
 * Base for sticky-note screens that offer a handwriting panel beside the soft keyboard.
 * HandWritingView sends its result to the private handler as message 1, carrying a bitmap under
 * the key "bitmap". The handler passes that bitmap to the subclass's onBitmapReceived.
 * insertBitmap stores a scaled drawable in drawableMap under a placeholder key, which
 * findDrawableByKey looks up later. The space, enter and delete buttons forward key codes to
 * onSpecialKey. onCreate finds the views before attaching listeners, and onDestroy releases the
 * handwriting view and drops pending bitmap messages.
 */
package cn.lanlavo.international.modules.jewelry.v.sticky;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.widget.HandWritingView;
import mvp.base.BasePresenter;
import keyboard.KeyboardUtils;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Locale;

public abstract class StickNoteBaseActivity<T extends BasePresenter> extends MvpActivity<T> {
    protected FrameLayout frameHandWrite;
    protected HandWritingView handWritingView;
    protected ImageView handWriteButton;
    protected ImageView keyboardButton;
    protected ImageView brushSizeButton;
    protected ImageView spaceButton;
    protected ImageView enterButton;
    protected ImageView deleteButton;
    /**
     * Maps each placeholder string inserted into the text, such as "[042]", to the drawable its
     * ImageSpan shows; insertImageSpan adds the entries, and nothing here removes them.
     */
    protected HashMap<String, Drawable> drawableMap = new HashMap<>();
    /**
     * Returning false leaves the message to Handler's own handleMessage after this callback; only
     * what == 1 is acted on.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Bitmap bitmap = msg.getData().getParcelable("bitmap");
                onBitmapReceived(bitmap);
            }
            return false;
        }
    });

    private void initViews() {
        frameHandWrite = (FrameLayout) findViewById(R.id.frame_stick_note_hand);
        handWriteButton = (ImageView) findViewById(R.id.iv_stick_note_hand_write);
        keyboardButton = (ImageView) findViewById(R.id.iv_stick_note_keyboard);
        brushSizeButton = (ImageView) findViewById(R.id.iv_stick_note_brush_size);
        spaceButton = (ImageView) findViewById(R.id.iv_stick_note_space);
        enterButton = (ImageView) findViewById(R.id.iv_stick_note_enter);
        deleteButton = (ImageView) findViewById(R.id.iv_stick_note_delete);
        handWritingView = (HandWritingView) findViewById(R.id.handWriteView);
        // Giving the view this handler is what routes finished handwriting bitmaps to
        // onBitmapReceived.
        handWritingView.setHandler(handler);
    }

    private void setListeners() {
        handWriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handwriting button and the handwriting panel toggle opposite each other.
                // Showing the panel hides this button and closes the keyboard, and the keyboard
                // button below reverses both.
                if (StickNoteBaseActivity.this.handWriteButton.getVisibility() == View.VISIBLE) {
                    StickNoteBaseActivity.this.frameHandWrite.setVisibility(View.VISIBLE);
                    StickNoteBaseActivity.this.handWriteButton.setVisibility(View.GONE);
                    KeyboardUtils.hideSoftInput(StickNoteBaseActivity.this, getWindow().getDecorView());
                }
            }
        });

        keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StickNoteBaseActivity.this.frameHandWrite.getVisibility() == View.VISIBLE) {
                    StickNoteBaseActivity.this.frameHandWrite.setVisibility(View.GONE);
                    StickNoteBaseActivity.this.handWriteButton.setVisibility(View.VISIBLE);
                    KeyboardUtils.openSoftInput(StickNoteBaseActivity.this);
                }
            }
        });

        brushSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        spaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpecialKey(KeyEvent.KEYCODE_SPACE);
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpecialKey(KeyEvent.KEYCODE_ENTER);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpecialKey(KeyEvent.KEYCODE_DEL);
            }
        });
    }

    /**
     * Receives each handwriting bitmap on the thread whose looper the handler was created with,
     * here the main thread.
     */
    protected abstract void onBitmapReceived(Bitmap bitmap);

    protected void insertBitmap(EditText editText, Bitmap bitmap) {
        // Inserts at the edit text's current caret position.
        insertImageSpan(editText, bitmap, editText.getSelectionStart());
    }

    /**
     * Scans the keys for one equal to key, which gives the same result as drawableMap.get; an
     * unknown or null key yields null.
     */
    public Drawable findDrawableByKey(String key) {
        for (String currentKey : drawableMap.keySet()) {
            if (currentKey.equals(key)) {
                return drawableMap.get(currentKey);
            }
        }
        return null;
    }

    /**
     * Does nothing for a null bitmap or for one with a side of zero or less.
     */
    protected void insertImageSpan(EditText editText, Bitmap bitmap, int index) {
        if (null != bitmap) {
            float textHeight = DensityUtils.dpToPx(this, editText.getTextSize());
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width <= 0 || height <= 0)
                return;

            // The two factors scale each side independently to textHeight, so the result is
            // square. With textHeight 60 and a 300 x 150 bitmap, the factors are 0.2 and 0.4,
            // giving 60 x 60.
            float scaleWidth = textHeight / width;
            float scaleHeight = textHeight / height; // 这里设置高度是我们预设的汉字大小
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, width, Math.min(height, bitmap.getHeight()), matrix, true);
            long stamp = System.currentTimeMillis() % 1000;
            // The placeholder text is three digits taken from the clock time, like "[123]"; a key
            // already in drawableMap moves on to the next free three-digit value.
            String timeStamp = String.format(Locale.US, "[%03d]", stamp);
            // The loop checks at most 1000 candidates in total, wrapping from 999 back to 000.
            for (int tries = 1; tries < 1000 && drawableMap.containsKey(timeStamp); tries++) {
                stamp = (stamp + 1) % 1000;
                timeStamp = String.format(Locale.US, "[%03d]", stamp);
            }
            Drawable drawable = new BitmapDrawable(resized);
            int drawableHeight = (int) editText.getTextSize();
            // The shown size comes from these bounds, not from the scaled bitmap: a square whose
            // side is the text size in pixels plus dpToPx(10).
            drawable.setBounds(0, 0, drawableHeight + DensityUtils.dpToPx(this, 10), drawableHeight + DensityUtils.dpToPx(this, 10));
            drawableMap.put(timeStamp, drawable);
            SpannableString spannableString = new SpannableString(timeStamp);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed directly before or after the placeholder
            // out of the image span.
            spannableString.setSpan(imageSpan, 0, timeStamp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.getText().insert(index, spannableString);
        }
    }

    protected abstract void onSpecialKey(int keyCode);

    protected void sendKeyDown(View view, int keyCode) {
        // Only an ACTION_DOWN event is built, and it goes straight to the view's onKeyDown rather
        // than through dispatch, so no key-up follows.
        KeyEvent array[] = {
                new KeyEvent(KeyEvent.ACTION_DOWN, keyCode),
        };
        view.onKeyDown(keyCode, array[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found first, because setListeners dereferences the button fields.
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache, releases the handwriting view and removes queued message 1,
        // so onBitmapReceived is not called after destruction.
        Glide.get(mContext).clearMemory();
        handWritingView.release();
        handler.removeMessages(1);
    }

    @Override
    protected T createPresenter() {
        // No presenter is created here; subclasses that need one override this.
        return null;
    }
}

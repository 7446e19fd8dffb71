/*
 * Builds BOX_COUNT one-digit EditTexts in an evenly weighted row; each has a watcher that moves
 * focus forward and a key listener that steps back on delete. A digit in box 0 reports
 * onInputStarted, then every filled box reports its index and the box count, so onInputChanged(5,
 * 6) means the last box was filled. Boxes are emptied through setText(""), which the watcher
 * ignores, so clearInput and stepping back report nothing. getInputContent joins the boxes from
 * left to right.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Row of single-digit boxes for a verification code (6 by default). Typing moves to the next box,
 * delete on an empty box moves back; the listener hears when input starts and each filled
 * position (0-based) out of the box count.
 */
public class VerificationCodeView extends LinearLayout {

    public interface InputCompleteListener {
        void onInputStarted();

        void onInputChanged(int currlen, int textLen);
    }

    private static final int BOX_COUNT = 6;

    private final EditText[] boxes = new EditText[BOX_COUNT];
    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < BOX_COUNT; i++) {
            // Copied into a final local so the listeners below know which box they belong to.
            final int index = i;
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // One character per box; a longer paste is cut to its first character.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Emptied boxes, whether by setText("") or by deleting, end here, so clearing
                    // never moves focus or calls the listener.
                    if (s.length() == 0) {
                        return;
                    }
                    // Fires each time box 0 receives a digit, including after a clear and retype.
                    if (index == 0 && inputCompleteListener != null) {
                        inputCompleteListener.onInputStarted();
                    }
                    // Once filled, the last box keeps focus.
                    if (index < BOX_COUNT - 1) {
                        boxes[index + 1].requestFocus();
                    }
                    if (inputCompleteListener != null) {
                        inputCompleteListener.onInputChanged(index, BOX_COUNT);
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a delete pressed on an already empty box steps back; in a box holding a
                    // digit the key deletes it normally.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        // The previous box is emptied too, so one delete on an empty box removes
                        // the digit before it: with boxes 1, 2 and focus on the empty third box,
                        // one delete leaves only 1, with focus on the second box.
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            // Width 0 with weight 1 shares the row equally among the six boxes.
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * The box that has focus, or the first box.
     */
    public EditText getEditText() {
        for (EditText box : boxes) {
            if (box.hasFocus()) {
                return box;
            }
        }
        return boxes[0];
    }

    /**
     * The first empty box, where typing continues; the last box when all are filled.
     */
    public View getEditFoncusView() {
        for (EditText box : boxes) {
            if (box.length() == 0) {
                return box;
            }
        }
        return boxes[BOX_COUNT - 1];
    }

    public String getInputContent() {
        // Empty boxes add nothing, so partial input returns fewer than six digits with the gaps
        // closed up: digits in boxes 0 and 2 give a two-character string.
        StringBuilder content = new StringBuilder();
        for (EditText box : boxes) {
            content.append(box.getText());
        }
        return content.toString();
    }

    public void clearInput() {
        // All boxes are emptied before focus goes to the first; the watcher ignores empty text, so
        // focus does not jump during the loop.
        for (int i = BOX_COUNT - 1; i >= 0; i--) {
            boxes[i].setText("");
        }
        boxes[0].requestFocus();
    }
}

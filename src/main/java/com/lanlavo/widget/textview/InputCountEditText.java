/*
 * Wraps a LimitHeightEditText in an inflated layout with a current-count label and a maximum-count
 * label, and keeps the current count in step with the text. init looks up the child views and
 * installs a TextWatcher that refreshes the count after every edit. It then applies the optional
 * line-limit, length-limit and counter-visibility attributes. setMaxLength both caps input with a
 * length filter and shows that cap, and updateCountText turns the count red when the text reaches
 * it.
 */
package com.lanlavo.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.libcore.R;

public class InputCountEditText extends LinearLayout {
    private LimitHeightEditText editText;
    /**
     * Cap used by updateCountText for the red colouring; this class installs a length filter only
     * in setMaxLength, through the max_content_count attribute or a caller.
     */
    private int maxLength = 100;
    private TextView maxCountText;
    private TextView currentCountText;
    private View countLayout;
    private boolean showCount = true;

    public InputCountEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public InputCountEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_input_count_edittext,this);
        countLayout = findViewById(R.id.ll_count_layout);
        editText = (LimitHeightEditText) findViewById(R.id.lhe_edt_content);
        maxCountText = (TextView) findViewById(R.id.tv_max_count);
        currentCountText = (TextView) findViewById(R.id.tv_current_count);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, including setText and input cut short by the length
                // filter, so the label shows the length after the change.
                updateCountText(s.length());
            }
        });
        // Shows 0 for the empty start state; this runs before the attributes are read, so
        // showCount is still true here.
        updateCountText(0);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.InputCountEditText);
            int max_lines = ta.getInt(R.styleable.InputCountEditText_max_lines, -1);
            int min_lines = ta.getInt(R.styleable.InputCountEditText_min_lines, -1);
            int content_count = ta.getInt(R.styleable.InputCountEditText_max_content_count, -1);
            // Read before setShowInputLength below, which reuses this value to show or hide the
            // counter row; without attributes the layout's own visibility stands.
            showCount = ta.getBoolean(R.styleable.InputCountEditText_show_content_count,true);
            // Zero and negative values, including the -1 default for a missing attribute, leave
            // the edit text's own settings untouched.
            if (max_lines > 0) {
                editText.setMaxLines(max_lines);
            }
            if (min_lines > 0) {
                editText.setMinLines(min_lines);
            }
            if (content_count > 0) {
                setMaxLength(content_count);
            }

            setShowInputLength(showCount);
            ta.recycle();
        }

    }

    private void updateCountText(int currentValue) {
        // While the counter is hidden nothing is updated, so after it is shown again the label
        // catches up only on the next text change.
        if (!showCount){
            return;
        }
        currentCountText.setText(String.valueOf(currentValue));
        // Because the length filter stops input at maxLength, equality means the field is full:
        // with a cap of 100 the 100th character turns the count red, and deleting one character
        // returns it to grey.
        if (currentValue == maxLength) {
            currentCountText.setTextColor(0xfffa5d5d);
        } else {
            currentCountText.setTextColor(0xff9b9b9b);
        }
    }

    public LimitHeightEditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        // Replaces the edit text's whole filter array with this single LengthFilter, so typed or
        // pasted text beyond length characters is cut off.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(length)};
        editText.setFilters(filters);
        maxCountText.setText(String.valueOf(length));
    }

    public void setMaxLines(int length) {
        editText.setMaxLines(length);
    }

    public void setMinLines(int length) {
        editText.setMinLines(length);
    }

    public void setShowInputLength(boolean showCount) {
        this.showCount = showCount;
        if (showCount){
            countLayout.setVisibility(View.VISIBLE);
        }else {
            countLayout.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        // Goes through the edit text, so the TextWatcher fires and the count label updates.
        editText.setText(text);
    }
}

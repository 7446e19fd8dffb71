/*
 * Horizontal LinearLayout whose only child is a single-line EditText built in code. Callers set
 * the hint and the callback, then call initView once. The watcher reads the callback field on
 * every change, so the callback may be set before or after initView and replaced later.
 */
package cn.lanlavo.international.modules.office.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

/**
 * The search box of the document search screen: reports its text after every change.
 */
public class OfficeSearchView extends LinearLayout {

    private final EditText editText;
    private SearchCallback callback;

    public OfficeSearchView(Context context) {
        this(context, null);
    }

    public OfficeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 makes the box fill the row's remaining space.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setHint(@StringRes int hint) {
        editText.setHint(hint);
    }

    /**
     * Starts reporting text changes and puts the cursor in the box.
     */
    public void initView() {
        // Each call adds one more watcher, so calling initView twice reports every change twice.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made while no callback is set are dropped, not queued. afterTextChanged
                // also fires for text set in code, and clearing the box reports an empty string.
                if (callback != null) {
                    callback.onSearchTextChanged(s.toString());
                }
            }
        });
        editText.requestFocus();
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public interface SearchCallback {
        void onSearchTextChanged(String text);
    }
}

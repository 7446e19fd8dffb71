/*
 * Shows a character counter for an EditText and cuts back text that goes over a maximum length or
 * a maximum line count. onTextChanged records the new text in lastText and notifies the listener.
 * afterTextChanged then updates the counter and, when a limit is exceeded, deletes a character and
 * writes the text back, which runs this watcher again. The Listener hears of every change and of
 * every cut.
 */
package textlimit;

import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanlavo.international.R;

import java.util.Locale;

public class TextCounterWatcher implements TextWatcher {
    private TextView counterView;
    private CharSequence lastText;
    private int maxLength;
    private EditText editText;
    private Listener listener;
    private int maxLines = -1;          //行数限制
    private int hintColorRes = R.color.c_999999;
    /**
     * Set only in afterTextChanged, so it is null until the first edit, and beforeTextChanged
     * cannot install the length filter before then.
     */
    private Editable editable;
    private boolean filterEnabled = false;      //是否强制限制文本长度
    private int selectionStart, selectionEnd;

    /**
     * 以 "已输入字数/最多字数" 的形式显示输入计数
     *
     * @param counterView 显示字数的 TextView
     * @param max         最多可输入的字数
     */
    public TextCounterWatcher(EditText edtText, TextView counterView, int max) {
        this.counterView = counterView;
        this.editText = edtText;
        this.maxLength = max;
        // 初始：0个字符，最多max个字符
        counterView.setText(String.valueOf(0).concat("/").concat(String.valueOf(max)));
    }

    public TextCounterWatcher setMaxLines(int lines) {
        this.maxLines = lines;
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.editable = s;
        int len = s.length();
        // At or over the maximum, the counter uses formatted resource strings rendered as HTML;
        // below it, it shows plain text such as "12/50" for 12 of 50 characters.
        if (len >= maxLength) {
            String countText = String.format(counterView.getContext().getString(R.string.input_text_format), len);
            String counterHtml = String.format(Locale.getDefault(),
                    counterView.getContext().getString(R.string.input_text_count2), countText, maxLength);
            counterView.setText(Html.fromHtml(counterHtml));
        } else
            counterView.setText(String.valueOf(len).concat("/").concat(String.valueOf(maxLength)));

        if (editText != null) {
            int typeLen = s.length();
            selectionStart = editText.getSelectionStart();     //EditText 输入光标可以得到
            selectionEnd = editText.getSelectionEnd();     //EditText 输入光标可以得到

            // lastText is set by onTextChanged, which runs before this method for the same edit,
            // so it holds the text as changed.
            int lastTextLen = lastText.length();
            if (lastTextLen > maxLength) {
                // Removes the character just before the cursor; with the cursor at 0 the text
                // beyond the maximum is cut instead.
                if (selectionStart > 0) {
                    s.delete(selectionStart - 1, selectionEnd);
                } else {
                    s.delete(maxLength, s.length());
                }
                // setText runs this watcher again, so the cut repeats one character per pass until
                // lastText is no longer over the maximum; afterwards the cursor is moved to the
                // end.
                editText.setText(s);
                editText.setSelection(editText.getText().length());
                if (listener != null) {
                    listener.onOverflow();
                }
            }
            int lineCount = editText.getLineCount();
            // Exceeding the line limit also removes one character per pass, not the whole
            // overflowing line; with the cursor at 0 the last character is removed.
            if (maxLines != -1 && lineCount > maxLines) {
                if (selectionStart > 0) {
                    s.delete(selectionStart - 1, selectionEnd);
                } else {
                    s.delete(s.length() - 1, s.length());
                }
                editText.setText(s);
                editText.setSelection(editText.getText().length());
                if (listener != null) {
                    listener.onOverflow();
                }
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the owner of the watcher, registered through setListener; both are skipped
     * while no listener is set.
     */
    public static abstract class Listener {
        protected Listener() {
        }

        // 超出字数或行数限制而被截断时回调
        public abstract void onOverflow();

        // 文本变化时回调
        public abstract void onChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (filterEnabled && editable != null)
            editable.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kept for afterTextChanged, which compares its length with the maximum.
        this.lastText = s;
        if (listener != null)
            listener.onChanged();
    }
}

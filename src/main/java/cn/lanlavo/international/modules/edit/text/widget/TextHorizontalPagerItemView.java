/*
 * One page of a paged text editor whose EditText holds only what fits in its fixed size. After
 * every edit the text watcher measures how many characters fit in the lines that are fully
 * visible, hands the overflow and a cursor position for it to the ItemCallback through
 * onContentSplit, and rewrites this page with the fitting prefix. setContentInternal is the single
 * path that loads text: it strips one leading newline into leadingNewline, which getContent adds
 * back, and it defers setText until the EditText has a layout. setItemCallback must be called
 * before any text change or click, since the callback is used without a null check.
 */
package cn.lanlavo.international.modules.edit.text.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;

public class TextHorizontalPagerItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by each setContentInternal call; when true and the text fits, every later edit fires
     * onNeedLoad, and when the text overflows it is passed on with the split.
     */
    private boolean needLoadCallback = false;

    /**
     * Page-level events for the host: add and remove buttons, overflow split, length changes and
     * load requests.
     */
    public interface ItemCallback {

        void onReduceClicked(TextHorizontalPagerItemView view);

        void onAddClicked(TextHorizontalPagerItemView view);

        void onContentSplit(TextHorizontalPagerItemView view, String extractedText, int currentSelection, boolean needLoad);

        void onTextLengthChanged(int textLength);

        void onNeedLoad(TextHorizontalPagerItemView textHorizontalPagerItemView);
    }

    private TextView numberText;
    private ImageView addButton, reduceButton;
    private boolean leadingNewline;//此值在setContentInternal中取值，供getContent使用

    private EditText contentEdit;

    //以此字段记录光标位置
    private int pendingSelection = -1;

    private ItemCallback itemCallback;

    /**
     * -1 means no cursor to restore. Out-of-range values are clamped: a pending 50 on a
     * 30-character page puts the cursor at 30. Focus is requested so the cursor shows on this
     * page.
     */
    private void applySelection() {
        if (pendingSelection >= 0) {
            if (pendingSelection > contentEdit.length()) {
                pendingSelection = contentEdit.length();
            }
            contentEdit.requestFocus();
            contentEdit.setSelection(pendingSelection);
        }
    }

    public TextHorizontalPagerItemView(Context context) {
        super(context);
        initViews(context);
    }

    public TextHorizontalPagerItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TextHorizontalPagerItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * A positive pending cursor set by setContentInternal wins over the EditText's own selection;
     * 0 or -1 fall back to the real selection end.
     */
    private int getSelectionEnd() {
        if (pendingSelection > 0) {
            return pendingSelection;
        } else {
            return contentEdit.getSelectionEnd();
        }
    }

    private int getCharNum() {
        Layout layout = contentEdit.getLayout();
        if (layout == null) {
            contentEdit.onPreDraw();
            layout = contentEdit.getLayout();
        }

        int lineNO = layout.getLineForVertical(contentEdit.getHeight() - contentEdit.getPaddingTop() - contentEdit.getPaddingBottom() - contentEdit.getLineHeight());
        int num = layout.getLineVisibleEnd(lineNO);
        return num;
    }

    @NonNull
    private String getTagTitle() {
        // Log prefix carrying the displayed page number.
        return "=====TextHorizontalPagerItemView==" + numberText.getText().toString() + "===";
    }

    @NonNull
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.log("=====getWidth=====" + getWidth() + "=====" + getHeight());
                // Reported on every change, including when the text becomes empty.
                itemCallback.onTextLengthChanged(s.length());
                if (s.length() != 0) {
                    int charNum = getCharNum();
                    LogUtils.log(getTagTitle() + "====charNum===" + charNum + "===needLoadCallback====" + needLoadCallback);
                    //超出可见区域的文字交给下一页
                    if (charNum > 0 && charNum < s.length()) {
                        int cursor = getSelectionEnd();
                        LogUtils.log(getTagTitle() + "====charNum===" + charNum + "===selectionEnd====" + cursor + "=======" + s.charAt(charNum - 1));
                        int newCursor, lastCursor;
                        // Cursor just past the first overflow character maps to 1 in the overflow,
                        // or to 0 when that character is a newline, since setContentInternal keeps
                        // a leading newline out of the EditText.
                        if (cursor == charNum + 1) {
                            newCursor = s.charAt(charNum) == '\n' ? 0 : 1;
                            lastCursor = -1;
                        } else if(cursor>charNum){
                            // Cursor deeper in the overflow keeps its offset: charNum 100 and
                            // cursor 105 give 5.
                            newCursor = cursor - charNum;
                            lastCursor = -1;
                        } else {
                            // Cursor within the fitting part stays on this page and the overflow
                            // gets -1.
                            lastCursor = cursor;
                            newCursor = -1;
                        }
                        // Cleared so a stale pending cursor isn't taken for the next measurement.
                        pendingSelection = -1;
                        // The overflow is handed off before this page is rewritten; passing false
                        // below resets needLoadCallback, so the watcher run that setText triggers
                        // does not fire onNeedLoad.
                        itemCallback.onContentSplit(TextHorizontalPagerItemView.this, s.subSequence(charNum, s.length()).toString(), newCursor, needLoadCallback);
                        // The stripped newline is put back in front so setContentInternal records
                        // leadingNewline again.
                        setContentInternal((leadingNewline ? "\n" : "") + s.subSequence(0, charNum).toString(), lastCursor, false);
                    } else if (needLoadCallback) {
                        itemCallback.onNeedLoad(TextHorizontalPagerItemView.this);
                    }
                }
            }
        };
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_text_horizontal_pager_item, this);
        numberText = (TextView) findViewById(R.id.tv_number);
        addButton = (ImageView) findViewById(R.id.iv_add);
        reduceButton = (ImageView) findViewById(R.id.iv_reduce);

        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(getTextWatcher());

        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    /**
     * Restores the newline that setContentInternal removed, so callers get the full page text.
     */
    public String getContent() {
        String result = contentEdit.getText().toString();
        if (leadingNewline) {
            result = "\n" + result;
        }
        return result;
    }

    public int getContentLength() {
        return contentEdit.length();
    }

    public EditText getCurrentEditText() {
        return contentEdit;
    }

    public int getSelector() {
        return contentEdit.getSelectionEnd();
    }

    /**
     * Empty input is ignored. The new text goes before the existing content, including its leading
     * newline; if the combination no longer fits, the watcher splits it again.
     */
    public void prependContent(String content, int newCursor, boolean needLoad) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (!TextUtils.isEmpty(getContent())) {
            setContentInternal(content + getContent(), newCursor, needLoad);
        } else {
            setContentInternal(content, newCursor, needLoad);
        }
    }

    /**
     * Loads text with needLoad true, so the host gets onNeedLoad once the text fits, or the
     * overflow is passed on with needLoad set.
     */
    public void setContentAndLoad(String content, int newCursor) {
        setContentInternal(content, newCursor, true);
    }

    public Bitmap captureBitmap() {
        return ViewBitmapUtils.captureView(contentEdit);
    }

    /**
     * Resets the newline flag first; setText("") then triggers the watcher, which only reports
     * length 0.
     */
    public void clearContent() {
        leadingNewline = false;
        contentEdit.setText("");
    }

    public boolean isEmpty() {
        return contentEdit.length() == 0;
    }

    /**
     * The size set here decides how much text getCharNum counts as fitting.
     */
    public void setContentSize(int width, int height) {
        ViewGroup.LayoutParams params = contentEdit.getLayoutParams();
        params.width = width;
        params.height = height;
        contentEdit.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reduce:
                itemCallback.onReduceClicked(this);
                break;
            case R.id.iv_add:
                itemCallback.onAddClicked(this);
                break;
        }
    }

    /**
     * needLoadCallback and pendingSelection are set before setText so the watcher run it triggers
     * sees them.
     */
    private void setContentInternal(String content, int newCursor, boolean needLoad) {
        LogUtils.log(getTagTitle() + "===selector===" + newCursor);
        this.needLoadCallback = needLoad;
        this.leadingNewline = !TextUtils.isEmpty(content) && content.startsWith("\n");
        if (leadingNewline) {
            content = content.substring(1);
        }
        pendingSelection = newCursor;
        //布局尚未生成时延后设置内容
        if (contentEdit.getLayout() == null) {
            String text = content;
            contentEdit.post(new Runnable() {
                @Override
                public void run() {
                    if (!AppUtils.isContextAlive(getContext())) {
                        return;
                    }
                    contentEdit.setText(text);
                    applySelection();
                }
            });
        } else {
            contentEdit.setText(content);
            applySelection();
        }
    }

    public void setFont(Typeface typeface) {
        contentEdit.setTypeface(typeface);
    }

    /**
     * Shows a 1-based number (position 0 shows "1"); the remove button is hidden only on the first
     * page, while add is always shown.
     */
    public void setIndex(int position) {
        numberText.setText(String.valueOf(position + 1));
        addButton.setVisibility(View.VISIBLE);
        if (position > 0) {
            reduceButton.setVisibility(View.VISIBLE);
        } else {
            reduceButton.setVisibility(View.GONE);
        }
    }

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * Size is in pixels; zero or negative values are ignored.
     */
    public void setTextSize(float px) {
        if (px > 0) {
            contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setTypeface(Typeface typeface) {
        contentEdit.setTypeface(typeface);
    }
}

/*
 * Edits text split across pages: a vertical container holds page views, each with an edit text, a
 * page number label, and add and remove buttons. Each page's edit text is sized from the page
 * width and the layout's fixed height. The number of lines it may hold is derived from that
 * height. When a change pushes text past that limit, the overflow is cut off and moved to the
 * front of the next page, or onto a new page appended at the end. Enter on a full page moves focus
 * onward. getAllText joins all pages back together. setPageWidth rebuilds everything into a single
 * page so it can split again at the new size.
 */
package app.textformat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.widget.CustomEditText;

import mvp.base.BasePresenter;

public class TextPageFragment extends MvpFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_PARAM1 = "content";
    private static final String ARG_PARAM2 = "param2";
    private String content;
    private String secondArg;

    private LinearLayout container;//容器

    private OnFragmentInteractionListener listener;

    public interface OnFragmentInteractionListener {
    }

    public TextPageFragment() {
    }

    /**
     * Arguments go through a Bundle rather than fields, so onCreate can read them back after the
     * fragment is recreated.
     */
    public static TextPageFragment newInstance(String content, String param2) {
        TextPageFragment instance = new TextPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PARAM1, content);
        arguments.putString(ARG_PARAM2, param2);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            content = getArguments().getString(ARG_PARAM1);
            secondArg = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected void findViewById() {
        container = (LinearLayout) findViewById(R.id.ll_container);
        // A page is added only when the container is empty, so an existing set of pages is not
        // duplicated. The first page gets the initial content.
        if (container.getChildCount() < 1) {//添加一个页面
            addPageItem(content, -1);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_text_page_print;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Used only as a ratio against 56 in addPageItem, so only its size relative to that constant
     * matters.
     */
    private float pageWidth = 210f;


    public float getPageWidth() {
        return pageWidth;
    }

    /**
     * 获取内容
     */
    public String getAllText() {
        // Pages are joined in container order with no separator. The container must already be
        // bound, so this is only valid after findViewById has run.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            CustomEditText editText = item.findViewById(R.id.et_content);
            stringBuffer.append(editText.getText().toString());
        }
        return stringBuffer.toString();
    }

    /**
     * The width is always stored, even with no pages yet. When pages exist, their text is merged
     * and put onto a single new page, which is then sized with the new width.
     */
    public void setPageWidth(float width) {
        this.pageWidth = width;
        if (container == null) return;
        if (container.getChildCount() < 1) return;
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            CustomEditText editText = item.findViewById(R.id.et_content);
            stringBuffer.append(editText.getText().toString());
        }
        container.removeAllViews();
        addPageItem(stringBuffer.toString(), -1);
    }


    /**
     * A negative index, or one at or past the page count, appends the page. Any other index
     * inserts it there. A null or empty text leaves the new page blank.
     */
    private void addPageItem(String text, int index) {
        View itemView = getLayoutInflater().inflate(R.layout.include_text_pager_item, container, false);
        CustomEditText editText = itemView.findViewById(R.id.et_content);
        editText.requestFocus();
        TextView tvNumber = itemView.findViewById(R.id.tvNumber);

        if (index < 0 || index >= container.getChildCount()) {
            container.addView(itemView);
            LogUtils.debug("jdoe -->>>> addItem");
            // After an append the label equals the new page count. For example, the third page
            // added gets "3".
            tvNumber.setText(String.valueOf(container.getChildCount()));
        } else {
            container.addView(itemView, index);
            LogUtils.debug("jdoe -->>>> InsertItem" + index);
            tvNumber.setText(String.valueOf(index + 1));
            // Every page after an insert shifts down by one. With 3 pages and an insert at index
            // 1, the new page shows "2" and the old pages 2 and 3 become "3" and "4".
            for (int i = index + 1; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                TextView tvNumberChild = child.findViewById(R.id.tvNumber);
                tvNumberChild.setText(String.valueOf(i + 1));
            }
        }

        // The width scales the edit text's fixed height. With the default 210 the ratio is 3.75,
        // so a 400 px high field becomes 1500 px wide. This relies on the layout giving the field
        // a fixed pixel height.
        float bitmapRatio = pageWidth / (48 + 8);

        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        int eidtTextWidth = (int) (layoutParams.height * bitmapRatio);
        layoutParams.width = eidtTextWidth;
        editText.setLayoutParams(layoutParams);

        int viewHeight = (layoutParams.height - editText.getPaddingTop() - editText.getPaddingBottom());
        // Integer division keeps only whole lines. A height of 400 with 20 px padding top and
        // bottom and a 45 px line height gives 360 / 45 = 8 lines.
        int expectedLines = viewHeight / editText.getLineHeight();
        editText.setMaxLines(expectedLines);
        LogUtils.debug("jdoe -->>>> viewHeight " + viewHeight);
        LogUtils.debug("jdoe -->>>> expectedLines " + expectedLines);
        editText.setOnKeyListener(new View.OnKeyListener() {//最后一行按Enter时跳到下一页或添加新页面
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                        LogUtils.debug("jdoe -->>>> Enter ");
                        // Enter only moves on when the caret is at or next to the end and the page
                        // already has all of its allowed lines. Otherwise the key is left to
                        // the editor.
                        if (editText.getLineCount() >= expectedLines && editText.getSelectionEnd() >= (editText.length() - 1)) {
                            // The page's position is looked up at key time, not captured, because
                            // inserts and removals shift it.
                            int thisItemIndex = container.indexOfChild(itemView);
                            if (thisItemIndex >= 0 && thisItemIndex + 1 < container.getChildCount()) {
                                View nextInterView = container.getChildAt(thisItemIndex + 1);
                                CustomEditText nextEditText = nextInterView.findViewById(R.id.et_content);
                                // The next page gets focus with the caret at its start, so typing
                                // continues at the top of that page.
                                nextEditText.setSelection(0);
                                nextEditText.requestFocus();
                            } else {
                                addPageItem("", -1);
                            }
                            // Returning true consumes the key, so no newline is inserted on the
                            // full page.
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        LogUtils.debug("jdoe -->>>> Clear ");
                        break;
                }
                return false;
            }
        });
        editText.setMbTextWatchListener(new CustomEditText.TextChangeListener() {
            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
                LogUtils.debug("jdoe -->>>> onChanged >> " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.debug("jdoe -->>>> ==================== start ===================");
                LogUtils.debug("jdoe -->>>> \n" + s.toString());
                Rect lineBounds = new Rect();
                int baseLineY = editText.getLineBounds(editText.getLineCount() - 1, lineBounds);
                baseLineY += editText.getPaddingBottom();
                LogUtils.debug("jdoe -->>>> lineBounds " + baseLineY);

                final int lineCount = editText.getLineCount();
                final int maxLines = expectedLines;

                LogUtils.debug("jdoe -->>>> line height " + editText.getLineHeight());
                LogUtils.debug("jdoe -->>>> line count " + editText.getLineCount());
                LogUtils.debug("jdoe -->>>> line getLineSpacingExtra " + editText.getLineSpacingExtra());
                LogUtils.debug("jdoe -->>>> line getTextSize " + editText.getTextSize());
                LogUtils.debug("jdoe -->>>> line getCharNum " + editText.getCharNum());
                LogUtils.debug("jdoe -->>>> line getLineNum " + editText.getLineNum());

                LogUtils.debug("jdoe -->>>> length " + s.length());

                Object isLineCountLimit = editText.getTag(R.id.edit_text_line_count);

                if (isLineCountLimit instanceof Boolean) {
                    Boolean flag = (Boolean) isLineCountLimit;
                }

                // Only the line count is checked, using the limit fixed when this page was
                // created.
                boolean overLines = editText.getLineCount() > maxLines;

                if (overLines) {
                    // This tag records on the view whether the latest change went past the limit.
                    // The else branch clears it.
                    editText.setTag(R.id.edit_text_line_count, Boolean.TRUE);
                    LogUtils.debug("jdoe -->>>> over lines");

                    // This is the offset just past the last allowed line. With a 2-line limit and
                    // text "a\nb\nc", lines "a\n" and "b\n" end at offset 4, so "c" is moved on
                    // and "a\nb\n" stays.
                    int lineEnd = editText.getLineEndOffset(maxLines - 1);
                    LogUtils.debug("jdoe -->>>> line charNumByLineNum " + lineEnd);
                    if (lineEnd > s.toString().length()) {
                        LogUtils.debug("jdoe -->>>> ==================== end ===================");
                        return;
                    }
                    int start;
                    // When the text ends in a newline and the last allowed line ends in one, the
                    // cut starts one character earlier so that newline is also removed from this
                    // page. The moved text is still taken from lineEnd, so it never carries that
                    // newline.
                    if (s.charAt(s.length() - 1) == '\n' && s.charAt(lineEnd - 1) == '\n') {
                        start = lineEnd - 1;
                    } else {
                        start = lineEnd;
                    }
                    LogUtils.debug("jdoe -->>>> line substring " + s.toString().substring(0, start));

                    int end = s.length();
                    LogUtils.debug("jdoe -->>>> start = " + start + " - end = " + end);

                    if (end < start) {
                        LogUtils.debug("jdoe -->>>> ==================== end ===================");
                        return;
                    }
                    if (start < 0) {
                        LogUtils.debug("jdoe -->>>> ==================== end ===================");
                        return;
                    }
                    String nextEditTextStr = s.toString().substring(lineEnd, end);
                    // Deleting from start to the end leaves this page holding only its allowed
                    // lines.
                    editText.getText().delete(start, end);
                    LogUtils.debug("jdoe -->>>> line nextEditTextStr " + nextEditTextStr);
                    LogUtils.debug("jdoe -->>>> line nextEditTextStr count " + nextEditTextStr.length());
                    if (nextEditTextStr.length() < 1) {
                        LogUtils.debug("jdoe -->>>> ==================== end ===================");
                        return;
                    }
                    int index = container.indexOfChild(itemView);
                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(nextEditTextStr);
                    LogUtils.debug("jdoe -->>>> index " + index);
                    // If this page is the last one, or is no longer in the container, the overflow
                    // becomes a new page at the end.
                    if (index < 0 || index + 1 >= container.getChildCount()) {
                        LogUtils.debug("jdoe -->>>> NEW ITEM------>");
                        addPageItem(stringBuffer.toString(), -1);
                    } else {
                        LogUtils.debug("jdoe -->>>> OLD ITEM------>");
                        View nextItem = container.getChildAt(index + 1);
                        CustomEditText textView = nextItem.findViewById(R.id.et_content);
                        String nextText = textView.getText().toString();
                        // The moved text goes in front of the next page's existing text, which
                        // keeps reading order across the page break.
                        stringBuffer.append(nextText);
                        String text1 = stringBuffer.toString();
                        textView.setText("");
                        textView.setText(text1);
                        // Focus follows the moved text onto the next page.
                        textView.requestFocus();
                    }
                } else {
                    editText.setTag(R.id.edit_text_line_count, Boolean.FALSE);
                }
                LogUtils.debug("jdoe -->>>> ==================== end ===================");
            }
        });

        itemView.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加一个页面
                int thisItemIndex = container.indexOfChild(itemView);
                if (thisItemIndex < 0 || thisItemIndex + 1 >= container.getChildCount()) {
                    // Null text gives an empty page, because the layout listener skips empty text.
                    addPageItem(null, -1);
                } else {
                    addPageItem(null, thisItemIndex + 1);
                }
            }
        });

        // The count already includes this page, so with one page the remove button is hidden and
        // no remove listener is attached to that page.
        if (container.getChildCount() <= 1) {
            itemView.findViewById(R.id.iv_reduce).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.iv_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int thisItemIndex = container.indexOfChild(itemView);

                    // The confirmation message shows the page's 1-based number, read when the
                    // button is tapped.
                    DialogUtils.showMessageDialog(getActivity(), getViewString(R.string.text_print_delete_page_confirm,
                            thisItemIndex + 1), new DialogUtils.DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            //删除一个页面
                            container.removeView(itemView);
                            // After a removal, every remaining page is renumbered from 1 in
                            // container order.
                            for (int i = 0; i < container.getChildCount(); i++) {
                                View child = container.getChildAt(i);
                                TextView tvNumberChild = child.findViewById(R.id.tvNumber);
                                tvNumberChild.setText(String.valueOf(i + 1));
                            }
                            if (container.getChildCount() <= 1) {
                                itemView.findViewById(R.id.iv_reduce).setVisibility(View.GONE);
                            }
                        }
                    });

                }
            });
        }

        editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LogUtils.debug("jdoe -->>>> onViewAttachedToWindow ");

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        // The initial text is set only after layout, once the field has its real width. Until then
        // the line counts used by the overflow check would not reflect the page size.
        editText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Nothing happens if there is no initial text, or if the user has already typed
                // something.
                if (TextUtils.isEmpty(text) || !TextUtils.isEmpty(editText.getText())) {
                    return;
                }
                // 布局完成后填入初始内容
                editText.setText(text.trim());
                editText.setSelection(editText.length());
                editText.requestFocus();
                // The listener removes itself, so later layouts never refill the page.
                editText.removeOnLayoutChangeListener(this);
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interaction interface. Otherwise attaching fails at once
        // with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is dropped on detach so the fragment stops holding on to the host.
        listener = null;
    }

}

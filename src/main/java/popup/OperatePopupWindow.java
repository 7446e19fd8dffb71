/*
 * Inflates a fixed layout holding add-text, add-emoji and cancel rows, shown as a full-width
 * window. Cancel closes it by itself, while the other two rows do nothing until setActions gives
 * them listeners.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.lanlavo.international.R;

/**
 * Bottom sheet of the T1 editor offering what to add: a text or an emoji. Cancel closes it.
 */
public class OperatePopupWindow extends PopupWindow {
    /**
     * Kept so setActions, called after construction, can attach its listeners.
     */
    private final View textView;
    private final View emojiView;

    public OperatePopupWindow(Context context) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.popup_ttj_operate, null);
        textView = content.findViewById(R.id.tv_add_text);
        emojiView = content.findViewById(R.id.tv_add_emoji);
        content.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        // Focusable, so the window takes key input and the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Neither listener is wrapped with a dismiss, so a caller that wants the sheet closed after a
     * choice must dismiss it in its own listener.
     */
    public void setActions(View.OnClickListener onTextClick, View.OnClickListener onEmojiClick) {
        textView.setOnClickListener(onTextClick);
        emojiView.setOnClickListener(onEmojiClick);
    }
}

/*
 * Builds a PopupWindow around a TextView made in code and places it centred above an anchor view.
 * The popup is focusable and closes on touches outside it.
 */
package cn.lanlavo.international.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanlavo.international.R;

/**
 * Small popups shown over a list row.
 */
public class PopupUtils {

    public interface CommentDeleteListener {
        void onDelete(View anchorView);
    }

    /**
     * Shows a one-item "Delete" menu just above the long-pressed view; choosing it closes the menu
     * and tells the listener, with that view.
     */
    public static void showCommentMenu(Context context, final View anchor, final CommentDeleteListener listener) {
        TextView delete = new TextView(context);
        delete.setText(R.string.delete);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(0xE6303030);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        // The padding is 10 dp top and bottom and 20 dp at the sides: at density 2 that is 20 and
        // 40 px.
        delete.setPadding(padding * 2, padding, padding * 2, padding);
        final PopupWindow popup = new PopupWindow(delete, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the outside-touch setting close the popup.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (listener != null) {
                    listener.onDelete(anchor);
                }
            }
        });
        // Measuring with 0, the unspecified spec, gives the popup's wrapped size before it is
        // shown, which the offsets need.
        delete.measure(0, 0);
        // The offsets count from the anchor's bottom-left. An anchor 300 px wide and 80 high with
        // a 100 by 40 popup gives x 100 and y -120, so the popup sits centred on top of the
        // anchor.
        popup.showAsDropDown(anchor, (anchor.getWidth() - delete.getMeasuredWidth()) / 2,
                -anchor.getHeight() - delete.getMeasuredHeight());
    }
}

/*
 * Shows the names from a string array resource in a RecyclerView inside a drop-down; the private
 * constructor means create, which loads the array, is the only way to build one. The caller
 * attaches a click listener and turns a clicked position back into a name with getItem. show
 * matches the popup's width to the anchor before displaying it.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;

import cn.lanlavo.international.R;

/**
 * Drop-down under an email field listing mail domains (from a string array) to complete the
 * address after the typed "@".
 */
public class MailBoxPopup extends PopupWindow {

    /**
     * Holds the names in resource order; the click listener and getItem both go through it, so a
     * clicked position maps to the row's name.
     */
    private final BaseQuickAdapter<String, BaseViewHolder> adapter;

    private MailBoxPopup(Context context, String[] names) {
        super(context);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mail_box_name, Arrays.asList(names)) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_mail_box_name, item);
            }
        };
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }

    public static MailBoxPopup create(Context context, int namesArrayRes) {
        // getStringArray throws if the id is not a string array resource.
        return new MailBoxPopup(context, context.getResources().getStringArray(namesArrayRes));
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public String getItem(int position) {
        return adapter.getItem(position);
    }

    public void show(View anchor) {
        // The width is recomputed on every call; an anchor not laid out yet reports width 0 and
        // falls back to wrap content, while an anchor 600 px wide gives a popup 600 px wide.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        // A call while already showing does not open it a second time.
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }
}

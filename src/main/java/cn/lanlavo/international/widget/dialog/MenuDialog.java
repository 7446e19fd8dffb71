/*
 * Shows a list of icon-and-label menu entries in a dialog pinned to the bottom of the screen at
 * full width, with a cancel view that dismisses it. The caller supplies the entries and an item
 * click listener at construction. onCreate inflates the layout and positions the window before
 * binding the list, so view lookups happen only after setContentView. Item clicks go straight to
 * the caller's listener and do not dismiss the dialog, while the generic tag lets the caller
 * attach a value and read it back later.
 */
package cn.lanlavo.international.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MenuDialog <T> extends Dialog implements View.OnClickListener{
    private BaseQuickAdapter.OnItemClickListener itemClickListener = null;
    private List<MenuItemModel> menuItems;
    /**
     * Caller-owned value of any type; the dialog only stores and returns it.
     */
    private T tag;
    public MenuDialog(@NonNull Context context, @NonNull List<MenuItemModel> menuItems, @NonNull  BaseQuickAdapter.OnItemClickListener itemClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.itemClickListener = itemClickListener;
        this.menuItems = menuItems;
    }

    /**
     * The caller's listener is attached to this adapter, so the position it reports indexes the
     * menuItems list given to the constructor.
     */
    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_menu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        BaseQuickAdapter adapter = new MenuAdapter(menuItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
    }
    public T getTag() {
        return tag;
    }
    public void setTag(T tag) {
        this.tag = tag;
    }

    /**
     * Lets both the back key and a touch outside the window cancel the dialog.
     */
    private void setDialogProperties() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }
    /**
     * Only the cancel view registers this listener, so any other id falls through without action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_menu);
        Window window = getWindow();
        if (window != null) {
            // Start and bottom gravity with zero offsets and MATCH_PARENT width anchors the sheet
            // along the bottom edge, while its height wraps the list.
            window.setGravity(Gravity.START | Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        initViews();
        setDialogProperties();
    }

    /**
     * Binds each MenuItemModel into layout_dialog_menu_item, reading the model's private fields
     * directly, which Java permits within the same outer class.
     */
    private class MenuAdapter extends BaseQuickAdapter<MenuItemModel, MenuAdapter.MenuViewHolder> {

        MenuAdapter(@Nullable List<MenuItemModel> data) {
            super(R.layout.layout_dialog_menu_item, data);
        }

        @Override
        protected void convert(MenuDialog.MenuAdapter.MenuViewHolder helper, MenuItemModel item) {
            helper.getIconView().setImageResource(item.imgResId);
            // contentStringId is a string resource id, so the int overload of setText resolves it
            // to text.
            helper.getTextView().setText(item.contentStringId);
        }

        /**
         * Looks up the icon and label once when the holder is created, so convert reuses them on
         * every bind.
         */
        class MenuViewHolder extends BaseViewHolder {

            private ImageView iconView;
            private TextView textView;

            public MenuViewHolder(View view) {
                super(view);
                iconView = getView(R.id.iv_item);
                textView = getView(R.id.tv_item);
            }

            private ImageView getIconView() {
                return iconView;
            }
            private TextView getTextView() {
                return textView;
            }
        }
    }

    /**
     * Holds resource ids only; the drawable and string are resolved at bind time.
     */
    public static class MenuItemModel extends BaseEntity2 {
        private int imgResId;
        private int contentStringId;

        public MenuItemModel(int imgResId, int contentStringId) {
            this.imgResId = imgResId;
            this.contentStringId = contentStringId;
        }
    }
}

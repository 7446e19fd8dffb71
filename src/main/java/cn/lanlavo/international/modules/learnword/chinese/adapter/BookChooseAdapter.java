/*
 * Shows a list of text tags with one checked at a time, and can collapse the list to its first
 * nine rows. The checked row is tracked by position, and both setters rebind every row so the
 * change shows at once.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.widget.CheckBox;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BookChooseAdapter extends BaseQuickAdapter<BookChooseAdapter.ChooseTag, BaseViewHolder> {

    private boolean expanded=false;
    /**
     * Starts at 0, so the first tag is checked until a caller picks another one.
     */
    private int checkedPosition=0;

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public boolean isExpanded() {
        return expanded;
    }

    // Unless expanded, at most 9 tags are shown
    @Override
    public int getItemCount() {
        if(expanded)
            return super.getItemCount();
        // When collapsed, 12 tags give 9 rows, 5 tags give 5 rows, and a null list gives 0.
        if(mData==null)
            return 0;
        if(mData.size()<9)
            return mData.size();
        else
            return 9;
    }

    public BookChooseAdapter(@Nullable List<ChooseTag> data) {
        super(R.layout.chinese_books_choose_tag_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookChooseAdapter.ChooseTag item) {
        CheckBox textView=helper.getView(R.id.tvTag);
        // Both branches set the check state, so a recycled row never keeps the checked state of
        // the row it showed before.
        if(checkedPosition==helper.getLayoutPosition()){
            textView.setChecked(true);
        }else {
            textView.setChecked(false);
        }
        textView.setText(item.text);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    public static class ChooseTag{
        public String text;
        public int id;

        public ChooseTag(String text, int id) {
            this.text = text;
            this.id = id;
        }
    }
}

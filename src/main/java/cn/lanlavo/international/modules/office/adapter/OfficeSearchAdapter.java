/*
 * Binds search results to rows by splitting each name at its last dot into a title and an
 * extension suffix. When setKeyword has supplied a non-empty keyword, matches in the title are
 * highlighted in the c_1896FD color.
 */
package cn.lanlavo.international.modules.office.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.utils.KeywordHighlighter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OfficeSearchAdapter extends BaseQuickAdapter<OfficeModel, BaseViewHolder> {

    private String keyword;

    public OfficeSearchAdapter(@Nullable List<OfficeModel> data) {
        super(R.layout.office_adapter_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OfficeModel item) {
        String title = item.getName();
        TextView tvTitle = helper.getView(R.id.tv_name);
        TextView suffix = helper.getView(R.id.tv_suffix);

        if (title != null) {
            // index > 0 requires a dot after the first character. Names like ".txt", or names with
            // no dot, are shown whole with an empty suffix.
            int index = title.lastIndexOf(".");
            if (index > 0) {
                suffix.setText(title.substring(index));
                if (TextUtils.isEmpty(keyword)) {
                    tvTitle.setText(title.substring(0, index));
                } else {
                    tvTitle.setText(KeywordHighlighter.highlight(mContext.getResources().getColor(R.color.c_1896FD), title.substring(0, index), keyword));
                }
            } else {
                suffix.setText("");
                tvTitle.setText(title);
            }
        }
    }

    /**
     * Rows that are already bound keep their old highlight until the adapter redraws them.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

/*
 * Binds composition material entries into rows showing a title, a tags line and a body text. Each
 * holder caches its three TextViews once, and convert reaches them through static accessors. The
 * tags line chains joinNonEmpty: grade with type first, then that result with the print count and
 * a label loaded once in the constructor.
 */
package cn.lanlavo.international.modules.learnword.chinese.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.learnword.chinese.m.MaterialListModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class CompositionMaterialAdapter extends BaseQuickAdapter<MaterialListModel, CompositionMaterialAdapter.MaterialViewHolder> {
    private String printLabel;

    public CompositionMaterialAdapter(Context context) {
        super(R.layout.layout_composition_main_item, new ArrayList<>());
        printLabel = context.getString(R.string.print);
    }

    /**
     * content如果为空，则取context替换，中间间隔两个tab
     */
    private String joinNonEmpty(String content, String context) {
        // Nothing is trimmed. An empty or null first argument returns the second as is, even if
        // the second is also null. Example: ("A", "B") gives "A\t\tB", and ("", "B") gives "B".
        String tags = "";
        if (TextUtils.isEmpty(content)) {
            tags = context;
        } else if (TextUtils.isEmpty(context)) {
            tags = content;
        } else {
            tags = content.concat("\t\t").concat(context);
        }
        return tags;
    }

    @Override
    protected void convert(MaterialViewHolder helper, MaterialListModel item) {
        String title = item.getTitle();
        if (TextUtils.isEmpty(title)) title = "";
        MaterialViewHolder.getTitleView(helper).setText(title);
        //拼接grade与type
        String grade = item.getGrade();
        String type = item.getType();
        // With both grade and type empty, this yields type itself, which may be null.
        String tags = joinNonEmpty(grade, type);
        int printCount = item.getPrintCount();
        // Counts of zero or below add nothing. Example: tags "A\t\tB" and a count of 3 give
        // "A\t\tB\t\t3" followed by the label.
        if (printCount > 0) {
            String count = String.valueOf(printCount);
            tags = joinNonEmpty(tags, count.concat(printLabel));
        }
        MaterialViewHolder.getTagsView(helper).setText(tags);
        String content = item.getContent();
        if (TextUtils.isEmpty(content)) content = "";
        MaterialViewHolder.getContentView(helper).setText(content);
    }

    /**
     * Looks up the three views once per holder, so each bind reuses them.
     */
    static class MaterialViewHolder extends BaseViewHolder {
        private TextView titleView;
        private TextView tagsView;
        private TextView contentView;

        public MaterialViewHolder(View view) {
            super(view);
            titleView = getView(R.id.tv_title);
            tagsView = getView(R.id.tv_tags);
            contentView = getView(R.id.tv_content);
        }

        static TextView getContentView(MaterialViewHolder holder) {
            return holder.contentView;
        }

        static TextView getTagsView(MaterialViewHolder holder) {
            return holder.tagsView;
        }

        static TextView getTitleView(MaterialViewHolder holder) {
            return holder.titleView;
        }
    }
}

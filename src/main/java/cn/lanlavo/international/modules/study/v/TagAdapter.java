/*
 * Renders each tag of one group as a text view with click and long-click listeners that carry the
 * adapter and the tag's position. In groups that allow adding, the last tag is the add entry and
 * gets its own background.
 */
package cn.lanlavo.international.modules.study.v;

import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.study.m.StudyTagModel;

import com.libcore.widget.flowlayout.FlowLayout;
import com.libcore.widget.flowlayout.TagFlowLayout;

import java.util.List;

class TagAdapter extends com.libcore.widget.flowlayout.TagAdapter<String> {
    final StudyTagFilterFragment fragment;
    final TagFlowLayout tagLayout;
    final StudyTagModel model;
    /**
     * The fragment passes the same options list here as it passes to the superclass.
     */
    final List tags;

    TagAdapter(StudyTagFilterFragment fragment, List list, TagFlowLayout tagLayout, StudyTagModel model, List tags) {
        super(list);
        this.fragment = fragment;
        this.tagLayout = tagLayout;
        this.model = model;
        this.tags = tags;
    }

    @Override
    public View getView(FlowLayout parent, int position, String tag) {
        TextView tagView = (TextView) fragment.getLayoutInflater().inflate(R.layout.study_tag_text_item, tagLayout, false);
        tagView.setText(tag);
        tagView.setOnClickListener(new TagClickListener(this, position));
        tagView.setOnLongClickListener(new TagLongClickListener(this, position, tag));
        // Only the last position in an add-capable group is styled as the add button. All other
        // tags keep the layout's default look.
        if (model.isCanAddGroupMore() && position == model.getmList().size() - 1) {
            tagView.setBackgroundResource(R.drawable.study_tag_text_item_more_bg);
        }
        return tagView;
    }
}

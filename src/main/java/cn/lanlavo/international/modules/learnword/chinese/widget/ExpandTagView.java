/*
 * Shows a three-column grid of filter tags for one of three levels (grades, forms, types) at a
 * time, and keeps a selected id and an expanded flag for each level. A caller first loads data
 * with one of the setTagList overloads. Each overload turns the model lists into TagModel entries
 * and copies the model's current selection. The caller then calls showTab with a level from 0 to
 * 2, which fills the adapter and makes the view visible. Tapping a tag records it for that level,
 * clears the levels below it, reports all three ids through TagItemClickListener and hides the
 * view. Lists longer than nine entries show only the first nine until the expand checkbox is
 * checked.
 */
package cn.lanlavo.international.modules.learnword.chinese.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.model.BaseEntity;
import cn.lanlavo.international.modules.learnword.chinese.m.FilterCompositionModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FilterMaterialModel;
import cn.lanlavo.international.modules.learnword.chinese.m.FormsModel;
import cn.lanlavo.international.modules.learnword.chinese.m.GradesModel;
import cn.lanlavo.international.modules.learnword.chinese.m.SelectIdModel;
import cn.lanlavo.international.modules.learnword.chinese.m.TypesModel;
import cn.lanlavo.international.utils.GridSpacingItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtils;

/**
 * 习作筛选条件的标签选择视图
 */
public class ExpandTagView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds one list per level, in the order grades, forms, types. It stays empty until a
     * setTagList call fills it, so showTab throws if it is called before that.
     */
    private List<List<TagModel>> tagLists;
    /**
     * Holds the level chosen by the last showTab call. It indexes tagLists, expandedStates and
     * selectedIds, and the adapter, the checkbox listener and the click handler all read it.
     */
    private int currentIndex;
    private CheckBox expandCheckBox;
    private List<Boolean> expandedStates;//索引为0，1，2对应3个tab的展开状态
    /**
     * A value of 0 means no choice at that level; initSelection and resetLowerLevels both write 0.
     */
    private List<Long> selectedIds;//索引为0，1，2对应3个tab的选中id
    private TagAdapter tagAdapter;
    private TagItemClickListener tagItemClickListener;
    private FilterCompositionModel compositionModel;
    private FilterMaterialModel materialModel;

    /**
     * The lists are created before init because init ends with initSelection, which fills each
     * list with three entries.
     */
    public ExpandTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tagLists = new ArrayList<>();
        expandedStates = new ArrayList<>();
        selectedIds = new ArrayList<>();
        init(context);
    }

    public ExpandTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagLists = new ArrayList<>();
        expandedStates = new ArrayList<>();
        selectedIds = new ArrayList<>();
        init(context);
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // showTab's setChecked also reaches this listener when it changes the box's state,
                // so restoring a tab rewrites the text and flag here too.
                expandCheckBox.setText(isChecked ? getContext().getString(R.string.expansion_all) : getContext().getString(R.string.expansion_all_close));
                // Stores the flag for the current level only. notifyDataSetChanged then makes
                // getItemCount run again, so the grid grows to all rows or shrinks back to nine.
                expandedStates.set(currentIndex, isChecked);
                tagAdapter.notifyDataSetChanged();
            }
        };
    }

    @NonNull
    private BaseQuickAdapter.OnItemClickListener getOnItemClickListener() {
        return new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TagModel model = tagAdapter.getItem(position);
                // Placeholder cells added for padding are ignored, so they can never become a
                // selection.
                if (model == null || model.isGone()) {
                    return;
                }
                //如果选中的标签与当前层选中的相同，且不是非最后一层的0（不限），那么不进行任何操作，直接隐藏
                if (selectedIds.get(currentIndex) == model.getTagId() &&
                        (currentIndex >= selectedIds.size() - 1 || model.getTagId() != 0)) {
                    hide();
                    return;
                }

                //否则执行下列操作
                {
                    //1.重置下一层所有的选中信息
                    resetLowerLevels();

                    //2.然后把此层赋值为选中值
                    selectedIds.set(currentIndex, model.getTagId());

                    //3.将此层的 选中 的标签传出
                    if (tagItemClickListener != null) {
                        // After the reset, the ids of levels below currentIndex are 0, so the
                        // receiver can use level to tell which one changed.
                        tagItemClickListener.onTagSelected(selectedIds.get(0), selectedIds.get(1), selectedIds.get(2), currentIndex, model.getTitle());
                    }
                }
                hide();
            }
        };
    }

    /**
     * Maps each form to its tag id and title. Null or empty input gives an empty list, so that tab
     * shows no cells.
     */
    private List<TagModel> convertForms(List<FormsModel> forms) {
        List<TagModel> tagModels = new ArrayList<>();
        if (forms == null || forms.isEmpty()) {
            return tagModels;
        }
        for (FormsModel model : forms) {
            tagModels.add(new TagModel(model.getTagId(), model.getTitle()));
        }
        return tagModels;
    }

    /**
     * Used only for the flat grade list of FilterMaterialModel.
     */
    private List<TagModel> convertGrades(List<GradesModel> grades) {
        List<TagModel> tagModels = new ArrayList<>();
        if (grades == null || grades.isEmpty()) {
            return tagModels;
        }
        for (GradesModel model : grades) {
            tagModels.add(new TagModel(model.getGradeId(), model.getTitle()));
        }
        return tagModels;
    }

    /**
     * grade数据是grade-list的列表结构，每一级grade成为自建模型的grade结构数据
     */
    private List<TagModel> convertGradeGroups(List<List<GradesModel>> grades) {
        // Empty inner lists and null inner lists add nothing, and null outer input gives an empty
        // list.
        List<TagModel> tagModels = new ArrayList<>();
        if (grades == null) {
            return tagModels;
        }
        // Must match the three columns set on the GridLayoutManager in init, or the padding below
        // would not line up the groups.
        int groupColumnCount = 3;
        for (List<GradesModel> list : grades) {
            if (list == null) continue;
            for (int i = 0; i < list.size(); i++) {
                GradesModel model = list.get(i);
                if (i != 0 && i != 1) {
                    // This is true for i = 3, 5, 7 and so on. Example: a group of five grades
                    // becomes g0 g1 g2 | placeholder g3 g4, so rows after the first start with an
                    // empty cell.
                    if ((i - 1) % 2 == 0) {//从第三个起每两个之前插入一个占位
                        tagModels.add(new TagModel(true));
                    }
                }
                tagModels.add(new TagModel(model.getGradeId(), model.getTitle()));
            }
            // Earlier groups were already padded to a multiple of three, so the total size modulo
            // 3 is the current group's remainder. Example: a group of four becomes g0 g1 g2 P g3,
            // which is five entries, so one placeholder is added to reach six and the next group
            // starts on a new row.
            int remainCount = tagModels.size() % groupColumnCount;
            if (remainCount != 0) {//补足groupColumnCount的整数倍
                for (int i = 0; i < groupColumnCount - remainCount; i++) {
                    tagModels.add(new TagModel(true));
                }
            }
        }
        return tagModels;
    }

    /**
     * Works like convertForms, using each type's tag id and title.
     */
    private List<TagModel> convertTypes(List<TypesModel> types) {
        List<TagModel> tagModels = new ArrayList<>();
        if (types == null || types.isEmpty()) {
            return tagModels;
        }
        for (TypesModel model : types) {
            tagModels.add(new TagModel(model.getTagId(), model.getTitle()));
        }
        return tagModels;
    }

    /**
     * Sets three entries per list, one per level, each unexpanded and unselected.
     */
    private void initSelection() {
        expandedStates.clear();
        expandedStates.add(false);
        expandedStates.add(false);
        expandedStates.add(false);
        selectedIds.clear();
        selectedIds.add(0L);
        selectedIds.add(0L);
        selectedIds.add(0L);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_expand_tag_view, this);
        RecyclerView tagListView = findViewById(R.id.rv_tag_list);
        // Three columns with a cap of nine items means the collapsed grid shows at most three
        // rows.
        tagListView.setLayoutManager(new GridLayoutManager(context, 3));
        tagListView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dpToPx(getContext(), 12.0F), DensityUtils.dpToPx(getContext(), 10.0F), false));
        tagAdapter = new TagAdapter();
        tagListView.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(getOnItemClickListener());
        expandCheckBox = findViewById(R.id.cb_expand);
        expandCheckBox.setOnCheckedChangeListener(getOnCheckedChangeListener());
        // Tapping the mask around the panel closes it through hide.
        findViewById(R.id.view_mask).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Registering the empty onClick makes these views consume taps, so taps on them neither
        // hide the panel nor do anything else.
        findViewById(R.id.view_empty).setOnClickListener(this);
        findViewById(R.id.ll_expand_layout).setOnClickListener(this);
        initSelection();
    }

    private void resetLowerLevels() {
        // Clears the selection and expanded flag of every level after currentIndex; level 2 has no
        // level below it.
        switch (currentIndex) {
            case 0:
                expandedStates.set(1, false);
                selectedIds.set(1, 0L);
                expandedStates.set(2, false);
                selectedIds.set(2, 0L);
                break;
            case 1:
                expandedStates.set(2, false);
                selectedIds.set(2, 0L);
                break;
            case 2:
            default:
                break;
        }
    }

    /**
     * Lists are stored at indexes 0, 1 and 2, the order the rest of the class relies on.
     */
    private void setTagLists(List<TagModel> grades, List<TagModel> forms, List<TagModel> types) {
        tagLists.clear();
        tagLists.add(grades);
        tagLists.add(forms);
        tagLists.add(types);

        // The reset uses whichever level was last shown. Both setTagList callers then overwrite
        // all three ids from the model, so only the expanded flags of the lower levels survive
        // this reset.
        resetLowerLevels();
    }

    /**
     * onHidden is called without a null check, so setTagItemClickListener must run before the mask
     * or a tag can be tapped.
     */
    public void hide() {
        setVisibility(View.GONE);
        tagItemClickListener.onHidden();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The index must be 0 to 2 and setTagList must have run first; otherwise tagLists.get throws.
     */
    public void showTab(int index) {
        currentIndex = index;
        tagAdapter.setNewData(tagLists.get(index));
        // Nine is the collapsed row limit in TagAdapter.getItemCount. The checkbox is shown only
        // when there is more to expand, and it restores the level's saved expanded flag.
        if (tagLists.get(currentIndex).size() > 9) {
            expandCheckBox.setVisibility(View.VISIBLE);
            Boolean expanded = expandedStates.get(index);
            expandCheckBox.setChecked(expanded);
            expandCheckBox.setText(expanded ? getContext().getString(R.string.expansion_all_close) : getContext().getString(R.string.expansion_all));
        } else {
            expandCheckBox.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
    }

    public void setTagItemClickListener(TagItemClickListener tagItemClickListener) {
        this.tagItemClickListener = tagItemClickListener;
    }

    /**
     * Grades come grouped here and are laid out in padded three-column groups.
     */
    public void setTagList(FilterCompositionModel model) {
        this.compositionModel = model;
        setTagLists(convertGradeGroups(model.getGrades()),
                convertForms(model.getForms()),
                convertTypes(model.getTypes()));
        // The incoming selection replaces the ids after setTagLists has reset the lower levels.
        SelectIdModel idModel = model.getSelect();
        selectedIds.set(0, idModel.getGradeId());
        selectedIds.set(1, idModel.getFormId());
        selectedIds.set(2, idModel.getTypeId());
    }

    /**
     * Grades here are a single flat list, with no placeholders.
     */
    public void setTagList(FilterMaterialModel model) {
        this.materialModel = model;
        tagLists.clear();
        setTagLists(convertGrades(model.getGrades()),
                convertForms(model.getForms()),
                convertTypes(model.getTypes()));
        SelectIdModel idModel = model.getSelect();
        selectedIds.set(0, idModel.getGradeId());
        selectedIds.set(1, idModel.getFormId());
        selectedIds.set(2, idModel.getTypeId());
    }

    public interface TagItemClickListener {
        /**
         * 当标签item被点击时 回调
         *
         * @param firstLevelTagID  第一层选中的id
         * @param secondLevelTagID 第二层选中的id，若此层（level）<1，则为0
         * @param thirdLevelTagID  第三层选中的id，若此层（level）<2，则为0
         * @param level            从0到2，代表点击标签是第几层的
         */
        void onTagSelected(long firstLevelTagID, long secondLevelTagID, long thirdLevelTagID, int level, String title);

        /**
         * 当弹出栏隐藏时，回调此方法
         */
        void onHidden();
    }

    /**
     * Each instance is either a real tag with an id and a title, or a placeholder with isGone set,
     * whose cell is hidden and whose taps are ignored.
     */
    private class TagModel extends BaseEntity {
        private long tagId;
        private String title;
        private boolean isGone = false;

        TagModel() {
        }

        TagModel(long tagId, String title) {
            this.tagId = tagId;
            this.title = title;
        }

        public TagModel(boolean isGone) {
            this.isGone = isGone;
        }

        public long getTagId() {
            return tagId;
        }

        public String getTitle() {
            return title;
        }

        public boolean isGone() {
            return isGone;
        }

        public void setGone(boolean gone) {
            isGone = gone;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    private class TagAdapter extends BaseQuickAdapter<TagModel, TagAdapter.TagViewHolder> {
        TagAdapter() {
            super(R.layout.layout_composition_choose_tag_item, new ArrayList<TagModel>());
        }

        @Override
        protected void convert(TagViewHolder helper, TagModel item) {
            // A placeholder keeps its grid cell but shows no text.
            if (item.isGone()) {
                helper.titleView.setVisibility(View.GONE);
                return;
            }
            String titleStr = item.getTitle();
            if (TextUtils.isEmpty(titleStr)) {
                titleStr = "";
            }
            helper.titleView.setText(titleStr);
            helper.titleView.setVisibility(View.VISIBLE);
            //当前层选中的标签ID
            Long selectedId = selectedIds.get(currentIndex);
            // The Long from the list is unboxed for this comparison, so ids compare by value; only
            // the current level's selection is highlighted.
            helper.titleView.setSelected(selectedId == item.getTagId());
        }

        @Override
        public int getItemCount() {
            // When collapsed, the count is capped at nine. Example: with 14 tags, 9 cells are
            // shown, and all 14 appear once the level is expanded.
            if (expandedStates.get(currentIndex)) {
                return super.getItemCount();
            } else {
                int i;
                if (mData.size() > 9) {
                    i = 9;
                } else {
                    i = super.getItemCount();
                }
                return i;
            }
        }

        class TagViewHolder extends BaseViewHolder {
            TextView titleView;

            public TagViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) getView(R.id.tv_tag);
            }
        }

    }
}

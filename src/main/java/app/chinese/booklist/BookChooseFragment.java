/*
 * Lets the user narrow a Chinese-learning list through three drop-down title check boxes (type,
 * tag, struct) and shows the matching content fragment below them. The presenter is started in
 * findViewById according to mode, and showBookChoices receives a map of BookChooseAdapter choice
 * lists. It picks a default entry per box, preferring ids from an optional ChineseMenuModel, and
 * stores each choice's text and id on its check box. Tapping a title opens one shared RecyclerView
 * with that box's list; picking an item updates the title and reloads content with the three
 * stored ids.
 */
package app.chinese.booklist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.contract2.OnEditActionListener;
import learnword.chinese.presenter.ChineseBookChoosePresenter;
import mvp.base.BasePresenter;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.learnword.chinese.adapter.BookChooseAdapter;
import cn.lanlavo.international.modules.learnword.chinese.adapter.BookChooseAdapter.ChooseTag;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseMenuModel;
import cn.lanlavo.international.modules.learnword.chinese.v.ChineseWordListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.HashMap;

public class BookChooseFragment extends MvpFragment implements BookChooseView, View.OnClickListener {

    /**
     * Packs the mode under the "action" key. initView reads it back into mode, where
     * showContentFragment maps 0 to the book list, 1 to the idiom list and 2 to the poetry list.
     */
    public static BookChooseFragment newInstance(int action) {

        Bundle args = new Bundle();
        BookChooseFragment fragment = new BookChooseFragment();
        args.putInt("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recyclerView;
    private View expansionLayout;
    private CheckBox showMoreCheckBox;
    private CheckBox typeCheckBox;//年级类型
    private CheckBox tagCheckBox;//年级下的类型
    private CheckBox structCheckBox;//朝代类型
    /**
     * Held through the OnEditActionListener interface; in the shown code only its onRetry, onReset
     * and onConfirm calls are used, one per mode, to start loading.
     */
    private OnEditActionListener presenter;
    /**
     * Each content fragment is created the first time its mode is shown and reused afterwards
     * through reload, or through setGradeAndType and refresh.
     */
    private ChinesePoetryFragment mode2Fragment;
    private ChineseIdiomFragment mode1Fragment;
    private ChineseBookListFragment mode0Fragment;
    private View menuTitleLayout;
    private View topLayout;
    private int mode = 2;//默认是古诗词模式
    private View overlayView;
    /**
     * Position last picked in a tag list. In mode 0 it is reapplied to the tag list of a newly
     * chosen grade, so the same sub-category stays selected when moving between grades.
     */
    private int selectedIndex = 0;
    private int lastIndex = 0;
    private int defaultIndex =1;
    /**
     * Optional ids used to preselect the type, tag and dynasty entries in showBookChoices; without
     * it, or when no id matches, the first entry of each list is used.
     */
    private ChineseMenuModel menuModel;


    @Override
    protected void finishUI() {

    }

    /**
     * Choice lists by key: the three group keys of ChineseBookChoosePresenter, plus, outside mode
     * 2, one tag list per type keyed by that type's display text. showBookChoices replaces the
     * whole map.
     */
    HashMap<String, BookChooseAdapter> adaptersByKey = new HashMap<>();

    /**
     * Fills the boxes in the order type, tag, struct, so the tag lookup can use the chosen type's
     * text, then reveals the title bar and loads content. If the first group's first item is null,
     * the method returns before the struct box or the content are touched.
     */
    @Override
    public void showBookChoices(HashMap<String, BookChooseAdapter> data) {
        adaptersByKey = data;
        if(data != null){
            BookChooseAdapter adapter = data.get(ChineseBookChoosePresenter.firstGroupKey);
            if (adapter != null && adapter.getItemCount()>0){
                ChooseTag chooseTag = adapter.getItem(0);
                if ( chooseTag== null) {
                    return;
                }
                /**
                 * 默认从菜单中取到的是年级
                 */
                if (menuModel != null ){
                    // A matching type id overrides the first-item default; with no match item 0
                    // stays chosen.
                    for (ChooseTag tag : adapter.getData()) {
                        if(tag.id == menuModel.getTypeId()){
                            chooseTag = tag;
                            break;
                        }
                    }
                }
                setTypeTitle(chooseTag.text, chooseTag.id);
                // Outside poetry mode the tag list depends on the type, so it is fetched by the
                // chosen type's text; for example, a type titled "Grade 3" looks up
                // adaptersByKey.get("Grade 3").
                if (mode != 2){
                    adapter = adaptersByKey.get(chooseTag.text);
                    if(adapter != null && adapter.getItemCount() > 0){
                        chooseTag = adapter.getItem(0);
                        if (chooseTag != null) {
                            if (menuModel != null){
                                for (ChooseTag tag : adapter.getData()) {
                                    if (tag.id == menuModel.getTagId()){
                                        chooseTag = tag;
                                        break;
                                    }
                                }
                            }
                            setTagTitle(chooseTag.text,chooseTag.id);
                        }
                    }
                }else {
                    // Poetry mode uses one fixed tag list whatever the type, and also moves that
                    // list's checked position so the drop-down highlights the preselected tag.
                    adapter = adaptersByKey.get(ChineseBookChoosePresenter.secondGroupKey);
                    if(adapter != null && adapter.getItemCount() > 0){
                        chooseTag = adapter.getItem(0);
                        if (chooseTag != null) {
                            if (menuModel != null){
                                int index =-1;
                                for (ChooseTag tag : adapter.getData()) {
                                    index++;
                                    if (tag.id == menuModel.getTagId()){
                                        chooseTag = tag;
                                        break;
                                    }
                                }
                                if (index > 0){
                                    adapter.setCheckedPosition(index);
                                }
                            }
                            setTagTitle(chooseTag.text,chooseTag.id);
                        }
                    }
                }
            }
            // The struct box is filled in every mode, even when the first group is missing or
            // empty.
            adapter = adaptersByKey.get(ChineseBookChoosePresenter.thirdGroupKey);
            if(adapter != null && adapter.getItemCount() > 0){
                ChooseTag chooseTag = adapter.getItem(0);
                if (chooseTag != null) {
                    if (menuModel != null){
                        for (ChooseTag tag : adapter.getData()) {
                            if(tag.id == menuModel.getDynastyId()){
                                chooseTag = tag;
                                break;
                            }
                        }
                    }
                    setStructTitle(chooseTag.text,chooseTag.id);
                }
            }
            // The title bar has been hidden since findViewById and first appears here, once a
            // non-null map has arrived.
            menuTitleLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            showContentFragment();
        }
    }

    /**
     * Passes the three ids stored under R.id.object_id on the title boxes to the current mode's
     * fragment, so setTypeTitle, setTagTitle and setStructTitle must have run first. The first
     * call in a mode creates the fragment and places it in R.id.layout_container; later calls
     * update the existing one.
     */
    private void showContentFragment() {
        switch (mode) {
            case 2:
                if (mode2Fragment == null) {
                    mode2Fragment = ChinesePoetryFragment.newInstance();
                    mode2Fragment.setPaging(
                            (Integer) typeCheckBox.getTag(R.id.object_id),
                            (Integer) tagCheckBox.getTag(R.id.object_id),
                            (Integer) structCheckBox.getTag(R.id.object_id)
                    );
                    replaceFragment(mode2Fragment,R.id.layout_container,0);
                } else {
                    mode2Fragment.reload(
                            (Integer) typeCheckBox.getTag(R.id.object_id),
                            (Integer) tagCheckBox.getTag(R.id.object_id),
                            (Integer) structCheckBox.getTag(R.id.object_id)
                    );
                }
                break;
            case 1:
                if (mode1Fragment == null) {
                    mode1Fragment = ChineseIdiomFragment.newInstance();
                    // On first creation, mode 1 hands the type, tag and struct ids to setPage,
                    // setPageSize and setTotal in that order; later calls pass them to reload
                    // instead.
                    mode1Fragment.setPage( (Integer) typeCheckBox.getTag(R.id.object_id) );
                    mode1Fragment.setPageSize( (Integer) tagCheckBox.getTag(R.id.object_id)  );
                    mode1Fragment.setTotal((Integer) structCheckBox.getTag(R.id.object_id));
                    replaceFragment(mode1Fragment,R.id.layout_container,0);
                } else {
                    mode1Fragment.reload(
                            (Integer) typeCheckBox.getTag(R.id.object_id),
                            (Integer) tagCheckBox.getTag(R.id.object_id),
                            (Integer) structCheckBox.getTag(R.id.object_id)
                    );
                }
                break;
            case 0:
                if (mode0Fragment == null) {
                    mode0Fragment = ChineseBookListFragment.newInstance();
                    mode0Fragment.setGradeAndType(
                            (Integer) typeCheckBox.getTag(R.id.object_id),
                            (Integer) tagCheckBox.getTag(R.id.object_id),
                            (Integer) structCheckBox.getTag(R.id.object_id)
                    );
                    replaceFragment(mode0Fragment,R.id.layout_container,0);
                } else {
                    mode0Fragment.setGradeAndType(
                            (Integer) typeCheckBox.getTag(R.id.object_id),
                            (Integer) tagCheckBox.getTag(R.id.object_id),
                            (Integer) structCheckBox.getTag(R.id.object_id)
                    );
                    // Mode 0 has no reload here, so the new ids are set first and then refresh is
                    // called.
                    mode0Fragment.refresh();
                }
                break;
        }

    }

    /**
     * Mode 0 and any unknown mode, which falls through default, show the raw text; modes 1 and 2
     * wrap it in the ch_idiom_type string. The text tag is what onTitleClick later uses to find
     * this type's tag list, and the id tag is what showContentFragment reads.
     */
    private void setTypeTitle(String text, int id) {
        switch (mode){
            default:
            case 0:
                typeCheckBox.setText(text);
                break;
            case 1:
                typeCheckBox.setText(getViewString(R.string.ch_idiom_type,text));
                break;
            case 2:
                typeCheckBox.setText(getViewString(R.string.ch_idiom_type,text));
                break;
        }
        typeCheckBox.setTag(R.id.object_model,text);
        typeCheckBox.setTag(R.id.object_id,id);
    }

    /**
     * Same pattern as setTypeTitle, using the ch_idiom_tag format; the stored id becomes the
     * second argument of every content load.
     */
    private void setTagTitle(String text, int id) {
        switch (mode){
            default:
            case 0:
                tagCheckBox.setText(text);
                break;
            case 1:
                tagCheckBox.setText(getViewString(R.string.ch_idiom_tag,text));
                break;
            case 2:
                tagCheckBox.setText(getViewString(R.string.ch_idiom_tag,text));
                break;
        }
        tagCheckBox.setTag(R.id.object_model,text);
        tagCheckBox.setTag(R.id.object_id,id);
    }

    /**
     * The struct format differs between modes: ch_idiom_struct in mode 1 and ch_poetry_struct in
     * mode 2.
     */
    private void setStructTitle(String text, int id) {
        switch (mode) {
            default:
            case 0:
                structCheckBox.setText(text);
                break;
            case 1:
                structCheckBox.setText(getViewString(R.string.ch_idiom_struct, text));
                break;
            case 2:
                structCheckBox.setText(getViewString(R.string.ch_poetry_struct, text));
                break;
        }
        structCheckBox.setTag(R.id.object_model, text);
        structCheckBox.setTag(R.id.object_id, id);
    }

    /**
     * Opens or closes the drop-down as one unit: the list, the dimming overlay and the expansion
     * bar.
     */
    private void setControlsVisible(boolean isChecked) {
        recyclerView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        overlayView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        expansionLayout.setVisibility(isChecked ?View.VISIBLE : View.GONE);
    }

    /**
     * Used after an adapter is attached, to hide the expand bar for short lists while the list and
     * overlay stay open.
     */
    private void setExpansionVisible(boolean isChecked){
        expansionLayout.setVisibility(isChecked ?View.VISIBLE : View.GONE);
    }

    @Override
    protected void findViewById() {
        menuTitleLayout = findViewById(R.id.ll_menu_title);
        menuTitleLayout.setVisibility(View.GONE);
        topLayout = findViewById(R.id.ll_top);
        // topLayout shares the fragment's click handler, but neither switch in onClick or
        // onTitleClick matches its id, so its clicks change nothing.
        topLayout.setOnClickListener(this);
        overlayView = findViewById(R.id.tempView);
        overlayView.setOnClickListener(this);
        // The presenter is built here rather than by createPresenter, which returns null.
        presenter = new ChineseBookChoosePresenter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns. With the more-than-9 check in onTitleClick, the expand bar appears only
        // when a list exceeds three full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        expansionLayout = findViewById(R.id.flExpansionAll);

        showMoreCheckBox = (CheckBox) findViewById(R.id.btnShowMore);
        // Expansion is stored per adapter, so each box's list keeps its own state; onTitleClick
        // syncs this check box from the newly attached adapter.
        showMoreCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if(adapter instanceof BookChooseAdapter){
                    ((BookChooseAdapter)adapter).setExpanded(showMoreCheckBox.isChecked());
                }
                showMoreCheckBox.setText( getString(showMoreCheckBox.isChecked() ? R.string.ch_expansion_all_close: R.string.ch_expansion_all));
            }
        });
        typeCheckBox = (CheckBox) findViewById(R.id.btnTitle1);
        tagCheckBox = (CheckBox) findViewById(R.id.btnTitle2);
        structCheckBox = (CheckBox) findViewById(R.id.btnTitle3);
        // All boxes start unchecked, so the first tap on any one opens its drop-down.
        typeCheckBox.setChecked(false);
        tagCheckBox.setChecked(false);
        structCheckBox.setChecked(false);
        typeCheckBox.setOnClickListener(this);
        tagCheckBox.setOnClickListener(this);
        structCheckBox.setOnClickListener(this);
        setControlsVisible(false);
        // This switch reads mode as it stands at this point, which is 2 unless initView has
        // already copied the "action" argument; each mode starts loading through a different
        // presenter call.
        switch (mode) {
            case 0:
                presenter.onRetry();
                break;
            case 1:
                presenter.onReset();
                break;
            case 2:
                presenter.onConfirm();
                break;
        }
    }

    /**
     * Returns null; the presenter is created in findViewById and held in the presenter field.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Forwards to the book-list fragment, and does nothing until mode 0 content has been shown
     * once.
     */
    public void doPrint() {
        if (mode0Fragment != null) {
            mode0Fragment.doPrint();
        }
    }

    /**
     * Calls exitSelectMode on the book-list fragment only when it exists.
     */
    public void refreshDetail() {
        if (mode0Fragment != null) {
            mode0Fragment.exitSelectMode();
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragmnet_chinese_book_choose;
    }

    /**
     * Without arguments, mode keeps its default of 2.
     */
    @Override
    protected void initView() {
        if (getArguments() != null) {
            mode = getArguments().getInt("action");
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * onTitleClick runs for every click; a tap on the overlay then also closes any open drop-down.
     */
    @Override
    public void onClick(View v) {
        onTitleClick(v);
        switch (v.getId()) {
            case R.id.tempView:
                clearChecks();
                break;
        }
    }

    /**
     * Acts only while the overlay is showing, that is while a drop-down is open.
     */
    private void clearChecks() {
        if (overlayView.getVisibility() == View.VISIBLE){
            typeCheckBox.setChecked(false);
            tagCheckBox.setChecked(false);
            structCheckBox.setChecked(false);
            setControlsVisible(false);
        }
    }

    /**
     * The tapped box has already toggled its checked state when this runs. A checked box opens the
     * drop-down and unchecks the other two; an unchecked one closes it, leaves adapter null and
     * returns early. The chosen adapter gets a fresh item listener on each opening and is attached
     * to the shared RecyclerView at the end.
     */
    private void onTitleClick(View v) {
        BookChooseAdapter adapter =null;
        switch (v.getId()){
            case R.id.btnTitle1:
                setControlsVisible(typeCheckBox.isChecked());
                tagCheckBox.setChecked(false);
                structCheckBox.setChecked(false);
                if (typeCheckBox.isChecked()){
                    adapter = adaptersByKey.get(ChineseBookChoosePresenter.firstGroupKey);
                }
                if( adapter == null){
                    return;
                }
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ((BookChooseAdapter)adapter).setCheckedPosition(position);
                        ChooseTag chooseTag = (ChooseTag) adapter.getItem(position);
                        if(chooseTag != null){
                            setTypeTitle(chooseTag.text, chooseTag.id);
                        }
                        // Outside poetry mode a new type brings its own tag list, so the tag title
                        // is reset from that list's checked entry.
                        if (chooseTag!= null && mode != 2){
                            //非古诗词模式，其年级已经设置，联查就需要类别也进行设置
                            BookChooseAdapter chooseAdapter = adaptersByKey.get(chooseTag.text);
                            if (chooseAdapter != null) {
                                // Example: tag position 2 was picked under one grade. A grade with
                                // 4 tags then gets position 2 checked, while a grade with only 2
                                // tags keeps its own checked position.
                                if (mode == 0 && selectedIndex < chooseAdapter.getItemCount()) {
                                    //用户切换回来，那么需要把之前选过的子类别是选中的
                                    chooseAdapter.setCheckedPosition(selectedIndex);
                                }
                                chooseTag = chooseAdapter.getItem(chooseAdapter.getCheckedPosition());
                                if (chooseTag != null) {
                                    setTagTitle(chooseTag.text, chooseTag.id);
                                }
                            }
                        }
                        // Content reloads with the new ids before the drop-down is closed.
                        showContentFragment();
                        clearChecks();
                    }
                });
                break;
            case R.id.btnTitle2:
                setControlsVisible(tagCheckBox.isChecked());
                typeCheckBox.setChecked(false);
                structCheckBox.setChecked(false);
                if (tagCheckBox.isChecked()){
                    // Poetry mode has one shared tag list. Other modes look up the list stored
                    // under the current type's text, so no list opens while no type title has been
                    // set.
                    if(mode == 2){
                        adapter = adaptersByKey.get(ChineseBookChoosePresenter.secondGroupKey);
                    }else {
                        Object object = typeCheckBox.getTag(R.id.object_model);
                        if (object instanceof String){
                            adapter = adaptersByKey.get((String) object);
                        }
                    }
                }
                if( adapter == null){
                    return;
                }
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Remembered so that a later type change in mode 0 can reselect the same
                        // position.
                        selectedIndex = position;
                        ((BookChooseAdapter)adapter).setCheckedPosition(position);
                        ChooseTag chooseTag = (ChooseTag) adapter.getItem(position);
                        if(chooseTag != null){
                            setTagTitle(chooseTag.text,chooseTag.id);
                        }
                        showContentFragment();
                        clearChecks();
                    }
                });
                break;
            case R.id.btnTitle3:
                setControlsVisible(structCheckBox.isChecked());
                typeCheckBox.setChecked(false);
                tagCheckBox.setChecked(false);
                if (structCheckBox.isChecked()){
                    adapter = adaptersByKey.get(ChineseBookChoosePresenter.thirdGroupKey);
                }
                if( adapter == null){
                    return;
                }
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        ((BookChooseAdapter)adapter).setCheckedPosition(position);
                        ChooseTag chooseTag = (ChooseTag) adapter.getItem(position);
                        if(chooseTag != null){
                            setStructTitle(chooseTag.text,chooseTag.id);
                        }
                        showContentFragment();
                        clearChecks();
                    }
                });
                break;
        }
        // Reached only when a box was opened and its adapter was found.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            showMoreCheckBox.setChecked(adapter.isExpanded());
            // Example: 10 entries show the expand bar, while 9 entries fill exactly three rows and
            // hide it.
            setExpansionVisible(adapter.getData().size() > 9);
        }
    }

    /**
     * Progress is delegated to the host activity only when it is a ChineseWordListActivity; under
     * any other host, these calls do nothing.
     */
    @Override
    public void progressShow() {
        Activity activity = getActivity();
        if (activity instanceof ChineseWordListActivity){
            ((ChineseWordListActivity)activity).progressShow();
        }
    }

    @Override
    public void progressHide() {
        Activity activity = getActivity();
        if (activity instanceof ChineseWordListActivity){
            ((ChineseWordListActivity)activity).progressHide();
        }
    }

    /**
     * Must be set before showBookChoices runs for its ids to preselect entries.
     */
    public void setMenuModel(ChineseMenuModel model){
        menuModel = model;
    }


}

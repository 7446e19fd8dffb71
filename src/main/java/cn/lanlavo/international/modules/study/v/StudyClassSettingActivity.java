/*
 * Shows the user's classes in a three-column grid that ends with an add tile. The user can open,
 * edit, reorder and delete classes, or, when launched with action 2, pick a class to move content
 * into. StudyClassSettingPresenter fills the list through setClasses, and the public methods below
 * expose the selection and the sort order and apply deletes, sorts and a chosen class. Manage
 * mode, switched by the header button, hides the add tile, enables dragging and lets taps select
 * classes; leaving it saves the order. Edits from StudyClassUpdateDialog return through
 * onActivityResult and set the changed flag, which decides whether the list is saved locally and
 * returned on exit.
 */
package cn.lanlavo.international.modules.study.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.study.m.ClassModel;
import cn.lanlavo.international.modules.study.m.StudyRefreshListEvent;
import cn.lanlavo.international.modules.study.presenter.impl.StudyClassSettingPresenter;
import cn.lanlavo.international.modules.study.request.UpdateStudyUserGroupSortModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import app.study.adapter.ClassSettingAdapter;
import app.study.adapter.ClickableViewHolder;
import drag.DragSelectHelper;
import drag.DragSelectListener;
import eventbus.EventBusHelper;
import toast.ToastUtils;
import app.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class StudyClassSettingActivity extends MvpActivity<StudyClassSettingPresenter> implements View.OnClickListener, DragSelectListener {

    private RecyclerView recyclerView;
    private TextView manageView;
    private ClassSettingAdapter adapter;
    private ImageView insertView;
    private ImageView deleteView;
    private DragSelectHelper dragHelperCallback;
    private View noticeView;
    /**
     * The add tile. Group id -2 marks it throughout this class, and the same instance is reused so
     * contains and remove can find it when manage mode hides and restores it.
     */
    private ClassModel addModel;
    private View subTitleView;
    /**
     * 1, the default, is the browse and manage screen. Any other value is choose mode: the manage
     * button is hidden and tapping a class moves the ids content into it.
     */
    private int action = 1;
    /**
     * Has no initial list and stays null until setClasses runs, which is why the click handler and
     * toggleManageMode check for null items.
     */
    private ArrayList<ClassModel> classes;
    private String ids;
    /**
     * Index of the class last tapped outside the add tile, used when the edit dialog returns with
     * request 100.
     */
    private int position = 0;

    @Override
    protected void initData() {
        action = getIntent().getIntExtra("action",1);
        ids = getIntent().getStringExtra("ids");
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_class_setting;
    }

    @Override
    protected StudyClassSettingPresenter createPresenter() {
        return new StudyClassSettingPresenter(this);
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        noticeView = findViewById(R.id.tv_notice);
        noticeView.setVisibility(View.GONE);
        manageView = (TextView)findViewById(R.id.tv_choose);
        manageView.setText(getString(R.string.manage));
        insertView = (ImageView)findViewById(R.id.iv_insert);
        deleteView = (ImageView)findViewById(R.id.iv_delete);
        insertView.setVisibility(View.GONE);
        deleteView.setVisibility(View.GONE);
        insertView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        manageView.setOnClickListener(this);
        View back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        subTitleView = findViewById(R.id.llSubTitle);
        if(action == 1){
            subTitleView.setVisibility(View.GONE);
            setTitle(R.string.featured_wrong_book);
        }else{
            subTitleView.setVisibility(View.GONE);
            manageView.setVisibility(View.GONE);
            setTitle(R.string.choose_wrong_books);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassSettingAdapter(this);
        // classes is normally still null at this point; setClasses fills the grid later.
        adapter.setItems(classes);
        recyclerView.setAdapter(adapter);
        dragHelperCallback = new DragSelectHelper(this);
        // Dragging stays off until manage mode turns it on.
        dragHelperCallback.setDragEnabled(false);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemClickListener(new ClickableViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<ClassModel> classes = adapter.getItems();
                if(classes == null){
                    return;
                }
                ClassModel item = classes.get(position);
                // The add tile opens the update dialog in create mode (action 1) under request
                // 101.
                if(item.getGroupId() == -2){
                    Intent intent = new Intent(StudyClassSettingActivity.this,StudyClassUpdateDialog.class);
                    intent.putExtra("action",1);
                    startActivityForResult(intent,101);
                    overridePendingTransition(R.anim.push_bottom_in,R.anim.push_top_out);
                }else{
                    // In manage mode one tap both opens the dialog to edit the class (action 2,
                    // request 100) and flips its selection. The top and delete icons turn dark
                    // while anything is selected and grey when nothing is.
                    if(adapter.isEditMode()){
                        StudyClassSettingActivity.this.position = position;
                        Intent intent = new Intent(StudyClassSettingActivity.this,StudyClassUpdateDialog.class);
                        intent.putExtra(ClassModel.class.getSimpleName(),item);
                        intent.putExtra("action",2);
                        startActivityForResult(intent,100);
                        overridePendingTransition(R.anim.push_bottom_in,R.anim.push_top_out);

                        if(item.isSelected()){
                            item.setSelected(false);
                            if(selectedModels.contains(item)){
                                selectedModels.remove(item);
                            }
                        }else {
                            item.setSelected(true);
                            if(!selectedModels.contains(item)) {
                                selectedModels.add(item);
                            }
                        }
                        if (selectedModels.size() > 0) {
                            insertView.setImageResource(R.drawable.icon_set_top_black);
                            deleteView.setImageResource(R.mipmap.study_icon_delete);
                        } else {
                            insertView.setImageResource(R.drawable.icon_set_top_white);
                            deleteView.setImageResource(R.mipmap.study_icon_delete_gray);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        StudyClassSettingActivity.this.position = position;
                        // Outside manage mode, choose mode passes the content ids and this class
                        // to the presenter, while browse mode opens the class's history list.
                        if(2 == action){
                            mvpPresenter.moveContentsToClass(ids,item);
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(ClassModel.class.getSimpleName(), item);
                            startActivity(StudyHistoryListActivity.class, bundle);
                        }
                    }
                }
            }
        });
        mvpPresenter.loadClassList();
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Reorders in place one step at a time during a drag. Moving 0 to 2 in A, B, C removes A
        // and reinserts it, giving B, C, A. It works on classes, the list that setClasses also
        // hands to the adapter.
        ArrayList<ClassModel> items = classes;
        items.add(to, items.remove(from));
        adapter.notifyItemMoved(from, to);
    }

    @Override
    public void onDragStarted() {

    }

    @Override
    public void onDragFinished() {
        // Rebinds every item once a drag ends, after the step-by-step notifyItemMoved calls.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishUI();
                break;
            case R.id.tv_choose:
                toggleManageMode();
                break;
            case R.id.iv_insert:
                // The top button saves the current order, but only when at least one class is
                // selected.
                if(selectedModels != null && selectedModels.size() > 0){
                    moveSelected();
                }else {
                    ToastUtils.showMessage(this, getString(R.string.please_selece_subject_to_move));
                }
                break;
            case R.id.iv_delete:
                if(selectedModels != null && selectedModels.size() > 0) {
                    DialogUtils.showCancelableMessageDialog(this, getString(R.string.delete_study_class_dialog_notice), new DialogUtils.DialogListener() {
                        @Override
                        public void onYesBtnClick(Dialog dialog) {
                            deleteSelected();
                        }
                    }, true);
                }else {
                    ToastUtils.showMessage(this, getString(R.string.please_selece_subject_to_delete));
                }
                break;
        }
    }

    /**
     * Asks the presenter to save the class order; the selection itself is not passed.
     */
    private void moveSelected() {
        mvpPresenter.saveClassSort();
    }

    private void deleteSelected() {
        mvpPresenter.deleteClasses();
    }

    private void toggleManageMode() {
        if(adapter.getItems() == null){
            return;
        }
        // Leaving manage mode saves the order first. It then restores the normal header, hides the
        // action icons, turns dragging off, clears the selection and puts the add tile back at the
        // end.
        if(adapter.isEditMode()){
            moveSelected();

            manageView.setText(getString(R.string.manage));
            adapter.setEditMode(false);
            noticeView.setVisibility(View.GONE);
            insertView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            insertView.setImageResource(R.drawable.icon_set_top_white);
            deleteView.setImageResource(R.mipmap.study_icon_delete_gray);
            dragHelperCallback.setDragEnabled(false);
            selectedModels.clear();
            if(!adapter.getItems().contains(addModel)){
                adapter.getItems().add(addModel);
                adapter.notifyDataSetChanged();
            }
        }else {
            // Entering manage mode enables dragging, shows the notice and resets the icons to
            // grey. It also takes the add tile out of the grid while editing.
            manageView.setText(getString(R.string.complete));
            adapter.setEditMode(true);
            dragHelperCallback.setDragEnabled(true);
            noticeView.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.VISIBLE);
            insertView.setImageResource(R.drawable.icon_set_top_white);
            deleteView.setImageResource(R.mipmap.study_icon_delete_gray);
            selectedModels.clear();
            if(adapter.getItems().contains(addModel)){
                adapter.getItems().remove(addModel);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ArrayList<ClassModel> getSelectedClasses(){
        return selectedModels;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public void removeSelectedClasses(){
        // Posts a StudyRefreshListEvent before the grid is changed.
        EventBusHelper.getInstance().post(new StudyRefreshListEvent());
        ArrayList<ClassModel> items = adapter.getItems();
        // The selection is removed only when every selected class is still in the list; otherwise
        // the grid is left alone. When this runs in manage mode, the toggle that follows leaves
        // it, which also saves the order of what remains.
        if(items.containsAll(selectedModels)) {
            adapter.getItems().removeAll(selectedModels);
        }
        StudyHistoryFragment.needsRefresh = true;
        toggleManageMode();

        setChanged(true);
    }

    public void sortClasses(){
        EventBusHelper.getInstance().post(new StudyRefreshListEvent());
        // Orders the items through ClassModelComparator; the add tile, with sort id 10000, is
        // sorted like any other item.
        Collections.sort(adapter.getItems(),new ClassModelComparator());
        adapter.notifyDataSetChanged();

        setChanged(true);
    }

    /**
     * Selected classes in tap order; the contains checks keep each class in the list at most once.
     */
    ArrayList<ClassModel> selectedModels = new ArrayList<>();
    public void returnSelectedClass(ClassModel model){
        EventBusHelper.getInstance().post(new StudyRefreshListEvent());
        String position = getIntent().getStringExtra("pos");
        Intent intent = new Intent();
        intent.putExtra("ids",ids);
        intent.putExtra("pos",position);
        intent.putExtra(ClassModel.class.getSimpleName(),model);
        setResult(Activity.RESULT_OK,intent);
        // When anything changed, each real class is saved locally before closing and the add tile
        // is skipped. This path calls finish directly, so no list extra is returned.
        if(changed){
            for(ClassModel classModel : adapter.getItems()){
                if(classModel.getGroupId() != -2){
                    classModel.doSaveOrUpdate();
                }
            }
        }
        finish();
    }

    public ArrayList<UpdateStudyUserGroupSortModel> buildSortList() {
        ArrayList<ClassModel> sorts = new ArrayList<>();
        ArrayList<ClassModel> items = adapter.getItems();
        // Drops the add tile and any repeats, then numbers the remaining classes from 1 in grid
        // order and writes each number back into its model. For A (group 3), B (group 8) and the
        // add tile, this gives A sort 1, B sort 2 and the requests (3,1) and (8,2).
        for(int i = 0;i < items.size();i++){
            ClassModel classModel = items.get(i);
            if(!sorts.contains(classModel) && classModel.getGroupId() != -2){
                sorts.add(classModel);
                LogUtils.e(classModel.toString());
            }
        }
        ArrayList<UpdateStudyUserGroupSortModel> updateStudyUserGroupSortModels = new ArrayList<>();
        for(int i = 0;i < sorts.size();i++){
            ClassModel classModel = sorts.get(i);
            classModel.setSortId(i+1);
            updateStudyUserGroupSortModels.add(new UpdateStudyUserGroupSortModel(classModel.getGroupId(),classModel.getSortId()));
        }
        return updateStudyUserGroupSortModels;
    }

    @Override
    public void finishUI() {
        // Nothing is returned unless changed is set. Only a trailing add tile is dropped before
        // the list goes back under the list extra, and every remaining class is saved locally.
        if(changed){
            int count = adapter.getItemCount();
            if(count > 0 && adapter.getItems().get(count-1).getGroupId() == -2){
                adapter.getItems().remove(count-1);
            }
            Intent intent = new Intent();
            intent.putExtra("list",adapter.getItems());
            for(ClassModel classModel : adapter.getItems()){
                classModel.doSaveOrUpdate();
            }
            setResult(Activity.RESULT_OK,intent);
        }
        finish();
    }

    public void setClasses(ArrayList<ClassModel> classes) {
        // The old list is emptied before the new one replaces it.
        if(this.classes != null){
            this.classes.clear();
        }
        this.classes = classes;
        // The add tile is created once and then appended, last, to each newly loaded list.
        if(addModel == null) {
            addModel = new ClassModel();
            addModel.setGroupId(-2);
            addModel.setSortId(10000);
            addModel.setName(getString(R.string.add_wrong_books));
        }
        this.classes.add(addModel);
        adapter.setItems(this.classes);
        adapter.notifyDataSetChanged();
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getApplicationContext());
    }

    /**
     * Set by dialog edits, deletes and sorts; finishUI and returnSelectedClass save or return the
     * list only while it is true.
     */
    boolean changed = false;
    private void markChanged(){
        changed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode){
            switch (requestCode){
                case 100:
                    if(data != null){
                        ClassModel classModel = (ClassModel)data.getSerializableExtra(ClassModel.class.getSimpleName());
                        if(classModel != null){
                            ArrayList<ClassModel> classList = adapter.getItems();
                            // The stored index is checked against the current list so that an
                            // out-of-range position is ignored, but the change is still flagged.
                            if(position >= 0 && position <= classList.size() - 1) {
                                classList.set(position,classModel);
                                adapter.notifyItemChanged(position);
                            }
                            markChanged();
                        }
                    }
                    break;
                case 101:
                    // After the add dialog returns OK, the whole list is reloaded through the
                    // presenter.
                    mvpPresenter.loadClassList();
                    markChanged();
                    break;
            }
        }
    }

    /**
     * Delegates to ClassModel.compareTo, so the order is whatever that method defines.
     */
    private class ClassModelComparator implements Comparator<ClassModel> {

        @Override
        public int compare(ClassModel lhs, ClassModel rhs) {
            return lhs.compareTo(rhs);
        }
    }
}

/*
 * Hosts a ScanListFragment in management mode for one group and turns the toolbar icons into
 * actions on that fragment: move, delete and the select-all icon. The fragment reports each
 * selection change back through onSelectionChanged, which swaps the icons between enabled and
 * disabled images and rewrites the title with the number of selected items. The group comes in
 * through the intent and is passed on to the fragment when the views are set up.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.miaoscan.m.GroupModel;

import mvp.base.BasePresenter;

public class ScanListManageActivity extends MvpActivity implements View.OnClickListener, ScanListFragment.SelectionChangeListener {
    private GroupModel group;
    private ScanListFragment manageFragment;
    private ImageView insertView;
    private ImageView deleteView;
    private ImageView allView;
    public static Bundle createArguments(GroupModel groupModel){
        Bundle arguments = new Bundle();
        arguments.putSerializable(GroupModel.class.getSimpleName(), groupModel);
        return arguments;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fade transition is set before super.onCreate, so it applies to this screen's
        // opening.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        group = (GroupModel) getIntent().getSerializableExtra(GroupModel.class.getSimpleName());
    }

    @Override
    protected void findViewById() {
        // The title starts at a count of zero, before the fragment has reported any selection.
        updateTitle(0);
        TextView completeView = (TextView) findViewById(R.id.tv_complete);
        completeView.setVisibility(View.VISIBLE);
        completeView.setText(getString(R.string.cancel));
        completeView.setOnClickListener(this);
        findViewById(R.id.iv_complete).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setVisibility(View.GONE);

        insertView = (ImageView) findViewById(R.id.iv_insert);
        deleteView = (ImageView) findViewById(R.id.iv_delete);
        allView = (ImageView) findViewById(R.id.iv_all);

        insertView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        allView.setOnClickListener(this);

        // The true flag opens the list in management mode for the group read in initData.
        manageFragment = ScanListFragment.newInstance(group, true);
        replaceFragment(manageFragment, 0, 0);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_list_manage;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void finishUI() {
        finish();
        // A 0 enter animation means only this screen's fade-out is played on closing.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                finishUI();
                break;

            case R.id.iv_delete:
                // These actions are carried out by the fragment; this activity only forwards the
                // clicks and holds no selection state of its own.
                manageFragment.confirmDelete();
                break;

            case R.id.iv_all:
                manageFragment.clearSelection();
                break;

            case R.id.iv_insert:
                manageFragment.showMoveDialog();
                break;
        }
    }

    private void updateTitle(int size){
        this.setTitle(getViewString(R.string.scan_choose_count, size));
    }

    @Override
    public void onSelectionChanged(boolean hasSelection, boolean allSelected) {
        // Move and delete use their disabled icons when nothing is selected; the all icon shows
        // the selected image only when every item is selected.
        insertView.setImageResource(hasSelection ? R.drawable.scan_movefile_normal : R.drawable.scan_movefile_disabled);
        deleteView.setImageResource(hasSelection ? R.drawable.icon_delete_normal : R.drawable.icon_delete_disabled);
        allView.setImageResource(allSelected ? R.drawable.mistakes_icon_select_sel : R.drawable.mistakes_icon_select_nor);

        // The count is read from the fragment's current selection, not from the flags passed in.
        updateTitle(manageFragment.getSelectedItems().size());
    }
}

/*
 * Four-column grid of class icons. The host supplies the icon list, group id, highlight id and
 * style id through setters, and the adapter is built in onActivityCreated from whatever was set by
 * then. Later changes to the icons or the group id reach the screen only through refreshIcons,
 * which does nothing until the adapter exists.
 */
package app.preview;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.study.m.StudyIconModel;
import cn.lanlavo.international.modules.study.presenter.impl.StudyPresenter;

import app.study.adapter.ClassIconAdapter;

import java.util.List;

public class StudyIconFragment extends MvpFragment<StudyPresenter> {
    private ClassIconAdapter adapter;
    private RecyclerView recyclerView;
    List<StudyIconModel> icons;
    /**
     * Stays -2 until setSelectedId is called, and is passed to the adapter as its group id.
     */
    private int selectedId = -2;
    /**
     * The highlight and style ids reach the adapter only once, through updateSelection in
     * onActivityCreated.
     */
    private int highlightId = -1;
    public int styleId = -1;

    @Override
    protected StudyPresenter createPresenter() {
        return new StudyPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_study_class_icon;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findViewById() {
        recyclerView = findViewById(R.id.rvList);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void finishUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ClassIconAdapter(getActivity());
        adapter.setIcons(icons);
        adapter.setGroupId(selectedId);
        recyclerView.setAdapter(adapter);
        adapter.updateSelection(highlightId, styleId);
    }

    /**
     * Reapplies the icons and group id only; highlight and style changes made after creation are
     * not sent again.
     */
    public void refreshIcons() {
        if (adapter != null) {
            adapter.setIcons(icons);
            adapter.setGroupId(selectedId);
            adapter.notifyDataSetChanged();
        }
    }

    public void setHighlightId(int highlightId) {
        this.highlightId = highlightId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setIcons(List<StudyIconModel> icons) {
        this.icons = icons;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }
}

/*
 * Fragment that arranges the picked images in a grid template, lets the user choose a template
 * from a horizontal list, change the frame spacing and edit the selected cell, then hands a
 * rendered bitmap to the print preview screen. initView turns the "pathList" argument into
 * pathModels. setListener then sizes both the template list and the template set by the number of
 * images and loads the first template, so it needs findViewById and initView to have run first.
 * Selection callbacks from TemplatePuzzleView switch between the cell tools panel and the template
 * list, and the host must supply the tools container and filter tools before a cell is selected.
 */
package app.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config3.AppConstants;
import app.puzzle2.PuzzleTemplate;
import app.puzzle2.PuzzleTemplateFactory;
import app.util.DensityUtils;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.puzzle.adapter.TemplateListAdapter;
import cn.lanlavo.international.modules.puzzle.m.TemplatePathModel;
import cn.lanlavo.international.modules.puzzle.view.PuzzlePicPrintPreviewActivity;
import cn.lanlavo.international.modules.puzzle.widget.FilterToolsView;
import cn.lanlavo.international.modules.puzzle.widget.TemplateToolsView;
import cn.lanlavo.international.modules.puzzle.widget.template.TemplateFrameView;
import cn.lanlavo.international.modules.puzzle.widget.template.TemplateItemView;
import cn.lanlavo.international.modules.puzzle.widget.template.TemplatePuzzleView;
import cn.lanlavo.international.utils.IntentUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import mvp.base.BasePresenter;

public class TemplatePuzzleFragment extends MvpFragment implements Printable, TemplatePuzzleView.SelectionCallback, View.OnClickListener {
    private TemplatePuzzleView puzzleView;
    /**
     * Set by the host through setToolsContainer; onItemSelected adds the tools panel to it, so it
     * has to be set before the first cell is selected.
     */
    private FrameLayout toolsContainer;
    /**
     * Set by the host and allowed to stay null: onItemCleared and onFilter check it before use.
     */
    private FilterToolsView filterTools;
    /**
     * Created on the first selection, then reused for every later selection.
     */
    private TemplateToolsView filterPanel;
    /**
     * One model per picked Uri, in argument order; loadTemplate hands this list to the puzzle
     * view, and a replacement updates the matching entry.
     */
    private ArrayList<TemplatePathModel> pathModels;
    private TemplateFrameView frameView;
    /**
     * Template set built in setListener for the current image count; loadTemplate looks template
     * ids up in it.
     */
    private PuzzleTemplate frameSizes;
    /**
     * Pixel spacing currently applied to the grid, 0 until the frame view is clicked; loadTemplate
     * reapplies it, so switching templates keeps the chosen spacing.
     */
    private int frameSize = 0;
    private LinearLayout listPanel;
    private ImageView toggleIcon;
    private RecyclerView templateList;
    private TemplateListAdapter templateAdapter;
    /**
     * Applies the filter chosen in filterTools to whichever cell is selected at click time; it
     * does nothing if no cell is selected.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TemplateItemView selectedView = puzzleView.getSelectTemplateItemView();
            if (selectedView != null) {
                selectedView.setFilterType(filterTools.getCurrentFilterType());
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void doPrint() {
        progressShow();
        TemplateItemView selected = puzzleView.getSelectTemplateItemView();
        if (selected != null) {
            selected.setSelected(false);
        }
        AppConstants.bitmapList = null;
        AppConstants.previewBitmap = puzzleView.getPrintBitmap();
        progressHide();
        startActivity(PuzzlePicPrintPreviewActivity.class, PuzzlePicPrintPreviewActivity.createArguments(true, 1));
        if (puzzleView.getSelectTemplateItemView() != null) {
            puzzleView.getSelectTemplateItemView().setSelected(true);
        }
    }

    public void setFilterTools(FilterToolsView toolsView) {
        this.filterTools = toolsView;
    }

    public void setToolsContainer(FrameLayout container) {
        this.toolsContainer = container;
    }

    @Override
    protected void findViewById() {
        puzzleView = (TemplatePuzzleView) findViewById(R.id.tpv_template_puzzle_view);
        frameView = (TemplateFrameView) findViewById(R.id.tfv_template_frame);
        listPanel = (LinearLayout) findViewById(R.id.ll_template_list);
        toggleIcon = (ImageView) findViewById(R.id.iv_template_list_down);
        templateList = (RecyclerView) findViewById(R.id.rv_template_list);

        // The template thumbnails scroll horizontally, and the item animator is removed so that
        // changing the selected position redraws without a change animation.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        templateList.setLayoutManager(layoutManager);
        templateAdapter = new TemplateListAdapter();

        templateList.setAdapter(templateAdapter);
        templateList.setItemAnimator(null);
    }

    @Override
    protected void finishUI() {
    }

    @Override
    public void onItemSelected() {
        if (filterPanel == null) {
            filterPanel = new TemplateToolsView(getContext(), createFilterCallback());
            toolsContainer.addView(filterPanel);
        }
        filterPanel.show();
        hideTemplateList();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_template_puzzle;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        ArrayList<Uri> paths = null;
        if (args != null) {
            paths = args.getParcelableArrayList("pathList");
        }
        pathModels = new ArrayList<>();
        if (paths == null || paths.isEmpty()) {
            return;
        }
        for (Uri uri : paths) {
            pathModels.add(new TemplatePathModel(uri));
        }
    }

    @Override
    public void onItemCleared() {
        if (filterPanel != null) {
            filterPanel.hide();
            if (filterTools != null) {
                filterTools.hide();
            }
        }
        showTemplateList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one sent by onReplace. Only the first picked Uri is used.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<Uri> uris = IntentUtils.getPickedUris(data);
            if (!uris.isEmpty()) {
                TemplateItemView selected = puzzleView.getSelectTemplateItemView();
                if (selected != null) {
                    // The old model is found by indexOf before the cell gets its new path. Keeping
                    // pathModels in step means a later template switch, which re-sends pathModels,
                    // still shows the replacement; if the model is not found, only the cell
                    // changes.
                    int index = pathModels.indexOf(selected.getPathModel());
                    TemplatePathModel newItem = new TemplatePathModel(uris.get(0));
                    selected.setPath(newItem);
                    if (index >= 0) {
                        pathModels.set(index, newItem);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_template_list_down:
                if (listPanel.getVisibility() == View.VISIBLE) {
                    hideTemplateList();
                } else {
                    showTemplateList();
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        puzzleView.setCallback(this);
        // The list gets one entry per template available for this image count, and frameSizes is
        // built for the same count, so list positions map to templates in frameSizes.
        templateAdapter.setNewData(PuzzleTemplateFactory.getPictureIds(pathModels.size()));
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                templateAdapter.setSelectedPosition(position);
                loadTemplate(position);
            }
        });
        frameSizes = PuzzleTemplateFactory.createTemplate(pathModels.size());
        frameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The frame view's size is converted with DensityUtils.dipToPx and halved by
                // integer division, so a 21 px result becomes 10.
                int frameSizeDp = frameView.getCurrentSize();
                frameSize = DensityUtils.dipToPx(getContext(), frameSizeDp) / 2;
                puzzleView.setFrameSize(frameSize);
            }
        });
        toggleIcon.setOnClickListener(this);
        // Shows the first entry of the template list when the screen opens.
        loadTemplate(0);
    }

    /**
     * A null template id or one of 0 or below keeps the template already shown. Frame size and
     * paths are reapplied on every call, so a template change never loses the spacing or a
     * replaced image.
     */
    private void loadTemplate(int position) {
        Integer template = templateAdapter.getItem(position);
        if (template != null && template > 0) {
            puzzleView.setTemplateData(frameSizes.getTemplate(template));
        }
        puzzleView.setFrameSize(frameSize);
        puzzleView.setPathList(pathModels);
    }

    private TemplateToolsView.TemplateToolsListener createFilterCallback() {
        return new TemplateToolsView.TemplateToolsListener() {
            @Override
            public void onFilter() {
                TemplateItemView view = puzzleView.getSelectTemplateItemView();
                // A selected cell and the host's filter tools are both required. The tools panel
                // and the template list are hidden so that only the filter tools show, preset to
                // the cell's current filter.
                if (view != null && filterTools != null) {
                    filterPanel.hide();
                    hideTemplateList();
                    filterTools.show(view.getCurrentFilterType(), filterClickListener);
                }
            }

            @Override
            public void onTopBottom() {
                TemplateItemView view = puzzleView.getSelectTemplateItemView();
                if (view != null) {
                    view.mirrorUpDown();
                }
            }

            @Override
            public void onLeftRight() {
                TemplateItemView view = puzzleView.getSelectTemplateItemView();
                if (view != null) {
                    view.mirrorLeftRight();
                }
            }

            @Override
            public void onRotate() {
                TemplateItemView view = puzzleView.getSelectTemplateItemView();
                if (view != null) {
                    view.rotateClockwise();
                }
            }

            @Override
            public void onReplace() {
                // Request code 1 is the one onActivityResult checks for a replacement image.
                Intent intent = IntentUtils.createPickIntent(1);
                startActivityForResult(intent, 1);
            }
        };
    }

    private void hideTemplateList() {
        listPanel.setVisibility(View.GONE);
        toggleIcon.setImageResource(R.drawable.picture_icon_up);
    }

    /**
     * The "pathList" key written here is the one initView reads.
     */
    public static TemplatePuzzleFragment newInstance(ArrayList<Uri> pathList) {
        TemplatePuzzleFragment fragment = new TemplatePuzzleFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("pathList", pathList);
        fragment.setArguments(args);
        return fragment;
    }

    private void showTemplateList() {
        listPanel.setVisibility(View.VISIBLE);
        toggleIcon.setImageResource(R.drawable.picture_icon_downs);
    }
}

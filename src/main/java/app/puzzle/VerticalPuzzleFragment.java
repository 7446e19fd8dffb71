/*
 * Fragment that stacks the picked images vertically and lets the user select one item to reorder
 * it, filter, flip, rotate or replace it. For printing, it passes the list of rendered bitmaps to
 * the preview screen. initView reads the "pathList" argument and setListener hands it to the
 * puzzle view, while selection callbacks show or hide a tools panel that is added lazily to a
 * container supplied by the host. The filter tools and the container must be set through their
 * setters before an item is selected.
 */
package app.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import app.config3.AppConstants;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.puzzle.view.PuzzlePicPrintPreviewActivity;
import cn.lanlavo.international.modules.puzzle.widget.FilterToolsView;
import cn.lanlavo.international.modules.puzzle.widget.PuzzleToolsView;
import cn.lanlavo.international.modules.puzzle.widget.vertical.VerticalPuzzleItemView;
import cn.lanlavo.international.modules.puzzle.widget.vertical.VerticalPuzzleView;
import cn.lanlavo.international.utils.IntentUtils;

import java.util.ArrayList;

import mvp.base.BasePresenter;

public class VerticalPuzzleFragment extends MvpFragment implements VerticalPuzzleView.SelectionCallback, Printable {
    private VerticalPuzzleView puzzleView;
    private FrameLayout container;
    private PuzzleToolsView filterPanel;
    private FilterToolsView filterTools;
    private ArrayList<Uri> pathList;
    /**
     * Applies the filter chosen in filterTools to the item selected at click time, and does
     * nothing when no item is selected.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VerticalPuzzleItemView selectedView = puzzleView.getSelectView();
            if (selectedView != null) {
                selectedView.setFilterType(filterTools.getCurrentFilterType());
            }
        }
    };

    public static VerticalPuzzleFragment newInstance(ArrayList<Uri> pathList) {
        VerticalPuzzleFragment fragment = new VerticalPuzzleFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("pathList", pathList);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFilterTools(FilterToolsView toolsView) {
        this.filterTools = toolsView;
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void doPrint() {
        progressShow();
        AppConstants.previewBitmap = null;
        AppConstants.bitmapList = puzzleView.getPrintBitmaps();
        progressHide();
        startActivity(PuzzlePicPrintPreviewActivity.class);
    }

    @Override
    protected void findViewById() {
        puzzleView = (VerticalPuzzleView) findViewById(R.id.vertical_puzzle_view);
        // The selection callback is registered as soon as the view is found, so selection events
        // can reach this fragment from then on.
        puzzleView.setOperationCallback(this);
    }

    @Override
    protected void finishUI() {
    }

    @Override
    public void onSelected() {
        if (filterPanel == null) {
            filterPanel = new PuzzleToolsView(getContext(), createFilterCallback());
            container.addView(filterPanel);
        }
        filterPanel.show();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_vertical_puzzle;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args == null) {
            pathList = new ArrayList<>();
            return;
        }
        pathList = args.getParcelableArrayList("pathList");
    }

    @Override
    public void onDeselected() {
        if (filterPanel != null) {
            filterPanel.hide();
            if (filterTools != null) {
                filterTools.hide();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches onReplace. The first picked Uri is loaded straight into the
        // selected item; pathList itself is not updated.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<Uri> uris = IntentUtils.getPickedUris(data);
            if (!uris.isEmpty()) {
                VerticalPuzzleItemView view = puzzleView.getSelectView();
                if (view != null) {
                    view.loadImage(uris.get(0));
                }
            }
        }
    }

    @Override
    protected void setListener() {
        puzzleView.setImages(pathList);
    }

    private PuzzleToolsView.PuzzleToolsListener createFilterCallback() {
        return new PuzzleToolsView.PuzzleToolsListener() {
            @Override
            public void onUp() {
                puzzleView.moveSelectedUp();
            }

            @Override
            public void onDown() {
                puzzleView.moveSelectedDown();
            }

            @Override
            public void onFilter() {
                VerticalPuzzleItemView view = puzzleView.getSelectView();
                if (view != null) {
                    filterPanel.hide();
                    filterTools.show(view.getCurrentFilterType(), filterClickListener);
                }
            }

            @Override
            public void onTopBottom() {
                VerticalPuzzleItemView view = puzzleView.getSelectView();
                // This handler flips the selected item top to bottom.
                if (view != null) {
                    view.rotate();
                }
            }

            @Override
            public void onLeftRight() {
                VerticalPuzzleItemView view = puzzleView.getSelectView();
                if (view != null) {
                    view.flipHorizontal();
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
}

/*
 * Lays out the chosen image paths in a StudyPuzzleView with two or three columns. On the print
 * button it turns the view into a bitmap and opens the print preview. The paths come from the
 * pathList extra, and a missing or empty list closes the screen. The two column buttons work as a
 * pair with exactly one selected, starting with two.
 */
package cn.lanlavo.international.modules.puzzle.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.puzzle.widget.study.StudyPuzzleView;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import java.util.ArrayList;

import app.config3.AppConstants;
import mvp.base.BasePresenter;

/**
 * Description: 学习有用的拼图
 */
public class StudyPuzzleActivity extends MvpActivity implements View.OnClickListener {
    /**
     * The key must match the one initData reads.
     */
    public static Bundle createArguments(ArrayList<String> list) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pathList", list);
        return bundle;
    }

    private StudyPuzzleView puzzleView;
    private TextView perRowTwoView;
    private TextView perRowThreeView;

    private ArrayList<String> selectedPaths;

    @Override
    protected void findViewById() {
        puzzleView = (StudyPuzzleView) findViewById(R.id.study_puzzle_view);
        ImageView ivPrint = (ImageView) findViewById(R.id.iv_complete);
        ivPrint.setImageResource(R.drawable.nav_print);
        ivPrint.setOnClickListener(this);

        perRowTwoView = (TextView) findViewById(R.id.tv_per_row_count_2);
        perRowThreeView = (TextView) findViewById(R.id.tv_per_row_count_3);
        setTitle(R.string.puzzle);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        selectedPaths = getIntent().getStringArrayListExtra("pathList");
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            finishUI();
        }
    }


    @Override
    protected void setDataToView() {
        perRowTwoView.setSelected(true);
        perRowThreeView.setSelected(false);
        puzzleView.setImagePaths(selectedPaths);
    }

    @Override
    protected void setListener() {
        perRowTwoView.setOnClickListener(this);
        perRowThreeView.setOnClickListener(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_study_puzzle;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                progressShow();
                // Clearing bitmapList makes the preview use previewBitmap. The arguments false and
                // 1 make it show this capture unprocessed, print it scaled to the printer width,
                // and report 125 with record code 10020.
                AppConstants.bitmapList = null;
                // Captures the puzzle view as it is currently drawn, including the chosen column
                // count.
                AppConstants.previewBitmap = ViewBitmapUtils.getViewBitmap(puzzleView);
                progressHide();
                startActivity(PuzzlePicPrintPreviewActivity.class, PuzzlePicPrintPreviewActivity.createArguments(false, 1));
                break;
            case R.id.tv_per_row_count_2:
                // Only a change of selection re-lays the puzzle; tapping the button that is
                // already selected does nothing.
                if (!perRowTwoView.isSelected()) {
                    perRowTwoView.setSelected(true);
                    perRowThreeView.setSelected(false);
                    puzzleView.setColumnCount(2);
                }
                break;
            case R.id.tv_per_row_count_3:
                if (!perRowThreeView.isSelected()) {
                    perRowTwoView.setSelected(false);
                    perRowThreeView.setSelected(true);
                    puzzleView.setColumnCount(3);
                }
                break;
            default:
                break;
        }
    }
}

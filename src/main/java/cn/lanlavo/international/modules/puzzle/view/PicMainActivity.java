/*
 * Entry screen for the picture features: cut printing, prettify and puzzle, plus a note that the
 * user can dismiss. The base activity's hooks supply the layout, look up views and register this
 * activity as the click listener. The puzzle entry opens the picker intent from
 * IntentUtils.createPickImagesIntent(9) under request code 1001, and onActivityResult sends the
 * picked Uris on to PuzzleMainActivity. No presenter is created.
 */
package cn.lanlavo.international.modules.puzzle.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.jewelry.v.printpic.PrintPicActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import java.util.ArrayList;

import mvp.base.BasePresenter;

public class PicMainActivity extends MvpActivity implements View.OnClickListener {

    private LinearLayout noteLayout;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.title_miao_miao_pic);
        // This screen has no completion action, so that icon is hidden.
        findViewById(R.id.iv_complete).setVisibility(View.GONE);

        this.noteLayout = (LinearLayout) findViewById(R.id.ll_cutting_pic_note);
        // The note's visibility follows a stored preference, so once the user closes it with
        // iv_close_cutting_pic_note it stays hidden on later visits.
        if (PreferenceUtils.isCloseNoteOfCuttingPic()) {
            noteLayout.setVisibility(View.GONE);
        } else {
            noteLayout.setVisibility(View.VISIBLE);
        }

        // When the application's ready flag is true, the puzzle and prettify entries are hidden
        // and only cut printing is left; otherwise both are shown.
        if (BaseApplication.getInstance().ready) {
            findViewById(R.id.ll_layout_puzzle).setVisibility(View.GONE);
            findViewById(R.id.ll_layout_prettify).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_layout_puzzle).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_layout_prettify).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_pic_main;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code the puzzle entry uses in onClick; other codes and a failed
        // result are ignored, and an empty pick starts nothing.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                ArrayList<Uri> list = IntentUtils.getPickedUris(data);
                if (!list.isEmpty()) {
                    startActivity(PuzzleMainActivity.class, PuzzleMainActivity.createArguments(list));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each entry reports its statistics event code before it navigates.
        switch (v.getId()) {
            case R.id.ll_layout_cutting_pic:
                StatisticsReporter.report("122");
                startActivity(PrintPicActivity.class);
                break;

            case R.id.ll_layout_prettify:
                StatisticsReporter.report("121");
                startActivity(PicPrettifyActivity.class);
                break;

            case R.id.ll_layout_puzzle:
                StatisticsReporter.report("123");
                startActivityForResult(IntentUtils.createPickImagesIntent(9), 1001);
                break;

            case R.id.iv_close_cutting_pic_note:
                // Hides the note at once and stores the choice, so findViewById hides it again on
                // the next launch.
                noteLayout.setVisibility(View.GONE);
                PreferenceUtils.setCloseNoteOfCuttingPic();
                break;
        }
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_layout_cutting_pic).setOnClickListener(this);
        findViewById(R.id.ll_layout_puzzle).setOnClickListener(this);
        findViewById(R.id.iv_close_cutting_pic_note).setOnClickListener(this);
        findViewById(R.id.ll_layout_prettify).setOnClickListener(this);
    }
}

/*
 * Hosts two puzzle editors, a template layout and a vertical layout, as tabs over the image Uris
 * passed in the intent, and forwards the print button to whichever editor is showing. initData
 * recovers fragments kept by the FragmentManager across recreation by their tags. setListener
 * clicks the template tab so that one editor shows at start. Each show method marks its tab, adds
 * its fragment on first use, hides the other one and records the shown one as currentFragment.
 * finishUI asks for confirmation before closing with RESULT_OK.
 */
package cn.lanlavo.international.modules.puzzle.view;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.puzzle.Printable;
import app.puzzle.TemplatePuzzleFragment;
import app.puzzle.VerticalPuzzleFragment;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.puzzle.widget.FilterToolsView;
import cn.lanlavo.international.utils.DialogUtils;
import mvp.base.BasePresenter;

import java.util.ArrayList;

public class PuzzleMainActivity extends MvpActivity implements View.OnClickListener {
    /**
     * Image Uris from the "pathList" extra, passed to whichever fragment is created.
     */
    private ArrayList<Uri> pathList;
    private LinearLayout templateTab, verticalTab;
    private View templateIndicator, verticalIndicator;
    private FrameLayout fragmentContainer;
    private FilterToolsView filterToolsView;
    private TemplatePuzzleFragment templateFragment;
    private VerticalPuzzleFragment verticalFragment;
    private FragmentManager fragmentManager;
    /**
     * Print target; stays null until a tab has been shown, and the print button does nothing
     * before then.
     */
    private Printable currentFragment;

    /**
     * The key must match the one read in initData.
     */
    public static Bundle createArguments(ArrayList<Uri> pathList) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("pathList", pathList);
        return bundle;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        ImageView ivComplete = (ImageView) findViewById(R.id.iv_complete);
        ivComplete.setImageResource(R.drawable.note_icon_print);
        ivComplete.setOnClickListener(this);
        setTitle(R.string.puzzle);
        templateTab = (LinearLayout) findViewById(R.id.ll_template_puzzle);
        verticalTab = (LinearLayout) findViewById(R.id.ll_vertical_puzzle);
        templateIndicator = findViewById(R.id.view_line_bottom_template_puzzle);
        verticalIndicator = findViewById(R.id.view_line_bottom_vertical_puzzle);
        fragmentContainer = (FrameLayout) findViewById(R.id.fl_container);
        filterToolsView = (FilterToolsView) findViewById(R.id.ftv_filter);
    }

    @Override
    public void finishUI() {
        // Only the confirming button closes the activity; cancelling leaves it open.
        DialogUtils.showTitledMessageDialog(this, getString(R.string.note_of_give_up_pic), getString(R.string.cancel)
                , getString(R.string.sure_to_give_up_pic), new DialogUtils.DialogListener() {
                    @Override
                    public void onYesBtnClick(Dialog dialog) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }, true);
    }

    @Override
    protected void initData() {
        fragmentManager = getSupportFragmentManager();
        // Same tags as in the add calls below, so after recreation these are non-null and the show
        // methods do not add a second copy.
        templateFragment = (TemplatePuzzleFragment) fragmentManager.findFragmentByTag("template_puzzle");
        verticalFragment = (VerticalPuzzleFragment) fragmentManager.findFragmentByTag("vertical_puzzle");
        pathList = getIntent().getParcelableArrayListExtra("pathList");
        // A missing or empty list brings up the give-up dialog instead of finishing at once.
        if (pathList == null || pathList.isEmpty()) finishUI();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_complete) {
            if (currentFragment != null)
                currentFragment.doPrint();
        } else if (id == R.id.ll_template_puzzle) {
            // Tapping the tab that is already selected does nothing, so no extra transaction is
            // committed.
            if (!templateTab.isSelected()) showTemplateTab();
        } else if (id == R.id.ll_vertical_puzzle) {
            if (!verticalTab.isSelected()) showVerticalTab();
        }

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
        verticalTab.setOnClickListener(this);
        templateTab.setOnClickListener(this);
        // Neither tab is selected yet, so this click always runs showTemplateTab.
        templateTab.performClick();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_puzzle_main;
    }

    private void showTemplateTab() {
        templateIndicator.setVisibility(View.VISIBLE);
        verticalIndicator.setVisibility(View.INVISIBLE);
        templateTab.setSelected(true);
        verticalTab.setSelected(false);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Created on first use and added under the tag that initData looks up.
        if (templateFragment == null) {
            templateFragment = TemplatePuzzleFragment.newInstance(pathList);
            transaction.add(R.id.fl_container_puzzle, templateFragment, "template_puzzle");
        }
        // The shared container and filter view are handed over each time, so both fragments,
        // including restored ones, hold the same instances.
        templateFragment.setToolsContainer(fragmentContainer);
        templateFragment.setFilterTools(filterToolsView);
        // Only a fragment attached to the manager is hidden; the vertical one may not exist yet.
        if (verticalFragment != null && verticalFragment.isAdded())
            transaction.hide(verticalFragment);
        transaction.show(templateFragment);
        transaction.commit();
        // From here on, print goes to the template editor.
        currentFragment = templateFragment;
    }

    private void showVerticalTab() {
        templateIndicator.setVisibility(View.INVISIBLE);
        verticalIndicator.setVisibility(View.VISIBLE);
        templateTab.setSelected(false);
        verticalTab.setSelected(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (verticalFragment == null) {
            verticalFragment = VerticalPuzzleFragment.newInstance(pathList);
            transaction.add(R.id.fl_container_puzzle, verticalFragment, "vertical_puzzle");
        }
        verticalFragment.setContainer(fragmentContainer);
        verticalFragment.setFilterTools(filterToolsView);
        // Same rule as in showTemplateTab: hide the template editor only if it is attached.
        if (templateFragment != null && templateFragment.isAdded())
            transaction.hide(templateFragment);
        transaction.show(verticalFragment);
        transaction.commit();
        // From here on, print goes to the vertical editor.
        currentFragment = verticalFragment;
    }
}

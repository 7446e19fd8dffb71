/*
 * Shows a BookWordsPrintFragment for a ChineseWordModel passed in the intent under the model's
 * simple class name, with the fragment type taken from the "LAST_ACTIVITY_TYPE" extra.
 * findViewById depends on initData having loaded the model first; without a model the activity
 * finishes. showWord swaps in a new fragment for another word, and a paper-width change restarts
 * the activity on its next resume.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.event.PrintPaperWidthChangeEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseWordModel;

import app.chinese.booklist.BookWordsPrintFragment;
import app.chinese.booklist.ChineseWordView;
import org.greenrobot.eventbus.Subscribe;
import mvp.base.BasePresenter;

import org.greenrobot.eventbus.ThreadMode;

public class BookWordsPrintActivity extends MvpActivity implements ChineseWordView {

    private ChineseWordModel chineseWord;
    private boolean paperWidthChanged = false;//纸张尺寸发生变化 退出界面重进
    private int fragmentType;

    @Override
    public void showWord(ChineseWordModel word) {
        // Reuses the fragmentType read in findViewById; before that read the field is 0.
        BookWordsPrintFragment fragment = BookWordsPrintFragment.newInstance(word, fragmentType);
        replaceFragment(fragment,0,0);
    }

    @Override
    public String getWordText() {
        // Returns a fixed text whatever the current word is.
        return "吃一堑,长一智";

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        if (chineseWord == null) {
            finishUI();
            return;
        }

        fragmentType = getIntent().getIntExtra("LAST_ACTIVITY_TYPE", -1);

        BookWordsPrintFragment fragment = BookWordsPrintFragment.newInstance(chineseWord, fragmentType);
        replaceFragment(fragment,0,0);

    }

    @Override
    public void progressShow() {

    }

    @Override
    public void progressHide() {

    }

    @Override
    public void finishUI() {
        this.finish();
    }

    @Override
    public String getType() {
        return "idiom";
    }

    @Override
    protected void initData() {
        chineseWord = (ChineseWordModel) getIntent().getSerializableExtra(ChineseWordModel.class.getSimpleName());
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectionChanged(PrintPaperWidthChangeEvent event) {
        paperWidthChanged = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relaunching with the current intent rebuilds the fragment for the new paper width.
        if (paperWidthChanged) {
            finishUI();
            startActivity(getIntent());
            paperWidthChanged = false;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_book_detail;
    }


}

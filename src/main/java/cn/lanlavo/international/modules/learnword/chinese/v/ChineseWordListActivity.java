/*
 * Shows a book-choosing fragment for one of three content kinds and sends toolbar taps to it. The
 * kind comes from the integer "action" intent extra: 0 is words, 1 is idioms and 2 is poetry.
 * findViewById reads the extras, sets the title and print icon, and builds the fragment, and
 * setListener then wires the cancel label. onDownloadStateChanged enables the print icon or greys
 * it out. showCancelMode and showPrintMode swap the toolbar between the print icon and a cancel
 * label.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.chinese.booklist.BookChooseFragment;
import app.chinese.booklist.ChineseBookListFragment;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.ChineseMenuModel;
import listener.ClickListener;
import mvp.base.BasePresenter;

public class ChineseWordListActivity extends MvpActivity implements ChineseBookListFragment.DownloadStateListener {

    private BookChooseFragment fragment;

    private ImageView printButton;
    private TextView cancelButton;
    private ProgressBar progressBar;

    @Override
    protected int initLayout() {
        return R.layout.activity_chinese_word_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // A missing extra gives 0, so the word title is used and the print icon stays visible. A
        // value outside 0–2 sets no title and leaves the print icon visible, but it is still
        // passed to the fragment.
        int action = getIntent().getIntExtra("action",0);

        setBackListener(this);
        printButton = findViewById(R.id.iv_complete);
        printButton.setImageResource(R.drawable.nav_print);
        cancelButton = findViewById(R.id.tv_complete);
        cancelButton.setTextColor(getResources().getColor(R.color.c_303030));
        // The cancel label stays hidden until showCancelMode makes it visible.
        cancelButton.setVisibility(View.GONE);
        // This is null when the intent carries no such extra, and it is handed to the fragment
        // unchanged.
        ChineseMenuModel menuModel = (ChineseMenuModel) getIntent().getSerializableExtra(ChineseMenuModel.class.getSimpleName());


        switch (action){
            case 0:
                setTitle(R.string.ch_title_chinese_word);
                break;
            case 1:
                setTitle(R.string.ch_title_chinese_idiom);
                // Idioms and poetry start with the print icon hidden, but showPrintMode or
                // setPrintButtonVisible(true) can show it again.
                printButton.setVisibility(View.GONE);
                break;
            case 2:
                setTitle(R.string.ch_title_chinese_poetry);
                printButton.setVisibility(View.GONE);
                break;
        }

        fragment = BookChooseFragment.newInstance(action);
        fragment.setMenuModel(menuModel);
        replaceFragment(fragment, R.id.flHeadMenu, 0, 0);

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null){
                    fragment.doPrint();
                }
            }
        });

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);



    }

    @Override
    protected void setListener() {
        // This relies on findViewById having assigned cancelButton first, or this call throws a
        // NullPointerException.
        cancelButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                if (fragment != null){
                    fragment.refreshDetail();
                }
            }
        });


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    public void progressShow() {
        // The bar is reset to 0 on every show, so a new download never starts from the previous
        // value.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
    }

    @Override
    public void progressHide() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadStateChanged(boolean isDownloaded) {
        // Until the content is downloaded, the icon is both disabled and swapped to the grey
        // drawable.
        printButton.setEnabled(isDownloaded);
        printButton.setImageResource(isDownloaded ? R.drawable.nav_print : R.drawable.icon_print_gray);
    }

    public void showCancelMode(){
        // The back arrow is hidden while cancel is shown, and showPrintMode restores it.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
        printButton.setVisibility(View.GONE);
        cancelButton.setText(R.string.ch_cancel);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void showPrintMode(){
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        // This shows the print icon even for idioms and poetry, where findViewById had hidden it.
        printButton.setVisibility(View.VISIBLE);
    }

    public void setPrintButtonVisible(boolean isVisibility){
        printButton.setVisibility(isVisibility?View.VISIBLE:View.GONE);
    }
}

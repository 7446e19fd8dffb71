/*
 * Shows print history and drafts as two tabs, each a DraftTabsFragment (type 2 for print, 1 for
 * draft) in one container, plus a select mode driven from the title bar. Fragments are added with
 * the tags "print" and "draft", so initData can find them again after the activity is recreated
 * and reattach the shared listener. findViewById starts a login check whose callbacks set
 * isLoggedIn. setListener then clicks the draft tab when logged in and the print tab otherwise.
 * Select mode can be toggled by the title button or reported by the active fragment, and
 * applyTitleBarState redraws the title bar from isLoggedIn and isSelectMode.
 */
package cn.lanlavo.international.modules.factory.v;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import app.draft.DraftTabsFragment;
import app.login2.LoginListenerAdapter;
import login.manager.LoginManager2;
import mvp.base.BasePresenter;
import note.resource.ViewStateListener;

public class TemplateFactoryDraftActivity extends MvpActivity implements View.OnClickListener {



    @Override
    protected int initLayout(){
        return R.layout.activity_template_factory_draft;
    }

    @Override
    protected BasePresenter createPresenter(){
        return null;
    }

    private FragmentManager fragmentManager;
    private TextView draftTab;
    private TextView printTab;
    private TextView selectText;
    private ImageView selectIcon;
    private DraftTabsFragment draftFragment;
    private DraftTabsFragment printFragment;
    private DraftTabsFragment activeFragment;
    private boolean isSelectMode = false;
    private LinearLayout tabTitleLayout;//打印历史和草稿标签包含页
    private TextView titleText;
    /**
     * Chooses the first tab in setListener and which title bar layout applyTitleBarState draws.
     */
    private boolean isLoggedIn = false;


    @Override
    protected void findViewById(){

        draftTab = (TextView) findViewById(R.id.tv_title_tab_draft);
        printTab = (TextView) findViewById(R.id.tv_title_tab_print);
        selectText = (TextView) findViewById(R.id.tv_select);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        tabTitleLayout = (LinearLayout) findViewById(R.id.ll_tab_title);
        titleText = (TextView) findViewById(R.id.tv_title);

        LoginManager2.getInstance().checkLogin(this, new LoginListenerAdapter(){

            @Override
            public void onLogin(){
                isLoggedIn = true;
            }

            @Override
            public void onLogout(){
                isLoggedIn = false;
                tabTitleLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.print_history));
            }
        });
    }

    @Override
    public void finishUI(){
        finish();
    }

    @Override
    protected void setDataToView(){}

    @Override
    protected void initData(){
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager may already hold these fragments; the new listener
        // must be set on them, or their select mode events would not reach this activity.
        printFragment = (DraftTabsFragment) fragmentManager.findFragmentByTag("print");
        if (printFragment != null) printFragment.setCallback(fragmentListener);
        draftFragment = (DraftTabsFragment) fragmentManager.findFragmentByTag("draft");
        if (draftFragment != null) draftFragment.setCallback(fragmentListener);
    }

    @Override
    protected void setListener(){
        printTab.setOnClickListener(this);
        draftTab.setOnClickListener(this);
        findViewById(R.id.rl_select).setOnClickListener(this);

        //强制点击一次，展示第一个界面
        if (isLoggedIn){
            draftTab.performClick();
        }else {
            printTab.performClick();
        }

    }

    /**
     * Shared by both fragments. Only changes to the enabled state matter: they push the mode into
     * the active fragment and refresh the title bar.
     */
    private ViewStateListener fragmentListener = new ViewStateListener(){
        @Override
        public void onSizeChanged(int newSize, int oldSize){

        }

        @Override
        public void onEnabledChanged(boolean isEnabled){
            activeFragment.toggleSelectMode(isEnabled);
            isSelectMode = isEnabled;
            applyTitleBarState();
        }
    };

    /**
     * Draws four states. Logged in with select mode: "cancel" text and plain title, tabs hidden.
     * Logged in without it: select icon and tabs, title hidden. Logged out: tabs always hidden,
     * and the title reads "choose" in select mode and "print history" otherwise.
     */
    private void applyTitleBarState(){
        if (isLoggedIn){
            if (isSelectMode){
                selectText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
                selectText.setText(getString(R.string.cancel));
                titleText.setVisibility(View.VISIBLE);
                tabTitleLayout.setVisibility(View.GONE);
            }else {
                selectText.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                tabTitleLayout.setVisibility(View.VISIBLE);
            }
        }else {
            tabTitleLayout.setVisibility(View.GONE);
            if (isSelectMode){
                selectText.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
                selectText.setText(getString(R.string.cancel));
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.choose));
            }else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(getString(R.string.print_history));
                selectText.setVisibility(View.GONE);
                selectIcon.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.rl_select:
                // Flips the mode and applies it only to the fragment currently shown.
                isSelectMode = !isSelectMode;
                activeFragment.toggleSelectMode(isSelectMode);
                applyTitleBarState();
                break;
            case R.id.tv_title_tab_print:

                // Tab switches are ignored while select mode is on, so the mode never moves to a
                // hidden fragment, and a click on the already selected tab is ignored too.
                if (printTab.isSelected() || isSelectMode){//简单处理多选中的几次点击打印历史
                    break;
                }
                printTab.setSelected(true);
                draftTab.setSelected(false);
                FragmentTransaction printFragmentTransaction = fragmentManager.beginTransaction();
                if (printFragment == null) {//打印历史
                    printFragment = DraftTabsFragment.newInstance(2);
                    printFragment.setCallback(fragmentListener);
                    // The tag lets initData recover this fragment after recreation.
                    printFragmentTransaction.add(R.id.fl_content_layout, printFragment, "print");
                }
                if(draftFragment!=null){
                    printFragmentTransaction.hide(draftFragment);
                }
                printFragmentTransaction.show(printFragment);
                printFragmentTransaction.commitAllowingStateLoss();
                // Set after the commit; the select toggle and the listener act on this fragment.
                activeFragment = printFragment;
                break;
            case R.id.tv_title_tab_draft:

                if (draftTab.isSelected() || isSelectMode){//简单处理多选中的几次点击草稿
                    break;
                }
                draftTab.setSelected(true);
                printTab.setSelected(false);

                FragmentTransaction draftFragmentTransaction = fragmentManager.beginTransaction();
                if (draftFragment == null) {//草稿箱
                    draftFragment = DraftTabsFragment.newInstance(1);
                    draftFragment.setCallback(fragmentListener);
                    draftFragmentTransaction.add(R.id.fl_content_layout, draftFragment, "draft");
                }
                if(printFragment!=null){
                    draftFragmentTransaction.hide(printFragment);
                }
                draftFragmentTransaction.show(draftFragment);
                draftFragmentTransaction.commitAllowingStateLoss();
                activeFragment = draftFragment;
                break;
        }
    }
}

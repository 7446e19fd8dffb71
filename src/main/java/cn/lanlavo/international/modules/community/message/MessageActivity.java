/*
 * Shows the message screen by placing a MessageTabsFragment into the activity_message layout,
 * titled with the message string and with the layout_complete view hidden. No presenter is created
 * and the data hooks are empty, so the fragment supplies all content. Of the MainViewSwitcher
 * callbacks, only finishUI does anything; it closes the screen.
 */
package cn.lanlavo.international.modules.community.message;

import android.view.View;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.main.m.GetNoticeResult;
import mainview.MainViewSwitcher;
import message.MessageTabsFragment;
import mvp.base.BasePresenter;

/**
 * 消息界面
 */

public class MessageActivity extends MvpActivity implements MainViewSwitcher {
    @Override
    protected void findViewById() {
    // Sets up the screen here because this hook runs once the layout is available; the replaced
    // fragment fills the container.
    setTitle(getString(R.string.message));
    findViewById(R.id.layout_complete).setVisibility(View.GONE);
    replaceFragment(MessageTabsFragment.newInstance(),0,FLAG_NONE);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter backs this screen, so the base class receives null.
        return null;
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

    /**
     * Lets a hosted fragment change the screen title.
     */
    public void showTitle(String title) {
        setTitle(title);
    }

    /**
     * Notice updates are left for the fragment to handle, so the activity ignores them.
     */
    @Override
    public void onNoticeRefreshed(GetNoticeResult result) {

    }

    @Override
    public void onNoticeLoaded(GetNoticeResult result) {

    }
}

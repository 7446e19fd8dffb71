/*
 * Hosts ChatListFragment in R.id.layout_chat_list and has no presenter or data of its own. It
 * shows server notices that reach it through MainViewSwitcher as dialogs: a loaded notice as an
 * image and a refreshed notice as text.
 */
package cn.lanlavo.international.modules.chat.v;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import app.notice.NoticeDialogs;
import chatlist.ChatListFragment;
import cn.lanlavo.international.modules.main.m.GetNoticeResult;
import mainview.MainViewSwitcher;
import mvp.base.BasePresenter;

/**
 * Screen of the chat list (friends, the team account and subscriptions): hosts ChatListFragment,
 * which reads this activity for its drawer and transitions and needs its host to be a
 * MainViewSwitcher; a server notice handed to it shows as the main screen shows it.
 */
public class ChatListActivity extends MvpActivity<BasePresenter> implements MainViewSwitcher {

    @Override
    protected int initLayout() {
        return R.layout.activity_chat_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter; the list logic lives in the hosted fragment.
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the fragment the system restored instead of adding a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_chat_list) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_chat_list, new ChatListFragment())
                    .commit();
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    public void onNoticeLoaded(GetNoticeResult notice) {
        NoticeDialogs.showImageNotice(this, notice);
    }

    @Override
    public void onNoticeRefreshed(GetNoticeResult notice) {
        NoticeDialogs.showTextNotice(this, notice);
    }
}

package cn.lanlavo.international.modules.chat.v;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;

import chatlist.ChatListFragment;
import mvp.base.BasePresenter;

/**
 * Screen of the chat list (friends, the team account and subscriptions): hosts ChatListFragment,
 * which reads this activity for its drawer and transitions.
 */
public class ChatListActivity extends MvpActivity<BasePresenter> {

    @Override
    protected int initLayout() {
        return R.layout.activity_chat_list;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void findViewById() {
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
}

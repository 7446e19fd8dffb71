/*
 * Screen that inflates activity_request_chat_friend and nothing more: it has no presenter because
 * createPresenter returns null, and its view lookup, data, listener, display and finishUI hooks
 * are all empty.
 */
package cn.lanlavo.international.modules.friend.v;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;

public class RequestChatFriendActivity extends MvpActivity{
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_request_chat_friend;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    public void finishUI() {

    }
}

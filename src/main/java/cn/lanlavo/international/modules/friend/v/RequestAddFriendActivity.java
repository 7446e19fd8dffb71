/*
 * Shows a searched user's profile with a prefilled request message and sends that message through
 * the presenter. initData builds the presenter, reads the searchUserResult extra and passes it to
 * presenter.onResultClicked. setDataToView then fills the views from that same object, so initData
 * must run first. The send button passes the trimmed message to presenter.searchByName, and the
 * selectFriend callback closes the screen.
 */
package cn.lanlavo.international.modules.friend.v;

import friend.FriendPickerView;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;
import app.friend.presenter.AddFriendPresenter;
import app.session.UserManager;
import friend.view.FriendSearchResultView;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import cn.lanlavo.international.utils.AppUtils;

public class RequestAddFriendActivity extends MvpActivity implements FriendPickerView, View.OnClickListener {
    /**
     * Assigned in setDataToView rather than findViewById; sendRequest reads it without a null
     * check.
     */
    private EditText requestContent;
    private FriendSearchResultView presenter;
    /**
     * Null when the extra is missing; setDataToView then leaves every profile view untouched,
     * while onResultClicked still receives null.
     */
    private SearchUserResult searchResult;

    ImageView avatarView;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

        avatarView = (ImageView) findViewById(R.id.user_avatar);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        presenter = new AddFriendPresenter(this);
        searchResult = (SearchUserResult) getIntent().getSerializableExtra("searchUserResult");
        presenter.onResultClicked(searchResult);
    }

    @Override
    protected void setDataToView() {

        // requestContent is looked up before the null check, so the send button still has a field
        // to read when no result was passed.
        requestContent = (EditText) findViewById(R.id.txt_addfrind_content);

        if(searchResult != null){

            TextView nickNameTextView = (TextView) findViewById(R.id.txt_nikename);
            // Prefixing with an empty string turns a null nickName into the text "null" instead of
            // passing null to setText.
            nickNameTextView.setText("" + searchResult.nickName);

            TextView userNameTextView = (TextView) findViewById(R.id.txt_username);
            // A non-empty user name gets a copy icon and a listener; this is the only wiring of
            // txt_username to copyUserName.
            if (!TextUtils.isEmpty(searchResult.userName)) {
                userNameTextView.setText(mRes.getString(R.string.username) + "：" + searchResult.userName + "   ");
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_user_copy);

                // setCompoundDrawables needs bounds on the drawable, so they are set to its
                // intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                userNameTextView.setCompoundDrawables(null, null, drawable, null);
                userNameTextView.setOnClickListener(this);
            }

            ImageView sexIcon = (ImageView) findViewById(R.id.img_sex);
            // 0 shows the girl icon, 1 the boy icon and -1 hides the icon; other values keep the
            // layout image.
            int flag = UserManager.parseFlag(searchResult.sex);
            switch (flag) {
                case 0:
                    sexIcon.setImageResource(R.drawable.icon_sex_girl);
                    break;
                case 1:
                    sexIcon.setImageResource(R.drawable.icon_sex_boy);
                    break;
                case -1:
                    sexIcon.setVisibility(View.GONE);
                    break;
            }

            String ageStr = UserManager.formatUserAge (searchResult.userAge);
            TextView ageView = (TextView) findViewById(R.id.txt_age);

            if(!TextUtils.isEmpty(ageStr)) {
                ageView.setText(ageStr);
            } else {
                ageView.setVisibility(View.GONE);
            }
            TextView cityView = (TextView) findViewById(R.id.txt_city);
            cityView.setText(searchResult.cityName);

            // Outside Greater China, both age and city are hidden, overriding the earlier age
            // check even when the age text is non-empty.
            if(!AppUtils.isGreaterChinaRegion(getResources())){
                ageView.setVisibility(View.GONE);
                cityView.setVisibility(View.GONE);
            }

            TextView signView = (TextView) findViewById(R.id.txt_personal_sign);
            signView.setText(mRes.getString(R.string.personal_signature) + "：" + searchResult.personalSign);

            // The default message formats user_add_friends_request with the logged-in user's
            // nickname.
            requestContent.setText(getViewString(R.string.user_add_friends_request, UserManager.getInstance().getLoginResult().nickName));
            // The cursor goes to the trimmed length, so trailing spaces stay after it, e.g. a
            // 12-character text ending in two spaces puts the cursor at 10.
            requestContent.setSelection(requestContent.getText().toString().trim().length());

            loadAvatar(searchResult.pic);
        }

    }

    @Override
    protected void setListener() {

        int[] ids = new int[]{
                R.id.send_add_friend,
                R.id.iv_back,
        };

        for(int id : ids){
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_request_add_friend;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_back:
                finishUI();
                break;
            case R.id.send_add_friend:
                sendRequest();
                break;
            case R.id.txt_username:
                copyUserName();
                break;
            default:
                break;
        }
    }

    private void sendRequest(){

        if(presenter != null){
            // The trimmed text is sent even when empty; no length check happens here.
            presenter.searchByName(requestContent.getText().toString().trim());
        }
    }

    @Override
    public void selectFriend() {
        // Closes the screen once the presenter calls back after sending.
        finishUI();
    }

    private void copyUserName(){

        // With no search result there is nothing to copy, so the tap does nothing.
        if(searchResult != null){
            KeyboardUtils.copyText(this, searchResult.userName);
        }
    }

    private void loadAvatar(String avatarUrl){
        TextUtils.isEmpty(avatarUrl);
    }
}

/*
 * Shows a user's profile, either from a friend entry or from a search result, and lets the user
 * edit the remark, open a chat, copy the user name, view the avatar or delete the friend.
 * setDataToView uses whichever of two intent extras is present. It passes that object to the
 * presenter built in initData and wires the delete and message buttons by user id. rejectRequest
 * fills the profile views from the presenter's detail info, and acceptRequest closes the screen.
 * On close, finishUI sets result code 53 when the presenter still treats the user as a friend.
 */
package cn.lanlavo.international.modules.friend.v;

import app.chatstore.ChatListDao;
import friend.FriendRequestView;
import keyboard.KeyboardUtils;
import mvp.base.BasePresenter;
import app.friend.presenter.FriendDetailPresenter;
import app.session.UserManager;
import toast.ToastUtils;
import friend.view.FriendDetailView;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.chat.v.ChatDetailActivity;
import cn.lanlavo.international.modules.friend.m.FriendsDetailInfo;
import cn.lanlavo.international.modules.friend.m.SearchUserResult;
import cn.lanlavo.international.modules.imchat.v.IMChatDetailActivity;
import cn.lanlavo.international.modules.other.AvatarShowActivity;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;

/**
 * 好友/非好友信息
 */

public class FriendDetailsActivity extends MvpActivity implements FriendRequestView, View.OnClickListener {

    /**
     * Filled by findViewById; setupDeleteButton and setupSendMessageButton use deleteFriendButton,
     * sendMessageButton and remarkLayout without null checks, so findViewById must have run before
     * setDataToView.
     */
    TextView nickNameView;
    TextView userNameView;
    ImageView sexIcon;
    TextView ageView;
    TextView cityView;
    TextView personalSignView;
    TextView deleteFriendButton;
    TextView remarkNameView;
    ImageView avatarView;
    TextView sendMessageButton;
    View remarkBottomLine;
    RelativeLayout remarkLayout;

    /**
     * Built in initData rather than by createPresenter; setDataToView calls bindUser on it
     * unguarded, so initData must run first.
     */
    private FriendDetailView presenter;
    /**
     * Holds the last picture URL from the bound user or the redrawn detail, and is passed to the
     * avatar viewer as AVATAR_URL; it stays null if neither intent extra was present.
     */
    private String avatarUrl;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {

        nickNameView = (TextView) findViewById(R.id.txt_nikename);
        userNameView = (TextView) findViewById(R.id.txt_username);
        sexIcon = (ImageView) findViewById(R.id.img_sex);
        ageView = (TextView) findViewById(R.id.txt_age);
        cityView = (TextView) findViewById(R.id.txt_city);
        personalSignView = (TextView) findViewById(R.id.txt_personal_sign);
        deleteFriendButton = (TextView) findViewById(R.id.del_friend);
        remarkNameView = (TextView) findViewById(R.id.txt_remark_name);
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        sendMessageButton = (TextView) findViewById(R.id.send_message);
        remarkBottomLine = findViewById(R.id.line_remark_bottom);
        remarkLayout = (RelativeLayout) findViewById(R.id.rl_remark);
    }

    @Override
    public void finishUI() {
        // Only a user the presenter marks as a friend produces result 53, which
        // FriendsManagementActivity checks for request code 55 before refreshing its list.
        if(presenter != null && presenter.isFriend()){
            // cacheEnabled is raised only when a chat row already exists for this user id and the
            // logged-in user id; the 0 argument is passed as is.
            if(presenter.getDetailInfo() != null
                    && new ChatListDao().hasChat(presenter.getDetailInfo().userId, 0, UserManager.getInstance().getLoginResult().userId)){
                BaseApplication.getInstance().cacheEnabled = true;
            }
            // setResult must come before finish for the caller to receive it.
            setResult(53);
        }
        finish();
    }


    @Override
    protected void initData() {
        presenter = new FriendDetailPresenter(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 57 for request 56 comes back from the remark editor opened in openRemarkEdit. The
        // user is marked as a friend so finishUI will report 53. The views are then redrawn from
        // the presenter's current detail info.
        if(requestCode == 56 && resultCode == 57){
            //更改好友备注
            if(presenter != null){
                presenter.setFriend(true);
                presenter.refreshDetail();
                rejectRequest();
            }
        }
    }

    @Override
    protected void setDataToView() {
        SearchUserResult searchResult = (SearchUserResult) getIntent().getSerializableExtra("searchUserResult");
        // If both extras are present, the friend-list one wins, so bindUser always gets exactly
        // one non-null argument.
        FriendsDetailInfo getAllMyFriendsResponse = (FriendsDetailInfo) getIntent().getSerializableExtra("getAllMyFriendsResponse");

        if(getAllMyFriendsResponse != null){
            //好友或新朋友
            setupDeleteButton(getAllMyFriendsResponse.userId);
            setupSendMessageButton(getAllMyFriendsResponse.userId);
            presenter.bindUser(null, getAllMyFriendsResponse);
            setAvatarUrl(getAllMyFriendsResponse.pic);
        } else if(searchResult != null){
            //非好友
            setupDeleteButton(searchResult.userId);
            setupSendMessageButton(searchResult.userId);
            presenter.bindUser( searchResult, null);
            setAvatarUrl(searchResult.pic);
        } else {
            ToastUtils.showResource(BaseApplication.getInstance(), R.string.client_data_error);
        }
    }

    @Override
    protected void setListener() {

        // del_friend and txt_username are not in this list; setupDeleteButton and rejectRequest
        // attach their listeners only under conditions, so their onClick cases fire only after
        // that.
        int[] ids = new int[]{
                R.id.iv_back,
                R.id.rl_remark,
                R.id.send_message,
                R.id.user_avatar
        };

        for(int id : ids){
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_my_friend_details;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_back:
                finishUI();
                break;
            case R.id.del_friend:
                //删除好友
                showDeleteConfirm();
                break;
            case R.id.rl_remark:
                //备注
                openRemarkEdit();
                break;
            case R.id.send_message:
                //送消息
                openChat();
                break;
            case R.id.txt_username:
                copyUserName();
                break;
            case R.id.user_avatar:
                showAvatar();
                break;
            default:
                break;
        }
    }


    private void openRemarkEdit() {
        if(presenter != null){

            FriendsDetailInfo bean = presenter.getDetailInfo();
            // Remark editing is blocked for user id 100000 and for the logged-in user's own
            // profile, the same ids for which setupSendMessageButton hides the remark row.
            if(bean != null
                    && bean.userId != 100000
                    && bean.userId != UserManager.getInstance().getLoginResult().userId){

                Bundle bundle = new Bundle();
                bundle.putSerializable("getAllMyFriendsResponse", presenter.getDetailInfo());
                // Request code 56 pairs with the check in onActivityResult.
                startActivityForResult(EditRemarkNameActivity.class, bundle, 56);
            }
        }
    }

    private void copyUserName(){

        if(presenter != null){

           FriendsDetailInfo info = presenter.getDetailInfo();
           if(info != null){
               KeyboardUtils.copyText(this, info.userName);
           }
        }
    }

    private void showDeleteConfirm(){
        // The message joins two strings with a newline, and only the yes callback is overridden;
        // it hands the deletion to presenter.cancelRequest.
        DialogUtils.showMessageDialog(
                mContext,
                mRes.getString(R.string.confirm_delete_friends) + "\n" + mRes.getString(R.string.chat_record_with_this_contact_will_be_deleted_at_the_same_time),
                new DialogUtils.DialogListener(){
                    @Override
                    public void onYesBtnClick(Dialog dialog) {

                        if(presenter != null){
                            presenter.cancelRequest();
                        }
                    }
                }
        );
    }

    private void openChat(){

        if(presenter != null && presenter.getDetailInfo() != null){

            Bundle bundle = new Bundle();
            bundle.putSerializable("getAllMyFriendsResponse", presenter.getDetailInfo());

            // User id 100000 opens IMChatDetailActivity and any other id opens ChatDetailActivity;
            // both receive the same detail bundle.
            if(presenter.getDetailInfo().getUserId() == 100000){
                startActivity(IMChatDetailActivity.class, bundle);
            } else {
                startActivity(ChatDetailActivity.class, bundle);
            }
        }
    }

    private void showAvatar(){
        Bundle bundle = new Bundle();
        bundle.putString("AVATAR_URL", avatarUrl);
        startActivity(AvatarShowActivity.class, bundle);
    }

    @Override
    public void acceptRequest() {

        // Closes through finishUI, so the result-53 check still applies.
        finishUI();
    }

    @Override
    public void rejectRequest() {

        // Fills every profile view from presenter.getDetailInfo(). Its fields are read without a
        // null check, so the detail info must already be set. It is called from onActivityResult
        // after a remark change.
        if(presenter != null){
            FriendsDetailInfo getAllMyFriendsResponse = presenter.getDetailInfo();

            //昵称显示
            String nickName = (getAllMyFriendsResponse.userId == 100000) ? mContext.getString(R.string.miaobao_team) : getAllMyFriendsResponse.getShowItemName();

            if(nickNameView != null){
                nickNameView.setText(nickName);
            }

            //用户名
            if (userNameView != null && !TextUtils.isEmpty(getAllMyFriendsResponse.userName)) {

                userNameView.setText(getString(R.string.username) + "：" + getAllMyFriendsResponse.userName + "   ");
                Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_user_copy);

                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                userNameView.setCompoundDrawables(null, null, drawable, null);
                userNameView.setOnClickListener(this);
            }

            if(sexIcon != null){
                // parseFlag 0 shows the girl icon, 1 the boy icon and -1 hides the icon; any other
                // value keeps the layout's image.
                int flag = UserManager.parseFlag(getAllMyFriendsResponse.sex);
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
            }

            if(ageView != null) {

                // Two checks apply in sequence: an empty age string hides the view, and a region
                // outside Greater China hides it afterwards even when the age is valid, e.g. the
                // age text "25" outside that region ends up hidden.
                String ageStr = UserManager.formatUserAge(getAllMyFriendsResponse.userAge);

                if (!TextUtils.isEmpty(ageStr)) {
                    ageView.setText(ageStr);
                } else {
                    ageView.setVisibility(View.GONE);
                }

                if (!AppUtils.isGreaterChinaRegion(getResources())) {
                    ageView.setVisibility(View.GONE);
                }
            }

            // The city text is set only in the Greater China region; elsewhere the view keeps
            // whatever the layout holds.
            if(this.cityView != null && AppUtils.isGreaterChinaRegion(getResources())) {
                cityView.setText(getAllMyFriendsResponse.cityName);
            }

            if(this.cityView != null) {
                personalSignView.setText(getString(R.string.personal_signature) + "：" + getAllMyFriendsResponse.personalSign);
            }

            // A null remark leaves the previous remark text in place.
            if(remarkNameView != null && getAllMyFriendsResponse.friendRemark != null){
                remarkNameView.setText(getAllMyFriendsResponse.friendRemark);
            }

            setAvatarUrl(getAllMyFriendsResponse.pic);
        }
    }

    /**
     * The user's own profile and user id 100000 hide the delete button; any other id gets the
     * click listener.
     */
    private void setupDeleteButton(long userId){

        if((userId != UserManager.getInstance().getLoginResult().userId)
                && (userId != 100000L)){
            deleteFriendButton.setOnClickListener(this);
        } else {
            deleteFriendButton.setVisibility(View.GONE);
        }
    }

    private void setupSendMessageButton(long userId){

        // For the user's own profile and for user id 100000, the remark row is hidden. The send
        // button is hidden only for the user's own profile, so for 100000 it stays visible but
        // gets no listener here.
        if((userId != UserManager.getInstance().getLoginResult().userId)
                && (userId != 100000L)){
            sendMessageButton.setOnClickListener(this);
        } else {
            remarkLayout.setVisibility(View.GONE);

            if(userId == UserManager.getInstance().getLoginResult().userId){
                sendMessageButton.setVisibility(View.GONE);
            }
        }
    }

    private void setAvatarUrl(String url){
        avatarUrl = url;
        TextUtils.isEmpty(avatarUrl);
    }
}

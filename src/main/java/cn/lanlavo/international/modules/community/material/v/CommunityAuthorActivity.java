/*
 * Shows one author's profile page: avatar, names, follow and fan counts, a follow control and a
 * pager of content pages. initData reads the author and relation state from the launching intent
 * and builds the page list. setDataToView shows those intent values first. The presenter's
 * showUserInfo and showFansAndFollow callbacks then replace them with fetched values.
 * relationState is the shared follow state: bindUserInfo and the follow request's success handler
 * both write it, and each tap on a follow control hands it to toggleFollow. An app bar offset
 * listener fades in a compact title bar as the header scrolls away.
 */
package cn.lanlavo.international.modules.community.material.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import api.service.FollowApi;

import eventbus.EventBusHelper;

import callback.ResultCallback;

import cn.lanlavo.international.R;
import cn.lanlavo.international.entity.UserModel;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.m.FansAndFollowModel;
import cn.lanlavo.international.modules.community.relationmanager.RelationManagerActivity;
import cn.lanlavo.international.modules.other.AvatarShowActivity;
import cn.lanlavo.international.utils.AppUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.libcore.listener.AppBarStateChangeListener;

import app.config3.AppConstants;

import app.community.view.UserProfileView;

import app.ui.material.AuthorMaterialFragment;

import app.http.ResponseSubscriber;

import app.image.CircleTransform;

import java.util.ArrayList;

import keyboard.KeyboardUtils;

import app.mine.MineCollectFragment;

import app.ui.pager.FragmentListAdapter;

import app.community.material.UserProfilePresenter;

import androidx.core.content.ContextCompat;

import app.session.UserManager;

import toast.ToastUtils;

import app.util.DensityUtils;

/**
 * 作者主页
 */
public class CommunityAuthorActivity extends MvpActivity<UserProfilePresenter> implements View.OnClickListener, UserProfileView {

    private ViewPager viewPager;
    private ImageView ivAuthorHeader;
    private TextView tvUserName;
    private TextView tvUserId;
    private TextView tvFollowNum;
    private TextView tvFansNum;
    /**
     * Cached profile values, first taken from the intent and later replaced by showUserInfo; the
     * click handlers read them to copy the user name, open the avatar viewer and fill the relation
     * pages.
     */
    private String nickName;
    private String userName;
    private String avatarUrl;
    /**
     * Id of the profile being shown, read from the intent and used by the presenter request, the
     * page list, the follow call and the follow event; it stays 0 when the intent has no extras.
     */
    public long authorId;
    public boolean authorized;
    /**
     * Current follow relation as a UserModel state; it is compared with STATE_Following and
     * STATE_FollowingEach to pick the follow visuals, and it is passed to toggleFollow on each
     * tap.
     */
    private int relationState;
    /**
     * Caller's list position from the "pos" extra, -1 when that extra is absent; it is only echoed
     * back in FollowNumberEvent.
     */
    private int position;

    /**
     * fragment
     */
    private ArrayList<Fragment> fragments;

    /**
     * Follow button in the header; findViewById shows it only when the page list is null or holds
     * at most one page.
     */
    private ImageView ivFollow;

    /**
     * app bar 标题栏的父布局
     */
    private AppBarLayout appBarLayout;
    /**
     * 标题栏上的关注
     */
    private TextView tvEditInfo;
    private TextView tvResTag;
    /**
     * 滑动比例
     */
    private float scrollRatio;
    /**
     * Title views that are visible while the header is expanded and hidden once the scroll passes
     * the halfway point.
     */
    private Group titleGroup;
    /**
     * Compact title bar whose alpha is set straight from scrollRatio, so it is transparent at full
     * expansion.
     */
    private ConstraintLayout clUserTitle;
    private TextView tvTitleUserName;
    private ImageView ivBackMain;

    /**
     * Turns the app bar offset into a ratio over the scrollable height, which is the bar height
     * minus the status bar height, and drives both the title alpha and the title visibility from
     * it.
     */
    private void initAppBarListener() {
        appBarLayout = findViewById(R.id.appBarLayout);
        final int statusBarHeight = DensityUtils.getStatusBarHeight(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                float abs = Math.abs(verticalOffset);
                // Example: with a bar height of 600 and a status bar of 60, an offset of -324
                // gives 324 / 540 = 0.6, so the compact bar is at 60% alpha and the title counts
                // as collapsed; an offset of -270 gives exactly 0.5, which is not above 0.5, so
                // the title stays expanded.
                scrollRatio = abs * 1.0f / (appBarLayout.getHeight() - statusBarHeight);
                Log.i("TAG-TAG", "verticalOffset:" + verticalOffset + ", AL:" + scrollRatio);
                clUserTitle.setAlpha(scrollRatio);
                if (scrollRatio > 0.5) {
                    updateTitleVisibility(AppBarStateChangeListener.State.COLLAPSED);
                } else {
                    updateTitleVisibility(AppBarStateChangeListener.State.EXPANDED);
                }
            }
        });
    }

    /**
     * Hides the expanded-header title group and the resource tag when the state is COLLAPSED or
     * the ratio is above 0.5; either condition alone is enough.
     */
    private void updateTitleVisibility(AppBarStateChangeListener.State state) {
        if (state == AppBarStateChangeListener.State.COLLAPSED || scrollRatio > 0.5) {
            titleGroup.setVisibility(View.INVISIBLE);
            tvResTag.setVisibility(View.INVISIBLE);
        } else {
            titleGroup.setVisibility(View.VISIBLE);
            tvResTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header from the given values and derives all follow visuals from state. Following
     * or mutual following gets the selected icon, the plain following label and the bg_text_info
     * background; any other state gets the default icon, a "+ " prefixed follow label and the
     * follow background. It also stores state in relationState, so the next tap toggles from it.
     */
    private void bindUserInfo(String avatar, String nickName, String userName, int state) {
        // UserManager.nullToEmptyStr turns a null avatar into an empty string; the default head
        // drawable covers both loading and failure.
        Glide.with(mContext)
                .load(UserManager.nullToEmptyStr(avatar))
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .transform(new CircleTransform(mContext))
                .into(ivAuthorHeader);
        // An empty or null nickname falls back to the generic username string in both the header
        // and the compact title.
        if (!TextUtils.isEmpty(nickName)) {
            tvUserName.setText(nickName);
            tvTitleUserName.setText(nickName);
        } else {
            tvUserName.setText(getString(R.string.username));
            tvTitleUserName.setText(getString(R.string.username));
        }
        // The user-number line is removed from the layout (GONE) when there is no user name.
        if (!TextUtils.isEmpty(userName)) {
            tvUserId.setVisibility(View.VISIBLE);
            tvUserId.setText(getViewString(R.string.user_lanlavo_number, userName));
        } else {
            tvUserId.setVisibility(View.GONE);
        }
        relationState = state;
        ivFollow.setImageResource(state != UserModel.STATE_Following && state != UserModel.STATE_FollowingEach ? R.drawable.square_btn_follow_def : R.drawable.square_btn_follow_sel);
        tvEditInfo.setText(state != UserModel.STATE_Following && state != UserModel.STATE_FollowingEach ? "+ " + getResources().getString(R.string.follow) : getResources().getString(R.string.following));
        tvEditInfo.setBackground(state != UserModel.STATE_Following && state != UserModel.STATE_FollowingEach ? ContextCompat.getDrawable(mContext, R.drawable.bg_text_info_follow) : ContextCompat.getDrawable(mContext, R.drawable.bg_text_info));
    }

    /**
     * 设置关注和取消关注
     */
    private void toggleFollow(final int followState) {
        // Sends the follow change for authorId, passing UserModel.isFollowing of the state at tap
        // time. relationState and the controls change only after a successful reply.
        FollowApi.updateFollow(authorId, UserModel.isFollowing(followState), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String msg) {
                // Both callbacks return early when isActivityInactivation reports true, so no
                // toast or view update runs then.
                if (isActivityInactivation()) {
                    return;
                }
                app.util.ToastUtils.showText(CommunityAuthorActivity.this, msg);
            }

            @Override
            public void onNext(BaseResultEntity<Object> baseResultEntity) {
                if (isActivityInactivation()) {
                    return;
                }
                //设置结果
                int updateFollowState = UserModel.updateFollowState(followState);
                // UserModel.updateFollowState maps the old state to the new one. Storing it in
                // relationState makes the next tap start from the new value, and the same rule as
                // bindUserInfo repaints the three follow views.
                relationState = updateFollowState;
                ivFollow.setImageResource(updateFollowState != UserModel.STATE_Following && updateFollowState != UserModel.STATE_FollowingEach ? R.drawable.square_btn_follow_def : R.drawable.square_btn_follow_sel);
                tvEditInfo.setText(updateFollowState != UserModel.STATE_Following && updateFollowState != UserModel.STATE_FollowingEach ? "+ " + getResources().getString(R.string.follow) : getResources().getString(R.string.following));
                tvEditInfo.setBackground(updateFollowState != UserModel.STATE_Following && updateFollowState != UserModel.STATE_FollowingEach ? ContextCompat.getDrawable(mContext, R.drawable.bg_text_info_follow) : ContextCompat.getDrawable(mContext, R.drawable.bg_text_info));
                //通知列表
                EventBusHelper.getInstance().post(new FollowNumberEvent(position, FollowNumberEvent.TYPE_FOLLOW, updateFollowState, authorId));

            }
        }));
    }

    @Override
    public void showUserInfo(final UserModel userModel) {
        // A null model is ignored, which leaves the intent-supplied values on screen.
        if (userModel == null) {
            return;
        }
        // Updates the cached fields so later clicks use the fetched values, then repaints the
        // header through bindUserInfo.
        userName = userModel.getUserName();
        nickName = userModel.getNickName();
        avatarUrl = userModel.getPic();
        this.relationState = userModel.getState();
        bindUserInfo(userModel.getPic(), userModel.getNickName(), userModel.getUserName(), userModel.getState());
    }

    @Override
    public void showFollowError(String msg) {
        ToastUtils.showMessage(mContext, msg);
    }

    @Override
    public void showFansAndFollow(FansAndFollowModel model) {
        // The raw counts are kept as view tags under R.id.object_model while the formatted text is
        // displayed; a null model leaves both unchanged.
        if (model != null) {
            tvFansNum.setTag(R.id.object_model, model.getFollowersCount()); //粉丝数量
            tvFollowNum.setTag(R.id.object_model, model.getFollowCount()); //关注数
            tvFansNum.setText(AppUtils.formatCountWithDecimal(model.getFollowersCount())); //粉丝数量
            tvFollowNum.setText(AppUtils.formatCountWithDecimal(model.getFollowCount())); //关注数
        }
    }

    @Override
    protected UserProfilePresenter createPresenter() {
        return new UserProfilePresenter(this);
    }

    @Override
    protected void findViewById() {
        // Binds the views and wires the two count rows; the other tap targets are wired in
        // setListener.
        viewPager = findViewById(R.id.vp_author);
        ivAuthorHeader = findViewById(R.id.iv_author_header);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserId = findViewById(R.id.tv_user_id);
        tvFollowNum = findViewById(R.id.tv_follow_num);
        findViewById(R.id.ll_follow_layout).setOnClickListener(this);
        tvFansNum = findViewById(R.id.tv_fans_num);
        findViewById(R.id.ll_follower_layout).setOnClickListener(this);
        ivFollow = findViewById(R.id.iv_follow);
        // Asks the presenter for the relation between the logged-in user and authorId.
        mvpPresenter.followUser(UserManager.getInstance().getLoginResult().userId, authorId);

        // initData adds a second page only when the author is the logged-in user, so the follow
        // button appears only on other users' profiles.
        if (fragments == null || fragments.size() <= 1) {
            ivFollow.setVisibility(View.VISIBLE);
        } else {
            ivFollow.setVisibility(View.GONE);
        }

        titleGroup = findViewById(R.id.gp_title);
        clUserTitle = findViewById(R.id.cl_user_title);
        tvEditInfo = findViewById(R.id.tv_edti_info);
        tvTitleUserName = findViewById(R.id.tv_title_user_name);
        ivBackMain = findViewById(R.id.iv_back_main);
        tvResTag = findViewById(R.id.tv_res_tag);
    }

    @Override
    public void finishUI() {
        // Closes the screen through finishAfterTransition, which plays a scene exit transition
        // when one is active.
        finishAfterTransition();
    }

    @Override
    public long getAuthorId() {
        return authorId;
    }

    @Override
    protected void initData() {
        // Without extras, every field below keeps its default value, and authorId stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nickName = bundle.getString(AppConstants.IntentKeys.nickNameKey);
            userName = bundle.getString(AppConstants.IntentKeys.userNameKey);
            avatarUrl = bundle.getString(AppConstants.IntentKeys.picKey);
            authorId = bundle.getLong(AppConstants.IntentKeys.authorIdKey);
            authorized = bundle.getBoolean(AppConstants.IntentKeys.isFollowedKey);
            // The state and position come from plain intent extras, with defaults of 0 and -1.
            relationState = getIntent().getIntExtra("state", 0);
            position = getIntent().getIntExtra("pos", -1);
        }
        // The list is built only once. The author's material page is always first, and the
        // collection page is added only on the logged-in user's own profile.
        if (fragments == null) {
            fragments = new ArrayList<>();
            fragments.add(AuthorMaterialFragment.newInstance(authorId, nickName));
            if (authorId == UserManager.getInstance().getLoginResult().userId) {
                fragments.add(MineCollectFragment.newInstance(UserManager.getInstance().getLoginResult().nickName));
            }
        }
        initAppBarListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_main:
                finishUI();
                break;
            // Both follow controls toggle from the current relationState.
            case R.id.iv_follow:
            case R.id.tv_edti_info:
                toggleFollow(relationState);
                break;
            // Opens the relation list with type 0 for follows (type 1 below for fans) and passes
            // both displayed count texts. The raw number is added only if the clicked row carries
            // an Integer tag under object_model.
            case R.id.ll_follow_layout:
                Bundle bundle = new Bundle();
                bundle.putLong("userId", authorId);
                bundle.putInt("type", 0);
                Object object = view.getTag(R.id.object_model);
                if (object instanceof Integer) {
                    bundle.putInt("number", (Integer) object);
                }
                bundle.putString("followNum", tvFollowNum.getText().toString());
                bundle.putString("fansNum", tvFansNum.getText().toString());
                bundle.putString("nickName", nickName);
                startActivity(RelationManagerActivity.class, bundle);
                break;
            case R.id.ll_follower_layout:
                Bundle followerBundle = new Bundle();
                followerBundle.putLong("userId", authorId);
                followerBundle.putInt("type", 1);
                Object followerTag = view.getTag(R.id.object_model);
                if (followerTag instanceof Integer) {
                    followerBundle.putInt("number", (Integer) followerTag);
                }
                followerBundle.putString("nickName", nickName);
                followerBundle.putString("followNum", tvFollowNum.getText().toString());
                followerBundle.putString("fansNum", tvFansNum.getText().toString());
                startActivity(RelationManagerActivity.class, followerBundle);
                break;
            // Copies the user name only when one is known.
            case R.id.tv_user_id:
                if (!TextUtils.isEmpty(userName)) {
                    KeyboardUtils.copyText(mContext, userName);
                }
                break;
            // Opens the avatar viewer with the cached URL and a zoom-in enter animation.
            case R.id.iv_author_header:
                Bundle avatarBundle = new Bundle();
                avatarBundle.putString("AVATAR_URL", avatarUrl);
                startActivity(AvatarShowActivity.class, avatarBundle, R.anim.push_zoom_in, 0);
                break;
        }
    }

    @Override
    protected void setDataToView() {
        // The pager gets the list built in initData. bindUserInfo then shows the intent values
        // until showUserInfo replaces them.
        FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        bindUserInfo(avatarUrl, nickName, userName, relationState);
        //获取取关注和粉丝数量
        if (mvpPresenter != null) mvpPresenter.loadFansAndFollow();

        long userId = UserManager.getInstance().getLoginResult().userId;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_community_author;
    }

    @Override
    protected void setListener() {
        // The count rows were wired in findViewById; these listeners cover the remaining tap
        // targets, all routed to onClick.
        tvUserId.setOnClickListener(this);
        ivFollow.setOnClickListener(this);
        ivAuthorHeader.setOnClickListener(this);
        tvEditInfo.setOnClickListener(this);
        ivBackMain.setOnClickListener(this);
    }
}

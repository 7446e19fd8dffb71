/*
 * Builds the community screen: a ViewPager of seven tabs whose titles come from string resources,
 * a MagicIndicator tab strip, a search bar, a message button, and a floating button with a
 * two-icon pop-out menu. findViewById creates the tab fragments once and keeps them in fragments.
 * It then sets the pager adapter and calls setupIndicator, which needs pager and indicator already
 * found. setListener attaches click and page listeners to those same views. Tab 0 is a
 * TrendsFragment, and tabs 1 to 6 are CommunityMaterialFragment instances that each get a keyword
 * argument and this fragment as their ProgressView callback, whose showLoading and hideLoading set
 * the active flag. EventBus events, delivered on the main thread, either show the message
 * animation or re-run refreshFriendsNotice.
 */
package app.community;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.GetAgreeAddFriendEvent;
import cn.lanlavo.international.eventbus.GetMsgEvent;
import cn.lanlavo.international.eventbus.UpdateRedDotEvent;
import cn.lanlavo.international.modules.base.fragment.ImmersionBarFragment;
import cn.lanlavo.international.modules.community.material.v.MaterialSearchActivity;
import cn.lanlavo.international.modules.community.material.v.UploadMaterialActivity;
import cn.lanlavo.international.modules.community.message.MessageActivity;
import cn.lanlavo.international.modules.friend.v.AddFriendActivity;
import cn.lanlavo.international.modules.friend.v.FriendsManagementActivity;
import cn.lanlavo.international.utils.IntentUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.widget.OnViewClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.lanlavo.lib.magicindicator.MagicIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import login.manager.LoginManager2;

import app.ui.pager.FragmentListAdapter;

import analytics.Analytics;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import androidx.core.content.ContextCompat;

import app.config3.AppConstants;

import app.util.DensityUtils;

import org.greenrobot.eventbus.Subscribe;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import app.login2.LoginListener;
import app.login2.LoginListenerAdapter;

import app.ui.material.CommunityMaterialFragment;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.CommonNavigator;
import pager.ItemCallback;
import pager.PageListener;
import pager.TabPagerAdapter;

import app.message.NoticeRefreshEvent;

import com.lanlavo.lib.magicindicator.ViewPagerHelper;

import mvp.base.BasePresenter;

import app.callback5.ProgressView;

import com.lanlavo.lib.magicindicator.buildins.commonnavigator.titles.ColorTitleView;

import app.trends.TrendsFragment;

/**
 * 社区主界面
 * 1、分类页
 * 2、搜索
 * 3、消息
 * 4、添加好友、通讯录入口
 */

public class CommunityFragment extends ImmersionBarFragment implements View.OnClickListener, ProgressView {

    /**
     * Set in findViewById and set to null in onDestroyView, so code that runs after the view is
     * gone cannot reach it.
     */
    private ViewPager pager;
    private MagicIndicator indicator;
    private ImageView messageIcon;
    private LottieAnimationView messageAnim;

    private ConstraintLayout searchContent;

    /**
     * Written only by showLoading and hideLoading. onPageSelected passes it to animateFriendIcon
     * when tab 2 is selected, so the floating button slides away while the flag is true.
     */
    private boolean active = false;//是否在加载

    /**
     * Tracks whether friendAndContactsIcon sits at translationY 0. animateFriendIcon compares it
     * with the requested state and only starts a slide when that state changes.
     */
    private boolean iconShown = true;//是否在显示 添加好友和 通讯录 按钮

    private CommonNavigator navigator;
    private TabAdapter tabAdapter;
    /**
     * Last position reported by the pager's page-change listener.
     */
    private int selectedPage;

    /**
     * TabAdapter.createItemCallback indexes this list by tab position, so it has to hold the same
     * number of entries, in the same order, as fragments.
     */
    private List<String> tabTitles = new ArrayList<>();

    private ImageView friendAndContactsIcon;// 添加好友和 通讯录
    private ImageView communityFriendIcon;// 添加好友
    private ImageView communityContactsIcon;// 通讯录
    /**
     * Created only while null, so a rebuilt view reuses the same seven fragment objects.
     * TabAdapter.getCount reads its size.
     */
    private ArrayList<Fragment> fragments;

    private View mask;

    /**
     * Flipped at the start of toggleMenu, before its animation runs, so the next call plays the
     * opposite direction even while the current animation is still running.
     */
    private boolean menuExpanded = false;
    /**
     * The TrendsFragment at tab 0, kept so openMessages can call showLogout on it after a login
     * check.
     */
    TrendsFragment recommendFragment;

    private ImageView messagePointIcon;


    //====================================生命周期====================================//
    public CommunityFragment() {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_community;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // Seven titles in tab order. Entry i labels entry i of fragments, matching the index list
        // below.
        tabTitles.add(getResources().getString(R.string.follow));
        tabTitles.add(getResources().getString(R.string.recommend));
        tabTitles.add(getResources().getString(R.string.black_white));
        tabTitles.add(getResources().getString(R.string.colorful));
        tabTitles.add(getResources().getString(R.string.beautiful));
        tabTitles.add(getResources().getString(R.string.time));
        tabTitles.add(getResources().getString(R.string.business));

        messageIcon = (ImageView) findViewById(R.id.iv_message);
        messageAnim = (LottieAnimationView) findViewById(R.id.anim_message);
        pager = (ViewPager) findViewById(R.id.viewpager);
        indicator = (MagicIndicator) findViewById(R.id.view_indicator);

        friendAndContactsIcon = (ImageView) findViewById(R.id.iv_friend_and_contacts);
        communityFriendIcon = (ImageView) findViewById(R.id.iv_community_friend);
        communityContactsIcon = (ImageView) findViewById(R.id.iv_community_contacts);//社区通讯录
        searchContent = (ConstraintLayout) findViewById(R.id.cl_search_content);
        mask = findViewById(R.id.view_mask);

        //0、关注;1、推荐;2、黑白;3、彩色;4、美图;5、时光笔记;6、商业;
        if (fragments == null) {
            // Tab 0 is a TrendsFragment. The six material tabs follow, each filtered by a keyword
            // passed through createTabFragment.
            fragments = new ArrayList<Fragment>();
            recommendFragment = TrendsFragment.newInstance(null);
            fragments.add(recommendFragment);

            // Tab 1 gets an empty keyword while its title is the recommend string. The other
            // material tabs reuse their title string as the keyword.
            fragments.add(createTabFragment(""));//全部需要 空
            String blackAndWhite = getResources().getString(R.string.black_white);
            fragments.add(createTabFragment(blackAndWhite));//黑白

            String colorful = getResources().getString(R.string.colorful);
            fragments.add(createTabFragment(colorful));//彩色

            String beauty = getResources().getString(R.string.beautiful);
            fragments.add(createTabFragment(beauty));//美图

            String time = getResources().getString(R.string.time);
            fragments.add(createTabFragment(time));//时光笔记

            String business = getResources().getString(R.string.business);
            fragments.add(createTabFragment(business));//商业
        }
        // A new adapter is built on each call, using the child FragmentManager, so the pages are
        // owned by this fragment rather than by the activity.
        FragmentListAdapter adapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive. From tab 1 that covers tabs
        // 0 to 3.
        pager.setOffscreenPageLimit(2);

        // Must run after pager has its adapter, because setupTitleDivider binds the indicator to
        // this pager.
        setupIndicator();
        pager.setCurrentItem(1);//默认展示推荐
        // Also marks tab 1 selected on the navigator itself, so the strip highlights the recommend
        // title to match the pager.
        navigator.onPageSelected(1);

        //消息
        findViewById(R.id.fl_message).setOnClickListener(this);
        messagePointIcon = (ImageView) findViewById(R.id.iv_point);
        // Starts with the static message icon. The animation appears only after a
        // NoticeRefreshEvent.
        showMessageAnimation(false);

    }

    /**
     * 创建对应 分类的 Fragment
     *
     * @param keyWord 关键词(包含关键词)
     */
    private CommunityMaterialFragment createTabFragment(String keyWord) {
        // Passes this fragment as the callback, so any ProgressView calls the child makes through
        // it reach showLoading and hideLoading here. The keyword travels under the KEY_WORD
        // argument key, and an empty string is stored as is.
        CommunityMaterialFragment materialFragment = new CommunityMaterialFragment();
        materialFragment.setCallback(this);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_WORD", keyWord);
        materialFragment.setArguments(bundle);
        return materialFragment;
    }


    @Override
    protected void initView() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.abl_commu_title);
        ConstraintLayout clCommuTitle = (ConstraintLayout) findViewById(R.id.cl_commu_title);
        // Fades the title row as the app bar scrolls away.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset runs from 0 down to negative values as the bar collapses. Alpha
                // fades over the first 150 px. For example, an offset of 0 gives 1, -75 gives 0.5
                // and -150 gives 0.
                clCommuTitle.setAlpha((verticalOffset + 150) / 150f);
            }
        });
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Looks up the friends-notice boolean under a key passed through PreferenceUtils.appendUserId.
     * Called from onResume and from three event handlers.
     */
    private void refreshFriendsNotice() {
        PreferenceUtils.getCommonBoolean(PreferenceUtils.appendUserId("COMMUNITY_FRIENDS_NOTICE"));
    }

    @Override
    protected int getStatusBarViewId() {
        return R.id.view_top_status_bar;
    }

    @Override
    protected void setListener() {
        // Clicking this button logs an analytics event, runs the login check and, once logged in,
        // opens UploadMaterialActivity.
        friendAndContactsIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // Logged before the login check, so the event is recorded whether or not the user
                // then logs in.
                Analytics.logEvent("E1T_003");
                LoginManager2.getInstance().checkLogin(getActivity(), new LoginListener() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(mContext, UploadMaterialActivity.class);
                        mContext.startActivity(intent);
                    }

                    // onCancel and onLogout are empty, so only a successful login leads to the
                    // upload screen.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLogout() {
                    }

                    @Override
                    public boolean needShowLoginDialogIfLogout() {
                        return true;
                    }
                });
            }

        });
        // These three views and the search bar share this fragment's onClick, which switches on
        // the view id.
        communityContactsIcon.setOnClickListener(this);
        communityFriendIcon.setOnClickListener(this);
        mask.setOnClickListener(this);
        searchContent.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;

                // Tab 0 returns before touching the floating button, so the button stays in
                // whatever state the previous tab left it.
                if (position == 0) {
                    return;
                }
                // Only tab 2 can hide the button, and only while active is true. Any other tab
                // from 1 to 6 brings it back. Example: moving from tab 2 while loading (button
                // hidden) to tab 3 calls animateFriendIcon(false), which slides it back to 0.
                if (position == 2) {//0、关注;1、推荐;2、黑白;3、彩色;4、美图;5、时光笔记;6、商业;
                    animateFriendIcon(active);
                } else {
                    animateFriendIcon(false);
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 32 with RESULT_OK is handled. Other results just reach the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 32) {
            uploadImages(data);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_mask:
                toggleMenu();
                break;
            case R.id.cl_search_content: // 搜索
                /* 关注页搜索时带上来源 */
                if (pager.getCurrentItem() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.sourceKey, TrendsFragment.class.getSimpleName());
                    Intent intent = new Intent(getActivity(), MaterialSearchActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), MaterialSearchActivity.class));
                }
                break;

            //====================================消息====================================//
            case R.id.fl_message:
                // The fl_message listener is attached in findViewById, not in setListener.
                openMessages();
                break;

            //====================================按钮=========================================//
            case R.id.iv_community_friend:
                // The two menu icons are visible only while the menu is open or closing, so the
                // toggleMenu call inside these methods normally closes it.
                this.openAddFriend();
                break;
            case R.id.iv_community_contacts:
                this.openFriendsManagement();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter and dropping pager lets the old view go. fragments itself
        // survives, which is why findViewById checks it for null.
        pager.setAdapter(null);
        pager = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the friends notice each time the fragment resumes, in addition to the event
        // handlers below.
        refreshFriendsNotice();
    }


    /**
     * 打开消息界面
     */
    private void openMessages() {
        LoginManager2.getInstance().checkLogin(getActivity(), new LoginListenerAdapter() {

            @Override
            public boolean needShowLoginDialogIfLogout() {
                return true;
            }

            @Override
            public void onLogin() {
                // Runs only after a successful login. The tab 0 fragment gets showLogout, the
                // message button returns to its static icon, and then MessageActivity opens.
                recommendFragment.showLogout();
                showMessageAnimation(false);
                startActivity(MessageActivity.class);
            }
        });
    }

    /**
     * 打开通讯录
     */
    private void openFriendsManagement() {
        // Opens the contacts screen first, then runs toggleMenu to close the pop-out.
        startActivity(new Intent(mContext, FriendsManagementActivity.class));
        toggleMenu();
    }

    /**
     * 打开添加好友
     */
    private void openAddFriend() {
        startActivity(new Intent(mContext, AddFriendActivity.class));
        toggleMenu();
    }

    /**
     * 展开/收起 添加好友和通讯录 按钮
     */
    private void toggleMenu() {
        // All eight animators run together for 200 ms. The direction depends on menuExpanded as it
        // was before this call.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator friendTranslationX;
        ObjectAnimator friendTranslationY;
        ObjectAnimator contactsTranslationX;
        ObjectAnimator contactsTranslationY;
        ObjectAnimator friendScaleX;
        ObjectAnimator friendScaleY;
        ObjectAnimator contactsScaleX;
        ObjectAnimator contactsScaleY;
        // Opening makes the icons and the mask visible and switches the main icon to its opened
        // image before anything moves. The friend icon goes 50dp left and 35dp up, the contacts
        // icon 50dp right and 35dp up, and both grow from half to full size.
        if (!menuExpanded) {//收起状态，展开
            menuExpanded = true;
            communityFriendIcon.setVisibility(View.VISIBLE);
            communityContactsIcon.setVisibility(View.VISIBLE);
            mask.setVisibility(View.VISIBLE);
            friendAndContactsIcon.setImageResource(R.drawable.ic_community_friend_and_contacts_opened);
            friendTranslationX = ObjectAnimator.ofFloat(communityFriendIcon, "translationX", 0f, -DensityUtils.dpToPx(mContext, 50)).setDuration(200);
            friendTranslationY = ObjectAnimator.ofFloat(communityFriendIcon, "translationY", 0f, -DensityUtils.dpToPx(mContext, 35)).setDuration(200);
            contactsTranslationX = ObjectAnimator.ofFloat(communityContactsIcon, "translationX", 0f, DensityUtils.dpToPx(mContext, 50)).setDuration(200);
            contactsTranslationY = ObjectAnimator.ofFloat(communityContactsIcon, "translationY", 0f, -DensityUtils.dpToPx(mContext, 35)).setDuration(200);
            friendScaleX = ObjectAnimator.ofFloat(communityFriendIcon, "scaleX", 0.5f, 1f).setDuration(200);
            friendScaleY = ObjectAnimator.ofFloat(communityFriendIcon, "scaleY", 0.5f, 1f).setDuration(200);
            contactsScaleX = ObjectAnimator.ofFloat(communityContactsIcon, "scaleX", 0.5f, 1f).setDuration(200);
            contactsScaleY = ObjectAnimator.ofFloat(communityContactsIcon, "scaleY", 0.5f, 1f).setDuration(200);
        } else {//展开状态，收起
            // Closing plays the reverse path but shrinks the icons to scale 0. The icons and mask
            // stay visible until the end listener hides them and restores the closed image.
            menuExpanded = false;
            friendTranslationX = ObjectAnimator.ofFloat(communityFriendIcon, "translationX", -DensityUtils.dpToPx(mContext, 50), 0f).setDuration(200);
            friendTranslationY = ObjectAnimator.ofFloat(communityFriendIcon, "translationY", -DensityUtils.dpToPx(mContext, 35), 0f).setDuration(200);
            contactsTranslationX = ObjectAnimator.ofFloat(communityContactsIcon, "translationX", DensityUtils.dpToPx(mContext, 50), 0f).setDuration(200);
            contactsTranslationY = ObjectAnimator.ofFloat(communityContactsIcon, "translationY", -DensityUtils.dpToPx(mContext, 35), 0f).setDuration(200);
            friendScaleX = ObjectAnimator.ofFloat(communityFriendIcon, "scaleX", 1f, 0f).setDuration(200);
            friendScaleY = ObjectAnimator.ofFloat(communityFriendIcon, "scaleY", 1f, 0f).setDuration(200);
            contactsScaleX = ObjectAnimator.ofFloat(communityContactsIcon, "scaleX", 1f, 0f).setDuration(200);
            contactsScaleY = ObjectAnimator.ofFloat(communityContactsIcon, "scaleY", 1f, 0f).setDuration(200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    communityFriendIcon.setVisibility(View.GONE);
                    communityContactsIcon.setVisibility(View.GONE);
                    mask.setVisibility(View.GONE);
                    friendAndContactsIcon.setImageResource(R.drawable.ic_community_friend_and_contacts_closed);
                }
            });
        }
        animatorSet.playTogether(friendTranslationX, friendTranslationY, contactsTranslationX, contactsTranslationY,
                friendScaleX, friendScaleY, contactsScaleX, contactsScaleY);
        // With the overshoot interpolator, the icons pass their end point slightly and then settle
        // back.
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.start();
    }

    /**
     * 隐藏/显示 添加好友和通讯录 按钮
     */
    private void animateFriendIcon(boolean flag) {
        // Slides the button down by its own measured height to hide it, and back to 0 to show it.
        // The other two combinations of iconShown and flag do nothing, so repeated calls with the
        // same flag start no new animation. getHeight is 0 before layout, so a hide at that point
        // moves the button by 0 pixels.
        if (iconShown && flag) {//显示，并出现 隐藏情况
            iconShown = false;// 切换状态为 隐藏
            ObjectAnimator.ofFloat(friendAndContactsIcon, "translationY", 0, friendAndContactsIcon.getHeight()).setDuration(200).start();
        } else if (!iconShown && !flag) {//隐藏，并出现 显示情况
            iconShown = true;// 切换状态为 显示
            ObjectAnimator.ofFloat(friendAndContactsIcon, "translationY", friendAndContactsIcon.getHeight(), 0).setDuration(200).start();

        }
    }


    @Override
    public void showLoading() {
        // Called through the ProgressView callback. Only the flag changes here; the button reacts
        // on the next page selection, not immediately.
        active = true;
    }

    @Override
    public void hideLoading() {
        active = false;
    }


    /**
     * 上传选中的图片
     */
    private void uploadImages(Intent intent) {
        // Returns when there is no result intent or when it carries a "data" extra. Otherwise
        // IntentUtils.getImageUris gathers the picked image URIs.
        if (intent == null || intent.hasExtra("data")) {
            return;
        }
        ArrayList<Uri> list = IntentUtils.getImageUris(intent);
        // Nothing opens for an empty selection. Otherwise the list goes to UploadMaterialActivity
        // under IMAGE_LIST.
        if (list.isEmpty()) {
            return;
        }
        Intent intentNew = new Intent(mContext, UploadMaterialActivity.class);
        intentNew.putParcelableArrayListExtra("IMAGE_LIST", list);
        mContext.startActivity(intentNew);
    }

    /**
     * 显示/隐藏 信息动画
     */
    private void showMessageAnimation(boolean boolShow) {
        // Showing swaps the static icon for the red point and the Lottie view and plays the
        // animation. Hiding restores the static icon and hides both of the others.
        if (boolShow) {
            messageIcon.setVisibility(View.GONE);
            messagePointIcon.setVisibility(View.VISIBLE);
            messageAnim.setVisibility(View.VISIBLE);
            messageAnim.playAnimation();
            messageAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        } else {
            messageIcon.setVisibility(View.VISIBLE);
            messagePointIcon.setVisibility(View.GONE);
            messageAnim.setVisibility(View.GONE);
        }

    }


    /**
     * 初始化 顶部分类指示器
     */
    private void setupIndicator() {

        // Built fresh on each call, so the navigator and tabAdapter fields refer to the current
        // view's strip.
        navigator = new CommonNavigator(mContext);

        tabAdapter = new TabAdapter(mContext, pager);
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);
        setupTitleDivider();

    }


    /**
     * Supplies the tab strip: one title per fragment and a single underline indicator. As an inner
     * class it reads fragments and tabTitles from the enclosing fragment.
     */
    class TabAdapter extends TabPagerAdapter {
        public Context context;
        public ViewPager pager;

        public TabAdapter(Context context, ViewPager pager) {
            this.context = new WeakReference<>(context).get();
            this.pager = new WeakReference<>(pager).get();
        }

        @Override
        public int getCount() {
            // Returns 0 while fragments is null, giving an empty strip.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public PageListener createPageListener(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // A fixed black line, 27dp by 3dp, with a 5dp corner radius, in MODE_EXACTLY.
            indicator.setLineWidth(DensityUtils.dpToPx(context, 27));
            indicator.setLineHeight(DensityUtils.dpToPx(context, 3));
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setRoundRadius(DensityUtils.dpToPx(context, 5));
            indicator.setColors(ContextCompat.getColor(context, R.color.black));
            return indicator;
        }

        @Override
        public ItemCallback createItemCallback(Context context, final int position) {
            ColorTitleView colorTitleView = new ColorTitleView(mContext);
            colorTitleView.setNormalColor(ContextCompat.getColor(context, R.color.text_hint));
            colorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            colorTitleView.setSelectedColor(context.getResources().getColor(R.color.c_303030));
            colorTitleView.setGravity(Gravity.CENTER);
            // position ranges from 0 to fragments.size() minus 1, so tabTitles must have at least
            // that many entries.
            colorTitleView.setText(tabTitles.get(position));

            colorTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // These calls run after the ones above, so their values are the last applied: the
            // selected color ends as Color.BLACK. This click listener replaces the earlier one,
            // because a View keeps only one OnClickListener.
            colorTitleView.setNormalColor(ContextCompat.getColor(context, R.color.text_hint));
            colorTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            colorTitleView.setSelectedColor(Color.BLACK);
            colorTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            return colorTitleView;
        }
    }


    /**
     * Configures the navigator's title container to use dividers between the titles
     * - The visibility is set to LinearLayout.SHOW_DIVIDER_MIDDLE
     * - The divider drawable's intrinsic width is 30dp, resulting in 30dp spaces between titles
     */
    private void setupTitleDivider() {
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return DensityUtils.dpToPx(mContext, 30);
            }
        });
        // Links the pager's page changes to the indicator so swiping moves the underline and the
        // title colors. The pager already holds its adapter when findViewById reaches this point.
        ViewPagerHelper.bind(indicator, pager);
    }


    /**
     * 红点更新，刷新好友通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateRedDot(UpdateRedDotEvent event) {
        // Delivered on the main thread. It only re-runs refreshFriendsNotice.
        refreshFriendsNotice();
    }

    /**
     * 收到新通知，显示消息动画
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNotice(NoticeRefreshEvent event) {
        // Delivered on the main thread. It shows the red point and plays the message animation,
        // which openMessages clears after login.
        showMessageAnimation(true);
    }

    /**
     * 收到新消息，刷新好友通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetMsgEvent event) {
        // A new message re-runs the same friends-notice lookup as onResume.
        refreshFriendsNotice();
    }

    /**
     * 同意添加好友，刷新好友通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNewFriend(GetAgreeAddFriendEvent event) {
        // An accepted friend request re-runs the same friends-notice lookup.
        refreshFriendsNotice();
    }
}

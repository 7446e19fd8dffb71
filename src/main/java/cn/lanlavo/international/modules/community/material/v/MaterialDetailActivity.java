/*
 * Shows one author's material group: the author header, a grid of the group's materials, like and
 * collect counts, and follow and report actions. The page first draws the header from the model
 * passed in the intent, then asks the presenter to load the full group. The presenter answers
 * through showMaterial, showEmpty, showLoadError and showMaterialMessage. Like, collect and follow
 * requests change the loaded model and the icons only after the server succeeds, and then post
 * EventBus events so other screens can update the same item. The class also listens for follow and
 * collect events posted elsewhere and updates its icons to match.
 */
package cn.lanlavo.international.modules.community.material.v;

import app.download.OssUrlHelper;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.ChangeCollectEvent;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.eventbus.RefreshMaterialEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.material.adapter.MaterialGridAdapter;
import cn.lanlavo.international.modules.community.material.m.CommunityMaterialModel;
import cn.lanlavo.international.modules.community.material.m.MaterialsBean;
import cn.lanlavo.international.modules.community.material.m.request.UpdateCollectionRequest;
import cn.lanlavo.international.modules.material.v.MaterialPicDetailActivity;
import cn.lanlavo.international.widget.NestedGridView;
import cn.lanlavo.international.widget.OnViewClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import api.service.CommunityApi2;
import api.service.FollowApi;

import eventbus.EventBusHelper;
import org.greenrobot.eventbus.Subscribe;
import callback.ResultCallback;
import app.config3.AppConstants;
import app.community.view.CommunityMaterialDetailView;
import app.http.ResponseSubscriber;
import app.image.CircleBorderTransformation;

import app.community.material.GroupMaterialPresenter;
import androidx.core.content.ContextCompat;
import app.trends.TrendsFragment;
import app.session.UserManager;
import app.util.ToastUtils;

import ui.dialog.CollectSuccessDialog;
import ui.dialog.GroupSelectDialog;
import ui.dialog.ReportDialog;

/**
 * Acts as the presenter's view and as the click listener for the header, like icon, collect icon
 * and report row, which setListener wires to onClick.
 */
public class MaterialDetailActivity extends MvpActivity<GroupMaterialPresenter> implements CommunityMaterialDetailView, View.OnClickListener {
    /**
     * Model read from the intent in initData; it is the source for author fields, group id and
     * follow state throughout the page.
     */
    private CommunityMaterialModel intentMaterial;
    /**
     * Model returned by the presenter in showMaterial; it holds like, collect and report state, so
     * it stays null until the load succeeds.
     */
    private CommunityMaterialModel currentMaterial;
    private RelativeLayout reportLayout;
    private ImageView communityHeader, followIcon, likeIcon, collectIcon;
    private TextView detailContent, communityName, communityTag, likeCountText, collectCountText;
    private LottieAnimationView likeAnimation, dislikeAnimation, collectAnimation;
    private MaterialGridAdapter materialAdapter;
    private Dialog progressDialog;
    /**
     * Index of this group in the list that opened the page, read from the intent with -1 when
     * absent; it is passed on in every event this page posts so the sender can find its row.
     */
    private int position;
    /**
     * Backing list shared with the grid adapter; showMaterial fills it and collect changes rewrite
     * its items' flags in place.
     */
    private List<MaterialsBean> materialList;
    private NestedGridView materialGrid;
    private ArrayList<String> pictureUrls = new ArrayList<>();
    /**
     * Simple class name of the opening screen, used only to decide whether the follow icon is
     * shown.
     */
    private String sourceClassName;


    @Override
    protected void setDataToView() {
        // Runs on the intent model, so the header can show before the presenter's load returns;
        // showMaterial later redraws the same views from the loaded model.
        if (intentMaterial != null) {
            Glide.with(mContext)
                    .load(OssUrlHelper.resolveOssUrl(intentMaterial.getPic()))
                    .placeholder(R.drawable.head_default)
                    .error(R.drawable.head_default)
                    .transform(new CircleBorderTransformation(mContext, 1.0F, ContextCompat.getColor(mContext, R.color.dash_gray)))
                    .into(communityHeader);

            communityName.setText(intentMaterial.getNickName());
            communityTag.setText(intentMaterial.getGroupName());
            followIcon.setImageResource(intentMaterial.isFollowing() ? R.drawable.square_btn_follow_sel : R.drawable.square_btn_follow_def);
            // The follow icon is hidden when the page was opened from TrendsFragment, whatever the
            // author.
            if (TrendsFragment.class.getSimpleName().equals(sourceClassName)) {
                followIcon.setVisibility(View.GONE);
            } else {
                // the author cannot follow themselves
                if (intentMaterial.getUserId() == UserManager.getInstance().getLoginResult().userId) {
                    followIcon.setVisibility(View.GONE);
                } else {
                    followIcon.setVisibility(View.VISIBLE);
                }
            }
            followIcon.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    sendFollowRequest();
                }
            });
        }
    }

    /**
     * Collects or uncollects the materials of this group.
     *
     * @param targetView loading view to show while the request runs; when null the progress dialog is used
     */
    private void sendUpdateCollectionRequest(final View targetView, final long groupId, final String groupName) {
        // A null view means the shared progress dialog is shown; the success and error paths below
        // use the same test, so the loader that was opened is the one that gets hidden.
        if (targetView == null) {
            progressShow("");
        } else {
            targetView.setVisibility(View.VISIBLE);
        }
        UpdateCollectionRequest updateCollectionRequest = new UpdateCollectionRequest();
        updateCollectionRequest.setUserId(UserManager.getInstance().getLoginResult().userId);
        updateCollectionRequest.setGroupId(groupId);
        // Sends only the items that are still in the group's old state. For example, with an
        // uncollected group of four items, one of them already collected, three ids are sent with
        // type 1. For a collected group, only the collected items are sent, with type 0.
        List<Integer> materialIdList = new ArrayList<>();
        for (int i = 0; i < materialList.size(); i++) {
            MaterialsBean materialItem = materialList.get(i);
            // only send the materials whose state matches the group's current state
            if ((!currentMaterial.isCollected() && !materialItem.isCollected()) || (currentMaterial.isCollected() && materialItem.isCollected())) {
                materialIdList.add(materialItem.getMaterialId());
            }
        }
        updateCollectionRequest.setMaterialIds(materialIdList);
        // Type 1 asks the server to collect and 0 to uncollect, chosen from the group's state
        // before the toggle.
        updateCollectionRequest.setType(!currentMaterial.isCollected() ? 1 : 0);

        CommunityApi2.updateCollectionConfig(updateCollectionRequest, new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onNext(BaseResultEntity<Object> stringBaseResultEntity) {
                // The response may arrive after the page is gone; leaving then avoids touching
                // views of a dead activity.
                if (isActivityInactivation()) return;
                // The group flag flips only here, after the server succeeds, so every branch below
                // reads the new state.
                currentMaterial.setCollected(!currentMaterial.isCollected());
                if (currentMaterial.isCollected()) {
                    EventBusHelper.getDefault().post(new RefreshMaterialEvent(RefreshMaterialEvent.REFRESH_TYPE_SINGLE, true, RefreshMaterialEvent.ADD_TYPE_COLLECT, 1, position, intentMaterial.getGroupId(), -1));
                } else {
                    EventBusHelper.getDefault().post(new RefreshMaterialEvent(RefreshMaterialEvent.REFRESH_TYPE_SINGLE, false, RefreshMaterialEvent.ADD_TYPE_COLLECT, 1, position, intentMaterial.getGroupId(), -1));
                }
                // After success every item takes the group's new state, including items that were
                // left out of the request because they already had it.
                for (int i = 0; i < materialList.size(); i++) {
                    MaterialsBean materialItem = materialList.get(i);
                    materialItem.setCollected(currentMaterial.isCollected());
                }
                if (currentMaterial.isCollected()) {
                    // The count moves by exactly one per group toggle, whatever number of material
                    // ids were sent. For example, 5 becomes 6 on collect and goes back to 5 on
                    // uncollect.
                    currentMaterial.setCollectCount(currentMaterial.getCollectCount() + 1);
                    showCollectSuccessDialog(groupId, groupName);
                } else {
                    currentMaterial.setCollectCount(currentMaterial.getCollectCount() - 1);
                }
                collectCountText.setText("" + currentMaterial.getCollectCount());
                // The collect animation is played only on uncollect; on collect the success dialog
                // gives the feedback instead.
                if (!currentMaterial.isCollected()) {
                    playIconAnimation(collectIcon, collectAnimation);
                }
                collectIcon.setImageResource(currentMaterial.isCollected() ? R.drawable.details_collect_selected : R.drawable.details_collect_normal);

                // Dismisses the separate progressDialog field if one is showing, apart from the
                // progressHide call below.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (targetView == null) {
                    progressHide();
                } else {
                    targetView.setVisibility(View.GONE);
                }
                // Posts the change after the local state and icons are updated, so listeners see a
                // finished change.
                EventBusHelper.getDefault().post(new ChangeCollectEvent());
            }

            @Override
            public void onError(int code, String message) {
                if (isActivityInactivation()) {
                    return;
                }
                // An error code of -1 is shown with the "already collected" message; every other
                // code shows the server's own message.
                if (code == -1) {
                    ToastUtils.showText(mContext, getString(R.string.you_have_collect_this_material));
                } else {
                    ToastUtils.showText(mContext, message);
                }

                if (targetView == null) {
                    progressHide();
                } else {
                    targetView.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Opens the material list of the given collection group.
     *
     * @param groupId   group id
     * @param groupName group name
     */
    private void openMaterialListPage(Long groupId, String groupName) {
        // Type 99 is passed to the list page as the material type, along with the group and the
        // loaded author nickname; this needs currentMaterial to be loaded.
        Intent materialIntent = new Intent(mContext, CommunityMaterialListActivity.class);
        materialIntent.putExtra(AppConstants.IntentKeys.groupIdKey, groupId);
        materialIntent.putExtra(AppConstants.IntentKeys.groupNameKey, groupName);
        materialIntent.putExtra(AppConstants.IntentKeys.nickNameKey, currentMaterial.getNickName());
        materialIntent.putExtra(AppConstants.IntentKeys.materialTypeKey, 99);
        startActivity(materialIntent);
    }


    /**
     * Called when the collect success dialog is confirmed.
     *
     * @param groupId   group id
     * @param groupName group name
     * @param dialog    the dialog to close
     */
    private void onCollectDialogConfirm(long groupId, String groupName, CollectSuccessDialog dialog) {
        // Opens the list before dismissing; the timed auto-dismiss in showCollectSuccessDialog may
        // still fire later and uses the state-loss-tolerant dismiss.
        openMaterialListPage(groupId, groupName);
        dialog.dismiss();
    }

    /**
     * Opens the author's page.
     */
    private void openAuthorPage() {
        // All author extras come from the intent model, so this works before the group finishes
        // loading; the list position is passed under the "pos" key.
        Intent authorPageIntent = new Intent(mContext, CommunityAuthorActivity.class);
        authorPageIntent.putExtra(AppConstants.IntentKeys.nickNameKey, intentMaterial.getNickName());
        authorPageIntent.putExtra(AppConstants.IntentKeys.userNameKey, intentMaterial.getUserName());
        authorPageIntent.putExtra(AppConstants.IntentKeys.picKey, intentMaterial.getPic());
        authorPageIntent.putExtra(AppConstants.IntentKeys.authorIdKey, intentMaterial.getUserId());
        authorPageIntent.putExtra(AppConstants.IntentKeys.isFollowedKey, intentMaterial.isIsFollowed());
        authorPageIntent.putExtra("pos", position);
        startActivity(authorPageIntent);
    }

    /**
     * Hides the icon while the lottie animation plays, then shows it again.
     *
     * @param view           icon to hide
     * @param lottieAnimView animation to play
     */
    private void playIconAnimation(final ImageView view, final LottieAnimationView lottieAnimView) {
        // INVISIBLE rather than GONE keeps the icon's space, so the animation view can take its
        // place without the layout moving.
        view.setVisibility(View.INVISIBLE);
        lottieAnimView.setVisibility(View.VISIBLE);
        lottieAnimView.playAnimation();
        // A new end listener is added on every call, and the icon comes back only when the
        // animation ends.
        lottieAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.VISIBLE);
                lottieAnimView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows the collect success dialog and closes it automatically after two seconds.
     */
    private void showCollectSuccessDialog(final long groupId, final String groupName) {
        // Uses the first material's small image as the dialog preview; a group with no materials
        // has none.
        final CollectSuccessDialog dialog = CollectSuccessDialog.newInstance(currentMaterial.getMaterials().isEmpty() ? null : currentMaterial.getMaterials().get(0).getSmallImg(), groupName);
        // Confirming opens the group's material list and then closes the dialog.
        dialog.setListener(() -> onCollectDialogConfirm(groupId, groupName, dialog));
        dialog.show(getSupportFragmentManager(), "CollectSuccessDialog");
        // A plain background thread waits 2000 ms, then the dismiss runs on the main thread. The
        // confirm listener can open the list page before then, and the page's state may be saved
        // by then, so the dismiss allows state loss.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000L);
                    runOnUiThread(() -> {
                        // Skips the dismiss when the activity is no longer active by the time the
                        // delay ends.
                        if (!isActivityInactivation()) {
                            if (dialog != null) {
                                dialog.dismissAllowingStateLoss();
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void showLoadError(String message) {
        // Hides the loader first so a failed load does not leave a spinner over the error toast.
        progressHide();
        toast.ToastUtils.showMessage(mContext, message);
    }

    /**
     * Fills the page with the loaded material group.
     *
     * @param communityMaterialModel loaded group
     */
    @Override
    public void showMaterial(CommunityMaterialModel communityMaterialModel) {
        // Stores the loaded model but keeps the group id from the intent, so later requests and
        // events always use the id the page was opened with.
        currentMaterial = communityMaterialModel;
        currentMaterial.setGroupId(intentMaterial.getGroupId());
        // Uses at most three columns; smaller groups use one column per item, so one or two
        // materials fill the row. An empty group asks the grid for zero columns.
        if (currentMaterial.getMaterials().size() >= 3) {
            materialGrid.setNumColumns(3);
        } else {
            materialGrid.setNumColumns(currentMaterial.getMaterials().size());
        }
        // Appends to the existing list rather than replacing it, so the adapter sees the same list
        // object it was built with.
        materialList.addAll(currentMaterial.getMaterials());
        // The picture URL list is rebuilt from scratch from each item's small image, in grid
        // order.
        pictureUrls.clear();
        for (int i = 0; i < materialList.size(); i++) {
            pictureUrls.add(materialList.get(i).getSmallImg());
        }
        materialAdapter.notifyDataSetChanged();
        likeCountText.setText("" +currentMaterial.getLikeCount());
        collectCountText.setText("" + currentMaterial.getCollectCount());
        if (communityMaterialModel.isCollected()) {
            collectIcon.setImageResource(R.drawable.details_collect_selected);
        } else {
            collectIcon.setImageResource(R.drawable.details_collect_normal);
        }

        if (communityMaterialModel.isLiked()) {
            likeIcon.setImageResource(R.drawable.details_like_selected);
        } else {
            likeIcon.setImageResource(R.drawable.details_like_normal);
        }

        // An empty or null remark hides the text view so no blank gap is left.
        if (TextUtils.isEmpty(communityMaterialModel.getRemark())) {
            detailContent.setVisibility(View.GONE);
        } else {
            detailContent.setVisibility(View.VISIBLE);
            detailContent.setText(communityMaterialModel.getRemark());
        }

        // Redraws the header from the loaded model, which replaces what setDataToView drew from
        // the intent.
        Glide.with(mContext)
                .load(OssUrlHelper.resolveOssUrl(this.currentMaterial.getPic()))
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .transform(new CircleBorderTransformation(mContext, 1.0F, ContextCompat.getColor(mContext, R.color.dash_gray)))
                .into(communityHeader);


        communityName.setText(currentMaterial.getNickName());
        communityTag.setText(currentMaterial.getGroupName());
        // Follow visibility is not re-evaluated here; only the icon image is refreshed from the
        // loaded state.
        followIcon.setImageResource(currentMaterial.isFollowing() ? R.drawable.square_btn_follow_sel : R.drawable.square_btn_follow_def);

    }

    /**
     * The presenter calls this after a successful like request, so it toggles the like locally
     * instead of showing an empty page.
     */
    @Override
    public void showEmpty() {
        // The flag flips first, and the count, animation, icon and event then follow the new
        // value. For example, a count of 10 becomes 11 when liked, and the like animation plays.
        currentMaterial.setLiked(!currentMaterial.isLiked());
        if (currentMaterial.isLiked()) {
            currentMaterial.setLikeCount(currentMaterial.getLikeCount() + 1);
            likeCountText.setText("" +currentMaterial.getLikeCount());
        } else {
            currentMaterial.setLikeCount(currentMaterial.getLikeCount() - 1);
            likeCountText.setText("" +currentMaterial.getLikeCount());
        }
        if (currentMaterial.isLiked()) {
            playIconAnimation(likeIcon, likeAnimation);
        } else {
            // Unliking plays a separate animation view but returns to the same icon.
            playIconAnimation(likeIcon, dislikeAnimation);
        }
        likeIcon.setImageResource(currentMaterial.isLiked() ? R.drawable.details_like_selected : R.drawable.details_like_normal);
        if (currentMaterial.isLiked()) {
            // Both branches post the same event fields apart from the liked flag, with this page's
            // position and the intent's group id, so list screens can update that row.
            EventBusHelper.getDefault().post(new RefreshMaterialEvent(
                    2,
                    true,
                    0,
                    1,
                    position, intentMaterial.getGroupId(), -1));
        } else {
            EventBusHelper.getDefault().post(new RefreshMaterialEvent(
                    2,
                    false,
                    0,
                    1,
                    position, intentMaterial.getGroupId(), -1));
        }
    }

    @Override
    protected void findViewById() {
        setTitle(R.string.material_detail);
        likeCountText = findViewById(R.id.tv_like_num);
        collectCountText = findViewById(R.id.tv_star_num);
        reportLayout = findViewById(R.id.rl_report);
        communityHeader = findViewById(R.id.iv_community_header);
        communityName = findViewById(R.id.tv_community_name);
        followIcon = findViewById(R.id.iv_follow);
        likeAnimation = findViewById(R.id.anim_material_like);
        dislikeAnimation = findViewById(R.id.anim_material_dislike);
        collectAnimation = findViewById(R.id.anim_material_discollect);
        detailContent = findViewById(R.id.tv_detail_content);
        communityTag = findViewById(R.id.tv_community_tag);
        likeIcon = findViewById(R.id.iv_material_like);
        collectIcon = findViewById(R.id.iv_material_collect);
        materialGrid = findViewById(R.id.grid_material);
        // The adapter is given the materialList field as it stands now; later additions show up
        // only if the adapter keeps that same list object.
        materialAdapter = new MaterialGridAdapter(mContext, materialList);
        materialGrid.setAdapter(materialAdapter);
    }

    @Override
    public void finishUI() {
        // Ends with the shared-element return transition when one was set up by the screen that
        // opened the page.
        finishAfterTransition();
    }

    @Override
    protected void initData() {
        // The model, source screen name and list position all come from the opening intent;
        // without the model, no load is started and the header stays empty.
        intentMaterial = (CommunityMaterialModel) getIntent().getSerializableExtra(AppConstants.IntentKeys.materialKey);
        sourceClassName = getIntent().getStringExtra(AppConstants.sourceKey);
        position = getIntent().getIntExtra(AppConstants.IntentKeys.materialPositionKey, -1);
        if (intentMaterial != null)
            mvpPresenter.loadMaterials(intentMaterial.getUserId(), intentMaterial.getGroupId());
        // Creates the list only if it does not exist yet, so it is never replaced once the adapter
        // holds it.
        if (materialList == null) {
            materialList = new ArrayList<>();
        }
    }

    @Override
    protected GroupMaterialPresenter createPresenter() {
        return new GroupMaterialPresenter(this);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_material_detail;
    }

    /**
     * Marks the material as reported when the report page finishes successfully.
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        result data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 115 matches the one used in showReportDialog, so only a successful return
        // from the report page marks the group as reported.
        if (resultCode == RESULT_OK) {
            if (requestCode == 115 && data != null) {
                currentMaterial.setReported(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_community_header:
                openAuthorPage();
                break;
            case R.id.iv_material_like:
                // Likes need both models and a presenter; taps before the group has loaded are
                // ignored. The request asks for the opposite of the current like state.
                if (intentMaterial != null && mvpPresenter != null && currentMaterial != null) {
                    mvpPresenter.updateLike(intentMaterial.getGroupId(), !currentMaterial.isLiked());
                }
                break;
            case R.id.iv_material_collect:
                if (currentMaterial != null) {
                    // A collected group is uncollected straight away, while an uncollected one
                    // first asks which group to collect into.
                    if (currentMaterial.isCollected()) {
                        updateCollection();
                    } else {
                        // let the user pick the group to collect into
                        GroupSelectDialog dialog = new GroupSelectDialog();
                        dialog.show(getSupportFragmentManager(), MaterialDetailActivity.class.getSimpleName());
                        dialog.setSelectListener(new GroupSelectDialog.OnGroupSelectedListener() {
                            @Override
                            public void onSelected(final long groupId, final String groupName) {
                                // Uses the progress dialog rather than a view loader, and closes
                                // the picker as soon as the request starts.
                                sendUpdateCollectionRequest(null, groupId, groupName);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.rl_report:
                showReportDialog();
                break;
        }
    }

    /**
     * Shows the report notice dialog and opens the report page on confirmation.
     */
    private void showReportDialog() {
        ReportDialog reportDialog = new ReportDialog();
        reportDialog.setListener(new ReportDialog.ReportListener() {
            @Override
            public void onReport() {
                Bundle bundle = new Bundle();
                // The report page receives the loaded model, so reporting depends on showMaterial
                // having run.
                bundle.putSerializable(AppConstants.IntentKeys.materialKey, currentMaterial);
                startActivityForResult(MaterialReportActivity.class, bundle, 115);
            }
        });
        reportDialog.show(getSupportFragmentManager(), "reportNotifyDialog");
    }

    /**
     * Updates the follow icon when the follow state of this author changes elsewhere.
     *
     * @param event follow event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowNumberEvent event) {
        if (event != null) {
            // Only follow events with a non-negative position for this page's author are applied;
            // any other event leaves the page unchanged.
            if (event.getRefreshType() != FollowNumberEvent.TYPE_FOLLOW) {
                return;
            }
            if (event.getPos() < 0) {
                return;
            }
            if (event.getUserId() != intentMaterial.getUserId()) {
                return;
            }
            // Stores the state on the intent model, which is the one the follow icon and the next
            // follow request read.
            intentMaterial.setState(event.getState());
            followIcon.setImageResource(intentMaterial.isFollowing() ? R.drawable.square_btn_follow_sel : R.drawable.square_btn_follow_def);
        }
    }

    /**
     * Follows or unfollows the author.
     */
    private void sendFollowRequest() {
        // Sends the author id with the current follow flag, and the follow state is updated only
        // after the server confirms.
        FollowApi.updateFollow(intentMaterial.getUserId(), intentMaterial.isFollowing(), new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<Object>>() {
            @Override
            public void onError(int code, String message) {
                if (isActivityInactivation()) {
                    return;
                }
                ToastUtils.showText(mContext, message);
            }

            @Override
            public void onNext(BaseResultEntity<Object> stringBaseResultEntity) {
                if (isActivityInactivation()) {
                    return;
                }
                // The state flips on the intent model, the icon and grid are refreshed, and an
                // event with this page's position tells other screens about the new state.
                intentMaterial.updateFollowState();
                followIcon.setImageResource(intentMaterial.isFollowing() ? R.drawable.square_btn_follow_sel : R.drawable.square_btn_follow_def);
                materialAdapter.notifyDataSetChanged();
                EventBusHelper.getDefault().post(new FollowNumberEvent(position, FollowNumberEvent.TYPE_FOLLOW, intentMaterial.getState(), intentMaterial.getUserId()));
            }
        }));
    }

    @Override
    protected void setListener() {
        likeIcon.setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        communityHeader.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        materialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("material_select_position", position);
                // The tapped index is stored under both the selection key and the material type
                // key.
                bundle.putInt(AppConstants.IntentKeys.materialTypeKey, position);
                // Passes the whole shared list to the picture page in one bundle, together with
                // the group and author fields from the intent.
                bundle.putSerializable("material_detail_list", (Serializable) materialList);
                bundle.putLong(AppConstants.IntentKeys.groupIdKey, intentMaterial.getGroupId());
                bundle.putString(AppConstants.IntentKeys.nickNameKey, intentMaterial.getNickName());
                bundle.putString(AppConstants.IntentKeys.groupNameKey, intentMaterial.getGroupName());
                bundle.putInt(AppConstants.IntentKeys.materialPositionKey, MaterialDetailActivity.this.position);
                startActivity(MaterialPicDetailActivity.class, bundle);
                // Zero enter and exit animations make the switch to the picture page instant.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Syncs the collect state after a single material was collected or uncollected in the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCollectData(ChangeCollectEvent event) {
        // Handles only events whose type is TYPE_FROM_DETAIL_ACTIVITY. Events posted with no
        // position or type, like the one sendUpdateCollectionRequest posts, are ignored unless the
        // event class sets that type by default.
        if (event != null && event.type == ChangeCollectEvent.TYPE_FROM_DETAIL_ACTIVITY) {
            if (isFinishing()) {
                return;
            }
            // Only the upper bound is checked here, and a position past the end updates no item
            // but still recomputes the group state.
            if (materialList.size() > event.getPosition()) {
                materialList.get(event.getPosition()).setCollected(event.isCollect());
            }
            // the group counts as collected only when every material is collected
            boolean changeGroupCollected = true;
            for (int i = 0; i < materialList.size(); i++) {
                MaterialsBean materialItem = materialList.get(i);
                if (!materialItem.isCollected()) {
                    changeGroupCollected = false;
                    break;
                }
            }
            currentMaterial.setCollected(changeGroupCollected);
            if (!currentMaterial.isCollected()) {
                playIconAnimation(collectIcon, collectAnimation);
            }
            collectIcon.setImageResource(currentMaterial.isCollected() ? R.drawable.details_collect_selected : R.drawable.details_collect_normal);
        }
    }


    /**
     * Uncollects the whole group.
     */
    public void updateCollection() {
        // In this class this is called only while the group is collected, so the success path
        // takes the uncollect branch and never opens the success dialog with these arguments.
        sendUpdateCollectionRequest(null, 0, "");
    }

    @Override
    public void showMaterialMessage(String msg) {
        // Shows the presenter's message through a different toast helper from the one the request
        // callbacks use.
        toast.ToastUtils.showMessage(mContext, msg);
    }
}

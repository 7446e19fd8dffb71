/*
 * Shows the logged-in user's subscriptions as a panel that slides up from the bottom of the
 * screen. findViewById builds the list and its adapter and starts the opening animation, and
 * setDataToView fetches the subscriptions and hands them to that adapter. Tapping a subscription
 * whose getExamine() is 1 opens NormalEditorActivity with that subscription. The close button
 * plays the reverse animation before finishing, while a SubscriptionCloseEvent finishes the screen
 * at once. listLayout and closeButton are shared by both animations, and subscriptionAdapter is
 * shared by the loader and the click listener.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.SubscriptionCloseEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.adapter.ChooseSubscriptionAdapter;
import cn.lanlavo.international.modules.community.subscription.m.CommunitySubscriptionModel;
import cn.lanlavo.international.modules.community.subscription.m.request.GetSubscriptionsRequest;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import api.service.CommunityApi2;
import callback.ResultCallback;
import app.config3.AppConstants;
import decoration.SpaceItemDecoration;
import org.greenrobot.eventbus.Subscribe;
import app.http.ResponseSubscriber;
import mvp.base.BasePresenter;
import app.session.UserManager;
import toast.ToastUtils;
import app.util.DensityUtils;

public class ChooseSubscriptionActivity extends MvpActivity implements View.OnClickListener {

    private View listLayout;
    private RecyclerView recyclerView;
    private ChooseSubscriptionAdapter subscriptionAdapter;
    private List<CommunitySubscriptionModel> subscriptions;
    private ImageView closeButton;

    /**
     * Slides the list down by the screen height while the close button shrinks to 0.9 and turns 45
     * degrees. All four animations run together for 300ms.
     */
    private void playCloseAnimation() {

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator transY = ObjectAnimator.ofFloat(listLayout, "translationY", 0, DensityUtils.getScreenHeight(mContext)).setDuration(300);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(closeButton, "scaleX", 1, 0.9f).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(closeButton, "scaleY", 1, 0.9f).setDuration(300);
        ObjectAnimator animator = ObjectAnimator.ofFloat(closeButton, "rotation", 0, 45).setDuration(300);

        animatorSet.play(scaleX)
                .with(scaleY)
                .with(animator)
                .with(transY);

        // The finish hook sits on the rotation animator. It has the same duration as the others,
        // so it ends together with the whole set.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
                // Passing zero for both animations suppresses the default window transition, so
                // the custom slide is the only visible exit.
                overridePendingTransition(0, 0);
            }
        });
        animatorSet.start();
    }

    private void playOpenAnimation() {
        // The list starts hidden so it is not drawn in place before the slide-in starts from below
        // the screen.
        listLayout.setVisibility(View.GONE);

        AnimatorSet animatorSet = new AnimatorSet();

        Animator transY = ObjectAnimator.ofFloat(listLayout, "translationY", DensityUtils.getScreenHeight(mContext), 0).setDuration(300);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(closeButton, "scaleX", 0.8f, 1).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(closeButton, "scaleY", 0.8f, 1).setDuration(300);
        ObjectAnimator animator = ObjectAnimator.ofFloat(closeButton, "rotation", 45, 0).setDuration(300);

        // With after(transY), the button's scale and rotation start only once the 300ms slide
        // ends, so the opening takes 600ms in total.
        animatorSet.play(scaleX)
                .with(scaleY)
                .with(animator)
                .after(transY);

        transY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The list becomes visible only when its translation begins, by which point it is
                // already positioned off-screen.
                listLayout.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter because this screen calls CommunityApi2 directly.
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_choose_subscription;
    }

    @Override
    protected void findViewById() {
        listLayout = findViewById(R.id.layout_rcy);
        closeButton = findViewById(R.id.iv_close);
        recyclerView = findViewById(R.id.rcy_subscription);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(mContext,10)));
        // The adapter receives whatever list the subscriptions field holds at this moment, and
        // setNewData later replaces that list.
        subscriptionAdapter = new ChooseSubscriptionAdapter(subscriptions);
        recyclerView.setAdapter(subscriptionAdapter);

        playOpenAnimation();
    }

    @Override
    public void finishUI() {
        // Routes every close request through the animated exit instead of finishing immediately.
        playCloseAnimation();
    }

    @Override
    protected void initData() {
        // Creates the list only when it is missing, so an existing list is kept.
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finishUI();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseSubscription(SubscriptionCloseEvent event) {
        // Closes without the slide animation and without a window transition.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void setDataToView() {

        loadSubscriptions();
    }

    public void loadSubscriptions() {

        GetSubscriptionsRequest request = new GetSubscriptionsRequest();
        request.setIsAll(3);
        // The request is bound to the current session's user id.
        request.setUserId(UserManager.getInstance().getLoginResult().userId);

        CommunityApi2.getSubscriptions(request,
                new ResponseSubscriber<>(new ResultCallback<BaseResultEntity<List<CommunitySubscriptionModel>>>() {
                    @Override
                    public void onError(int code, String msg) {
                        // Returns early when the activity is reported inactive, so no toast is
                        // shown on a screen that is going away.
                        if (isActivityInactivation()) {
                            return;
                        }
                        ToastUtils.showMessage(mContext, msg);
                    }

                    @Override
                    public void onNext(BaseResultEntity<List<CommunitySubscriptionModel>> listBaseResultEntity) {
                        if (isActivityInactivation()) {
                            return;
                        }

                        // Offer the "add subscription" entry while fewer than five subscriptions exist
                        if (listBaseResultEntity.content.size() < 5) {
                            // The footer is added before the data is set. An empty result (size 0)
                            // also gets the add entry.
                            View addView = createAddSubscriptionView();
                            subscriptionAdapter.addFooterView(addView);
                        }
                        // Replaces the adapter's data with the server list, and the footer stays
                        // below the rows.
                        subscriptionAdapter.setNewData(listBaseResultEntity.content);
                    }
                }));
    }

    private View createAddSubscriptionView() {
        // Reuses the item layout so the add entry looks like a subscription row. It is inflated
        // against the list's parent for layout params but not attached.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_subscription, (ViewGroup) recyclerView.getParent(), false);

        ImageView imageView = rootView.findViewById(R.id.iv_subscription_author);
        imageView.setImageResource(R.drawable.ic_add_subscription);

        TextView textView = rootView.findViewById(R.id.tv_subscription_name);
        textView.setText(R.string.add_subscription);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the footer opens ApplySubscriptionActivity instead of going through the
                // adapter's item click.
                startActivity(ApplySubscriptionActivity.class);
            }
        });

        return rootView;
    }

    @Override
    protected void setListener() {
        closeButton.setOnClickListener(this);
        subscriptionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes into the adapter's data list, which holds the server
                // subscriptions.
                CommunitySubscriptionModel model = (CommunitySubscriptionModel) adapter.getData().get(position);
                // Only subscriptions whose getExamine() returns 1 react to a tap, and all others
                // are ignored.
                if(model.getExamine()==1){
                       Bundle bundle=new Bundle();
                       // The whole model is passed as a Serializable under the shared intent key
                       // for the editor to read.
                       bundle.putSerializable(AppConstants.IntentKeys.subscriptionModelKey,model);
                       startActivity(NormalEditorActivity.class,bundle);
                }
            }
        });
    }
}

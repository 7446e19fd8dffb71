/*
 * Settings screen for one subscription. It shows the avatar, nickname and description passed in
 * the intent, opens the subscription's content history, and toggles the subscribe state through
 * the API. initData copies every extra into fields, and the view setup and click handlers then
 * read those fields. A toggle is sent after a short delay on a handler. On success the local state
 * and label flip, and a follow event tells other screens about the new state. Pending delayed work
 * is cleared when the activity is destroyed.
 */
package cn.lanlavo.international.modules.community.subscription.v;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.eventbus.FollowNumberEvent;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.base.model.BaseResultEntity;
import cn.lanlavo.international.modules.community.subscription.m.request.UpdateSubscribeState;
import cn.lanlavo.international.widget.OnViewClickListener;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;

import api.service.CommunityApi2;
import app.config3.AppConstants;
import app.http.ResponseSubscriber;
import app.session.UserManager;
import app.image.CircleTransform;
import mvp.base.BasePresenter;
import eventbus.EventBusHelper;
import callback.ResultCallback;

public class SubscriptionSettingActivity extends MvpActivity implements View.OnClickListener {
    private String imageUrl;
    private String description;
    private String nickname;
    private long subscriptionId;
    /**
     * 1 means subscribed, which shows the cancel label. The default of -1 for a missing extra is
     * treated like any other non-1 value, that is, as not subscribed.
     */
    private int subscriptionState;
    private long authorId;
    private int sourceType;
    /**
     * List position from the "pos" extra, -1 when absent. It is only forwarded in the follow event
     * so the receiver can find the matching row.
     */
    private int position;

    private TextView stateView;
    private SettingHandler handler;

    /**
     * Static, holding the activity only through a WeakReference, so pending posts on this handler
     * do not keep the activity strongly reachable. It adds no message handling of its own.
     */
    private static class SettingHandler extends Handler {
        WeakReference<SubscriptionSettingActivity> activityRef;

        public SettingHandler(SubscriptionSettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void findViewById() {
        // This method reads imageUrl, nickname, description and the ids, so it needs initData to
        // have filled those fields first.
        findViewById(cn.lanlavo.international.R.id.iv_back).setOnClickListener(this);
        ImageView avatar = findViewById(cn.lanlavo.international.R.id.iv_avatar);
        // The logo is used both while loading and on error, so a null or failing URL still shows
        // an avatar.
        Glide.with(mContext)
                .load(imageUrl)
                .placeholder(R.mipmap.logo)
                .error(R.mipmap.logo)
                .transform(new CircleTransform(this))
                .into(avatar);
        ((TextView) findViewById(cn.lanlavo.international.R.id.tv_nick_name)).setText(nickname);
        ((TextView) findViewById(cn.lanlavo.international.R.id.tv_desc)).setText(description);
        findViewById(cn.lanlavo.international.R.id.rl_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SubscriptionContentListActivity.class);
                intent.putExtra(AppConstants.IntentKeys.subscriptionIdKey, subscriptionId);
                intent.putExtra(AppConstants.IntentKeys.authorIdKey, authorId);
                intent.putExtra(AppConstants.IntentKeys.subscriptionNameKey, nickname);
                // Passes sourceType under the same key it was read from, not the subscription
                // state.
                intent.putExtra(AppConstants.IntentKeys.subscriptionStateKey, sourceType);
                startActivity(intent);
            }
        });

        stateView = findViewById(cn.lanlavo.international.R.id.tv_subscription_state);
        // The label shows the action the button will take: cancel when subscribed, subscribe
        // otherwise.
        stateView.setText(subscriptionState == 1 ? cn.lanlavo.international.R.string.cancel_subscrib : cn.lanlavo.international.R.string.subscrib);
        stateView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                requestToggleSubscribe();
            }
        });
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("image");
        nickname = intent.getStringExtra("nickname");
        description = intent.getStringExtra("desc");
        subscriptionId = intent.getLongExtra("subscriptionId", -1);
        authorId = intent.getLongExtra("authorId", -1);
        subscriptionState = intent.getIntExtra("subscriptionState", -1);
        sourceType = intent.getIntExtra(AppConstants.IntentKeys.subscriptionStateKey, -1);
        position = intent.getIntExtra("pos", -1);
        handler = new SettingHandler(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.lanlavo.international.R.id.iv_back:
                finishUI();
                break;
        }
    }

    private void requestToggleSubscribe() {
        progressShow();
        // The progress indicator is shown at once, and the request itself starts 200 ms later on
        // the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateSubscribeState request = new UpdateSubscribeState();
                request.setUserId(UserManager.getInstance().getLoginResult().userId);
                request.setSubscriptionId(subscriptionId);
                // The request asks for the opposite state. For example, a current state of 1 sends
                // type 0 (unsubscribe), and 0 or -1 sends type 1.
                request.setType(subscriptionState == 1 ? 0 : 1);
                CommunityApi2.updateSubscriptionState(request,
                        new ResponseSubscriber<BaseResultEntity<Object>>(new ResultCallback<BaseResultEntity<Object>>() {
                            @Override
                            public void onError(int code, String message) {
                                if (isActivityInactivation()) return;
                                progressHide();
                                app.util.ToastUtils.showText(SubscriptionSettingActivity.this, message);
                            }

                            @Override
                            public void onNext(BaseResultEntity<Object> entity) {
                                if (isActivityInactivation()) return;
                                progressHide();
                                // The state flips only after the server accepts the change, so a
                                // failed request leaves both the field and the label as they were.
                                subscriptionState = subscriptionState == 1 ? 0 : 1;
                                stateView.setText(subscriptionState == 1 ? cn.lanlavo.international.R.string.cancel_subscrib : cn.lanlavo.international.R.string.subscrib);
                                // Carries the row position, the subscription type, the new state
                                // and the author id, so listeners can update follow counts and
                                // buttons.
                                EventBusHelper.getInstance().post(
                                        new FollowNumberEvent(position, FollowNumberEvent.TYPE_SUBSCRIPTION, subscriptionState, authorId));
                            }
                        }));
            }
        }, 200);
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected int initLayout() {
        return cn.lanlavo.international.R.layout.activity_scbscription_setting;
    }

    @Override
    protected void onDestroy() {
        // Drops the delayed toggle if it has not run yet, so no request starts for a destroyed
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Authorizes a Twitter user and returns their profile as an activity result. After layout,
 * initView posts startAuthorization, which creates a TwitterAuthClient on demand and starts its
 * authorize flow; onActivityResult forwards results to that client. A successful session leads to
 * loadUserProfile, which fetches the full user record through UserApiClient and finishes the
 * activity with RESULT_OK and an OAuthUserModel. Any failure finishes the activity without a
 * result, and onDestroy cancels an authorization still pending.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanlavo.libsharelogin.R;
import com.lanlavo.libsharelogin.model.OAuthUserModel;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import api.UserApiClient;
import com.lanlavo.libmbbase.BaseFragment;
import retrofit2.Call;

public class TwitterLoginFragment extends BaseFragment {

    /**
     * Created lazily in authorize and then reused; null means no authorization has started, so
     * onActivityResult and onDestroy skip it.
     */
    TwitterAuthClient twitterAuthClient;

    private void startAuthorization() {
        authorize(getActivity());
    }

    /**
     * Reads the active session from TwitterCore instead of taking one as a parameter, so it must
     * run after authorize has succeeded.
     */
    private void loadUserProfile(long userId) {
        TwitterSession activeSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        UserApiClient apiClient = new UserApiClient(activeSession);
        Call<User> userResult = apiClient.getUsersService().show(userId);
        userResult.enqueue(new Callback<User>() {

            @Override
            public void failure(TwitterException exception) {

                exception.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }

            @Override
            public void success(Result<User> result) {
                User user = result.data;
                // The image URL has its "_normal" part removed, for example .../photo_normal.jpg
                // becomes .../photo.jpg; the numeric id is turned into a string.
                OAuthUserModel oAuthUserModel = new OAuthUserModel()
                        .setEmail(user.email)
                        .setImgUrl(user.profileImageUrlHttps.replace("_normal", ""))
                        .setUserId(String.valueOf(user.id))
                        .setUserName(user.name);
                logMessage(oAuthUserModel.toString());
                Intent intent = new Intent();
                intent.putExtra(OAuthUserModel.class.getSimpleName(), oAuthUserModel);
                // Checked only after the model is built; a detached fragment drops the result.
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    public static TwitterLoginFragment newInstance() {

        Bundle args = new Bundle();
        TwitterLoginFragment fragment = new TwitterLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void logMessage(String message) {
        Log.d("Login", message);
    }

    /**
     * Reusing one client means onActivityResult forwards to the same instance that started the
     * flow.
     */
    public void authorize(Activity activity) {
        if (twitterAuthClient == null)
            twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                //登陆成功，再加载用户信息
                String userName = result.data.getUserName();
                long userId = result.data.getUserId();
                logMessage("userName = " + userName);
                logMessage("userId = " + userId);
                loadUserProfile(userId);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_twitter_auth;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tvContent)
                .post(new Runnable() {
                    @Override
                    public void run() {
                        startAuthorization();
                    }
                });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (twitterAuthClient != null)
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancels any authorization still in progress when the fragment is destroyed.
        if (twitterAuthClient != null)
            twitterAuthClient.cancelAuthorize();
        super.onDestroy();
    }
}

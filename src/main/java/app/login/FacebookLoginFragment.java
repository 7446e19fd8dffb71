/*
 * Runs a Facebook login inside a host activity and hands the profile back as an activity result.
 * After layout, initView schedules startFacebookLogin, which registers a callback on a new
 * CallbackManager and asks LoginManager for read permissions. The login screen's result comes back
 * through onActivityResult into that manager. On success, onSuccess calls requestUserProfile,
 * whose asynchronous Graph request builds an OAuthUserModel and finishes the activity with
 * RESULT_OK. Cancel, error or a response without JSON finish the activity without setting a
 * result. callbackManager is the shared state: null means no login has started or returned yet.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lanlavo.libsharelogin.R;
import com.lanlavo.libsharelogin.model.OAuthUserModel;

import java.util.Arrays;

import org.json.JSONObject;

import com.lanlavo.libmbbase.BaseFragment;

public class FacebookLoginFragment extends BaseFragment {
    /**
     * Created by registerLoginCallback and must exist before onActivityResult forwards a result;
     * its null check also keeps initView from starting a second login.
     */
    private CallbackManager callbackManager;

    /**
     * The callback is registered first so that it is in place before the login screen can return.
     */
    private void startFacebookLogin() {
        registerLoginCallback();

        // 发起登录请求
        LoginManager.getInstance()
                .logInWithReadPermissions(
                        this,
                        Arrays.asList("public_profile", "user_friends", "email"));
    }

    /**
     * Each call replaces callbackManager with a new instance and registers it on the LoginManager
     * singleton; onActivityResult forwards into whichever manager the field holds last.
     */
    private void registerLoginCallback() {
        // 1. 创建回调管理器
        callbackManager = CallbackManager.Factory.create();
        // 2.注册回调函数
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        //获取到AccessToken中有我们需要的用户信息，例如id，token等
                        logMessage("登录成功");
                        // 获取业务号(appId)
                        String appId= loginResult.getAccessToken().getApplicationId();
                        // 获取用户Id
                        String userId= loginResult.getAccessToken().getUserId();

                        // Success does not finish the activity here; finishing waits for the Graph
                        // response in requestUserProfile.
                        requestUserProfile(loginResult.getAccessToken());
                    }
                    @Override
                    public void onCancel() {
                        logMessage("登录取消");
                        // The callback can run after the fragment is detached, when getActivity()
                        // returns null; nothing is finished then.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().finish();
                    }
                    @Override
                    public void onError(FacebookException exception) {
                        logMessage("登录错误");
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().finish();
                    }
                });
    }

    /**
     * Attaches an empty Bundle as arguments; nothing in this class reads them.
     */
    public static FacebookLoginFragment newInstance() {
        Bundle args = new Bundle();
        FacebookLoginFragment fragment = new FacebookLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void logMessage(String message) {
        Log.d("Login", message);
    }

    /**
     * The accessToken argument supplies only the user id for the path; the request itself is sent
     * with AccessToken.getCurrentAccessToken().
     */
    public void requestUserProfile(final AccessToken accessToken) {
        String user_id = accessToken.getUserId();
        //获取个人信息
        String graphPath = "/"+user_id+"/";
        logMessage("userId = "+user_id);

        GraphRequest graphRequest = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                graphPath,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        //Json转为bean
                        logMessage("response = "+response.getRawResponse());
                        // Null when no JSON body was parsed; the activity then finishes without a
                        // result.
                        JSONObject jsonObject = response.getJSONObject();
                        if (jsonObject == null) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            return;
                        }
                        // The picture URL sits at picture.data.url; if either level is missing,
                        // url stays an empty string.
                        JSONObject imgJson= jsonObject.optJSONObject("picture");
                        String url= "";
                        if ((null != imgJson)&&(null != (imgJson.optJSONObject("data")))){
                            JSONObject imgJson2= imgJson.optJSONObject("data");
                            url=imgJson2.optString("url");
                        }
                        logMessage("url = "+url);
                        // optString yields an empty string for any field the response lacks, so a
                        // missing name, email or id becomes "" rather than null.
                        OAuthUserModel oAuthUserModel = new OAuthUserModel()
                                .setUserName(jsonObject.optString("name"))
                                .setEmail(jsonObject.optString("email"))
                                .setUserId(jsonObject.optString("id"))
                                .setImgUrl(url);
                        Intent intent = new Intent();
                        // The model is stored under its simple class name, which is the key the
                        // calling activity must use to read it back.
                        intent.putExtra(OAuthUserModel.class.getSimpleName(), oAuthUserModel);
                        // Checked only after the intent is built; with no activity the result is
                        // dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
        );
        //false代表不跳转链接
        Bundle bundle = new Bundle();
        bundle.putString("redirect","false");
        // The Graph API returns only requested fields; 14 are asked for here, of which the
        // callback reads id, name, email and picture.
        String fieldsList= "id,email,first_name,picture,gender,last_name,link,locale,cover,name,timezone,updated_time,verified,age_range";
        bundle.putString("fields",fieldsList);

        graphRequest.setParameters(bundle);
        //异步提交请求
        graphRequest.executeAsync();
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_facebook_auth;
    }

    @Override
    protected void initView() {
        // The login starts 300 ms after the view is laid out, unless a result has already arrived
        // and created callbackManager.
        findViewById(R.id.tvContent).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (callbackManager == null) {
                            startFacebookLogin();
                        }
                    }
                }, 300);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result can arrive before the 300 ms delay in initView, so the callback is registered
        // here when the manager does not exist yet.
        if (callbackManager == null) {
            registerLoginCallback();
        }
        // callbackManager is non-null on every path here, because the branch above creates it when
        // it is missing.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * platform stores the provider name; authorize then finds or adds a retained fragment on the host
 * activity; that fragment starts the sign-in activity and turns its result into at most one
 * callback. Calling platform before authorize matters, because the stored name is both the intent
 * extra and the id passed back to every callback.
 */
package sharelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lanlavo.libsharelogin.MbOAuthActivity;
import com.lanlavo.libsharelogin.model.OAuthUserModel;

/**
 * Third-party sign-in: opens MbOAuthActivity for one platform ("google", "facebook", "twitter")
 * and hands the OAuthUserModel it returns to the caller's callback. The result comes back through
 * a headless fragment added to the calling activity.
 */
public class ShareLoginHelper {

    private static final String TAG = "ShareLoginHelper";

    private final FragmentActivity activity;
    /**
     * Set by platform and read when authorize runs; the callbacks receive it as their authId.
     */
    private String platform;

    public ShareLoginHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public ShareLoginHelper platform(String platform) {
        this.platform = platform;
        return this;
    }

    public void authorize(FragmentActivity activity, int requestCode, AuthCallback callback) {
        // An explicit activity argument wins; null falls back to the one given to the constructor.
        FragmentActivity host = activity != null ? activity : this.activity;
        FragmentManager fm = host.getSupportFragmentManager();
        // Reusing the fragment found under TAG keeps one result receiver per activity, so repeated
        // authorize calls do not stack fragments.
        Fragment found = fm.findFragmentByTag(TAG);
        AuthResultFragment fragment;
        if (found instanceof AuthResultFragment) {
            fragment = (AuthResultFragment) found;
        } else {
            fragment = new AuthResultFragment();
            // commitNow attaches the fragment before start runs, and start needs a Context through
            // requireContext.
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        // A new start overwrites the pending request code and callback, so an earlier callback
        // still waiting is no longer called.
        fragment.start(platform, requestCode, callback);
    }

    public interface AuthCallback {
        void onError(String authId, String errorMsg);

        void onCancel(String authId);

        void onSuccess(String authId, OAuthUserModel userModel);
    }

    public static class AuthResultFragment extends Fragment {

        private String platform;
        private int requestCode;
        private AuthCallback callback;

        void start(String platform, int requestCode, AuthCallback callback) {
            this.platform = platform;
            this.requestCode = requestCode;
            this.callback = callback;
            // The provider name travels to the sign-in activity in the platform extra.
            Intent intent = new Intent(requireContext(), MbOAuthActivity.class);
            intent.putExtra("platform", platform);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the pending callback and request code across
            // configuration changes, so a recreated activity still delivers the result.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for other request codes, or results arriving after the callback was used,
            // are ignored.
            if (requestCode != this.requestCode || callback == null) {
                return;
            }
            AuthCallback cb = callback;
            // Cleared before dispatch so the callback runs at most once, even if another result
            // with the same code arrives.
            callback = null;
            // Any result other than RESULT_OK, a user backing out included, counts as a cancel.
            if (resultCode != Activity.RESULT_OK) {
                cb.onCancel(platform);
                return;
            }
            // The user model is read under a key equal to the simple class name of OAuthUserModel;
            // a missing intent or a value of another type becomes onError.
            Object model = data == null ? null : data.getSerializableExtra(OAuthUserModel.class.getSimpleName());
            if (model instanceof OAuthUserModel) {
                cb.onSuccess(platform, (OAuthUserModel) model);
            } else {
                cb.onError(platform, "no user returned");
            }
        }
    }
}

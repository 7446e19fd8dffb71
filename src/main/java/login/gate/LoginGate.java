/*
 * Runs the login flow from any FragmentActivity by attaching one headless LoginResultFragment,
 * found again by tag when another gate is built for the same activity. The gate turns that
 * fragment's true or false result into LoginListener calls, and requireLogin does nothing if no
 * fragment is attached.
 */
package login.gate;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.login2.LoginListener;

import rx.Observer;

public class LoginGate {
    private static final String TAG = LoginResultFragment.class.getSimpleName();
    private LoginResultFragment fragment;

    public LoginGate(FragmentActivity activity) {
        fragment = attachLoginFragment(activity);
    }

    private LoginResultFragment findLoginFragment(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        return fragment instanceof LoginResultFragment ? (LoginResultFragment) fragment : null;
    }

    private LoginResultFragment attachLoginFragment(FragmentActivity activity) {
        fragment = findLoginFragment(activity);

        if (fragment == null) {
            fragment = LoginResultFragment.newInstance();

            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add right away so the fragment is attached, and its activity set, before
            // requireLogin builds its intent.
            supportFragmentManager.executePendingTransactions();

        }

        return fragment;
    }

    /**
     * Subscribing launches the login screen; true calls onLogin and false calls onCancel, a null
     * listener drops the result, and errors are ignored.
     */
    public void requireLogin(boolean shouldShowAuthDialog, LoginListener listener) {
        if (fragment == null) return;
        fragment.requestLogin(shouldShowAuthDialog).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (listener == null) {
                    return;
                }
                if (aBoolean) {
                    listener.onLogin();
                } else {
                    listener.onCancel();
                }
            }
        });
    }

}

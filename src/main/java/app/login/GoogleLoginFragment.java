/*
 * Runs Google sign-in from a host activity and returns the signed-in profile as an activity
 * result. After the view is attached, initView posts setupSignInClient and then startSignIn, which
 * launches the sign-in intent under request code RC_SIGN_IN. onActivityResult turns the returned
 * intent into a Task and passes it to handleSignInResult, which builds an OAuthUserModel and
 * finishes the activity with RESULT_OK. API failures and other exceptions show an error dialog
 * whose button finishes the activity. signInClient is built during view setup and must exist
 * before startSignIn runs.
 */
package app.login;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.lanlavo.libsharelogin.R;
import com.lanlavo.libsharelogin.model.OAuthUserModel;

import java.util.Objects;

import com.lanlavo.libmbbase.BaseFragment;
import com.google.android.gms.tasks.Task;

public class GoogleLoginFragment extends BaseFragment {

    /**
     * Request code matched in onActivityResult; results with any other code get only the super
     * call.
     */
    private static final int RC_SIGN_IN = 10010;
    private GoogleSignInClient signInClient;

    private void startSignIn() {
        logMessage("doGoogleLogin");
        // Precondition: signInClient has been built by setupSignInClient, otherwise this throws
        // NullPointerException.
        startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * A null task is ignored and leaves the activity open.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        if (completedTask == null) {
            return;
        }
        try {
            // getResult rethrows a failed sign-in as ApiException, which sends control to the
            // catch block below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                Account rAccount = account.getAccount();
                if (rAccount != null) {
                    logMessage("account name = " + rAccount.name);
                    logMessage("account type = " + rAccount.type);
                }

                account.getServerAuthCode();
                logMessage("serverAuthCode = " + account.getServerAuthCode());
                logMessage("IdToken = " + account.getIdToken());
                logMessage("Email = " + account.getEmail());
                logMessage("givenName = " + account.getGivenName());
                logMessage("DisplayName = " + account.getDisplayName());
                logMessage("id = " + account.getId());
                logMessage("photoUrl = " + account.getPhotoUrl());

                // requireNonNull throws NullPointerException for an account without a photo; that
                // is not an ApiException, so it escapes to the catch in onActivityResult, which
                // shows the same error dialog.
                OAuthUserModel oAuthUserModel = new OAuthUserModel()
                        .setEmail(account.getEmail())
                        .setImgUrl(Objects.requireNonNull(account.getPhotoUrl()).toString())
                        .setUserId(account.getId())
                        .setUserName(account.getDisplayName());
                logMessage(oAuthUserModel.toString());
                Intent intent = new Intent();
                intent.putExtra(OAuthUserModel.class.getSimpleName(), oAuthUserModel);
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                logMessage("account is null");
            }

        } catch (ApiException e) {
            e.printStackTrace();
            if (getActivity() == null) {
                return;
            }
            // The activity stays open until the user presses Ok, which finishes it without a
            // result.
            new AlertDialog.Builder(getActivity())
                    .setTitle("error")
                    .setMessage(e.getMessage())
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().finish();
                        }
                    })
                    .show();
        }
    }

    private void setupSignInClient() {

        // Email, id, profile, an ID token and a server auth code are requested, the last two for
        // the same server client ID.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestProfile()
                .build();

        // requireNonNull fails fast with NullPointerException when the fragment is not attached to
        // an activity.
        signInClient = GoogleSignIn.getClient(Objects.requireNonNull(getActivity()), signInOptions);

        // Signs out any previously signed-in account before the new sign-in starts.
        signInClient.signOut();
    }

    public static GoogleLoginFragment newInstance() {
        GoogleLoginFragment fragment = new GoogleLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void logMessage(String message) {
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_google_auth;
    }

    @Override
    protected void initView() {
        // Both steps run in one posted Runnable after the view is attached, in this order, so the
        // client exists before startSignIn uses it.
        TextView tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                setupSignInClient();
                startSignIn();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; after that, only RC_SIGN_IN is handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // A failed or cancelled sign-in comes back as a failed task rather than an
                // exception here; this catch covers exceptions thrown inside handleSignInResult,
                // such as a missing photo URL.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } catch (Exception e) {
                e.printStackTrace();
                if (getActivity() == null) {
                    return;
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle("error")
                        .setMessage(e.getMessage())
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() == null) {
                                    return;
                                }
                                getActivity().finish();
                            }
                        })
                        .show();
            }
        }
    }
}

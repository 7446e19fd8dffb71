/*
 * Headless fragment that starts LoginDialogActivity for a result and reports that result as a
 * Boolean through an Observable. requestLogin registers a PublishSubject under request code 1088,
 * and the activity starts only when that Observable is subscribed. onActivityResult removes the
 * subject, then emits true for RESULT_OK and false for any other result code.
 */
package login.gate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.lanlavo.international.modules.login.v.LoginDialogActivity;

import rx.Observable;
import rx.subjects.PublishSubject;

public class LoginResultFragment extends Fragment {

    /**
     * Keyed by request code; since requestLogin always uses 1088, a second request before a result
     * replaces the first subject, which then never emits.
     */
    private SparseArray<PublishSubject<Boolean>> pendingSubjects = new SparseArray<>();

    private void launchLogin(Intent launchIntent) {
        startActivityForResult(launchIntent, 1088);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PublishSubject<Boolean> booleanPublishSubject = pendingSubjects.get(requestCode);
        if (booleanPublishSubject == null) {
            return;
        } else {
            pendingSubjects.remove(requestCode);
        }
        if (resultCode != Activity.RESULT_OK) {
            booleanPublishSubject.onNext(false);
        } else {
            booleanPublishSubject.onNext(true);
        }
    }

    public static LoginResultFragment newInstance() {
        Bundle args = new Bundle();

        LoginResultFragment fragment = new LoginResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Launching in doOnSubscribe means the subject already has its subscriber when the result can
     * arrive, which matters because a PublishSubject does not replay earlier values.
     */
    public Observable<Boolean> requestLogin(boolean ailReq) {
        Intent loginIntent = new Intent(getActivity(), LoginDialogActivity.class);
        loginIntent.putExtra("needShowDialog", ailReq);
        PublishSubject<Boolean> booleanPublishSubject = PublishSubject.create();
        pendingSubjects.put(1088, booleanPublishSubject);
        return booleanPublishSubject.doOnSubscribe(() -> launchLogin(loginIntent));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the pending subjects, across configuration changes
        // while a login is in progress.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

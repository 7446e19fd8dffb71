/*
 * The host fragment forwards its lifecycle callbacks here, and each funnels into applyIfVisible.
 * That calls initImmersionBar only when the fragment's visibility hint is set, it is not hidden
 * and the owner enables it. activityCreated holds back visibility-hint changes until the activity
 * exists.
 */
package immersion;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Runs the owner's initImmersionBar whenever the fragment is shown to the user: after its activity
 * is created, when it is unhidden or made the visible page, and on configuration changes.
 */
public class SimpleImmersionProxy {

    private Fragment fragment;
    private ImmersionProxyOwner owner;
    private boolean activityCreated;

    /**
     * Throws when the fragment does not implement ImmersionProxyOwner, so misuse fails at
     * construction.
     */
    public SimpleImmersionProxy(Fragment fragment) {
        this.fragment = fragment;
        if (fragment instanceof ImmersionProxyOwner) {
            this.owner = (ImmersionProxyOwner) fragment;
        } else {
            throw new IllegalArgumentException("Fragment must implement ImmersionProxyOwner");
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint argument is not read; applyIfVisible checks the fragment's own
        // getUserVisibleHint, so this should run after the fragment has stored the new hint.
        if (activityCreated) {
            applyIfVisible();
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        activityCreated = true;
        applyIfVisible();
    }

    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            applyIfVisible();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        applyIfVisible();
    }

    public void onDestroy() {
        // After this every callback is a no-op, since applyIfVisible checks both references.
        fragment = null;
        owner = null;
    }

    private void applyIfVisible() {
        if (fragment != null && owner != null && fragment.getUserVisibleHint() && !fragment.isHidden()
                && owner.immersionBarEnabled()) {
            owner.initImmersionBar();
        }
    }
}

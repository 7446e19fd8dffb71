/*
 * Subclasses call openApp. It reads the app's package name from resources and starts the app's
 * launch intent, falling back to the store listing. If neither can start, a toast is shown.
 */
package cn.lanlavo.international.modules.kerryexpress.v;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;

/**
 * Base of the Kerry parcel screens: each of them carries a link that opens the Kerry Express app,
 * or its store page when the app is not installed.
 */
public abstract class KerryBaseActivity extends MvpActivity<BasePresenter> {

    protected void openApp() {
        String packageName = getString(R.string.kerry_app_package);
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        // No launch intent means no launchable app for that package; the market: link then opens
        // its store listing.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        // NEW_TASK lets the other app start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.kerry_app_not_found);
        }
    }
}

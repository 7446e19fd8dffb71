/*
 * Print screen opened when another app shares or opens a file with this one. initData copies the
 * file behind the intent's Uri into the app's office storage folder. It takes the Uri from the
 * stream extra for ACTION_SEND and from the data for ACTION_VIEW. If the copy exists, it fills the
 * inherited officeModel as type 1 with name, path, date and size, and posts a list refresh event.
 * onNewIntent repeats all of this for an intent delivered to a running instance.
 */
package cn.lanlavo.international.modules.office.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.config3.AppConstants;
import app.util.FileUtils2;
import cn.lanlavo.international.eventbus.RefreshOfficeListEvent;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import eventbus.EventBusHelper;

import java.io.File;

public class OfficeSharePrintActivity extends OfficePrintActivity {
    private Intent intent;

    @Override
    protected void initData() {
        // A cached intent wins over getIntent, so a replacement stored by onNewIntent is the one
        // that gets read.
        if (intent == null) intent = getIntent();
        if (intent == null) {
            return;
        }
        String filePath;
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            filePath = getSendStreamPath();
        } else if (Intent.ACTION_VIEW.equals(action)) {
            filePath = getViewDataPath();
        } else {
            filePath = "";
        }
        // Other actions and failed copies give an empty path, so no model is built and no refresh
        // event is posted.
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (file.exists()) {
            officeModel = new OfficeModel();
            officeModel.setType(1);
            officeModel.setName(file.getName());
            officeModel.setPath(file.getPath());
            officeModel.setDate(file.lastModified());
            officeModel.setSize(file.length());
        }
        EventBusHelper.getDefault().post(new RefreshOfficeListEvent());
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // The new intent is stored before initData so that initData reads it; setDataToView then
        // redraws the screen from the new model.
        intent = newIntent;
        initData();
        setDataToView();
    }

    private String getSendStreamPath() {
        // With no extras at all the screen is closed. Extras that lack the stream key only return
        // an empty path.
        if (intent == null || intent.getExtras() == null) {
            finishUI();
            return "";
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey(Intent.EXTRA_STREAM)) {
            return "";
        }
        Uri fileUri = bundle.getParcelable(Intent.EXTRA_STREAM);
        if (fileUri != null) {
            return FileUtils2.copyUriToFile(mContext, AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.officeSubdir, fileUri);
        }
        return "";
    }

    private String getViewDataPath() {
        Uri fileUri = intent.getData();
        if (fileUri != null) {
            return FileUtils2.copyUriToFile(OfficeSharePrintActivity.this, AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.officeSubdir, fileUri);
        }
        return "";
    }

}

/*
 * Receives files and text that are shared into the app, or opened with it, and sends them to a
 * printing or editing screen. initData copies the incoming content URI into the office storage
 * folder and, if the copy exists, describes it in an OfficeModel. setDataToView then picks the
 * destination, sending plain text to the web-print or editor screen and files to an office list
 * screen. onNewIntent stores the new intent and repeats both steps, so a later share is handled
 * the same way as the first.
 */
package cn.lanlavo.international.modules.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.a4office.A4OfficeListActivity;
import cn.lanlavo.international.modules.edit.editor.v.EditorBaseActivity;
import cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity;
import cn.lanlavo.international.modules.main.v.MainActivity;
import cn.lanlavo.international.modules.office.activity.OfficeListActivity;
import cn.lanlavo.international.modules.office.activity.OfficePrintActivity;
import cn.lanlavo.international.modules.office.model.OfficeModel;
import cn.lanlavo.international.modules.office.util.OfficeFileLoader;
import cn.lanlavo.international.modules.office.util.DocumentConverter;
import cn.lanlavo.international.modules.webview.v.WebPrintActivity;
import cn.lanlavo.international.utils.DialogUtils;
import app.config3.AppConstants;
import app.printer3.PrinterSelector;

import java.io.File;

import app.util.FileUtils2;

public class ShareEntryActivity extends MainActivity {

    /**
     * Null until initData first runs, when it takes getIntent(). After that only onNewIntent
     * replaces it.
     */
    private Intent intent;

    /**
     * Reset to null on every initData run, so a failed copy never leaves the previous file in
     * place.
     */
    private OfficeModel officeModel;

    private String getStreamPath() {
        // With no intent or no extras, the activity is finished and an empty path is returned,
        // which initData treats as nothing to load.
        if (intent == null || intent.getExtras() == null) {
            finishUI();
            return "";
        }

        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
            Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
            if (uri != null) {
                // The shared stream is copied under rootDir plus officeSubdir, and the path of
                // that copy is what gets returned.
                String filePath = AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.officeSubdir;
                String path = FileUtils2.copyUriToFile(mContext, filePath, uri);
                return path;
            }
        }

        return "";

    }

    private String getViewDataPath() {
        // ACTION_VIEW carries its file in getData rather than in EXTRA_STREAM. With no data, an
        // empty path is returned.
        Uri uri = intent.getData();
        if (uri != null) {
            String filePath = AppConstants.StoragePaths.rootDir + AppConstants.StoragePaths.officeSubdir;
            String path = FileUtils2.copyUriToFile(this, filePath, uri);
            return path;
        } else {
            return "";
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (intent == null) {
            intent = getIntent();
            if (intent == null) {
                return;
            }
        }
        String action = intent.getAction();
        officeModel = null;
        String path = "";
        if (Intent.ACTION_SEND.equals(action)) {
            path = getStreamPath();
        } else if (Intent.ACTION_VIEW.equals(action)) {
            path = getViewDataPath();
        }

        // An OfficeModel is built only for a non-empty path whose file exists, and its type is
        // taken from the file name.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                officeModel = new OfficeModel();
                officeModel.setType(OfficeFileLoader.getFileType(file.getName()));
                officeModel.setName(file.getName());
                officeModel.setPath(file.getPath());
                officeModel.setDate(file.lastModified());
                officeModel.setSize(file.length());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be stored before initData runs, because initData falls back to
        // getIntent only when this field is null; otherwise it would read the previous intent
        // again.
        this.intent = intent;
        initData();
        setDataToView();
    }

    @Override
    protected void setDataToView() {
        super.setDataToView();
        // Plain text that carries EXTRA_TEXT is fully handled here and never reaches the file
        // branch below.
        if (TextUtils.equals(intent.getType(), "text/plain")) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(Intent.EXTRA_TEXT)) {
                String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (text.contains("http://")) {
                    DialogUtils.showSingleButtonDialog(mContext,
                            getString(R.string.sorry_can_not_print_http), null);
                    return;
                }
                if (text.contains("https://")) {
                    String url = extractUrl(text, false);
                    if (!TextUtils.isEmpty(url)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        startActivity(WebPrintActivity.class, bundle);
                        return;
                    }
                }
                // Text with no usable https link, including a link that extractUrl rejects, opens
                // in the editor.
                startActivity(NormalEditorActivity.class, EditorBaseActivity.createTextBundle(text));
                return;
            }
        }

        // F1-series printers get the list screen even when officeModel is null. On other printers,
        // PowerPoint files, Excel files and a missing model all end at the unsupported toast.
        if (PrinterSelector.isF1SeriesPrinter()) {
            startActivity(A4OfficeListActivity.class,
                    A4OfficeListActivity.Companion.getStartBundle(officeModel, ""));
        } else if (officeModel != null
                && !DocumentConverter.isPowerPointFile(officeModel.getName())
                && !DocumentConverter.isExcelFile(officeModel.getName())) {
            startActivity(OfficeListActivity.class,
                    OfficePrintActivity.createArguments(officeModel));
        } else {
            showToast(getString(R.string.cloud_can_not_support_this_fun));
        }
    }

    private String extractUrl(String text, boolean http) {
        int start = text.lastIndexOf(http ? "http://" : "https://");
        String truncated = text.substring(start);
        int spaceIndex = truncated.indexOf(" ");
        if (spaceIndex != -1) {
            truncated = truncated.substring(0, spaceIndex);
        }
        if (Patterns.WEB_URL.matcher(truncated).find()) {
            return truncated;
        }
        return null;
    }
}

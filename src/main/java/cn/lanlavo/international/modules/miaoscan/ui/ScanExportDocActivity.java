/*
 * Previews an exported PDF, text or image file and shares it. The builders put a type code (1, 2
 * or 3) and a file path in the intent; findViewById picks the matching preview fragment, and the
 * Share button sends the same file through ACTION_SEND. From API 24 the file goes out as a
 * FileProvider Uri, and the chooser leaves out one activity of this app's own package. onDestroy
 * marks the file for deletion at VM exit.
 */
package cn.lanlavo.international.modules.miaoscan.ui;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import mvp.base.BasePresenter;
import app.scan2.ScanImageFragment;
import app.scan2.ScanPdfFragment;
import app.scan2.ScanTxtFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanExportDocActivity extends MvpActivity implements View.OnClickListener {

    private int action = 1;
    private String filePath;

    public static Bundle buildPdfBundle(String path) {
        Bundle args = new Bundle();
        args.putInt("action", 1);
        args.putString("path", path);
        return args;
    }

    /**
     * Despite the parameter name, the value is read as a file path both by the preview fragment
     * and by onClick.
     */
    public static Bundle buildTxtBundle(String txt) {
        Bundle args = new Bundle();
        args.putInt("action", 2);
        args.putString("path", txt);
        return args;
    }

    public static Bundle buildImageBundle(String txt) {
        Bundle args = new Bundle();
        args.putInt("action", 3);
        args.putString("path", txt);
        return args;
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_scan_export_doc;
    }

    @Override
    protected void findViewById() {
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setImageResource(R.drawable.nav_icon_close_black);
        View transformView = findViewById(R.id.iv_complete);
        transformView.setVisibility(View.GONE);

        // The extras are read here, not in initData. A missing action gives 0, which shows no
        // preview and makes Share send no stream.
        this.action = getIntent().getIntExtra("action", 0);
        filePath = getIntent().getStringExtra("path");

        switch (action) {
            case 1:
                showPdfPreview();
                break;
            case 2:
                showTxtPreview();
                break;
            case 3:
                showImagePreview();
                // Only the Share button is wired up; onClick does not check the view before
                // building the Uri.
                break;
        }

        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void refreshUI() {
    }

    @Override
    public void finishUI() {
        // Leaving slides the screen down, matching the push_bottom_in animation used when it
        // opens.
        this.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            uri = FileProvider.getUriForFile(mContext, "cn.lanlavo.international.provider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content Uri built above.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ContentResolver resolver = getApplicationContext().getContentResolver();
        // The resolver's MIME type is used first; the per-action fallback applies only when it is
        // null or empty.
        String type = resolver.getType(uri);

        if (v.getId() == R.id.btnShare) {
            switch (action) {
                case 1:
                    if (TextUtils.isEmpty(type))
                        type = "application/pdf";

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    break;
                case 2:
                    if (TextUtils.isEmpty(type))
                        type = "application/txt";

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    break;
                case 3:
                    if (TextUtils.isEmpty(type))
                        type = "application/jpg";

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    break;
            }
        }
        intent.setType(type);
        Intent chooser = Intent.createChooser(intent, getString(R.string.share));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the plain chooser made above is discarded in favour of one that
            // excludes a component.
            chooser = createExcludingChooser(intent);
        }

        startActivity(chooser);
    }

    /**
     * EXTRA_EXCLUDE_COMPONENTS takes a Parcelable array of ComponentName, so the list is converted
     * with toArray before it is put in.
     */
    private Intent createExcludingChooser(Intent target) {
        Intent chooserIntent = Intent.createChooser(target, getString(R.string.share));

        List<ComponentName> excludeList = new ArrayList<>();
        excludeList.add(new ComponentName("cn.lanlavo.international", "cn.lanlavo.international.modules.edit.editor.v.NormalEditorActivity"));
        chooserIntent.putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excludeList.toArray(new Parcelable[]{}));

        return chooserIntent;
    }

    private void showPdfPreview() {
        setTitle(getString(R.string.export_pdf_preview));
        ScanPdfFragment scanPdfFragment = ScanPdfFragment.newInstance(filePath);
        replaceFragment(scanPdfFragment);
    }

    private void showTxtPreview() {
        setTitle(getString(R.string.export_txt_preview));
        ScanTxtFragment scanTxtFragment = ScanTxtFragment.newInstance(filePath);
        replaceFragment(scanTxtFragment);
    }

    private void showImagePreview() {
        setTitle(getString(R.string.export_image_preview));
        ScanImageFragment scanImageFragment = ScanImageFragment.newInstance(filePath);
        replaceFragment(scanImageFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is set before super.onCreate so that it applies to this opening.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.image_fade_out);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // deleteOnExit only registers the file for removal when the VM ends; it is not deleted at
        // this point.
        File file = new File(filePath);
        file.deleteOnExit();
        super.onDestroy();
    }
}

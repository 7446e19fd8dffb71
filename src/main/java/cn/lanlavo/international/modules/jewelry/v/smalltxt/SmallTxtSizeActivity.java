/*
 * Screen for typing bold text in a bundled font and turning it into an image. The print button
 * hides the keyboard and goes through SmallTxtPermissionHelper, which calls back doPrint once
 * location permission is held. doPrint shrinks the container to its content, waits for a new
 * layout and captures the container as a bitmap. It then hands the bitmap over through the static
 * AppConstants.previewBitmap and opens TextEditNormalPreviewActivity. The download button instead
 * saves a bitmap of the edit text alone. typeface is set in initData and read in findViewById, so
 * its value there depends on the order BaseActivity calls them.
 */
package cn.lanlavo.international.modules.jewelry.v.smalltxt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import analytics.Analytics;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.edit.text.preview.TextEditNormalPreviewActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;
import app.config3.AppConstants;
import keyboard.KeyboardUtils;

public class SmallTxtSizeActivity extends BaseActivity {

    private EditText contentEditText;
    private Typeface typeface;
    private View layoutContent;

    /**
     * One listener serves the print, download and content-area clicks and dispatches on view id.
     * initData attaches it to the two toolbar buttons, and setListener attaches it to the content
     * area.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_history:
                    // Saves only the edit text's own rendering, not the surrounding container that
                    // doPrint captures.
                    Bitmap bitmap = ViewBitmapUtils.getBitmapFromView(contentEditText);
                    AppUtils.saveImageBitmap(mContext, bitmap, true);
                    break;
                case R.id.iv_complete:
                    StatisticsReporter.report("142");
                    // 关闭软键盘
                    KeyboardUtils.hideSoftInput(mContext, contentEditText);
                    SmallTxtPermissionHelper.requestPrintPermission(SmallTxtSizeActivity.this);
                    break;
                case R.id.layout_content:
                    contentEditText.requestFocus();
                    KeyboardUtils.showSoftInput(mContext, contentEditText);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the helper can match its request code and either print or show
        // the denial dialog.
        SmallTxtPermissionHelper.onPermissionResult(this, requestCode, grantResults);
    }

    void showPermissionDeniedDialog() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    void doPrint() {
        final LinearLayout layout = (LinearLayout) findViewById(R.id.ll_container);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        // Switching to WRAP_CONTENT makes the container shrink to its content, so the capture
        // leaves out blank space below the text.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout.setLayoutParams(layoutParams);
        contentEditText.measure(layoutParams.width, layoutParams.height);
        // Moving the caret to the start and hiding it keeps the cursor out of the captured image.
        contentEditText.setSelection(0);
        contentEditText.postInvalidate();
        contentEditText.setCursorVisible(false);
        // These sizes come from the last completed layout, so an edit text that has not been laid
        // out yet reports 0 and nothing is captured.
        int width = contentEditText.getWidth();
        int height = contentEditText.getHeight();

        if (width < 1 || height < 1) {
            return;
        }

        LogUtils.debug("width:" + width);
        // The 300 ms delay gives the new WRAP_CONTENT height time to be laid out before the
        // container is drawn into a bitmap.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing is captured or started when isActivityInactivation reports true.
                if(isActivityInactivation()) {
                    return;
                }
                Bitmap bitmap = ViewBitmapUtils.getBitmapFromView(layout);
                if (bitmap != null) {
                        // The full height and the cursor are restored only after a capture, so the
                        // screen looks as it did before when the preview opens.
                        ViewGroup.LayoutParams resetParams = layout.getLayoutParams();
                        resetParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        layout.setLayoutParams(resetParams);

                        contentEditText.setCursorVisible(true);

                        // The bitmap is handed over through this static field, not through the
                        // intent; the intent carries only the type value 3.
                        AppConstants.previewBitmap = bitmap;
                        Intent intent = new Intent(mContext, TextEditNormalPreviewActivity.class);
                        intent.putExtra("LAST_ACTIVITY_TYPE", 3);
                        startActivity(intent);
                }
            }
        }, 300);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_small_txtsize;
    }

    @Override
    protected void findViewById() {
        layoutContent = findViewById(R.id.layout_content);
        contentEditText = (EditText) findViewById(R.id.et_content);
        // If typeface is still null here, setTypeface falls back to the default family in bold.
        contentEditText.setTypeface(typeface, Typeface.BOLD);
    }

    @Override
    protected void setDataToView() {
        Analytics.trackEvent("E1O_001");
    }

    @Override
    protected void setListener() {
        contentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        layoutContent.setOnClickListener(clickListener);
    }

    @Override
    protected void initData() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/simhei.ttf");
        setTitle(getString(R.string.a_small_print));

        // The toolbar's completion icon is reused as the print button, and the history icon below
        // is made visible as the download button.
        ImageView iv_complete = (ImageView) findViewById(R.id.iv_complete);
        iv_complete.setImageResource(R.drawable.nav_print);
        iv_complete.setOnClickListener(clickListener);

        ImageView iv_history = (ImageView) findViewById(R.id.iv_history);
        iv_history.setVisibility(View.VISIBLE);
        iv_history.setImageResource(R.drawable.nav_download);
        iv_history.setOnClickListener(clickListener);
    }

    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Lets the user compose banner text of up to 30 characters, preview it in a chosen font and
 * rotation, and send it to print. Edits in contentEdit go through a text watcher that filters the
 * text and calls renderText, which rebuilds textGroup from the shared rotation and typeface fields
 * and then scrolls the preview. Rotation, font choice and the orientation toggles also end in
 * renderText. Printing goes through BannerPrintPermissions, which calls back into doPrint to
 * snapshot textGroup and open the preview screen. The chosen font is saved to preferences and read
 * back as a FontModel at startup.
 */
package cn.lanlavo.international.modules.jewelry.view.banner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;
import cn.lanlavo.international.modules.edit.text.preview.TextEditNormalPreviewActivity;
import cn.lanlavo.international.modules.font.m.FontModel;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.AppUtils;
import cn.lanlavo.international.utils.BitmapUtils2;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.JsonUtils;
import cn.lanlavo.international.utils.LogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import cn.lanlavo.international.utils.ViewBitmapUtils;

import com.libcore.widget.KeyboardChangeView;

import app.config3.AppConstants;
import app.font.select.FontSelectListener;
import app.font.view.FontPagerFragment;
import app.util.ToastUtils;
import analytics.Analytics;
import keyboard.KeyboardUtils;
import textfilter.StringUtils;

/**
 * Also acts as FontSelectListener: the font pager fragment it hosts reports choices through
 * onFontSelected, and getFontModel and getPageIndex supply the current choice.
 */
public class BannerTxtActivity extends BaseActivity implements FontSelectListener {

    private View contentLayout;
    private EditText contentEdit;
    private TextView contentText;
    private TextView countLeftText;

    private ImageView horizontalToggle;
    private ImageView verticalToggle;
    private ImageView textTypeToggle;
    private ImageView completeButton;

    private LinearLayout textGroup;

    private HorizontalScrollView scrollContent;

    private TextView orientationNotice;

    /**
     * Assigned in onCreate; renderText, toggleFontPanel and onFontSelected post delayed work
     * through it, so none of them may run before onCreate assigns it.
     */
    private Handler handler;

    private KeyboardChangeView keyboardContainer;
    private View fontPagerContainer;

    /**
     * Font pager page last chosen, stored by onFontSelected and returned by getPageIndex; starts
     * at the first page.
     */
    private int pageIndex = 0;
    /**
     * Font applied to preview items and the edit box; while it is null, views keep the font from
     * their layout.
     */
    Typeface typeface;

    /**
     * Last chosen font, restored from preferences in initData or set by onFontSelected;
     * getFontModel substitutes id -1 when it is null.
     */
    private FontModel fontModel;

    /**
     * Preview rotation in degrees, always 0, 90, 180 or 270, since rotateText is its only writer
     * and steps by 90 modulo 360.
     */
    private int rotation = 0;

    @Override
    protected void findViewById() {
        contentLayout = findViewById(R.id.layout_content);
        scrollContent = findViewById(R.id.hsv_content);
        contentEdit = findViewById(R.id.et_content);
        // Enter is consumed, so it closes the keyboard instead of reaching the edit box.
        contentEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideSoftInput(BannerTxtActivity.this, contentEdit);
                    return true;
                }
                return false;
            }
        });
        contentText = findViewById(R.id.tv_content);
        countLeftText = findViewById(R.id.tv_count_left);

        // Horizontal starts selected and vertical does not; the click handler keeps the two
        // mutually exclusive.
        horizontalToggle = findViewById(R.id.cbHorizontal);
        horizontalToggle.setOnClickListener(clickListener);
        horizontalToggle.setSelected(true);
        verticalToggle = findViewById(R.id.cbVertical);
        verticalToggle.setOnClickListener(clickListener);
        verticalToggle.setSelected(false);
        textTypeToggle = findViewById(R.id.cbTextType);
        textTypeToggle.setOnClickListener(clickListener);
        textTypeToggle.setSelected(false);

        textGroup = findViewById(R.id.ll_text_group);

        orientationNotice = findViewById(R.id.tvOrientationNotice);

        fontPagerContainer = findViewById(R.id.fl_font_pager);

        findViewById(R.id.ivRotate).setOnClickListener(clickListener);
    }

    @Override
    protected void setListener() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text beginning with "U+" skips the length check, the filtering, the preview and
                // the counter entirely.
                if (!s.toString().startsWith("U+")) {
                    // Over 30 characters, only a toast is shown: the edit box keeps the text, and
                    // the preview and counter stay as they were.
                    if (s.length() > 30) {
                        ToastUtils.showText(mContext, getString(R.string.module_has_30_word_limit));
                        return;
                    }
                    if (contentText != null) {
                        String string = contentEdit.getText().toString();
                        String filterText = StringUtils.filterText(string);
                        // The filtered text is written back only when it differs; that setText
                        // runs this watcher again with the filtered content.
                        if (!string.equals(filterText)) {
                            contentEdit.setText(filterText);
                        }
                        contentText.setText(contentEdit.getText().toString());
                        // This renders the filtered text, the same text contentText shows.
                        renderText(filterText);
                    }
                    if (countLeftText != null) {
                        // Remaining characters; for example, 12 typed gives 30 - 12 = 18.
                        countLeftText.setText("" + (30 - s.length()));
                    }
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cbHorizontal:
                    // Selecting an already selected toggle changes nothing but still re-renders;
                    // renderText reads only rotation, not these toggles.
                    if (!horizontalToggle.isSelected()) {
                        horizontalToggle.setSelected(true);
                        verticalToggle.setSelected(false);
                    }
                    redrawText();
                    break;
                case R.id.ivRotate:
                    rotateText();
                    break;
                case R.id.cbVertical:
                    if (!verticalToggle.isSelected()) {
                        verticalToggle.setSelected(true);
                        horizontalToggle.setSelected(false);
                    }
                    redrawText();
                    break;
                case R.id.cbTextType:
                    toggleFontPanel();
                    break;
                case R.id.iv_complete:
                    StatisticsReporter.report("141");
                    // Printing waits on location permission; the helper calls doPrint either
                    // directly or after a grant.
                    BannerPrintPermissions.printWithPermission(BannerTxtActivity.this);
                    break;
                case R.id.iv_history:
                    // Saves a snapshot of the whole content layout as an image, not just
                    // textGroup.
                    Bitmap bitmap = ViewBitmapUtils.viewToBitmap(contentLayout);
                    AppUtils.saveImageBitmap(mContext, bitmap, true);
                    break;
            }
        }

    };

    private void rotateText() {
        // For example, 270 becomes (270 + 90) % 360 = 0, which brings the text back to horizontal.
        rotation = (rotation + 90) % 360;
        redrawText();
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns true only when the toggle was selected, so finishUI can treat back as closing the
     * panel rather than leaving.
     */
    private boolean hideFontPanel() {
        if (textTypeToggle.isSelected()) {
            textTypeToggle.setSelected(false);
            if (fontPagerContainer.getVisibility() == View.VISIBLE) fontPagerContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    private void renderText(String string) {
        // Every call rebuilds the preview from scratch and discards the previous item views.
        textGroup.removeAllViews();
        switch (rotation) {
            case 0:
            case 180:
                View horizontalTextContainer = getLayoutInflater().inflate(R.layout.adapter_banner_list_txt_item_horizontal,
                        textGroup, false);
                // At 0 or 180 the whole string sits in one item and the item itself is rotated, so
                // 180 shows it upside down.
                horizontalTextContainer.setRotation(rotation);
                TextView textView = horizontalTextContainer.findViewById(R.id.tvBannerItem);
                if (typeface != null) {
                    textView.setTypeface(typeface);
                }
                textView.setText(string);
                textGroup.addView(horizontalTextContainer);
                orientationNotice.setText(getString(R.string.banner_preview));
                break;
            case 90:
            case 270:
                orientationNotice.setText(getString(R.string.banner_preview));
                // An empty string still gets one blank vertical item, so the group never ends up
                // with no children.
                if (TextUtils.isEmpty(string)) {
                    View blankTextContainer = getLayoutInflater().inflate(R.layout.adapter_banner_list_txt_item_vertical,
                            textGroup, false);
                    TextView blankTextView = blankTextContainer.findViewById(R.id.tvBannerItem);
                    if (typeface != null) {
                        blankTextView.setTypeface(typeface);
                    }
                    blankTextView.setText("");
                    textGroup.addView(blankTextContainer);
                } else {
                    switch (rotation) {
                        case 90:
                            // At 90, characters are added last to first and each is rotated 90
                            // degrees; "ABC" yields items C, B, A in that order.
                            for (int i = string.length() - 1; i >= 0; i--) {
                                View verticalTextContainer = getLayoutInflater().inflate(R.layout.adapter_banner_list_txt_item_vertical,
                                        textGroup, false);
                                TextView charTextView = verticalTextContainer.findViewById(R.id.tvBannerItem);
                                if (typeface != null) {
                                    charTextView.setTypeface(typeface);
                                }
                                charTextView.setRotation(rotation);
                                charTextView.setText(String.valueOf(string.charAt(i)));
                                textGroup.addView(verticalTextContainer);
                            }
                            break;
                        case 270:
                            // At 270, characters keep their order and each is rotated 270 degrees;
                            // "ABC" yields A, B, C.
                            for (int i = 0; i < string.length(); i++) {
                                View verticalTextContainer = getLayoutInflater().inflate(R.layout.adapter_banner_list_txt_item_vertical,
                                        textGroup, false);
                                TextView charTextView = verticalTextContainer.findViewById(R.id.tvBannerItem);
                                if (typeface != null) {
                                    charTextView.setTypeface(typeface);
                                }
                                charTextView.setRotation(rotation);
                                charTextView.setText(String.valueOf(string.charAt(i)));
                                textGroup.addView(verticalTextContainer);
                            }
                            break;
                    }
                }
                break;
        }

        // 根据旋转角度滚动到右端或左端
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (rotation) {
                    case 0:
                    case 270:
                        scrollContent.fullScroll(View.FOCUS_RIGHT);
                        break;
                    case 90:
                    case 180:
                        scrollContent.fullScroll(View.FOCUS_LEFT);
                        break;
                }
            }
        }, 100);
        // Once a typeface is chosen, the edit box uses the same one as the preview.
        if (typeface != null) {
            contentEdit.setTypeface(typeface);
        }

    }

    /**
     * The toggle and the panel's visibility are flipped independently; only this method and
     * hideFontPanel change the toggle.
     */
    private void toggleFontPanel() {
        if (textTypeToggle.isSelected()) {
            textTypeToggle.setSelected(false);
        } else {
            textTypeToggle.setSelected(true);
        }
        // The keyboard is hidden whether the panel is opening or closing.
        KeyboardUtils.hideSoftInput(this, contentEdit);
        if (fontPagerContainer.getVisibility() == View.VISIBLE) {
            fontPagerContainer.setVisibility(View.GONE);
        } else {
            // Opening waits 200 ms, then replaces whatever fl_font_pager holds with a new fragment
            // hosted by this activity, and only then makes the container visible.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FontPagerFragment fragment = new FontPagerFragment();
                    fragment.setHost(BannerTxtActivity.this);
                    FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
                    fts.replace(R.id.fl_font_pager, fragment);
                    fts.commit();
                    fontPagerContainer.setVisibility(View.VISIBLE);
                }
            }, 200);
        }
    }


    /**
     * Re-renders from the edit box's current text; used after rotation and orientation clicks.
     */
    private void redrawText() {
        String string = contentEdit.getText().toString();
        renderText(string);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_banner_txt;
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.banner));

        // The toolbar's complete button is reused as the print action and shows a print icon.
        completeButton = findViewById(R.id.iv_complete);
        completeButton.setImageResource(R.drawable.nav_print);
        completeButton.setOnClickListener(clickListener);
        // Only fontModel is restored here; typeface stays null until onFontSelected runs, so a
        // restored choice alone does not change the preview font.
        String jsonPrint = PreferenceUtils.getCommonString("INTERNETIONAL_BANNER_FONT_TYPEFACE_P");
        if (!TextUtils.isEmpty(jsonPrint)) {
            fontModel = JsonUtils.fromJson2(jsonPrint, FontModel.class);
            LogUtils.debug("json = " + jsonPrint);
        }
    }

    void doPrint() {
        KeyboardUtils.hideSoftInput(this, contentEdit);
        // Empty text only shows a toast, and nothing is captured.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showText(mContext, getString(R.string.print_content_cannot_empty));
        } else {
            Bitmap viewBmp = ViewBitmapUtils.viewToBitmapScaled(textGroup);
            // A null snapshot ends the method without any message.
            if (viewBmp != null) {
                // The textGroup snapshot is rotated 90 degrees, then the unrotated bitmap is
                // recycled and must not be used again.
                Bitmap bitmap = BitmapUtils2.rotateBitmap(viewBmp, 90);
                viewBmp.recycle();
                // The image reaches the preview screen through this static field, not through the
                // Intent; the value 2 is passed under LAST_ACTIVITY_TYPE.
                AppConstants.previewBitmap = bitmap;
                Intent intent = new Intent(mContext, TextEditNormalPreviewActivity.class);
                intent.putExtra("LAST_ACTIVITY_TYPE", 2);
                startActivity(intent);
            }
        }
    }
    /**
     * Called by BannerPrintPermissions when location permission is refused.
     */
    void showPermissionDeniedMessage() {
        DialogUtils.showPermissionDeniedDialog(this,getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        handler = new Handler();
        keyboardContainer = findViewById(R.id.ll_container);
        keyboardContainer.setKeyBordStateListener(new KeyboardChangeView.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                LogUtils.debug("state" + state);
                // When the container reports state 1, the font panel is closed and its toggle
                // cleared.
                if (state == 1) {
                    hideFontPanel();
                }
            }
        });
    }

    @Override
    protected void setDataToView() {
        Analytics.trackEvent("E1N_001");
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void finishUI() {
        // Back first closes an open font panel; only a press made while the panel is closed
        // finishes the screen.
        if (hideFontPanel()) {
            return;
        }
        finish();
    }

    @Override
    public void onFontSelected(FontModel fontModel, int pageIndex) {
        // The choice is saved under the key initData reads, before the typeface is resolved, so a
        // font that fails to load is still remembered.
        String json = JsonUtils.toJson2(fontModel);
        LogUtils.debug("json = " + json);
        PreferenceUtils.putCommonValue("INTERNETIONAL_BANNER_FONT_TYPEFACE_P", json);
        this.fontModel = fontModel;
        this.pageIndex = pageIndex;
        // Id -1 means the default typeface, which is also what getFontModel supplies when nothing
        // was chosen; any other id is loaded by its font name.
        switch (fontModel.getFontId()) {
            case -1: {
                typeface = Typeface.DEFAULT;
                break;
            }
            default: {
                typeface = AppUtils.loadTypefaceOrDefault(fontModel.getFontName());
            }
        }
        // A null typeface only shows a toast and skips re-rendering; the field stays null for
        // later renders.
        if (typeface == null) {
            Toast.makeText(mContext, getString(R.string.cant_find_font), Toast.LENGTH_SHORT).show();
        } else {
            renderText(contentEdit.getText().toString());
            // The keyboard is hidden 200 ms after the preview has been re-rendered in the new
            // font.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.hideSoftInput(BannerTxtActivity.this, contentEdit);
                }
            }, 200);
        }
    }

    @Override
    public FontModel getFontModel() {
        // Lazily creates a default model with id -1 and keeps it, so later calls return the same
        // object.
        if (this.fontModel == null) {
            fontModel = new FontModel();
            fontModel.setFontId(-1);
        }
        return fontModel;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the helper, which ignores request codes other than its own.
        BannerPrintPermissions.onPermissionResult(this,requestCode,grantResults);
    }

}

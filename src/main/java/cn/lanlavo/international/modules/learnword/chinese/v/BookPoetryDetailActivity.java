/*
 * Shows one poem taken from the launching intent, fills two parallel sets of title, author, body
 * and translation views, and scales all their text by a zoom derived from the stored font level.
 * The print button either opens a preview activity with the poem and the unscaled sizes or, when
 * the content is taller than six screens, starts a background capture. That capture moves through
 * ScrollCaptureTask, CaptureFinishTask, ScrollToBottomTask and AppendLastSliceTask by way of this
 * activity's handler. Those tasks reach back in through getHandler and refreshTabs, and the
 * handler becoming null in onDestroy is what stops an ongoing capture. A font panel in a frame
 * container toggles from the toolbar.
 */
package cn.lanlavo.international.modules.learnword.chinese.v;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import config.DisplayConfig;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.learnword.chinese.m.ChinesePoetryModel;
import cn.lanlavo.international.utils.DialogUtils;
import cn.lanlavo.international.utils.PreferenceUtils;
import device.DeviceManager;
import fontsize.FontSizeDialogFragment;
import mvp.base.BasePresenter;
import app.util.DensityUtils;

import java.lang.ref.WeakReference;

public class BookPoetryDetailActivity extends MvpActivity implements FontSizeDialogFragment.FontSizeChangeListener {
    /**
     * Created in findViewById only when a poem is present and cleared in onDestroy; the capture
     * tasks treat null as the signal to stop.
     */
    private ActivityHandler handler;
    private FrameLayout fragmentContainer;
    private TextView contentView;
    private TextView translationView;
    private TextView authorView;
    /**
     * Deserialized in initData from the extra keyed by ChinesePoetryModel's simple name; if it is
     * null, the activity finishes.
     */
    private ChinesePoetryModel poetry;

    private LinearLayout backgroundLayout;
    /**
     * Multiplier on the base text sizes; level n gives n / 10 + 1, so the default level 4 gives
     * 1.4.
     */
    private float fontZoom = 1.0f;
    /**
     * Base sizes in pixels, read with getTextSize before any scaling; every rescale multiplies
     * these rather than the current size, so zooms never compound.
     */
    private float titleTextSize;
    private float authorTextSize;
    private float contentTextSize;
    private float translationTextSize;

    private TextView titleView;
    /**
     * Stored font level, read from preferences with a default of 4 and handed to the font panel as
     * its starting value.
     */
    private int fontLevel = 0;

    private int colorIndex;
    private TextView originalTitleTab;
    private TextView translationTitleTab;

    /**
     * Second copy of the poem views (ids ending in _c1); bindSecondaryLayout fills them, and they
     * are scaled together with the primary set.
     */
    private TextView titleViewSecondary;
    private TextView contentViewSecondary;
    private TextView translationViewSecondary;
    private TextView authorViewSecondary;
    private float titleTextSizeSecondary;
    private float authorTextSizeSecondary;
    private float contentTextSizeSecondary;
    private float translationTextSizeSecondary;


    /**
     * Holds the activity only weakly, so queued work does not keep a destroyed activity reachable;
     * built with the no-argument constructor, it runs posted tasks on the looper of the thread
     * that created it.
     */
    static class ActivityHandler extends Handler {
        WeakReference<BookPoetryDetailActivity> activityRef;

        public ActivityHandler(BookPoetryDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null) {
                BookPoetryDetailActivity activity = activityRef.get();
                if (activity != null)
                    activity.onHandlerMessage(msg);
            }
        }
    }

    /**
     * Package access for the capture tasks; returns null after onDestroy or when the activity
     * finished early for lack of a poem.
     */
    static ActivityHandler getHandler(BookPoetryDetailActivity activity) {
        return activity.handler;
    }

    /**
     * Used by the capture tasks after printing to put back the tab styling that unhighlightTabs
     * removed.
     */
    static void refreshTabs(BookPoetryDetailActivity activity) {
        activity.highlightTabs();
    }

    /**
     * Only sent messages reach here; the capture tasks use post and postDelayed with Runnables,
     * which the handler runs directly without calling this method.
     */
    private void onHandlerMessage(Message msg) {

    }

    @Override
    public void setFontScale(int scaleSize) {

    }

    /**
     * Grey text for translation and author, plus drawable backgrounds on both tab titles; this is
     * the display styling that unhighlightTabs switches off around printing.
     */
    private void highlightTabs() {
        translationView.setTextColor(getResources().getColor(R.color.c_999999));
        authorView.setTextColor(getResources().getColor(R.color.c_999999));
        originalTitleTab.setBackgroundResource(R.drawable.shape_bottom_theme_color_bottom_3);
        translationTitleTab.setBackgroundResource(R.drawable.shape_bottom_theme_color_bottom_3);
    }

    /**
     * Mirrors the primary binding into the _c1 views and then calls applyTextScale. It must run
     * after all eight base sizes are read, because applyTextScale also scales the primary views
     * and a later getTextSize would return an already scaled value.
     */
    private void bindSecondaryLayout() {

        titleViewSecondary = findViewById(R.id.tvTitle_c1);
        titleViewSecondary.setText(poetry.getTitle());
        titleTextSizeSecondary = titleViewSecondary.getTextSize();

        authorViewSecondary = findViewById(R.id.tvAuthor_c1);
        authorTextSizeSecondary = authorViewSecondary.getTextSize();
        // The author line reads dynasty, a middle dot, then author.
        authorViewSecondary.setText(poetry.getDynasty());
        authorViewSecondary.append("·");
        authorViewSecondary.append(poetry.getAuthor());


        contentViewSecondary = findViewById(R.id.tvPoetryContent_c1);
        contentTextSizeSecondary = contentViewSecondary.getTextSize();
        contentViewSecondary.setText("");
        // Each body line is followed by a newline, so the text ends with one trailing newline; an
        // empty body leaves the view empty.
        for (String s : poetry.getBody()) {
            contentViewSecondary.append(s);
            contentViewSecondary.append("\n");
        }

        translationViewSecondary = findViewById(R.id.tvPoetryTranslation_c1);
        translationTextSizeSecondary = translationViewSecondary.getTextSize();
        // An empty or null translation hides the whole secondary translation block, though its
        // text is still set.
        if (TextUtils.isEmpty(poetry.getTranslation())) {
            LinearLayout translationLayout = findViewById(R.id.ll_translation_layout_c1);
            translationLayout.setVisibility(View.GONE);
        }
        translationViewSecondary.setText(poetry.getTranslation());
        applyTextScale(fontZoom);
    }

    /**
     * Black text and transparent tab backgrounds, applied before a capture or preview so that the
     * output carries no tab drawables.
     */
    private void unhighlightTabs() {
        translationView.setTextColor(getResources().getColor(R.color.black_deep));
        authorView.setTextColor(getResources().getColor(R.color.black_deep));
        originalTitleTab.setBackgroundColor(getResources().getColor(R.color.transparent));
        translationTitleTab.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Scales all eight views from their base sizes; with scale 1.4, a 30 px base becomes 42 px.
     */
    private void applyTextScale(float scale) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scale);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * scale);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSize * scale);
        translationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSize * scale);
        titleViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeSecondary * scale);
        contentViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSizeSecondary * scale);
        authorViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSizeSecondary * scale);
        translationViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSizeSecondary * scale);
    }


    @Override
    public boolean isFontScaleSupported() {
        return false;
    }

    @Override
    public int getFontAdjust() {
        return fontLevel;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * Stores the level under the display font-size key and rescales all eight views from their
     * base sizes; level 2 gives zoom 1.2.
     */
    @Override
    public void onFontAdjusted(int fontAdjust) {
        fontZoom = fontAdjust * 1.0f / 10 + 1.0f;
        PreferenceUtils.putCommonValue(DisplayConfig.getFontSizeKey(), fontAdjust);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSize * fontZoom);
        translationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSize * fontZoom);

        titleViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeSecondary * fontZoom);
        contentViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSizeSecondary * fontZoom);
        authorViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSizeSecondary * fontZoom);
        translationViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSizeSecondary * fontZoom);
    }

    /**
     * Same steps as onFontAdjusted: the level is persisted so the next findViewById starts from
     * it, then each view is resized from its base size.
     */
    @Override
    public void onFontAdjustChanged(int fontAdjust) {
        fontZoom = fontAdjust * 1.0f / 10 + 1.0f;
        PreferenceUtils.putCommonValue(DisplayConfig.getFontSizeKey(), fontAdjust);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * fontZoom);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * fontZoom);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSize * fontZoom);
        translationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSize * fontZoom);

        titleViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSizeSecondary * fontZoom);
        contentViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSizeSecondary * fontZoom);
        authorViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSizeSecondary * fontZoom);
        translationViewSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSizeSecondary * fontZoom);
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_book_poetry_detail;
    }

    /**
     * Opens the preview with only the action flag, which is 1 when the translation block is
     * visible and 0 otherwise, unlike the print button's preview path that also passes the poem
     * and sizes; tab styling comes back right after startActivity returns.
     */
    public void doPrint() {
        Log.e("print", "3");
        unhighlightTabs();
        View translationLayout = findViewById(R.id.ll_translation_layout);
        int action = 0;
        Bundle bundle = new Bundle();
        if (translationLayout.getVisibility() == View.VISIBLE)
            action = 1;
        bundle.putInt("action", action);
        startActivity(BookPoetryPrintPreviewActivity.class, bundle);
        highlightTabs();
    }


    @Override
    protected void findViewById() {
        // Level and zoom are loaded before any view is bound, so bindSecondaryLayout can scale
        // with them at the end.
        fontLevel = PreferenceUtils.getCommonIntWithDefault(DisplayConfig.getFontSizeKey(), 4);
        fontZoom = fontLevel * 1.0f / 10 + 1.0f;
        colorIndex = DeviceManager.getInstance().getDevSeries();

        backgroundLayout = findViewById(R.id.ll_bg);
        // Without a poem the activity finishes before the handler exists, which leaves getHandler
        // returning null.
        if (poetry == null) {
            finishUI();
            return;
        }
        handler = new ActivityHandler(this);
        setBackListener(this);
        // The complete icon becomes the print button and the history icon the font-size button.
        ImageView completeIcon = findViewById(R.id.iv_complete);
        completeIcon.setImageResource(R.drawable.nav_print);
        ImageView historyIcon = findViewById(R.id.iv_history);
        historyIcon.setVisibility(View.VISIBLE);
        historyIcon.setImageResource(R.drawable.web_aa_normal);

        titleView = findViewById(R.id.tvTitle);
        titleView.setText(poetry.getTitle());
        titleTextSize = titleView.getTextSize();

        authorView = findViewById(R.id.tvAuthor);
        authorTextSize = authorView.getTextSize();
        authorView.setText(poetry.getDynasty());
        authorView.append("·");
        authorView.append(poetry.getAuthor());

        contentView = findViewById(R.id.tvPoetryContent);
        contentTextSize = contentView.getTextSize();
        contentView.setText("");
        for (String s : poetry.getBody()) {
            contentView.append(s);
            contentView.append("\n");
        }

        translationView = findViewById(R.id.tvPoetryTranslation);
        translationTextSize = translationView.getTextSize();
        // Same hiding rule as the secondary set; the preview's action flag is derived from this
        // block's visibility.
        if (TextUtils.isEmpty(poetry.getTranslation())) {
            LinearLayout translationLayout = findViewById(R.id.ll_translation_layout);
            translationLayout.setVisibility(View.GONE);
        }
        translationView.setText(poetry.getTranslation());

        completeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout scrollContainer = findViewById(R.id.ll_scroll_container);
                // For example, with an 800 px screen the threshold is 4800 px, so a 5000 px
                // container takes the capture path and a 4000 px one opens the preview.
                int screenHeight = DensityUtils.getScreenHeight(mContext);
                // Content taller than six screens is captured slice by slice and printed directly
                if (scrollContainer.getHeight() > screenHeight * 6) {
                    captureAndPrint();
                    Log.e("print", "1");
                } else {
                    Log.e("print", "2");
                    View translationLayout = findViewById(R.id.ll_translation_layout);
                    int action = 0;
                    Bundle bundle = new Bundle();
                    // The action is 1 only when the translation block is visible.
                    if (translationLayout.getVisibility() == View.VISIBLE)
                        action = 1;
                    bundle.putInt("action", action);
                    Intent intent = new Intent(BookPoetryDetailActivity.this, BookPoetryPrintPreviewActivity.class);
                    bundle.putFloat("fontZoom", fontZoom);
                    bundle.putSerializable(ChinesePoetryModel.class.getSimpleName(), poetry);
                    // These are the unscaled base sizes; the current zoom travels separately as
                    // fontZoom.
                    bundle.putFloat("titleDefaultTextSize", titleTextSize);
                    bundle.putFloat("authorDefaultTextSize", authorTextSize);
                    bundle.putFloat("contentDefaultSize", contentTextSize);
                    bundle.putFloat("poetryTranslationTextSize", translationTextSize);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // The font panel container starts hidden and is toggled by the history icon.
        fragmentContainer = findViewById(R.id.fl_container_bg);
        fragmentContainer.setVisibility(View.GONE);

        historyIcon.setOnClickListener(new View.OnClickListener() {
            // Created the first time the panel opens and kept for later toggles, so the panel is
            // placed into fl_container only once per listener.
            private FontSizeDialogFragment fontSizeDialog;

            @Override
            public void onClick(View v) {
                // The background's selected state follows the panel: it is selected while the
                // panel is shown.
                if (fragmentContainer.getVisibility() == View.VISIBLE)
                    backgroundLayout.setSelected(false);
                else
                    backgroundLayout.setSelected(true);
                fragmentContainer.setVisibility(fragmentContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (fragmentContainer.getVisibility() == View.VISIBLE && fontSizeDialog == null) {
                    fontSizeDialog = FontSizeDialogFragment.newInstanceWithLanguage(1, 8, fontLevel, 1);
                    replaceFragment(fontSizeDialog, R.id.fl_container, 0, 0);
                }
            }
        });
        // Any touch on the scroll content closes an open panel; returning false leaves the event
        // to normal scrolling.
        findViewById(R.id.ll_scroll_container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fragmentContainer.getVisibility() == View.VISIBLE) {
                    fragmentContainer.setVisibility(View.GONE);
                    backgroundLayout.setSelected(false);
                }
                return false;
            }
        });
        originalTitleTab = findViewById(R.id.tv_title_original);
        translationTitleTab = findViewById(R.id.tv_title_translation);
        // Must come last, because applyTextScale inside it touches every primary view and base
        // size set above.
        bindSecondaryLayout();
    }

    @Override
    public void finishUI() {
        finish();
    }

    /**
     * Runs on the UI thread. It strips the tab styling, scrolls to the top so that slice i starts
     * at i times the canvas height, and enables a white drawing cache on the canvas. It then shows
     * progress and starts ScrollCaptureTask on a new thread. Progress is hidden and the tabs
     * restored later by CaptureFinishTask or AppendLastSliceTask.
     */
    public void captureAndPrint() {
        unhighlightTabs();
        ScrollView scrollView = findViewById(R.id.scrollView);
        View contentView = findViewById(R.id.flCanvas);
        scrollView.scrollTo(0, 0);
        LinearLayout linearLayout = findViewById(R.id.ll_scroll_container);

        // The slice height is the canvas height. For example, a total of 2500 with slices of 1000
        // gives sliceCount = 2 full slices and a remainderHeight of 500.
        int contentHeight = contentView.getHeight();
        int height = linearLayout.getHeight();

        // Requires a laid-out canvas with nonzero height, since integer division by zero throws
        // here.
        int sliceCount = height / contentHeight;
        int remainderHeight = height % contentHeight;

        contentView.setDrawingCacheEnabled(true);
        contentView.setDrawingCacheBackgroundColor(Color.WHITE);

        progressShow();

        new Thread(new ScrollCaptureTask(this, sliceCount, scrollView, contentHeight, contentView, remainderHeight)).start();
    }

    @Override
    protected void initData() {
        // Null when the extra is absent, which findViewById turns into finishing the activity.
        poetry = (ChinesePoetryModel) getIntent().getSerializableExtra(ChinesePoetryModel.class.getSimpleName());
    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }


    /**
     * Shows the permission-denied dialog with the permission_denied_location_bluetooth_dialog_msg
     * text.
     */
    void showPermissionDialog() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    @Override
    public int getAction() {
        return 1;
    }

    /**
     * Scales only the four primary views by the ratio of the new size to
     * FontSizeDialogFragment.defaultFontSize, so a size twice the default doubles each base size;
     * it then closes the panel if it is open.
     */
    @Override
    public void applyFontSize(int newFontSize) {
        float factor = newFontSize * 1.0f / FontSizeDialogFragment.defaultFontSize;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * factor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize * factor);
        authorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, authorTextSize * factor);
        translationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, translationTextSize * factor);
        if (fragmentContainer.getVisibility() == View.VISIBLE)
            fragmentContainer.setVisibility(View.GONE);
    }

    /**
     * Pending handler tasks are dropped and the handler is nulled before the superclass runs, so
     * queued capture steps never fire and the capture thread stops at its next check.
     */
    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }


    /**
     * Passes the request code and grant results on to BookPoetryDetailPermissionHelper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BookPoetryDetailPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}

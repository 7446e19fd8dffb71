/*
 * Shows text passed in through the intent in a print preview fragment, and lets the user print it
 * or hand it back. The print button goes through LocationPermission, and doPrint has the preview
 * fragment print once the permission is granted. The page size button opens a panel in a fading
 * container, and its four page buttons push a width to the editor. keyboardShown and the
 * container's visibility tie the keyboard and the panel together: the panel waits for the keyboard
 * to close, and the keyboard appearing closes the panel.
 */
package cn.lanlavo.international.modules.edit.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.modules.statistics.StatisticsReporter;
import cn.lanlavo.international.utils.DialogUtils;

import app.textformat.FontStyleFragment;
import app.textformat.PaperSizeFragment;
import app.textformat.TextHorizontalFragment;
import app.textformat.TextPageFragment;

import mvp.base.BasePresenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import keyboard.KeyboardListener;
import keyboard.KeyboardUtils;

public class TextOnlyPrintActivity extends MvpActivity implements TextPageFragment.OnFragmentInteractionListener, View.OnClickListener, FontStyleFragment.FontStyleListener, PaperSizeFragment.PaperSizeListener {

    /**
     * Widths handed to the editor by the four page size buttons; selectPageSize skips the call
     * when the editor already has the same width.
     */
    private static final float PAGE_WIDTH_A4 = 210F;

    private static final float PAGE_WIDTH_A5 = 148F;

    private static final float PAGE_WIDTH_16K = 185F;

    private static final float PAGE_WIDTH_32K = 130F;

    /**
     * Read from the intent's content extra in initData; it must be set before findViewById runs,
     * so that both fragments are created with it.
     */
    private String content;
    /**
     * Supplies the returned text and the page width; every use checks it for null first.
     */
    private TextPageFragment editor;

    private ImageView editModeButton;
    private ImageView fontButton;
    private ImageView sizeButton;
    private ImageView alignButton;
    private ImageView tiltButton;
    private RadioButton pageSizeButton;
    private ImageView a4Button;
    private ImageView a5Button;
    private ImageView page16kButton;
    private ImageView page32kButton;

    /**
     * Panel holder: INVISIBLE means closed and VISIBLE means open, and showPanel and finishUI
     * branch on this.
     */
    private View containerView;

    private TextHorizontalFragment printFragment;


    /**
     * Puts the editor's full text under the text extra with RESULT_OK, then goes through finishUI,
     * so an open panel is closed first instead of the screen finishing.
     */
    private void returnTextResult() {
        if (editor != null) {
            String result = editor.getAllText();
            Intent intent = new Intent();
            intent.putExtra("text", result);
            setResult(RESULT_OK, intent);
            finishUI();
        }
    }
    /**
     * Updated by the global layout keyboard listener; read to decide whether opening a panel must
     * first wait for the keyboard to close.
     */
    private boolean keyboardShown = false;


    /**
     * Unchecks the page size button to match the closed panel, then fades the container from alpha
     * 1 to 0 over 300 ms and marks it INVISIBLE only when the fade ends, so visibility checks
     * still see VISIBLE during the fade.
     */
    private void hideContainer() {
        if (pageSizeButton.isChecked()) {
            pageSizeButton.setChecked(false);
        }
        final ObjectAnimator animator = ObjectAnimator.ofFloat(containerView, "alpha", 1, 0).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                containerView.setVisibility(View.INVISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    private void showPanelWhenKeyboardHidden(final View view, Fragment fragment) {
        if (keyboardShown) {
            // let the keyboard close before the panel is shown
            KeyboardUtils.hideKeyboard(this);
            // After 300 ms the panel opens, unless the activity has gone inactive in the meantime.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityInactivation())
                        return;
                    showPanel(view, fragment);
                }
            }, 300L);
        } else {
            showPanel(view, fragment);
        }
    }

    /**
     * Clears all four page buttons before selecting the tapped one, then sets the editor's width
     * unless the editor is null or already at that width; tapping A5 on an editor already at 148
     * only changes the selection.
     */
    private void selectPageSize(ImageView pageSize, float width) {
        a4Button.setSelected(false);
        a5Button.setSelected(false);
        page16kButton.setSelected(false);
        page32kButton.setSelected(false);
        pageSize.setSelected(true);

        if (editor == null)
            return;
        if (editor.getPageWidth() == width)
            return;
        editor.setPageWidth(width);
    }

    /**
     * Acts as a toggle: a second tap while the container is open closes it instead of replacing
     * the fragment.
     */
    private void showPanel(View view, Fragment fragment) {
        if (containerView.getVisibility() == View.VISIBLE) {
            hideContainer();
            return;
        }
        containerView.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(containerView, "alpha", 0, 1).setDuration(300).start();
        // Replacing rather than adding keeps a single fragment in fl_container however often the
        // panel is opened.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_container, fragment);
        transaction.commit();
        ImageView arrow = (ImageView) findViewById(R.id.ivArrow);
        arrow.setVisibility(View.VISIBLE);
        // Centres the arrow under the tapped view, with the widths halved by integer division: a
        // view at x 100 that is 80 wide, with a 20 wide arrow, puts the arrow at 100 + 40 - 10 =
        // 130.
        arrow.setX(view.getX() + view.getWidth() / 2 - arrow.getWidth() / 2);
        arrow.setY(arrow.getY());
    }

    /**
     * Font style callbacks keep no state here: toggling does nothing and no styles are reported.
     */
    @Override
    public void toggleStyle(int style) {
    }

    @Override
    public boolean[] getStyles() {
        return new boolean[0];
    }

    /**
     * Reports 0 when there is no editor, otherwise the editor's current width.
     */
    @Override
    public float getPaperSize() {
        if (editor == null)
            return 0;
        return editor.getPageWidth();
    }

    @Override
    public void setPaperSize(float width) {
        if (editor == null)
            return;
        if (editor.getPageWidth() == width)
            return;
        editor.setPageWidth(width);
    }

    void showLocationPermissionDenied() {
        DialogUtils.showPermissionDeniedDialog(this, getString(R.string.permission_denied_location_bluetooth_dialog_msg));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_text_only_print;
    }

    @Override
    protected void findViewById() {
        setTitle(getViewString(R.string.print_plain_text));
        ImageView pageLeftButton = (ImageView) findViewById(R.id.iv_complete);
        pageLeftButton.setImageResource(R.drawable.nav_print);
        pageLeftButton.setOnClickListener(this);
        editor = TextPageFragment.newInstance(content, "");
        printFragment = TextHorizontalFragment.newInstance(content);
        initFragment(printFragment, R.id.layout_container, FLAG_NONE);

        editModeButton = (ImageView) findViewById(R.id.tvEditMode);
        editModeButton.setOnClickListener(this);

        fontButton = (ImageView) findViewById(R.id.tvFont);
        fontButton.setOnClickListener(this);

        sizeButton = (ImageView) findViewById(R.id.tvSize);
        sizeButton.setOnClickListener(this);

        alignButton = (ImageView) findViewById(R.id.tvAlign);
        alignButton.setOnClickListener(this);

        tiltButton = (ImageView) findViewById(R.id.tvTilt);
        tiltButton.setOnClickListener(this);

        pageSizeButton = (RadioButton) findViewById(R.id.tvPageSize);
        pageSizeButton.setOnClickListener(this);

        a4Button = (ImageView) findViewById(R.id.iv_page_a4);
        a4Button.setOnClickListener(this);

        a5Button = (ImageView) findViewById(R.id.iv_page_a5);
        a5Button.setOnClickListener(this);

        page16kButton = (ImageView) findViewById(R.id.iv_page_16k);
        page16kButton.setOnClickListener(this);

        page32kButton = (ImageView) findViewById(R.id.iv_page_32k);
        page32kButton.setOnClickListener(this);

        containerView = findViewById(R.id.ll_container);
        containerView.setVisibility(View.INVISIBLE);

        ViewTreeObserver observer = findViewById(R.id.rlMain).getViewTreeObserver();
        // Besides tracking keyboard state, this listener closes any open panel when the keyboard
        // appears.
        observer.addOnGlobalLayoutListener(new KeyboardListener(findViewById(R.id.rlMain)) {

            @Override
            public void onKeyboardVisibilityChanged(boolean isVisible, @Nullable KeyboardInfo keyboardInfo) {
                keyboardShown = isVisible;
                if (isVisible) {
                    hideContainer();
                }
            }
        });
        findViewById(R.id.layout_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideContainer();
            }
        });
    }

    /**
     * A finish request while the panel is open only closes the panel; the screen closes on the
     * next request, with a fade-out and no enter animation.
     */
    @Override
    public void finishUI() {
        if (containerView.getVisibility() == View.VISIBLE) {
            hideContainer();
            return;
        }
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        content = getIntent().getStringExtra("content");
    }

    @Override
    protected void setDataToView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_complete:
                // Reports the print tap before the permission check, so it is counted whether or
                // not printing follows.
                StatisticsReporter.report("143");
                LocationPermission.requestLocationPermission(this);
                break;
            case R.id.tvEditMode:
                returnTextResult();
                break;
            case R.id.tvFont:
                break;
            case R.id.tvSize:
                break;
            case R.id.tvAlign:
                break;
            case R.id.tvTilt:
                break;
            case R.id.tvPageSize:
                showPanelWhenKeyboardHidden(v, PaperSizeFragment.newInstance());
                break;
            case R.id.iv_page_a4:
                selectPageSize(a4Button, PAGE_WIDTH_A4);
                break;
            case R.id.iv_page_a5:
                selectPageSize(a5Button, PAGE_WIDTH_A5);
                break;
            case R.id.iv_page_16k:
                selectPageSize(page16kButton, PAGE_WIDTH_16K);
                break;
            case R.id.iv_page_32k:
                selectPageSize(page32kButton, PAGE_WIDTH_32K);
                break;
        }
    }

    /**
     * Called by LocationPermission once the permission is held; hides the keyboard from the
     * preview area before the preview fragment prints.
     */
    public void doPrint() {
        KeyboardUtils.hideKeyboardFrom(this, findViewById(R.id.layout_container));
        if (printFragment != null)
            printFragment.doPrint();
    }


    /**
     * Passes every result on; LocationPermission acts only on its own request code 43.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationPermission.handleLocationPermissionResult(this, requestCode, grantResults);
    }
}

/*
 * Menu bar for picture editing with recut, pen-size, delete-color and adjust toggles plus close
 * and OK buttons, laid out one of two ways by viewMode. The pen-size, delete-color and adjust
 * checkboxes act as exclusive panels: opening one unchecks the others, swaps its child fragment
 * into fl_container1 and fades that container in, while unchecking fades it out. Actions are
 * forwarded to the host activity through Callback2; refreshUI and most click paths call it without
 * a null check, so the host must implement it. The host's isColorPicture answer disables
 * color-related options and closes any open panel.
 */
package cn.lanlavo.international.modules.image.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentTransaction;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseFragment;
import cn.lanlavo.international.modules.base.MvpFragment;
import mvp.base.BasePresenter;

/**图片调整菜单
 *
 */
public class EditPicMenuFragment extends MvpFragment implements View.OnClickListener {

    Callback2 callback;
    /**
     * Stays 2 when no arguments are set; modes 1 and 2 are the only layouts findViewById handles.
     */
    private int viewMode = 2;

    /**
     * viewMode travels in the arguments bundle, which the framework keeps across fragment
     * recreation; findViewById reads it back.
     */
    public static EditPicMenuFragment newInstance(int viewMode) {

        Bundle args = new Bundle();
        args.putInt("viewMode", viewMode);
        EditPicMenuFragment fragment = new EditPicMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_edit_pic_menu;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    /**
     * Child panels are created on first use and reused afterwards, so each panel keeps one
     * instance across toggles.
     */
    private PenSizeFragment penSizeFragment;
    private ColorDeleteFragment colorFragment;
    private PicAdjustmentFragment adjustFragment;

    private CheckBox penSizeCheckBox;
    private CheckBox delColorCheckBox;
    private View container;
    private CheckBox adjustCheckBox;

    @Override
    protected void findViewById() {

        // Read first because the layout choice below depends on it.
        if (getArguments() != null) {
            viewMode = getArguments().getInt("viewMode");
        }
        CheckBox reCutCheckBox = (CheckBox) findViewById(R.id.cbReCut);
        reCutCheckBox.setOnClickListener(this);


        penSizeCheckBox = (CheckBox) findViewById(R.id.cbPenSize);
        penSizeCheckBox.setOnClickListener(this);

        container = findViewById(R.id.fl_container1);

        adjustCheckBox = (CheckBox) findViewById(R.id.cbAdjust);
        adjustCheckBox.setOnClickListener(this);

        View closeBtn = findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(this);

        View btnOK = findViewById(R.id.btnOK);
        btnOK.setOnClickListener(this);

        // Hidden by default; only mode 2 shows it again.
        View colorDelBtn = findViewById(R.id.btnDelColor);
        colorDelBtn.setVisibility(View.GONE);

        View menuView = findViewById(R.id.i_menu);

        delColorCheckBox = (CheckBox) findViewById(R.id.cbDelColor);
        // Starts unchecked so no delete-color panel is treated as open.
        delColorCheckBox.setChecked(false);
        delColorCheckBox.setOnClickListener(this);

        // Mode 1 gives a dark bar with close and OK and no crop row; mode 2 gives a white bar with
        // the crop row, icon-only adjust and eraser boxes and the delete-color button, with close
        // and OK hidden. Any other value leaves the layout defaults.
        switch (viewMode) {
            case 1: {
                findViewById(R.id.fl_crop).setVisibility(View.GONE);
                closeBtn.setVisibility(View.VISIBLE);
                menuView.setBackgroundColor(getResources().getColor(R.color.c_242424));
                findViewById(R.id.i_line).setVisibility(View.GONE);
            }
            break;
            case 2: {
                findViewById(R.id.fl_crop).setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
                menuView.setBackgroundColor(getResources().getColor(R.color.white));
                btnOK.setVisibility(View.GONE);
                colorDelBtn.setVisibility(View.VISIBLE);

                setCheckBoxIcon(adjustCheckBox,R.drawable.enable_study_menu_adjust,getString(R.string.adjust));
                setCheckBoxIcon(penSizeCheckBox,R.drawable.mistakes_rubber,getString(R.string.eraser));

                penSizeCheckBox.setBackgroundResource(R.drawable.study_selector_del_color);
                adjustCheckBox.setBackgroundResource(R.drawable.study_selector_del_color);

                findViewById(R.id.i_line).setVisibility(View.VISIBLE);

            }
            break;
        }


        // Needs the views above and an attached callback, since it asks the host whether the
        // picture is in color.
        refreshUI();
    }

    /**
     * Replaces the checkbox label with a left icon. Bounds are set by hand because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing without them;
     * the width is intrinsic and the height is the drawable's minimum height.
     */
    private void setCheckBoxIcon(CheckBox checkBox, int icon, String text) {
        Drawable drawable = getResources().getDrawable(icon);
        if (drawable == null) {
            return;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setText("");
    }

    /**
     * Made visible first so the 300 ms fade from alpha 0 to 1 can be seen.
     */
    private void showContainer() {
        container.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(container, "alpha", 0, 1).setDuration(300).start();
    }

    /**
     * Fades to alpha 0 over 300 ms and sets INVISIBLE only when the fade ends, so the fade stays
     * visible and the container keeps its layout space.
     */
    private void hideContainer() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "alpha", 1f, 0f).setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * The callback stays null when the activity does not implement Callback2.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof Callback2) {
            callback = (Callback2) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Forwarded to the host with no local state change.
            case R.id.cbReCut: {
                callback.onReCut();
            }
            break;
            case R.id.cbPenSize: {
                // isChecked already holds the new state, because a checkbox toggles itself before
                // its click listener runs.
                if (penSizeCheckBox.isChecked()) {

                    // setChecked does not fire click listeners, so the host is not told the other
                    // two toggles were turned off.
                    delColorCheckBox.setChecked(false);
                    adjustCheckBox.setChecked(false);

                    if (penSizeFragment == null) {
                        penSizeFragment = PenSizeFragment.newInstance(viewMode);
                    }
                    replaceFragment(penSizeFragment, 0, 0);
                    showContainer();
                } else {
                    hideContainer();
                }

                // The host learns the pen state in both branches.
                callback.onPenSizeChanged(penSizeCheckBox.isChecked());

            }
            break;
            case R.id.btnClose: {
                if (callback!=null) {
                    callback.onClose2();
                }
            }
            break;
            case R.id.cbDelColor: {
                // Color pictures block this panel: the box is reset to unchecked and the host is
                // not notified.
                if (callback.isColorPicture()) {
                    showToast(getString(cn.lanlavo.international.R.string.study_color_picture_can_not_use));
                    delColorCheckBox.setChecked(false);
                    break;
                }
                // The host hears the new state before the other two boxes are cleared.
                callback.onDelColorChanged(delColorCheckBox.isChecked());
                penSizeCheckBox.setChecked(false);
                adjustCheckBox.setChecked(false);
                if (!delColorCheckBox.isChecked()) {
                    hideContainer();
                } else {
                    if (colorFragment==null) {
                        colorFragment = ColorDeleteFragment.newInstance();
                    }
                    replaceFragment(colorFragment,0,0);
                    showContainer();
                }
            }break;
            // OK is forwarded only; the menu itself does not change.
            case R.id.btnOK : {
                if (callback!=null) {
                    callback.onOk();
                }
            }break;
            case R.id.cbAdjust : {
                // Same color-picture block as delete-color; unlike that branch, the other boxes
                // are cleared only when adjust turns on.
                if (callback.isColorPicture()) {
                    showToast(R.string.study_color_picture_can_not_use);
                    adjustCheckBox.setChecked(false);
                    break;
                }
                callback.onAdjustChanged(adjustCheckBox.isChecked()) ;
                if (!adjustCheckBox.isChecked()) {
                    hideContainer();
                } else {
                    delColorCheckBox.setChecked(false);
                    penSizeCheckBox.setChecked(false);

                    if (adjustFragment==null) {
                        adjustFragment = PicAdjustmentFragment.newInstance(viewMode);
                    }
                    replaceFragment(adjustFragment,0,0);
                    showContainer();
                }
            }break;
        }
    }

    /**
     * Puts the given child in fl_container1 in place of any panel already there; 0 for both
     * animations means no custom animation. commit is asynchronous, so the swap runs on a later
     * main-thread pass.
     */
    @Override
    public void replaceFragment(BaseFragment fragment, int enterAnimation, int exitAnimation) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enterAnimation, exitAnimation);
        transaction.replace(R.id.fl_container1, fragment);
        transaction.commit();
    }

    @Override
    protected void finishUI() {

    }

    /**
     * Clears delete-color and adjust without notifying the host, and leaves pen size as it is. In
     * mode 1 only adjust depends on isColorPicture; in any other mode both boxes do. Example: a
     * color picture in mode 2 disables both boxes and fades out the container.
     */
    @Override
    protected void refreshUI() {
        delColorCheckBox.setChecked(false);
        adjustCheckBox.setChecked(false);
        if (viewMode==1) {
            adjustCheckBox.setEnabled(!callback.isColorPicture());

        } else {
            delColorCheckBox.setEnabled(!callback.isColorPicture());
            adjustCheckBox.setEnabled(!callback.isColorPicture());
        }
        if (callback.isColorPicture()) {
            hideContainer();
        }
    }

    /**
     * Host side of the menu; each toggle reports the box's new checked state.
     */
    public interface Callback2 {
        void onReCut();

        void onPenSizeChanged(boolean isChecked);

        void onClose2();

        boolean isColorPicture();

        void onOk();

        void onAdjustChanged(boolean isChecked);

        void onDelColorChanged(boolean isChecked);
    }
}

/*
 * Base class for dialog fragments that show at the bottom of the screen and keep one inflated root
 * view. The first onCreateView inflates the subclass layout, then calls initData, findViewById and
 * setupWindow in that order, so subclasses may look up views and add child fragments in
 * findViewById. Later calls reuse the cached view, detaching it from any previous parent first.
 * addChildFragment lets subclasses place content fragments into containers of that layout.
 */
package app.dialog2;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.lanlavo.international.R;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Dimming defaults to on with amount 0.0, so no dim shows until setDimAmount sets a value.
     */
    private boolean dimEnabled=true;
    private float dimAmount=0.0f;

    private View rootView;

    /**
     * Returns null until the first onCreateView has inflated the layout.
     */
    public View getRootView() {
        return rootView;
    }

    protected abstract void initData();

    protected abstract void findViewById();

    protected void setupWindow() {
        // Uses getDialog(), so it is valid only while the dialog exists; onCreateView is the only
        // caller in this class.
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.ttj_text_icon_pop_ani;
            if(dimEnabled){
                lp.dimAmount = dimAmount;
            }
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable());
        }
    }

    /**
     * Skips the transaction when any fragment with containerTag is already registered. Subclasses
     * therefore pass the class simple name as the tag. commitAllowingStateLoss lets the commit run
     * even after state has been saved, at the cost of losing it on restore.
     */
    protected void addChildFragment(Fragment fragment, String containerTag, int containerId) {
        Fragment dialogFragment = getChildFragmentManager().findFragmentByTag(containerTag);
        if (dialogFragment == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment, containerTag);
            transaction.commitAllowingStateLoss();
        }
    }

    protected abstract int initLayout();

    /**
     * The generic return type lets callers assign the result to a View subtype without a cast; a
     * wrong target type still fails at runtime with ClassCastException.
     */
    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 设置背景遮罩透明度
     */
    public void setDimAmount(float dimAmount) {
        // Turning dimming back on ensures setupWindow copies this amount into the window
        // attributes.
        setDimEnabled(true);
        this.dimAmount = dimAmount;
    }

    /**
     *
     * @param state 遮罩是否可用
     */
    public void setDimEnabled(boolean state) {
        this.dimEnabled = state;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        // Reuse path: the view and its listeners already exist, so only the parent link and the
        // window settings are refreshed.
        if(rootView!=null){
            try {
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupWindow();
        }else{
            // initData runs before findViewById, so data prepared there is ready when views are
            // bound.
            rootView = inflater.inflate(initLayout(), container, false);
            initData();
            findViewById();
            setupWindow();
        }
        return rootView;
    }

}

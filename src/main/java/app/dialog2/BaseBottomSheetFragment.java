/*
 * Base class for bottom-sheet dialogs that inflate their content once and keep it across view
 * recreations. On the first onCreateView it inflates the subclass layout and runs initData, then
 * findViewById, then setupWindow. Later calls only detach the cached view from its old parent and
 * reapply the window settings. setupWindow docks the window at the bottom at full width and
 * applies the dim setting, and onStart then forces the sheet fully expanded.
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

import cn.lanlavo.international.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    /**
     * Assigned in onStart from the root view's parent; it is null before the first onStart.
     */
    private BottomSheetBehavior behavior;
    private View rootView;

    /**
     * The defaults keep dimming on with an amount of 0.0, so the window gets no visible dim until
     * setDimAmount is called.
     */
    private boolean dimEnabled=true;
    private float dimAmount=0.0f;

    protected abstract void findViewById();

    protected abstract int initLayout();

    protected abstract void initData();

    /**
     * Works only after onCreateView has inflated rootView; called earlier it throws a
     * NullPointerException on the null field.
     */
    protected View findViewById(int id){
        return rootView.findViewById(id);
    }

    /**
     * 设置背景遮罩透明度
     */
    public void setDimAmount(float dimAmount) {
        // Re-enables dimming so the new amount is applied. It takes effect on the next setupWindow
        // call, which happens in onCreateView.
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

    protected void setupWindow() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            // Removes the decor padding so the MATCH_PARENT width reaches both screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.ttj_text_icon_pop_ani;
            // With dimming disabled, lp keeps whatever dimAmount the window already had.
            if (dimEnabled) {
                lp.dimAmount = dimAmount;
            }
            window.setAttributes(lp);
            // A ColorDrawable with no colour is transparent, so only the inflated layout's own
            // background shows.
            window.setBackgroundDrawable(new ColorDrawable());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        if (rootView != null) {
            // A View can have only one parent, so the cached view must leave its old container
            // before it is returned for reattachment.
            try {
                if (rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setupWindow();
        } else {
            // attachToRoot is false because the fragment machinery attaches the returned view
            // itself.
            rootView = inflater.inflate(initLayout(), container, false);
            initData();
            findViewById();
            setupWindow();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // BottomSheetBehavior.from needs the view that carries the behavior, here the container
        // that holds rootView; STATE_EXPANDED opens the sheet fully rather than at its peek
        // height.
        behavior = BottomSheetBehavior.from((View) rootView.getParent());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}

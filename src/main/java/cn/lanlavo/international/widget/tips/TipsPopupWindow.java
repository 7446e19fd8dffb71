/*
 * Shows the same bubble layout in a PopupWindow. The constructor inflates view_tips, finds the
 * text, the close icon and the TipsLayout, and makes the window focusable and dismissable by an
 * outside touch. The chained setters return this and forward styling to the TipsLayout or the text
 * view. Each show override calls the platform method and then, if auto dismiss is on, posts a
 * delayed dismissal on the handler. setCloseIconVisible also writes autoDismiss, so whichever of
 * it and setAutoDismiss runs last decides.
 */
package cn.lanlavo.international.widget.tips;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import cn.lanlavo.international.R;
import cn.lanlavo.international.utils.AppUtils;

public class TipsPopupWindow extends PopupWindow implements View.OnClickListener {

    private final View contentView;
    private TextView contentText;
    private ImageView closeButton;
    private TipsLayout tipsLayout;

    /**
     * Handler() binds to the constructing thread's looper, so delayed dismissals run on that
     * thread.
     */
    private Handler handler = new Handler();
    private boolean closeIconVisible = false;
    private boolean autoDismiss = false;
    /**
     * Delay in milliseconds before auto dismissal.
     */
    private int autoDismissDelay = 4000;
    private Context context;

    public TipsPopupWindow(Context context) {
        this(context,null);
    }

    public TipsPopupWindow(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public TipsPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // An empty ColorDrawable is transparent. PopupWindow needs a background on older platform
        // versions for outside touches to dismiss it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        this.context = context;
        // Inflated with no parent, so the root layout params from the XML are not applied.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_tips,null);
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        contentText = (TextView) contentView.findViewById(R.id.tv_content);
        tipsLayout = (TipsLayout) contentView.findViewById(R.id.tip_layout);
        closeButton.setOnClickListener(this);
        setContentView(contentView);
    }

    /**
     * Does nothing unless autoDismiss is set. Each call posts its own delayed runnable.
     */
    private void scheduleAutoDismiss() {
        if(!autoDismiss) return;
        handler.postDelayed(() -> {
            dismissIfActive();
        }, autoDismissDelay);
    }

    private void dismissIfActive() {
        // The check runs when the delay fires, up to autoDismissDelay after showing. It returns
        // without dismissing when AppUtils.isContextAlive reports false.
        if (!AppUtils.isContextAlive(context)) {
            return;
        }
        dismiss();
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, so the content reports its natural width before
     * the window is shown. The result is also kept in measuredWidth.
     */
    public int measureWidth(){
        contentView.measure(0,0);
        measuredWidth = contentView.getMeasuredWidth();
        return measuredWidth;
    }

    private int measuredWidth;

    public TipsPopupWindow setArrowHeight(int height){
        if(tipsLayout != null) {
            tipsLayout.setArrowHeight(height);
        }
        return this;
    }
    public TipsPopupWindow setArrowWidth(int width){
        if(tipsLayout != null) {
            tipsLayout.setArrowWidth(width);
        }
        return this;
    }

    public TipsPopupWindow setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public TipsPopupWindow setAutoDismissDelay(int autoDismissDelay) {
        this.autoDismissDelay = autoDismissDelay;
        return this;
    }

    /**
     * Takes a color resource id and resolves it to a color here.
     */
    public TipsPopupWindow setBackgroundColor(@ColorRes int color){
        if(tipsLayout != null) {
            tipsLayout.setBackgroundColor(context.getResources().getColor(color));
        }
        return this;
    }

    public TipsPopupWindow setText(String text){
        if(contentText != null){
            contentText.setText(text);
        }
        return this;
    }
    public TipsPopupWindow setDirection(int direction) {
        if(tipsLayout != null) {
            tipsLayout.setDirection(direction);
        }
        return this;
    }

    public TipsPopupWindow setGravity(int gravity) {
        if(tipsLayout != null) {
            tipsLayout.setGravity(gravity);
        }
        return this;
    }

    public TipsPopupWindow setOffset(float offset){
        if(tipsLayout != null) {
            tipsLayout.setOffset(offset);
        }
        return this;
    }

    public TipsPopupWindow setRadius(int radius){
        if(tipsLayout != null) {
            tipsLayout.setRadius(radius);
        }
        return this;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        scheduleAutoDismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        scheduleAutoDismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        scheduleAutoDismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        scheduleAutoDismiss();
    }

    /**
     * Edits the text view's existing params in place. The cast requires its parent to be a
     * LinearLayout.
     */
    public TipsPopupWindow setMargin(int left,int top,int right,int bottom) {
        if(contentText != null){
           LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
           params.setMargins(left,top,right,bottom);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
            dismiss();
        }
    }

    public TipsPopupWindow setPadding(int left, int top, int right, int bottom) {
        if(contentText != null){
            contentText.setPadding(left,top,right,bottom);
        }
        return this;
    }

    /**
     * A visible icon turns auto dismiss on and a hidden one turns it off. GONE also frees the
     * icon's space in the layout.
     */
    public TipsPopupWindow setCloseIconVisible(boolean closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
        autoDismiss = closeIconVisible;
        if(closeButton != null){
            if(closeIconVisible){
                closeButton.setVisibility(View.VISIBLE);
            }else{
                closeButton.setVisibility(View.GONE);
            }
        }
        return this;
    }
}

/*
 * Title bar for the label editor. It shows the current label printer's model logo, its link state,
 * and a paper-info text with icons, and it passes back and paper clicks to a TitleBarCallback. The
 * base layout hooks supply the layout, bind the views, attach listeners and fill the first state.
 * refreshDeviceLogo reads the current device from DeviceManager and can be called again when the
 * device or its link changes. The views and drawables bound in initViews are used by every other
 * method, so they must be bound before listeners, refreshDeviceLogo or setPaperInfo run.
 */
package cn.lanlavo.international.modules.labeleditor.widget.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.lib_printer.device.m.DeviceHistoryItem;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

import device.DeviceManager;

import listener.ClickListener;

public class NormalLabelTitleBar extends BaseLinearLayout {
    private ImageView deviceLogo;
    private ImageView stateIcon;
    private TextView paperInfoView;
    private Drawable paperDrawable;
    private Drawable arrowDrawable;
    /**
     * May stay null; each click handler then returns without doing anything.
     */
    private TitleBarCallback callback;

    public NormalLabelTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_title_normal_label;
    }

    @Override
    protected void initViews() {
        deviceLogo = (ImageView) findViewById(R.id.iv_device_icon);
        stateIcon = (ImageView) findViewById(R.id.iv_device_state);
        paperInfoView = (TextView) findViewById(R.id.tv_paper_info);
        paperDrawable = getContext().getResources().getDrawable(R.drawable.nav_label_paper);
        // setCompoundDrawables does not size a drawable, and one without bounds is drawn with no
        // size. Both bounds are therefore set once here to the intrinsic size.
        paperDrawable.setBounds(0, 0, paperDrawable.getIntrinsicWidth(), paperDrawable.getIntrinsicHeight());
        arrowDrawable = getContext().getResources().getDrawable(R.drawable.nav_label_arrow_down);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_left_icon).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }
                callback.finishUI();
            }
        });
        paperInfoView.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                if (callback == null) {
                    return;
                }
                callback.showSettingStyleDialog();
            }
        });
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        refreshDeviceLogo();
    }

    public void refreshDeviceLogo() {
        DeviceHistoryItem cur_dev = DeviceManager.getInstance().getCurrentDevice();
        // These defaults cover a missing current device or one that is not a label device: it is
        // shown as an offline T1.
        boolean isOnLine = false;
        String deviceType = "T1";
        if (cur_dev != null && cur_dev.isLabelDevice()) {
            isOnLine = cur_dev.isOnline();
            deviceType = cur_dev.getDevType();
        }
        if(isOnLine){
            stateIcon.setImageResource(R.drawable.lanlavo_t2_link);
        }else {
            stateIcon.setImageResource(R.drawable.lanlavo_t2_disconnect);
        }

        // Only "LP15" gets its own logo. "T1" and every other type string fall to the T1 logo.
        switch (deviceType){
            case "LP15":
                deviceLogo.setImageResource(R.drawable.lanlavo_lp15);
                break;
            case "T1":
            default:
                deviceLogo.setImageResource(R.drawable.lanlavo_t1);
                break;
        }
    }

    public NormalLabelTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The down arrow is always shown on the right. The paper icon is added on the left only when
     * ifHasPaper is true, so setPaperInfo(false, info) shows the text with just the arrow.
     */
    public void setPaperInfo(boolean ifHasPaper, String info) {
        if (ifHasPaper) {
            paperInfoView.setCompoundDrawables(paperDrawable, null, arrowDrawable, null);
        } else {
            paperInfoView.setCompoundDrawables(null, null, arrowDrawable, null);
        }
        paperInfoView.setText(info);
    }

    /**
     * Returns the bound view itself, so callers can change the logo outside refreshDeviceLogo. It
     * is null before initViews.
     */
    public ImageView getDeviceLogo() {
        return deviceLogo;
    }

    public void setCallback(TitleBarCallback callback) {
        this.callback = callback;
    }

    /**
     * finishUI runs on a left icon click and showSettingStyleDialog on a paper-info click.
     */
    public interface TitleBarCallback {
        void finishUI();

        void showSettingStyleDialog();
    }
}

/*
 * Gives a settings panel that has only an alignment section. It inflates the bar code settings
 * layout, marks the align tab selected once its data is set, and passes the host's alignment
 * callback straight to the embedded SettingAlignView. It has no tab switching, so the show hooks
 * and the listener setup do nothing.
 */
package cn.lanlavo.international.modules.labeleditor.widget.elementsetting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingAlignView;
import cn.lanlavo.international.modules.labeleditor.widget.setting.SettingTitleView;

public class OnlyAlignSettingView extends BaseElementSettingView {

    private SettingTitleView alignTab;
    private SettingAlignView alignView;

    public OnlyAlignSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OnlyAlignSettingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.labeleditor_widget_barcode_setting;
    }

    @Override
    protected void initViews() {
        alignTab = findViewById(R.id.stv_align);
        alignView = findViewById(R.id.sav_align);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onFallbackShown() {

    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
        super.setDataToView(attrs);
        alignTab.setSelected(true);
    }

    @Override
    protected void onCallbackShown() {
    }

    /**
     * The callback is held by alignView, not by this view.
     */
    public void setCallback(AlignSettingCallback callback) {
        alignView.setViewCallback(callback);
    }

    /**
     * Adds nothing to AlignCallback; it gives callers a type named for this panel.
     */
    public interface AlignSettingCallback extends SettingAlignView.AlignCallback {

    }
}

/*
 * Shows two choices, vertical and horizontal, and marks the one held in the host's print config as
 * selected. A tap selects the tapped choice and passes its value to the host. The host is the
 * attached context when it implements TypeSettingListener, and the showTopLine argument sets
 * whether the top divider is visible.
 */
package app.preview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpFragment;
import cn.lanlavo.international.modules.study.utils.StudyPrintConfig;
import mvp.base.BasePresenter;

/**
 * Choice of the study print typesetting (vertical or horizontal); the chosen one is selected and
 * reported to the host. showTopLine draws the divider above the row.
 */
public class TypeSettingFragment extends MvpFragment implements View.OnClickListener {
    /**
     * Null when the attached context does not implement TypeSettingListener; vertical is then
     * preselected and taps only change the selection.
     */
    private TypeSettingListener listener;
    private TextView verticalView;
    private TextView horizontalView;

    public static TypeSettingFragment newInstance(boolean showTopLine) {
        Bundle args = new Bundle();
        args.putBoolean("showTopLine", showTopLine);
        TypeSettingFragment fragment = new TypeSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TypeSettingListener) {
            listener = (TypeSettingListener) context;
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.fragment_type_setting;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findViewById() {
        // Without arguments or without the key, the divider is hidden.
        boolean showTopLine = getArguments() != null && getArguments().getBoolean("showTopLine", false);
        findViewById(R.id.v_top_line).setVisibility(showTopLine ? View.VISIBLE : View.GONE);
        verticalView = findViewById(R.id.tv_typesetting_vertical);
        horizontalView = findViewById(R.id.tv_typesetting_horizontal);
        // Falls back to vertical when there is no host to ask.
        int typesetting = listener == null ? StudyPrintConfig.TYPESETTING_VERTICAL : listener.getPrintConfig().typesetting;
        showSelected(typesetting);
    }

    /**
     * Exactly one view is selected for the two known values; any other value leaves both
     * unselected.
     */
    private void showSelected(int typesetting) {
        verticalView.setSelected(typesetting == StudyPrintConfig.TYPESETTING_VERTICAL);
        horizontalView.setSelected(typesetting == StudyPrintConfig.TYPESETTING_HORIZONTAL);
    }

    @Override
    protected void finishUI() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void setListener() {
        verticalView.setOnClickListener(this);
        horizontalView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the horizontal one counts as vertical, so only these two
        // views should get this listener.
        int typesetting = v.getId() == R.id.tv_typesetting_horizontal
                ? StudyPrintConfig.TYPESETTING_HORIZONTAL : StudyPrintConfig.TYPESETTING_VERTICAL;
        showSelected(typesetting);
        // Reported on every tap, even when the tapped choice was already selected.
        if (listener != null) {
            listener.onTypesettingChanged(typesetting);
        }
    }

    public interface TypeSettingListener {
        StudyPrintConfig getPrintConfig();

        void onTypesettingChanged(int typesetting);
    }
}

/*
 * Fills its layout's note text and retry button according to a type. setType picks the message and
 * shows the retry button only for TYPE_NO_NETWORK. Both views are found in initViews, which also
 * starts the view in the no-data state. setType and setRetryBtnClickListener use these views, so
 * they work only after initViews has run.
 */
package cn.lanlavo.international.widget.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

/**
 * Placeholder shown in place of an empty list. Type 1 means the data could not be reached (no
 * network or device) and offers a retry button; any other type says there is nothing to show.
 */
public class DefaultEmptyView extends BaseLinearLayout {
    public static final int TYPE_NO_NETWORK = 1;

    private TextView noteView;
    private View retryView;

    public DefaultEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_default_empty;
    }

    @Override
    protected void initViews() {
        // Looked up by id, so the layout from getLayoutResId must contain tv_empty_note and
        // tv_empty_retry.
        noteView = (TextView) findViewById(R.id.tv_empty_note);
        retryView = findViewById(R.id.tv_empty_retry);
        setType(0);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void setDataToView(AttributeSet attrs) {
    }

    public void setType(int type) {
        boolean noNetwork = type == TYPE_NO_NETWORK;
        noteView.setText(noNetwork ? R.string.empty_view_no_network : R.string.empty_view_no_data);
        // GONE, not INVISIBLE, so the hidden button takes no space in the layout.
        retryView.setVisibility(noNetwork ? View.VISIBLE : View.GONE);
    }

    public void setRetryBtnClickListener(View.OnClickListener listener) {
        retryView.setOnClickListener(listener);
    }
}

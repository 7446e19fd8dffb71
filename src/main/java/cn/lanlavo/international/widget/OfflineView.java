/*
 * Shows an offline notice with a login link: the layout is main_view_offline, and tapping the
 * login view opens LoginActivity through start2. An optional note can replace the layout's text,
 * either from the offlineNote attribute or later through setNote.
 */
package cn.lanlavo.international.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.login.v.LoginActivity;
import cn.lanlavo.international.widget.base.BaseLinearLayout;

import listener.ClickListener;

public class OfflineView extends BaseLinearLayout {

    private TextView noteView;

    public OfflineView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_view_offline;
    }

    @Override
    protected void initViews() {
        noteView = (TextView) findViewById(R.id.tv_note);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_login).setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                LoginActivity.start2(OfflineView.this.getContext());
            }
        });
    }

    /**
     * Reads offlineNote only when attributes are given. Because it calls setNote, noteView must
     * already have been assigned by initViews when this runs.
     */
    @Override
    protected void setDataToView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.OfflineView);
            String note = ta.getString(R.styleable.OfflineView_offlineNote);
            ta.recycle();
            setNote(note);
        }
    }

    /**
     * A null or empty note leaves the current text in place, so an unset attribute keeps the text
     * from the layout.
     */
    public void setNote(String note) {
        if (!TextUtils.isEmpty(note)) {
            noteView.setText(note);
        }
    }
}

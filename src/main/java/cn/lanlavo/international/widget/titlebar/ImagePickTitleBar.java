/*
 * Title bar for image picking that supplies its layout to BaseTitleBar and forwards left-icon and
 * title-area clicks to one PickTitleBarListener. Both forwards do nothing while no callback is
 * set, and the right icon and menu clicks are ignored.
 */
package cn.lanlavo.international.widget.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;

public class ImagePickTitleBar extends BaseTitleBar implements BaseTitleBar.TitleBarClickListener {

    private PickTitleBarListener callback;

    private View layoutTitle;

    public ImagePickTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagePickTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.titlebar_view_image_pick_title_bar;
    }

    @Override
    protected void applyCustomAttributes(AttributeSet attrs) {

    }

    @Override
    protected void setupDefaults() {
        layoutTitle = findViewById(R.id.layout_title);
        // The title area gets its own listener because the class's own onTitleClick is empty.
        layoutTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback == null)
                    return;
                callback.onTitleClick(view);
            }
        });
        // Registers this bar for the base class's icon clicks, which routes the left icon to
        // onLeftIconClick.
        setAllOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    /*************** Callback ***************/
    public void setCallback(PickTitleBarListener callback) {
        this.callback = callback;
    }

    @Override
    public void onLeftIconClick(View view) {
        // Reads the field once so the null check and the call use the same reference.
        PickTitleBarListener callback = this.callback;
        if(callback == null)
            return;
        callback.onLeftClick(view);
    }

    /**
     * Has no override annotation and stays empty; title clicks reach the callback through the
     * listener set in setupDefaults.
     */
    public void onTitleClick(View view) {

    }

    @Override
    public void onRightIconClick(View view) {

    }

    @Override
    public void onRightMenuClick(View view) {

    }

    public interface PickTitleBarListener {
        void onLeftClick(View v);
        void onTitleClick(View v);
    }

    /*************** get ***************/
    public View getLayoutTitle() {
        // Null until setupDefaults has run.
        return layoutTitle;
    }
}

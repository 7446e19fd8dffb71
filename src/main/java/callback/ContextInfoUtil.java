/*
 * Title bar listener whose only action is finishing the hosting activity.
 */
package callback;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import cn.lanlavo.international.widget.titlebar.BaseTitleBar;

/**
 * 标题栏默认点击：左侧图标返回（关闭所在页面）
 */
public class ContextInfoUtil implements BaseTitleBar.TitleBarClickListener {

    @Override
    public void onLeftIconClick(View v) {
        Context context = v.getContext();
        // A view's context may be a wrapper such as a themed context, so base contexts are
        // unwrapped until an Activity is found.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found, the click does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * The right icon and right menu ignore clicks unless a subclass overrides these.
     */
    @Override
    public void onRightIconClick(View v) {
    }

    @Override
    public void onRightMenuClick(View v) {
    }
}

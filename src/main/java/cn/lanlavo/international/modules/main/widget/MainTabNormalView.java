/*
 * Main-menu tab that uses the plain TabHelper type and supplies the item_view_main_menu layout.
 * All of its selection, click and visibility behaviour comes from MainTabView.
 */
package cn.lanlavo.international.modules.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.main.helper.TabHelper;

public class MainTabNormalView extends MainTabView<TabHelper> {
    public MainTabNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainTabNormalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_view_main_menu;
    }


}

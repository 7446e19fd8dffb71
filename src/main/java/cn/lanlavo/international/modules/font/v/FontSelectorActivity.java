/*
 * Activity that shows the activity_font_selector layout and nothing else. Its findViewById,
 * initData, setDataToView and setListener hooks are all empty, and finishUI just calls finish().
 */
package cn.lanlavo.international.modules.font.v;

import android.os.Bundle;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.BaseActivity;

public class FontSelectorActivity extends BaseActivity {
    @Override
    public void finishUI() {
        finish();
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_font_selector;
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI is called after super.onCreate, which every Activity's onCreate must call.
        initUI();
    }
}

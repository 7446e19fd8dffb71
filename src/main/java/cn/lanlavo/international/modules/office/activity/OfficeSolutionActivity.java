/*
 * Help page showing a title and four tip images. setDataToView shows the title bar and hides the
 * completion bar. It then picks Chinese, Japanese or English drawables by comparing the string
 * from AppUtils.getUniqueId with "zh_CN" and "ja_JP". The page creates no presenter and registers
 * no listeners, so everything happens once in setDataToView.
 */
package cn.lanlavo.international.modules.office.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanlavo.international.R;
import cn.lanlavo.international.modules.base.MvpActivity;
import cn.lanlavo.international.utils.AppUtils;
import mvp.base.BasePresenter;

/**
 * The raw MvpActivity type is used because this page has no presenter type to bind.
 */
public class OfficeSolutionActivity extends MvpActivity {

    private TextView titleView;
    private ImageView tip2Image;
    private ImageView tip3Image;
    private ImageView tip4Image;
    private ImageView tip5Image;

    @Override
    protected int initLayout() {
        return R.layout.office_activity_solution;
    }

    @Override
    protected void findViewById() {
        titleView = findViewById(R.id.tv_title);
        tip2Image = findViewById(R.id.iv_tip2);
        tip3Image = findViewById(R.id.iv_tip3);
        tip4Image = findViewById(R.id.iv_tip4);
        tip5Image = findViewById(R.id.iv_tip5);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDataToView() {
        findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
        // The shared layout holds both a title bar and a completion bar, and only the title bar
        // belongs on this page.
        findViewById(R.id.layout_complete).setVisibility(View.GONE);
        String lan = AppUtils.getUniqueId();
        // Calling equals on the literal keeps a null language value from throwing. Null, like any
        // value other than the two tags, falls through to the English images.
        if ("zh_CN".equals(lan)) {
            tip2Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_ch_1));
            tip3Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_ch_2));
            tip4Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_ch_3));
            tip5Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_ch_4));
        } else if ("ja_JP".equals(lan)) {
            tip2Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_jp_1));
            tip3Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_jp_2));
            tip4Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_jp_3));
            tip5Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_jp_4));
        } else {
            tip2Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_en_1));
            tip3Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_en_2));
            tip4Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_en_3));
            tip5Image.setImageDrawable(getResources().getDrawable(R.drawable.doc_img_en_4));
        }
        // The title text comes from getViewString with the solution title resource, and it does
        // not depend on the language branch above.
        titleView.setText(getViewString(R.string.office_solution_title));
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Returning null means no presenter is attached to this screen.
        return null;
    }

    @Override
    public void finishUI() {
        finish();
    }
}

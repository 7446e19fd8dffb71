/*
 * Base activity whose onCreate runs a fixed setup sequence. It sets the content view from
 * initLayout and registers the activity with BaseApplication and ActivityStackManager. It then
 * calls initPresenter, initUI and afterInit, in that order. Subclasses supply each step.
 */
package cn.lanlavo.international.modules.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import cn.lanlavo.international.app.BaseApplication;
import cn.lanlavo.international.utils.ActivityStackManager;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected String className ;
    protected Context context;
    protected Resources resources;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        className = getClass().getSimpleName();
        BaseApplication.getInstance().addActivity(this);
        resources = this.getResources();
        this.context = this ;
        ActivityStackManager.getInstance().pushActivity(this);
        initPresenter();
        initUI(savedInstanceState);
        afterInit();
    }

    protected abstract void initPresenter();

    protected abstract void afterInit();

    /**
     * Views are found before initData runs, and listeners are set last, so both later steps can
     * use the found views.
     */
    protected void initUI(Bundle savedInstanceState) {
        findViewById();
        initData(savedInstanceState);
        setListener();
    }

    /**
     * 加载布局
     * @return
     */
    protected abstract int initLayout();

    /**
     * 初始化页面元素
     */
    protected abstract void findViewById();

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState) ;

    /**
     * 设置页面元素的点击事件
     */
    protected abstract void setListener();

}

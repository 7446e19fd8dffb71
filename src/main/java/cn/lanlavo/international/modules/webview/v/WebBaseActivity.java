/*
 * Base for web screens; adds an empty onWebEvent hook for subclasses.
 */
package cn.lanlavo.international.modules.webview.v;

import cn.lanlavo.international.modules.base.MvpActivity;

public abstract class WebBaseActivity extends MvpActivity {

    public void onWebEvent(){}

}

/*
 * Builds a bottom bar of three tabs from one layout, each tab an icon plus a label, and keeps
 * exactly one tab selected. Construction inflates the layout into this view, sets icons and
 * strings with tab 1 selected, and fills tabIcons and tabTexts in tab order, so list index equals
 * tab index. onClick then selects the tapped tab and clears the others.
 */
package cn.lanlavo.international.modules.main.v;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lanlavo.international.R;

import app.AppConfig;

import java.util.ArrayList;

public class MainTabView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Parallel to tabTexts: entry i belongs to tab i+1. Both lists are filled by
     * applyDefaultTabState.
     */
    ArrayList<ImageView> tabIcons = new ArrayList<>();
    ArrayList<TextView> tabTexts = new ArrayList<>();
    private ImageView tab1Icon;
    public ImageView tab2Icon;
    private ImageView tab3Icon;

    private TextView tab1Text;
    private TextView tab2Text;
    private TextView tab3Text;

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View viewTabs = View.inflate(context, R.layout.view_main_menu, this);
        // View.inflate with a root returns that root, so the later lookups on this find the same
        // views as lookups on viewTabs.
        View viewTab1 = viewTabs.findViewById(R.id.tab1);
        tab1Icon = (ImageView)viewTab1.findViewById(R.id.ivIcon);
        tab1Text = (TextView)viewTab1.findViewById(R.id.tv_icon_desc);

        View viewTab2= findViewById(R.id.tab2);
        tab2Icon = (ImageView)viewTab2.findViewById(R.id.ivIcon);
        tab2Text = (TextView)viewTab2.findViewById(R.id.tv_icon_desc);

        View viewTab3 = findViewById(R.id.tab3);
        tab3Icon = (ImageView)viewTab3.findViewById(R.id.ivIcon);
        tab3Text = (TextView)viewTab3.findViewById(R.id.tv_icon_desc);

        viewTab1.setOnClickListener(this);
        viewTab2.setOnClickListener(this);
        viewTab3.setOnClickListener(this);
        // In QA debug builds the first tab gets a long-click listener that only consumes the
        // press.
        if (AppConfig.isQaDebug()) {
            viewTab1.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }

        applyDefaultTabState();
    }

    /**
     * Appends to both lists, so it must run only once per view; a second call would duplicate
     * entries and break the index match that onClick relies on.
     */
    private void applyDefaultTabState(){
        tab1Icon.setImageResource(R.drawable.tab_device_selector);
        tab1Text.setText(R.string.tab_home);
        tab1Icon.setSelected(true);
        tab1Text.setSelected(true);

        //第一个tab是默认选中状态
        tab2Icon.setImageResource(R.drawable.tab_community_selector);
        tab2Icon.setSelected(false);
        tab2Text.setSelected(false);
        tab2Text.setText(R.string.tab_square);

        tab3Icon.setImageResource(R.drawable.tab_personal_selector);
        tab3Icon.setSelected(false);
        tab3Text.setSelected(false);
        tab3Text.setText(R.string.tab_profile);

        //选中的tab icon(tab1 icon是默认选中的)
        tabIcons.add(tab1Icon);
        tabIcons.add(tab2Icon);
        tabIcons.add(tab3Icon);

        //选中的tab text(tab1 text是默认选中的)
        tabTexts.add(tab1Text);
        tabTexts.add(tab2Text);
        tabTexts.add(tab3Text);
    }

    @Override
    public void onClick(View v) {

        // Ids outside the three tabs fall back to index 0, which selects the first tab.
        int checkedTabIndex = 0;
        switch (v.getId()){
            case R.id.tab1:
                //首页
                checkedTabIndex = 0;
                break;
            case R.id.tab2:
                //广场
                checkedTabIndex = 1;
                break;
            case R.id.tab3:
                //我
                checkedTabIndex = 2;
                break;
             default:
                break;
        }

        //选中新tab，非选中tab为默认态
        for(int i=0;i < tabIcons.size();i++){
            ImageView checkedIcon = tabIcons.get(i);
            TextView  checkedText = tabTexts.get(i);
            if(i == checkedTabIndex){
                checkedIcon.setSelected(true);
                checkedText.setSelected(true);
            }else {
                checkedIcon.setVisibility(View.VISIBLE);
                checkedIcon.setSelected(false);
                checkedText.setSelected(false);
            }
        }

    }

    public void setTabClickListener(OnTabClickListener l) {
    }

    public interface OnTabClickListener {
    }
}

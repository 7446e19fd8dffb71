/*
 * Base activity whose onCreate sets the layout from initLayout, then calls initViews before
 * initData, so the data step can use the views already found.
 */
package com.lanlavo.libmbbase;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.lanlavo.international.R;

/**
 * Base screen of the share-login module: sets the layout from initLayout, then runs initViews and
 * initData. showFragment puts a fragment into the layout's layout_container.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        initViews();
        initData();
    }

    protected abstract int initLayout();

    protected abstract void initViews();

    protected abstract void initData();

    protected void showFragment(Fragment fragment) {
        // replace removes any fragment already in layout_container; commitAllowingStateLoss also
        // commits after the state is saved, but the change can then be lost if the activity is
        // recreated.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_container, fragment)
                .commitAllowingStateLoss();
    }
}

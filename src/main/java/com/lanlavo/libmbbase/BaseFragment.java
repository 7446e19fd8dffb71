/*
 * Base fragment that inflates initLayout's layout without attaching it, keeps the view as rootView
 * for findViewById, and once onViewCreated runs calls initView before initData.
 */
package com.lanlavo.libmbbase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment of the share-login module: inflates initLayout, then runs initView and initData
 * once the view exists; findViewById looks in that view.
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(initLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    protected View findViewById(int id) {
        // rootView is null until onCreateView has run, so call this from initView onward.
        return rootView.findViewById(id);
    }

    protected abstract int initLayout();

    protected abstract void initView();

    protected abstract void initData();
}

/*
 * Maps layouts to binding classes for this module, but both lookup tables are empty, so it only
 * points at the three dependency mappers it lists. Every binder lookup here yields null, and every
 * tag lookup yields 0.
 */
package com.lanlavo.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * This stays empty, so get() returns the SparseIntArray default of 0 for any id, and the tag
     * checks below never throw.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        // Each listed mapper resolves the layouts of its own module, which this mapper cannot
        // resolve itself.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.lanlavo.framework.DataBinderMapperImpl());
        result.add(new com.satis.viewmodel.core.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if ((layoutIds.get(layoutId) > 0) && view.getTag() == null) throw new RuntimeException("view must have a tag");

        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views != null && views.length != 0) {
            if (layoutIds.get(layoutId) > 0 && views[0].getTag() == null) throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutIdMap.idsByName.get(tag);
            // The map is empty, so every tag, like a null tag, gives 0.
            return tmpVal == null ? 0 : tmpVal;
        }
    }


    private static class LayoutIdMap {
        static final HashMap<String, Integer> idsByName = new HashMap<>(0);

        private LayoutIdMap() {
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0, the catch-all variable, has a name here; any other id yields null.
        return localId == 0 ? "_all" : null;
    }
}

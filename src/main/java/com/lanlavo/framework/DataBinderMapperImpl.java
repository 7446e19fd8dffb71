/*
 * Resolves the framework module's single bound layout, activity_root, to its binding class. A
 * layout id is first mapped through layoutIds to a local index. The view's tag is then checked
 * against the one expected string before an ActivityRootBindingImpl is built. LayoutIdMap gives
 * the reverse path, from tag string to layout id. Unknown layouts return null or 0, and
 * collectDependencies names the two mappers this module relies on.
 */
package com.lanlavo.framework;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlavo.framework.databinding.ActivityRootBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are layout resource ids and values are local indexes starting at 1; a missing key reads
     * as 0, meaning the layout is not handled here.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(1);

    private static class LayoutIdMap {
        static final HashMap<String, Integer> idsByName = new HashMap<>(1);

        private LayoutIdMap() {
        }

        static {
            // This must match the literal that getDataBinder compares against the root view's tag.
            idsByName.put("layout/activity_root_0", 2131493037);
        }
    }

    public DataBinderMapperImpl() {
    }

    static {
        layoutIds.put(2131493037, 1);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.satis.viewmodel.core.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, layoutId 2131493037 gives 1 and goes on to the tag check; any other id
        // gives 0 and falls through to null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            if (localizedLayoutId == 1) {
                if ("layout/activity_root_0".equals(tag)) {
                    return new ActivityRootBindingImpl(bindingComponent, view);
                }

                // A known layout whose tag is any other value is rejected here rather than
                // returning null.
                throw new IllegalArgumentException("The tag for activity_root is invalid. Received: " + tag);
            }
        }

        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views != null && views.length != 0) {
            int localizedLayoutId = layoutIds.get(layoutId);
            // After the tag check this overload returns null, because no multi-root layout is
            // registered.
            if (localizedLayoutId > 0 && views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            // This is the reverse of layoutIds; an unknown tag, like a null one, maps to 0.
            Integer tmpVal = LayoutIdMap.idsByName.get(tag);
            return tmpVal == null ? 0 : tmpVal;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }
}

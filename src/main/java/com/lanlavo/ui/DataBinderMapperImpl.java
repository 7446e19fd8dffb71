/*
 * Maps layout resource IDs and view tags to binding objects for a single layout, the titlebar.
 * layoutIdIndex turns a resource ID into a local index, and getDataBinder switches on that index,
 * checks the root view's tag, and builds a TitlebarBindingImpl. getLayoutId does the reverse
 * lookup, from tag to resource ID, through the nested LayoutTagLookup map. collectDependencies
 * returns three further mappers, for the library base adapters and two other modules.
 */
package com.lanlavo.ui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanlavo.ui.databinding.TitlebarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Capacity 1 because one layout is registered. SparseIntArray.get returns 0 for a missing key,
   * so an index of 0 means the layout is not handled here.
   */
  private static final SparseIntArray layoutIdIndex = new SparseIntArray(1);

  static {
    layoutIdIndex.put(R.layout.titlebar, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> _baseMappers = new ArrayList<DataBinderMapper>(3);
    _baseMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    _baseMappers.add(new com.lanlavo.framework.DataBinderMapperImpl());
    _baseMappers.add(new com.satis.viewmodel.core.DataBinderMapperImpl());
    return _baseMappers;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIdIndex.get(layoutId);
    // Only a positive index proceeds to the tag check. Any unknown layout ID falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must equal "layout/titlebar_0" exactly. A null tag has already thrown a
          // RuntimeException above, and any other tag throws an IllegalArgumentException here.
          if ("layout/titlebar_0".equals(tag)) {
            return new TitlebarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for titlebar is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is never read out of
    // bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdIndex.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // "layout/titlebar_0" maps to R.layout.titlebar. Any other tag is absent from the map and
    // gives 0, the same result as a null tag.
    Integer tmpVal = LayoutTagLookup.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The titlebar declares no variables; 0 is the "_all" id every module has.
    return localId == 0 ? "_all" : null;
  }

  /**
   * Nested holder class, so the HashMap is built and filled when getLayoutId first reads it with a
   * non-null tag.
   */
  private static class LayoutTagLookup {
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(1);

    static {
      tagToLayoutId.put("layout/titlebar_0", R.layout.titlebar);
    }
  }
}

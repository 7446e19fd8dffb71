/*
 * Resolves this module's data binding for nine layouts. A static table turns each layout resource
 * id into a local index from 1 to 9. getDataBinder checks that the root view's tag matches the
 * expected tag and then builds the matching generated binding class. Two lazily built tables
 * convert root tags back to layout ids and binding variable ids to their names.
 * collectDependencies lists the mappers of five other modules so their layouts and variables can
 * be resolved as well.
 */
package cn.lanlavo.international;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.lanlavo.international.databinding.ActivityDevManageBindingImpl;
import cn.lanlavo.international.databinding.ActivityDevSearchBindingImpl;
import cn.lanlavo.international.databinding.ActivityTextEditBindingImpl;
import cn.lanlavo.international.databinding.DialogOperateNotifyBindingImpl;
import cn.lanlavo.international.databinding.DialogPrintWidthChooseBindingImpl;
import cn.lanlavo.international.databinding.FragmentPrintBannerEditBindingImpl;
import cn.lanlavo.international.databinding.FragmentPrintLitterTextEditBindingImpl;
import cn.lanlavo.international.databinding.FragmentPrintTextEditBindingImpl;
import cn.lanlavo.international.databinding.ItemPaperWidthChooseBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local indexes serve only as switch labels in getDataBinder. They must stay positive,
   * because 0 is what the lookup below returns for an unknown layout id.
   */
  private static final int LAYOUT_ACTIVITYDEVMANAGE = 1;

  private static final int LAYOUT_ACTIVITYDEVSEARCH = 2;

  private static final int LAYOUT_ACTIVITYTEXTEDIT = 3;

  private static final int LAYOUT_DIALOGOPERATENOTIFY = 4;

  private static final int LAYOUT_DIALOGPRINTWIDTHCHOOSE = 5;

  private static final int LAYOUT_FRAGMENTPRINTBANNEREDIT = 6;

  private static final int LAYOUT_FRAGMENTPRINTLITTERTEXTEDIT = 7;

  private static final int LAYOUT_FRAGMENTPRINTTEXTEDIT = 8;

  private static final int LAYOUT_ITEMPAPERWIDTHCHOOSE = 9;

  /**
   * Maps a layout resource id to its local index. The capacity of 9 matches the nine entries put
   * below, and SparseIntArray.get gives 0 for any key that is missing.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    // Adding a layout here also needs a matching case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup, or its binding cannot be built or found by tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dev_manage, LAYOUT_ACTIVITYDEVMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dev_search, LAYOUT_ACTIVITYDEVSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_text_edit, LAYOUT_ACTIVITYTEXTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_operate_notify, LAYOUT_DIALOGOPERATENOTIFY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_print_width_choose, LAYOUT_DIALOGPRINTWIDTHCHOOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_print_banner_edit, LAYOUT_FRAGMENTPRINTBANNEREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_print_litter_text_edit, LAYOUT_FRAGMENTPRINTLITTERTEXTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_print_text_edit, LAYOUT_FRAGMENTPRINTTEXTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_paper_width_choose, LAYOUT_ITEMPAPERWIDTHCHOOSE);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.lanlavo.binding.DataBinderMapperImpl());
    result.add(new com.lanlavo.framework.DataBinderMapperImpl());
    result.add(new com.lanlavo.ui.DataBinderMapperImpl());
    result.add(new com.satis.viewmodel.core.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A result of 0 means the layout id is not one of this module's nine, so the whole block is
    // skipped and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A binding root must carry a tag. A null tag throws a RuntimeException here instead of
      // falling through to null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the single tag variant ending in _0. For example,
      // R.layout.activity_dev_search looks up to 2, the tag must equal
      // "layout/activity_dev_search_0", and an ActivityDevSearchBindingImpl is returned. Any other
      // tag on a known layout throws IllegalArgumentException with the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDEVMANAGE: {
          if ("layout/activity_dev_manage_0".equals(tag)) {
            return new ActivityDevManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dev_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVSEARCH: {
          if ("layout/activity_dev_search_0".equals(tag)) {
            return new ActivityDevSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dev_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEXTEDIT: {
          if ("layout/activity_text_edit_0".equals(tag)) {
            return new ActivityTextEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_text_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGOPERATENOTIFY: {
          if ("layout/dialog_operate_notify_0".equals(tag)) {
            return new DialogOperateNotifyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_operate_notify is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPRINTWIDTHCHOOSE: {
          if ("layout/dialog_print_width_choose_0".equals(tag)) {
            return new DialogPrintWidthChooseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_print_width_choose is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRINTBANNEREDIT: {
          if ("layout/fragment_print_banner_edit_0".equals(tag)) {
            return new FragmentPrintBannerEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_print_banner_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRINTLITTERTEXTEDIT: {
          if ("layout/fragment_print_litter_text_edit_0".equals(tag)) {
            return new FragmentPrintLitterTextEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_print_litter_text_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRINTTEXTEDIT: {
          if ("layout/fragment_print_text_edit_0".equals(tag)) {
            return new FragmentPrintTextEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_print_text_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAPERWIDTHCHOOSE: {
          if ("layout/item_paper_width_choose_0".equals(tag)) {
            return new ItemPaperWidthChooseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_paper_width_choose is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids outside this module's table.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for a known layout whose first view has a tag the method still
      // returns null. Only a null tag throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null on a miss, and that null is turned into 0 here rather than unboxed,
    // which would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * The map sits in a nested class, so the JVM builds it only when getLayoutId first touches
   * sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 9 matches the nine tag-to-layout entries.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/activity_dev_manage_0", R.layout.activity_dev_manage);
      sKeys.put("layout/activity_dev_search_0", R.layout.activity_dev_search);
      sKeys.put("layout/activity_text_edit_0", R.layout.activity_text_edit);
      sKeys.put("layout/dialog_operate_notify_0", R.layout.dialog_operate_notify);
      sKeys.put("layout/dialog_print_width_choose_0", R.layout.dialog_print_width_choose);
      sKeys.put("layout/fragment_print_banner_edit_0", R.layout.fragment_print_banner_edit);
      sKeys.put("layout/fragment_print_litter_text_edit_0", R.layout.fragment_print_litter_text_edit);
      sKeys.put("layout/fragment_print_text_edit_0", R.layout.fragment_print_text_edit);
      sKeys.put("layout/item_paper_width_choose_0", R.layout.item_paper_width_choose);
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * Ids 0 to 6 map to the variable names, with 0 meaning _all. The capacity of 7 matches the
     * entries.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "ivDownloadVisible");
      sKeys.put(2, "ivHistoryVisible");
      sKeys.put(3, "ivSaveEnable");
      sKeys.put(4, "ivSaveVisible");
      sKeys.put(5, "model");
      sKeys.put(6, "viewmodel");
    }
  }
}

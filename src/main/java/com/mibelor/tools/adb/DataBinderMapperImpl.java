/*
 * Maps this module's layout to its generated binding class so the data binding runtime can build a
 * binding from an inflated view. A layout resource id is first turned into a local index through
 * layoutIds. The view's tag string is then checked against the expected tag before a binding is
 * created, and ids this mapper does not know give null. getLayoutId and convertBrIdToString answer
 * the reverse lookups from the two nested tables, and collectDependencies hands back the mappers
 * of other modules.
 */
package com.mibelor.tools.adb;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mibelor.tools.adb.databinding.PairingTutorialBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ADBPAIRINGTUTORIALACTIVITY = 1;

  /**
   * Maps a resource layout id to a local index. SparseIntArray.get returns 0 for an absent key, so
   * 0 means the layout is not this module's and the indexes start at 1.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(1);

  static {
    layoutIds.put(com.mibelor.tools.adb.R.layout.adb_pairing_tutorial_activity, LAYOUT_ADBPAIRINGTUTORIALACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // For example, R.layout.adb_pairing_tutorial_activity gives 1 and continues, while any other
    // layout id gives 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ADBPAIRINGTUTORIALACTIVITY: {
          // The tag must match exactly. A view tagged "layout/adb_pairing_tutorial_activity_0"
          // gets a PairingTutorialBindingImpl, and any other non-null tag throws.
          if ("layout/adb_pairing_tutorial_activity_0".equals(tag)) {
            return new PairingTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for adb_pairing_tutorial_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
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
    // A null tag and an unknown tag both yield 0, since HashMap.get returns null for a missing
    // key.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, such as 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mibelor.vphone.connection.DataBinderMapperImpl());
    result.add(new com.zero.support.DataBinderMapperImpl());
    result.add(new com.zero.support.core.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "notificationEnabled");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/adb_pairing_tutorial_activity_0", com.mibelor.tools.adb.R.layout.adb_pairing_tutorial_activity);
    }
  }
}

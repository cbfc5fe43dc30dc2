/*
 * Serves data binding lookups here: binding objects by layout, layout ids by name, and variable
 * names by id. It also names the base adapters mapper as a dependency, so the framework consults
 * that mapper too. Its tables are empty apart from variable id 0 (`_all`), so the binding lookups
 * return null and every layout name maps to 0.
 */
package com.mibelor.vphone.connection;

import android.util.SparseArray;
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
   * SparseIntArray.get returns 0 for an absent key, so with no entries the <= 0 checks below end
   * both getDataBinder methods with null before any tag check.
   */
  private static final SparseIntArray layoutsNeedingTag;

  static {
    final int size = 0;
    layoutsNeedingTag = new SparseIntArray(size);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if (layoutsNeedingTag.get(layoutId) <= 0) {
      return null;
    }
    if (view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    if (views == null || views.length == 0 || layoutsNeedingTag.get(layoutId) <= 0) {
      return null;
    }
    if (views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String key) {
    if (key == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(key);
    return null != tmpVal ? tmpVal : 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // SparseArray.get gives null for any id other than 0.
    return BrIdHolder.brIds.get(id);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    final int size = 1;
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(size);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class BrIdHolder {
    static final SparseArray<String> brIds = new SparseArray<String>(1);
    static {
      brIds.put(0, "_all");
    }
  }

  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}

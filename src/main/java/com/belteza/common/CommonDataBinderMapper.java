/*
 * Serves as the common module's data-binding mapper, which declares no layouts with binding
 * variables. collectDependencies hands the framework the base adapters mapper so that mapper is
 * consulted too. Both binder methods only check tags and return null, and the lookups give 0 or
 * null for unknown keys.
 */
package com.belteza.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonDataBinderMapper extends androidx.databinding.DataBinderMapper {

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
      // SparseIntArray.get returns 0 for an absent key, so the tag check applies only to layout
      // ids stored with a positive value.
      if(tagRequired.get(layoutId) > 0) {
          if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
          }
      }
      return null; // no variables
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
      // A null or empty array yields null before views[0] is read, which avoids an index error.
      if(views == null || views.length == 0) {
      return null;
      }
      if(tagRequired.get(layoutId) > 0) {
        if (views[0].getTag() == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
      return null; // no variables
  }

  @Override
  public int getLayoutId(String tag) {
      if (tag == null) {
      return 0;
      }
      // An unknown tag and a null tag both map to 0.
      Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
      return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id not stored, so only id 0 resolves, to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

    /**
     * Layout ids whose root view must carry a tag; it is empty here.
     */
    private static final SparseIntArray tagRequired = new SparseIntArray(0);

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
        sKeys.put(0, "_all");
    }
}

  private static class InnerLayoutIdLookup {
      /**
       * It is empty, so getLayoutId returns 0 for every tag.
       */
      static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}

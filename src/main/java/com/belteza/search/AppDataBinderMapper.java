/*
 * Serves as the app module's data-binding mapper, which declares no layouts with binding variables
 * of its own. collectDependencies lists the base adapters mapper and the common and locale-manager
 * module mappers, so the framework can also resolve layouts and BR ids through them. The binder
 * methods only check tags and return null, and the lookups give 0 or null for unknown keys.
 */
package com.belteza.search;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends androidx.databinding.DataBinderMapper {

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.belteza.common.CommonDataBinderMapper());
    result.add(new com.belteza.localemanager.LocaleDataBinderMapper());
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
      // A null or empty array yields null before views[0] is read.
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
      // Unknown and null tags both resolve to 0.
      Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
      return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is stored, so any other id yields null from SparseArray.get.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

    /**
     * Layout ids whose root view must carry a tag; it is empty, so the tag checks above do not
     * fire.
     */
    private static final SparseIntArray tagRequired = new SparseIntArray(0);

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
        sKeys.put(0, "_all");
    }
}

  private static class InnerLayoutIdLookup {
      static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}

/*
 * Supplies a data binding mapper that owns no binding layouts and hands other lookups to two
 * mappers through collectDependencies. Its tag-to-layout map and its set of layouts that need tags
 * are both empty, so getLayoutId always returns 0, both getDataBinder overloads always return null
 * without throwing, and only BR id 0 has a name.
 */
package com.belteza.localemanager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import com.belteza.common.CommonDataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocaleDataBinderMapper extends DataBinderMapper {

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The data binding framework also consults each mapper returned here, so lookups this
        // class answers with null or 0 can be served by them.
        ArrayList<DataBinderMapper> result = new ArrayList(2);
        result.add(new DataBinderMapperImpl());
        result.add(new CommonDataBinderMapper());
        return result;
    }

    private static class LayoutIds {
        static final HashMap<String, Integer> layoutIdMap = new HashMap(0);

        private LayoutIds() {
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get yields null for keys it lacks, so every id except 0 maps to null.
        return (String)BrIds.brIdNames.get(localId);
    }

    private static class BrIds {
        static final SparseArray<String> brIdNames = new SparseArray(2);

        static {
            brIdNames.put(0, "_all");
        }

        private BrIds() {
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // tagRequiredLayouts.get returns 0 for a missing key, so the condition fails at once and
        // view is never read, even when null.
        if (tagRequiredLayouts.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views != null && views.length != 0 && tagRequiredLayouts.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer layoutId = (Integer)LayoutIds.layoutIdMap.get(tag);
            return layoutId == null ? 0 : layoutId;
        }
    }

    /**
     * Declared after its uses but static, so it is set up during class initialization, before any
     * method runs.
     */
    private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);
}

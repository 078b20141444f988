/*
 * Answers the data binding framework's lookups for this module: layout to binding class, layout
 * tag to layout id, and binding id to name. Its own tables hold no layout entries, so it returns
 * null or 0 for every layout. It also lists one dependency mapper, the baseAdapters
 * DataBinderMapperImpl, which the framework queries as well.
 */
package com.norvalia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
    /**
     * Created empty and never filled, so get returns its default of 0 for every layout id.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public AppDataBinderMapper() {
    }

    /**
     * Builds a new one-element list on each call.
     */
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList(1);
        result.add(new DataBinderMapperImpl());
        return result;
    }

    /**
     * Because the lookup yields 0, the tag check is skipped and null comes back for every view and
     * layout id.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup. Otherwise only the first view's
        // tag would be checked, and the result is null, as in the single-view overload.
        if(views != null && views.length != 0) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            if(localizedLayoutId > 0) {
                Object tag = views[0].getTag();
                if(tag == null) {
                    throw new RuntimeException("view must have a tag");
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * A null tag gives 0. Every other tag also gives 0, because layoutIds is empty and HashMap.get
     * returns null for it.
     */
    public int getLayoutId(String tag) {
        if(tag == null) {
            return 0;
        } else {
            Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
            return tmpVal == null?0:tmpVal.intValue();
        }
    }

    /**
     * Only id 0 has a name, "_all"; SparseArray.get returns null for every other id.
     */
    public String convertBrIdToString(int id) {
        return (String)BrIdMap.brIds.get(id);
    }

    /**
     * A nested holder, so under Java's class initialization rules the map is built only when this
     * class is first used.
     */
    private static class LayoutIdMap {
        static final HashMap<String, Integer> layoutIds = new HashMap(0);
    }

    private static class BrIdMap {
        static final SparseArray<String> brIds = new SparseArray(1);

        static {
            brIds.put(0, "_all");
        }
    }
}

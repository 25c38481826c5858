/*
 * Contributes no layouts of its own to data binding: the layout tag table and the layout ID map
 * are both empty. As a result, both getDataBinder overloads return null and getLayoutId returns 0
 * for every input. The base adapters mapper is listed as the only dependency, and BR ID 0 maps to
 * "_all".
 */
package jp.co.telririx.oneapp.car_connection;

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
   * Tag count per layout ID. It is empty, so get() returns the SparseIntArray default of 0 for
   * every ID.
   */
  private static final SparseIntArray layoutTagCounts;

  static  {
    layoutTagCounts = new SparseIntArray(0);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    return InnerBrLookup.brNames.get(id);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // With the table empty, the count is 0 and null is returned. The exception is reached only for
    // a registered layout whose view has no tag.
    if (layoutTagCounts.get(layoutId) <= 0 || view.getTag() != null) {
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if (views == null || views.length == 0) {
      return null;
    }
    if (layoutTagCounts.get(layoutId) <= 0 || views[0].getTag() != null) {
      return null;
    }
    throw new RuntimeException("view must have a tag");
  }

  private abstract static class InnerBrLookup {
    static final SparseArray<String> brNames;

    static  {
      brNames = new SparseArray<String>(1);
      // ID 0 is the only BR entry, so SparseArray.get returns null for any other id.
      brNames.put(0, "_all");
    }
  }

  private abstract static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds;

    static  {
      // Empty, so any non-null tag misses and getLayoutId returns 0.
      layoutIds = new HashMap<String, Integer>(0);
    }
  }
}

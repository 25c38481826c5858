/*
 * Connects layout resources to their binding classes for two fragment layouts. A layout id is
 * first translated to a local constant, then the root view's tag is checked and the matching
 * binding is built. The class also offers reverse lookups from tag to layout id and from variable
 * id to name. It lists the base-adapters mapper as a dependency, so that mapper's bindings are
 * collected as well.
 */
package jp.co.telririx.oneapp.auth_code_flow;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.telririx.oneapp.auth_code_flow.databinding.AuthFragmentCredentialsBindingImpl;
import jp.co.telririx.oneapp.auth_code_flow.databinding.AuthFragmentOneIdBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for missing keys, which the lookups
   * treat as an unknown layout.
   */
  private static final int LAYOUT_AUTHFRAGMENTCREDENTIALS = 1;

  private static final int LAYOUT_AUTHFRAGMENTONEID = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auth_fragment_credentials, LAYOUT_AUTHFRAGMENTCREDENTIALS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.auth_fragment_one_id, LAYOUT_AUTHFRAGMENTONEID);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id not registered here yields 0, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_AUTHFRAGMENTCREDENTIALS: {
          // The tag must match exactly; a known layout with any other tag throws instead of
          // returning null.
          if("layout/auth_fragment_credentials_0".equals(tag)) {
            return new AuthFragmentCredentialsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for auth_fragment_credentials is invalid. Received: " + tag);
        }
        case  LAYOUT_AUTHFRAGMENTONEID: {
          if("layout/auth_fragment_one_id_0".equals(tag)) {
            return new AuthFragmentOneIdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for auth_fragment_one_id is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No case is listed, so a registered layout still yields null from this overload once the
      // tag check passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      // A null tag and an unknown tag both map to 0.
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Yields null for ids not registered here, for example 3 (onClick) from BR.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "confirmDetailModel");
      sKeys.put(7, "viewModel");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/auth_fragment_credentials_0", R.layout.auth_fragment_credentials);
      sKeys.put("layout/auth_fragment_one_id_0", R.layout.auth_fragment_one_id);
    }

    private InnerLayoutIdLookup() {
    }
  }
}

/*
 * Maps layout resource ids to binding classes for data binding. A layout id is first turned into a
 * small local constant through INTERNAL_LAYOUT_ID_LOOKUP. The view's tag is then checked against
 * the expected tag string before the matching binding is built. getLayoutId works the other way,
 * from tag string to layout id, and convertBrIdToString turns the variable ids from BR into names.
 * collectDependencies adds the mappers of the base adapters and the updater module, which are used
 * alongside this one.
 */
package tv.online;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.online.databinding.DialogPinCodeBindingImpl;
import tv.online.databinding.LoginFragmentBindingImpl;
import tv.online.databinding.MiniLoginBindingImpl;
import tv.online.databinding.UpdateFragmentBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGPINCODE = 1;

  private static final int LAYOUT_LOGINFRAGMENT = 2;

  private static final int LAYOUT_MINILOGIN = 3;

  private static final int LAYOUT_UPDATEFRAGMENT = 4;

  /**
   * Initial capacity 4 matches the four layouts put into it below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(tv.online.R.layout.dialog_pin_code, LAYOUT_DIALOGPINCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(tv.online.R.layout.login_fragment, LAYOUT_LOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(tv.online.R.layout.mini_login, LAYOUT_MINILOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(tv.online.R.layout.update_fragment, LAYOUT_UPDATEFRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key and the local constants start at 1, so the >
    // 0 test tells known layouts from unknown ones, which return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose view has no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGPINCODE: {
          // The tag must match exactly; a known layout with any other tag throws
          // IllegalArgumentException naming the tag it received.
          if ("layout/dialog_pin_code_0".equals(tag)) {
            return new DialogPinCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pin_code is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINFRAGMENT: {
          if ("layout/login_fragment_0".equals(tag)) {
            return new LoginFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_MINILOGIN: {
          if ("layout/mini_login_0".equals(tag)) {
            return new MiniLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mini_login is invalid. Received: " + tag);
        }
        case  LAYOUT_UPDATEFRAGMENT: {
          if ("layout/update_fragment_0".equals(tag)) {
            return new UpdateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for update_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view still ends at return
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, and so does a tag that is not in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id with no entry, e.g. 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new tv.updater.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested static class, its table is built only when it is first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder checks; values are the layout resource ids.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/dialog_pin_code_0", tv.online.R.layout.dialog_pin_code);
      sKeys.put("layout/login_fragment_0", tv.online.R.layout.login_fragment);
      sKeys.put("layout/mini_login_0", tv.online.R.layout.mini_login);
      sKeys.put("layout/update_fragment_0", tv.online.R.layout.update_fragment);
    }
  }
}

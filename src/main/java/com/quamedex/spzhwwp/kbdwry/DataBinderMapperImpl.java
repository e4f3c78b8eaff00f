/*
 * Maps layout resource ids and view tags to binding classes for six layouts, and translates
 * property ids to names. getDataBinder first converts the global R.layout id to a small local id
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag equals the expected
 * "layout/<name>_0" string before constructing the binding. getLayoutId goes the other way, from
 * tag to R.layout id. collectDependencies returns mapper instances for two dependent libraries.
 */
package com.quamedex.spzhwwp.kbdwry;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quamedex.spzhwwp.kbdwry.databinding.DialogCommonCloseBindingImpl;
import com.quamedex.spzhwwp.kbdwry.databinding.DialogConfirmDeleteBindingImpl;
import com.quamedex.spzhwwp.kbdwry.databinding.DialogGridViewBindingImpl;
import com.quamedex.spzhwwp.kbdwry.databinding.DialogWaitingBindingImpl;
import com.quamedex.spzhwwp.kbdwry.databinding.ItemFunctionChoiceBindingImpl;
import com.quamedex.spzhwwp.kbdwry.databinding.ItemMusicInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to mean
   * "not a layout of this mapper".
   */
  private static final int LAYOUT_DIALOGCOMMONCLOSE = 1;

  private static final int LAYOUT_DIALOGCONFIRMDELETE = 2;

  private static final int LAYOUT_DIALOGGRIDVIEW = 3;

  private static final int LAYOUT_DIALOGWAITING = 4;

  private static final int LAYOUT_ITEMFUNCTIONCHOICE = 5;

  private static final int LAYOUT_ITEMMUSICINFO = 6;

  /**
   * Keys are R.layout ids and values are the local ids above. It is sized for the six entries
   * added in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_common_close, LAYOUT_DIALOGCOMMONCLOSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_confirm_delete, LAYOUT_DIALOGCONFIRMDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_grid_view, LAYOUT_DIALOGGRIDVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_waiting, LAYOUT_DIALOGWAITING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_function_choice, LAYOUT_ITEMFUNCTIONCHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_music_info, LAYOUT_ITEMMUSICINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout id reads as 0, skips the switch and falls through to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails here, before any tag comparison.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGCOMMONCLOSE: {
          // Only the exact tag string is accepted. Any other tag on a known layout raises
          // IllegalArgumentException rather than returning null; the remaining cases follow the
          // same rule.
          if ("layout/dialog_common_close_0".equals(tag)) {
            return new DialogCommonCloseBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_common_close is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCONFIRMDELETE: {
          if ("layout/dialog_confirm_delete_0".equals(tag)) {
            return new DialogConfirmDeleteBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_confirm_delete is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGGRIDVIEW: {
          if ("layout/dialog_grid_view_0".equals(tag)) {
            return new DialogGridViewBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_grid_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGWAITING: {
          if ("layout/dialog_waiting_0".equals(tag)) {
            return new DialogWaitingBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_waiting is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMFUNCTIONCHOICE: {
          if ("layout/item_function_choice_0".equals(tag)) {
            return new ItemFunctionChoiceBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_function_choice is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMUSICINFO: {
          if ("layout/item_music_info_0".equals(tag)) {
            return new ItemMusicInfoBindingImpl(mComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_music_info is invalid. Received: " + tag);
        }
      }
    }
    // Null means this mapper does not handle the given layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent mComponent, View[] views, int layoutId) {
    // For any input the result is null. A known layout whose first view has no tag throws first.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null or unknown tag yields 0. For example, "layout/dialog_waiting_0" returns
    // R.layout.dialog_waiting.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids with no entry, so 1 gives "data" and 2 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The numbers must match the constants in BR, since convertBrIdToString reads names from here.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The tag strings must stay identical to those compared in getDataBinder, so that getLayoutId
     * and getDataBinder agree.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/dialog_common_close_0", R.layout.dialog_common_close);
      sKeys.put("layout/dialog_confirm_delete_0", R.layout.dialog_confirm_delete);
      sKeys.put("layout/dialog_grid_view_0", R.layout.dialog_grid_view);
      sKeys.put("layout/dialog_waiting_0", R.layout.dialog_waiting);
      sKeys.put("layout/item_function_choice_0", R.layout.item_function_choice);
      sKeys.put("layout/item_music_info_0", R.layout.item_music_info);
    }
  }
}

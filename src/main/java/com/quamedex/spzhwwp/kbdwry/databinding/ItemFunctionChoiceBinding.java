/*
 * Base binding for an item layout with one String variable, data, and no id'd views. The Impl's
 * setData stores the value in mData, which getData reads back.
 */
package com.quamedex.spzhwwp.kbdwry.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ItemFunctionChoiceBinding extends ViewDataBinding {
  protected ItemFunctionChoiceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Bindable
  protected String mData;

  public abstract void setData(@Nullable String data);

  @Nullable
  public String getData() {
    return mData;
  }
}

/*
 * Typed handle to a layout's one id'd view, its RecyclerView, set by the Impl constructor from the
 * mapped views; the layout declares no variables.
 */
package com.quamedex.spzhwwp.kbdwry.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DialogGridViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected DialogGridViewBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}

/*
 * Typed handle to a layout's one id'd view, the confirm TextView, set by the Impl constructor from
 * the mapped views.
 */
package com.quamedex.spzhwwp.kbdwry.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogConfirmDeleteBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvConfirm;

  protected DialogConfirmDeleteBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvConfirm = tvConfirm;
  }
}

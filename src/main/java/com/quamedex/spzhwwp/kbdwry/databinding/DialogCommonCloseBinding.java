/*
 * Typed handle to three id'd views of a layout: the close image, the title image and the content
 * layout. The Impl constructor hands them in after the layout's views are mapped; the layout
 * declares no variables.
 */
package com.quamedex.spzhwwp.kbdwry.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DialogCommonCloseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final RelativeLayout viewContent;

  protected DialogCommonCloseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivClose, ImageView ivTitle, RelativeLayout viewContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivTitle = ivTitle;
    this.viewContent = viewContent;
  }
}

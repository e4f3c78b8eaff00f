/*
 * Base binding for an item layout that shows a MediaModel. It exposes the delete image, the
 * layout's one id'd view, as a public field, and holds the data variable that the Impl's setData
 * stores and getData reads back.
 */
package com.quamedex.spzhwwp.kbdwry.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.zendarel.media.picker.model.MediaModel;

public abstract class ItemMusicInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDelete;

  protected ItemMusicInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDelete = ivDelete;
  }

  @Bindable
  protected MediaModel mData;

  public abstract void setData(@Nullable MediaModel data);

  @Nullable
  public MediaModel getData() {
    return mData;
  }
}

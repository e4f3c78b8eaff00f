/*
 * Binds a MediaModel to an item layout. mapBindings, with room for three views, yields the root
 * LinearLayout in slot 0, the delete image in slot 1 and a TextView in slot 2; the TextView has no
 * id, and its tag is cleared. setVariable accepts only BR.data. setData marks bit 0x1 dirty and
 * asks for a rebind. executeBindings clears the flags and shows the model's name whenever bit 0x1
 * or 0x2 is set.
 */
package com.quamedex.spzhwwp.kbdwry.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.quamedex.spzhwwp.kbdwry.BR;
import com.quamedex.spzhwwp.kbdwry.R;
import com.zendarel.media.picker.model.MediaModel;

public class ItemMusicInfoBindingImpl extends ItemMusicInfoBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Only the delete image has an id. The text in slot 2 is found without one, which is why the
    // array holds three views and this map holds one entry.
    sViewsWithIds.put(R.id.ivDelete, 1);
  }

  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final TextView mboundView2;

  private long mDirtyFlags = -1;

  public ItemMusicInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private ItemMusicInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (ImageView) bindings[1]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the invalidate-all bit, so the name is written on the first binding pass even
      // before any data is set.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Any other variable id is refused with false, so callers learn that this layout does not use
    // it.
    if (BR.data == variableId) {
      setData((MediaModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setData(@Nullable MediaModel data) {
    this.mData = data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    MediaModel data = mData;
    if ((dirtyFlags & 0x3L) != 0) {
      // With no model set, the name text is cleared to null instead of calling getName on null.
      mboundView2.setText(data != null ? data.getName() : null);
    }
  }
}

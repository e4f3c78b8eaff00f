/*
 * Binds the String variable to a TextView in slot 1 under the FrameLayout root. Neither view has
 * an id, so sViewsWithIds stays empty, and the constructor clears the tags the two views carry.
 * setVariable accepts only BR.data. Setting it marks bit 0x1 dirty and asks for a rebind.
 * executeBindings takes and clears the flags, then writes the text whenever bit 0x1 or the
 * invalidate-all bit 0x2 is set.
 */
package com.quamedex.spzhwwp.kbdwry.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.quamedex.spzhwwp.kbdwry.BR;
import com.quamedex.spzhwwp.kbdwry.R;

public class ItemFunctionChoiceBindingImpl extends ItemFunctionChoiceBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
  }

  @NonNull
  private final FrameLayout mboundView0;
  @NonNull
  private final TextView mboundView1;

  private long mDirtyFlags = -1;

  public ItemFunctionChoiceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }

  private ItemFunctionChoiceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    if (BR.data == variableId) {
      setData((String) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setData(@Nullable String data) {
    this.mData = data;
    // The bit is ORed in, so an invalidate-all already pending is kept.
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
    // Flags are read and cleared under the lock, so a setData that lands after the clear leaves
    // its bit for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    String data = mData;
    // 0x3 covers both bits: flags of 0x1 after setData or 0x2 after invalidateAll each lead to a
    // write, and flags of 0 skip it.
    if ((dirtyFlags & 0x3L) != 0) {
      // A null data value sets null text on the TextView.
      mboundView1.setText(data != null ? data : null);
    }
  }
}

/*
 * Assigns the three views from the inflated layout into Tab3Fragment's fields, each failing fast
 * if missing or of the wrong type, and unbind clears them. No click listeners are wired here,
 * because the fragment sets its button and item clicks itself in init.
 */
package com.quamedex.spzhwwp.kbdwry.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jzfd.spzhwwp.kbdwry.R;

public class Tab3Fragment_ViewBinding implements Unbinder {
  private Tab3Fragment target;

  public Tab3Fragment_ViewBinding(Tab3Fragment target, View source) {
    this.target = target;

    target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    target.qib1 = Utils.findRequiredViewAsType(source, com.quamedex.spzhwwp.kbdwry.R.id.qib1, "field 'qib1'", ImageView.class);
    target.recyclerMyVideo = Utils.findRequiredViewAsType(source, com.quamedex.spzhwwp.kbdwry.R.id.recycler_my_video, "field 'recyclerMyVideo'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    Tab3Fragment target = this.target;
    // Prevents a double unbind, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flFeed = null;
    target.qib1 = null;
    target.recyclerMyVideo = null;
  }
}

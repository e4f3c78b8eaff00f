/*
 * Connects a SetFragment to its inflated layout. It assigns topBar and gives each of the five rows
 * its own debounced click listener, and every listener forwards to viewClick. The row views are
 * kept in fields so that unbind can detach their listeners. The constructor runs once the layout
 * exists, and unbind may run only once afterwards.
 */
package com.quamedex.spzhwwp.kbdwry.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import jzfd.spzhwwp.kbdwry.R;

public class SetFragment_ViewBinding implements Unbinder {
  private SetFragment target;

  private View feedbackView;

  private View aboutView;

  private View shareView;

  private View adSetView;

  private View privateView;

  public SetFragment_ViewBinding(final SetFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id or the view is not a QMUITopBarLayout. The quoted text
    // names the field in the error message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qib_feedback, "method 'viewClick'");
    feedbackView = view;
    // The debouncing listener ignores further clicks until its reset runs, so a quick double tap
    // triggers viewClick once instead of opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qib_about, "method 'viewClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qib_share, "method 'viewClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qib_ad_set, "method 'viewClick'");
    adSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qib_private, "method 'viewClick'");
    privateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetFragment target = this.target;
    // A second unbind fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;

    // Removing each listener drops the anonymous classes that capture the fragment, so holding
    // these views no longer keeps the fragment reachable.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    adSetView.setOnClickListener(null);
    adSetView = null;
    privateView.setOnClickListener(null);
    privateView = null;
  }
}

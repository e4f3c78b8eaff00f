/*
 * Binds IcpActivity's top bar and web view with required id lookups, and nulls both on unbind,
 * which may run only once. No click listeners are attached here, because the back button is wired
 * in init.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quamedex.spzhwwp.kbdwry.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import jzfd.spzhwwp.kbdwry.R;

public class IcpActivity_ViewBinding implements Unbinder {
  private IcpActivity target;

  public IcpActivity_ViewBinding(IcpActivity target) {
    // The default root for the lookups is the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public IcpActivity_ViewBinding(IcpActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, com.quamedex.spzhwwp.kbdwry.R.id.webView, "field 'webView'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
    IcpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.webView = null;
  }
}

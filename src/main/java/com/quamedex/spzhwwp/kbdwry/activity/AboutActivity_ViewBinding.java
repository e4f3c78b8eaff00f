/*
 * Wires AboutActivity's views and clicks. It assigns topBar, version and tv, and attaches a
 * debounced listener to each of the four ids in the @OnClick list, all forwarding to
 * target.onClick. The clickable views are kept in fields so that unbind can remove their
 * listeners. Every id is looked up as required, so the layout must contain all of them.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import jzfd.spzhwwp.kbdwry.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View tvClickView;
  private View qibUserView;
  private View qibPrivateView;
  private View tvIcpView;

  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.version = Utils.findRequiredViewAsType(source, com.quamedex.spzhwwp.kbdwry.R.id.version, "field 'version'", TextView.class);
    // tv is both a field and a click target. It is fetched once as a plain View, then cast for the
    // field, and the same view gets the listener.
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.tv, "field 'tv' and method 'onClick'");
    target.tv = Utils.castView(view, com.quamedex.spzhwwp.kbdwry.R.id.tv, "field 'tv'", TextView.class);
    tvClickView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables it
    // after the current click, so a double tap does not start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These three ids have no field, only the click handler, so only the view reference is kept.
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qib_user, "method 'onClick'");
    qibUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qib_private, "method 'onClick'");
    qibPrivateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.tv_icp, "method 'onClick'");
    tvIcpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.version = null;
    target.tv = null;

    // Listeners are detached as well as fields cleared, because each anonymous listener captures
    // target and would otherwise keep the activity reachable from its view.
    tvClickView.setOnClickListener(null);
    tvClickView = null;
    qibUserView.setOnClickListener(null);
    qibUserView = null;
    qibPrivateView.setOnClickListener(null);
    qibPrivateView = null;
    tvIcpView.setOnClickListener(null);
    tvIcpView = null;
  }
}

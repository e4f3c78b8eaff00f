/*
 * Binds FeedbackActivity's top bar, two text fields and image slot, and routes clicks on the image
 * slot and the submit button to onViewClick through debounced listeners. All lookups are required.
 * unbind clears the fields, detaches both listeners and can run only once.
 */
package com.quamedex.spzhwwp.kbdwry.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import jzfd.spzhwwp.kbdwry.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View qivChoiceView;
  private View btnSubmitView;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.editDes = Utils.findRequiredViewAsType(source, com.quamedex.spzhwwp.kbdwry.R.id.edit_des, "field 'editDes'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, com.quamedex.spzhwwp.kbdwry.R.id.edit_phone, "field 'editPhone'", EditText.class);
    // qiv_choice is both a field and a click target, so one lookup feeds both the cast and the
    // listener.
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.qiv_choice, "field 'qivChoice' and method 'onViewClick'");
    target.qivChoice = Utils.castView(view, com.quamedex.spzhwwp.kbdwry.R.id.qiv_choice, "field 'qivChoice'", QMUIRadiusImageView2.class);
    qivChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The submit button has no field. Only its view is kept, so that unbind can detach the
    // listener.
    view = Utils.findRequiredView(source, com.quamedex.spzhwwp.kbdwry.R.id.btnSubmit, "method 'onViewClick'");
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.editDes = null;
    target.editPhone = null;
    target.qivChoice = null;

    qivChoiceView.setOnClickListener(null);
    qivChoiceView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}

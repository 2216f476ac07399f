package com.raltevo.storage.longstorage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds MyRequareActivity's single chooseType field and nulls it on unbind.
 */
public class MyRequareActivity_ViewBinding implements Unbinder {
  private MyRequareActivity target;

  @UiThread
  public MyRequareActivity_ViewBinding(MyRequareActivity target) {
    // Without an explicit root, views are looked up in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyRequareActivity_ViewBinding(MyRequareActivity target, View source) {
    this.target = target;

    target.chooseType = Utils.findRequiredViewAsType(source, R.id.chooseType, "field 'chooseType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRequareActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseType = null;
  }
}

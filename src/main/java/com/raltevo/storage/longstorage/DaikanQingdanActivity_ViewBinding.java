package com.raltevo.storage.longstorage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.raltevo.storage.longstorage.view.TopBarView;

/**
 * Binds the activity's views and click handlers, and releases them in unbind(). Each clickable
 * view is kept in a field so its listener can be removed later.
 */
public class DaikanQingdanActivity_ViewBinding implements Unbinder {
  private DaikanQingdanActivity target;

  private View view2131558582;

  private View view2131558583;

  @UiThread
  public DaikanQingdanActivity_ViewBinding(DaikanQingdanActivity target) {
    // Binds against the window's decor view, so the activity's content must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DaikanQingdanActivity_ViewBinding(final DaikanQingdanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.allCheck, "field 'allCheck' and method 'onClick'");
    target.allCheck = Utils.castView(view, R.id.allCheck, "field 'allCheck'", ImageView.class);
    view2131558582 = view;
    // The debouncing listener drops a click that arrives during the same frame as an earlier one,
    // so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topBarView = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBarView'", TopBarView.class);
    view = Utils.findRequiredView(source, R.id.quyuyue, "field 'textView' and method 'onClick'");
    target.textView = Utils.castView(view, R.id.quyuyue, "field 'textView'", TextView.class);
    view2131558583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DaikanQingdanActivity target = this.target;
    // A second unbind() throws instead of doing nothing, so the caller must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allCheck = null;
    target.topBarView = null;
    target.textView = null;

    // Removing the listeners drops the anonymous classes, which hold the activity as target.
    view2131558582.setOnClickListener(null);
    view2131558582 = null;
    view2131558583.setOnClickListener(null);
    view2131558583 = null;
  }
}

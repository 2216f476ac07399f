package com.raltevo.storage.longstorage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.raltevo.storage.longstorage.view.TopBarView;

/**
 * Binds and clears the top bar and list for ChooseListDataActivity.
 */
public class ChooseListDataActivity_ViewBinding implements Unbinder {
  private ChooseListDataActivity target;

  @UiThread
  public ChooseListDataActivity_ViewBinding(ChooseListDataActivity target) {
    // Looks up the views from the decor view, so the ids must be in that activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseListDataActivity_ViewBinding(ChooseListDataActivity target, View source) {
    this.target = target;

    target.topBarView = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBarView'", TopBarView.class);
    target.dataRecycleView = Utils.findRequiredViewAsType(source, R.id.dataRecycleView, "field 'dataRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseListDataActivity target = this.target;
    // Unbind may run only once; after that the target reference is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBarView = null;
    target.dataRecycleView = null;
  }
}

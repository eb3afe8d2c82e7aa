/*
 * Links the four view fields of SoonFragment to views found by id in the inflated layout, and
 * clears them again. The constructor fills the fields, and unbind sets them back to null; unbind
 * may run only once.
 */
package com.mitevel.intensify.fragments.soon;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class SoonFragment_ViewBinding implements Unbinder {
  private SoonFragment target;

  public SoonFragment_ViewBinding(SoonFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws, and the quoted field
    // name appears in that error.
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.events_list = Utils.findRequiredViewAsType(source, R.id.events_list, "field 'events_list'", RecyclerView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.noEvents = Utils.findRequiredViewAsType(source, R.id.noEvents, "field 'noEvents'", TextView.class);
  }

  @Override
  public void unbind() {
    SoonFragment target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeContainer = null;
    target.events_list = null;
    target.loader_bar = null;
    target.noEvents = null;
  }
}

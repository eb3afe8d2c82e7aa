/*
 * Connects RepertoireFragment's six view fields to views in its inflated layout and later clears
 * them. Creating it fills each field by id; calling unbind sets them all to null. The fragment
 * keeps it as the Unbinder that ButterKnife.bind returns.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoireFragment_ViewBinding implements Unbinder {
  private RepertoireFragment target;

  public RepertoireFragment_ViewBinding(RepertoireFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from the layout or
    // has another view type.
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.events_list = Utils.findRequiredViewAsType(source, R.id.events_list, "field 'events_list'", RecyclerView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.noEvents = Utils.findRequiredViewAsType(source, R.id.noEvents, "field 'noEvents'", TextView.class);
    target.events_dates_list = Utils.findRequiredViewAsType(source, R.id.events_dates_list, "field 'events_dates_list'", RecyclerView.class);
    target.event_dates_holder = Utils.findRequiredViewAsType(source, R.id.event_dates_holder, "field 'event_dates_holder'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RepertoireFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what makes the fragment's null checks on swipeContainer meaningful
    // after onDestroyView.
    target.swipeContainer = null;
    target.events_list = null;
    target.loader_bar = null;
    target.noEvents = null;
    target.events_dates_list = null;
    target.event_dates_holder = null;
  }
}

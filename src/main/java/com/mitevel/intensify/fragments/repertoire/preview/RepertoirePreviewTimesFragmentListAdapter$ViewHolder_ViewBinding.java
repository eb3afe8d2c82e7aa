/*
 * Fills and clears the three view fields of a
 * RepertoirePreviewTimesFragmentListAdapter.ViewHolder. The constructor finds each view by id in
 * the row view and casts it, and unbind sets the fields back to null.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.AutofitGridRecyclerView;

public class RepertoirePreviewTimesFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepertoirePreviewTimesFragmentListAdapter.ViewHolder target;

  public RepertoirePreviewTimesFragmentListAdapter$ViewHolder_ViewBinding(RepertoirePreviewTimesFragmentListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitleGroup = Utils.findRequiredViewAsType(source, R.id.tvTitleGroup, "field 'tvTitleGroup'", TextView.class);
    target.tvSubTitleGroup = Utils.findRequiredViewAsType(source, R.id.tvSubTitleGroup, "field 'tvSubTitleGroup'", TextView.class);
    target.preview_events_times_by_group_list = Utils.findRequiredViewAsType(source, R.id.preview_events_times_by_group_list, "field 'preview_events_times_by_group_list'", AutofitGridRecyclerView.class);
  }

  @Override
  public void unbind() {
    RepertoirePreviewTimesFragmentListAdapter.ViewHolder target = this.target;
    // Because target is cleared right after this check, a second unbind call fails with
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.tvTitleGroup = null;
    target.tvSubTitleGroup = null;
    target.preview_events_times_by_group_list = null;
  }
}

/*
 * Fills the list-row holder's view fields from its inflated row, so the adapter can set text,
 * images and click listeners on them. On unbind the fields are nulled again.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoireFragmentListAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private RepertoireFragmentListAdapter.ListViewHolder target;

  public RepertoireFragmentListAdapter$ListViewHolder_ViewBinding(
      RepertoireFragmentListAdapter.ListViewHolder target, View source) {
    this.target = target;

    // itemLinear must be a LinearLayout in the row layout. The adapter sets the row's tap listener
    // on it, not on itemView.
    target.itemLinear = Utils.findRequiredViewAsType(source, R.id.itemLinear, "field 'itemLinear'", LinearLayout.class);
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.eventImage, "field 'eventImage'", ImageView.class);
    target.eventTitleTxt = Utils.findRequiredViewAsType(source, R.id.eventTitleTxt, "field 'eventTitleTxt'", TextView.class);
    target.eventDurationTxt = Utils.findRequiredViewAsType(source, R.id.eventDurationTxt, "field 'eventDurationTxt'", TextView.class);
    target.btnTrailer = Utils.findRequiredViewAsType(source, R.id.btnTrailer, "field 'btnTrailer'", TextView.class);
  }

  @Override
  public void unbind() {
    RepertoireFragmentListAdapter.ListViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLinear = null;
    target.eventImage = null;
    target.eventTitleTxt = null;
    target.eventDurationTxt = null;
    target.btnTrailer = null;
  }
}

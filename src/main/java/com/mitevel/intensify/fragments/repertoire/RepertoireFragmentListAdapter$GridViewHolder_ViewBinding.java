/*
 * Stores the grid cell's picture and title views in the holder when ButterKnife.bind runs in the
 * holder's constructor, and clears them on unbind.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoireFragmentListAdapter$GridViewHolder_ViewBinding implements Unbinder {
  private RepertoireFragmentListAdapter.GridViewHolder target;

  public RepertoireFragmentListAdapter$GridViewHolder_ViewBinding(
      RepertoireFragmentListAdapter.GridViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in the layout or its view is not of the given class. The
    // quoted field name only labels that error.
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.eventImage, "field 'eventImage'", ImageView.class);
    target.eventTitleTxt = Utils.findRequiredViewAsType(source, R.id.eventTitleTxt, "field 'eventTitleTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    RepertoireFragmentListAdapter.GridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eventImage = null;
    target.eventTitleTxt = null;
  }
}

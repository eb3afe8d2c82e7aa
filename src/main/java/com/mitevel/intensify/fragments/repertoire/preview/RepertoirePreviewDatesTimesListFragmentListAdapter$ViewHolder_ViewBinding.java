/*
 * Stores the schedule row's date, time and book views in the holder's fields when ButterKnife.bind
 * runs in the holder's constructor. On unbind they are nulled, so the holder no longer refers to
 * the row's views.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoirePreviewDatesTimesListFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepertoirePreviewDatesTimesListFragmentListAdapter.ViewHolder target;

  public RepertoirePreviewDatesTimesListFragmentListAdapter$ViewHolder_ViewBinding(
      RepertoirePreviewDatesTimesListFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.dateTxt = Utils.findRequiredViewAsType(source, R.id.dateTxt, "field 'dateTxt'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'", TextView.class);
    target.btnBook = Utils.findRequiredViewAsType(source, R.id.btnBook, "field 'btnBook'", TextView.class);
  }

  @Override
  public void unbind() {
    RepertoirePreviewDatesTimesListFragmentListAdapter.ViewHolder target = this.target;
    // target is nulled below, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateTxt = null;
    target.timeTxt = null;
    target.btnBook = null;
  }
}

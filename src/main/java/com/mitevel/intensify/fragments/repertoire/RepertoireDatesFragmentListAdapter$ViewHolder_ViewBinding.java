/*
 * Connects a date row holder's three text fields and its clickable container to views found by id
 * in the row layout. It detaches them again when unbind is called.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoireDatesFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepertoireDatesFragmentListAdapter.ViewHolder target;

  public RepertoireDatesFragmentListAdapter$ViewHolder_ViewBinding(
      RepertoireDatesFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    // These lookups are required: a missing id or a mismatched view type throws during
    // construction.
    target.dayTitleField = Utils.findRequiredViewAsType(source, R.id.dayTitleField, "field 'dayTitleField'", TextView.class);
    target.dateTextField = Utils.findRequiredViewAsType(source, R.id.dateTextField, "field 'dateTextField'", TextView.class);
    target.dateNumberField = Utils.findRequiredViewAsType(source, R.id.dateNumberField, "field 'dateNumberField'", TextView.class);
    target.dateButton = Utils.findRequiredViewAsType(source, R.id.dateButton, "field 'dateButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RepertoireDatesFragmentListAdapter.ViewHolder target = this.target;
    // unbind can run only once per binding. The target reference is cleared first, so a second
    // call throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayTitleField = null;
    target.dateTextField = null;
    target.dateNumberField = null;
    target.dateButton = null;
  }
}

/*
 * Looks up the prize row's container, name text and points text in the row view and stores them on
 * PrizesListAdapter.ViewHolder. unbind nulls them again. Each lookup names its field, so a missing
 * or wrongly typed view fails at bind time and the message names that field.
 */
package com.mitevel.intensify.fragments.account;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class PrizesListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrizesListAdapter.ViewHolder target;

  public PrizesListAdapter$ViewHolder_ViewBinding(PrizesListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.prizeItemLinear = Utils.findRequiredViewAsType(source, R.id.prizeItemLinear, "field 'prizeItemLinear'", LinearLayout.class);
    target.prizeNameTxt = Utils.findRequiredViewAsType(source, R.id.prizeNameTxt, "field 'prizeNameTxt'", TextView.class);
    target.prizePointsTxt = Utils.findRequiredViewAsType(source, R.id.prizePointsTxt, "field 'prizePointsTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    PrizesListAdapter.ViewHolder target = this.target;
    // Rejects a second unbind, since target is null once the first one has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prizeItemLinear = null;
    target.prizeNameTxt = null;
    target.prizePointsTxt = null;
  }
}

/*
 * Sets the location row holder's only text view from the row view, and nulls it on unbind; a
 * missing or wrongly typed view fails here, naming the field.
 */
package com.mitevel.intensify.activity.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class SelectLocationListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectLocationListAdapter.ViewHolder target;

  public SelectLocationListAdapter$ViewHolder_ViewBinding(
      SelectLocationListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.locationNameTxt = Utils.findRequiredViewAsType(source, R.id.locationNameTxt, "field 'locationNameTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectLocationListAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationNameTxt = null;
  }
}

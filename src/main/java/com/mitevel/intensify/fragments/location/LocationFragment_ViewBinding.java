/*
 * Binds LocationFragment's eight view fields to the views with matching ids in the inflated
 * layout, and sets them back to null on unbind. The fragment keeps the returned Unbinder and calls
 * it from onDestroyView.
 */
package com.mitevel.intensify.fragments.location;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class LocationFragment_ViewBinding implements Unbinder {
  private LocationFragment target;

  /**
   * Each lookup throws if its id is missing from source or the view is not of the requested type,
   * and the message names the field.
   */
  public LocationFragment_ViewBinding(LocationFragment target, View source) {
    this.target = target;

    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.lc_name = Utils.findRequiredViewAsType(source, R.id.lc_name, "field 'lc_name'", TextView.class);
    target.lc_address = Utils.findRequiredViewAsType(source, R.id.lc_address, "field 'lc_address'", TextView.class);
    target.lc_city = Utils.findRequiredViewAsType(source, R.id.lc_city, "field 'lc_city'", TextView.class);
    target.lc_phone = Utils.findRequiredViewAsType(source, R.id.lc_phone, "field 'lc_phone'", TextView.class);
    target.lc_website = Utils.findRequiredViewAsType(source, R.id.lc_website, "field 'lc_website'", TextView.class);
    target.map_holder_relative = Utils.findRequiredViewAsType(source, R.id.map_holder_relative, "field 'map_holder_relative'", RelativeLayout.class);
    target.lc_state = Utils.findRequiredViewAsType(source, R.id.lc_state, "field 'lc_state'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationFragment target = this.target;
    // Clearing target before the fields makes the binder single-use: a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbLoading = null;
    target.lc_name = null;
    target.lc_address = null;
    target.lc_city = null;
    target.lc_phone = null;
    target.lc_website = null;
    target.map_holder_relative = null;
    target.lc_state = null;
  }
}

/*
 * Connects the time label, its format label and the clickable row layout of one time row to the
 * holder's fields when the holder is built, and sets them to null on unbind. A second unbind
 * throws because the target is cleared first.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoirePreviewTimesByGroupFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepertoirePreviewTimesByGroupFragmentListAdapter.ViewHolder target;

  @UiThread
  public RepertoirePreviewTimesByGroupFragmentListAdapter$ViewHolder_ViewBinding(
      RepertoirePreviewTimesByGroupFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an error naming the field if its id is missing from the row layout or the
    // view has another class.
    target.timeField = Utils.findRequiredViewAsType(source, R.id.timeField, "field 'timeField'", TextView.class);
    target.timeFieldFormat = Utils.findRequiredViewAsType(source, R.id.timeFieldFormat, "field 'timeFieldFormat'", TextView.class);
    target.itemItemLinear = Utils.findRequiredViewAsType(source, R.id.itemItemLinear, "field 'itemItemLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepertoirePreviewTimesByGroupFragmentListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeField = null;
    target.timeFieldFormat = null;
    target.itemItemLinear = null;
  }
}

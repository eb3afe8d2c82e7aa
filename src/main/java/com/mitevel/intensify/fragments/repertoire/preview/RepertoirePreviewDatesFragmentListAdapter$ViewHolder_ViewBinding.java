/*
 * Connects the four views of one date row to the holder's fields when the holder is built, and
 * sets those fields back to null on unbind. The target reference is dropped on the first unbind,
 * so a second unbind throws.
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

public class RepertoirePreviewDatesFragmentListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepertoirePreviewDatesFragmentListAdapter.ViewHolder target;

  @UiThread
  public RepertoirePreviewDatesFragmentListAdapter$ViewHolder_ViewBinding(
      RepertoirePreviewDatesFragmentListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by layout id and casts it to the given class; it throws an error
    // naming the field if the view is absent or of another type.
    target.dayTitleField = Utils.findRequiredViewAsType(source, R.id.dayTitleField, "field 'dayTitleField'", TextView.class);
    target.dateTextField = Utils.findRequiredViewAsType(source, R.id.dateTextField, "field 'dateTextField'", TextView.class);
    target.dateNumberField = Utils.findRequiredViewAsType(source, R.id.dateNumberField, "field 'dateNumberField'", TextView.class);
    target.dateButton = Utils.findRequiredViewAsType(source, R.id.dateButton, "field 'dateButton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepertoirePreviewDatesFragmentListAdapter.ViewHolder target = this.target;
    // Reading target into a local and clearing it first is what lets this check catch repeated
    // unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayTitleField = null;
    target.dateTextField = null;
    target.dateNumberField = null;
    target.dateButton = null;
  }
}

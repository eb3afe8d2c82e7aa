/*
 * Fills a ConcessionsFragment's view fields by resource id from its inflated layout, covering the
 * loader, event details, date and time spinners, concessions list and proceed button, and nulls
 * all of them again in unbind. The layout must already be inflated, since every field is required.
 */
package com.mitevel.intensify.fragments.concessions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class ConcessionsFragment_ViewBinding implements Unbinder {

  /**
   * Held until unbind; its null state is what marks the binding as cleared.
   */
  private ConcessionsFragment target;

  public ConcessionsFragment_ViewBinding(ConcessionsFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of a type other than the one named stops
    // construction with an exception naming the field, so after this constructor no bound field is
    // null.
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.eventDetails = Utils.findRequiredViewAsType(source, R.id.eventDetails, "field 'eventDetails'", LinearLayout.class);
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.eventImage, "field 'eventImage'", ImageView.class);
    target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.tvEventTitle, "field 'tvEventTitle'", TextView.class);
    target.tvEventDetails = Utils.findRequiredViewAsType(source, R.id.tvEventDetails, "field 'tvEventDetails'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
    target.tvEventRestrictions = Utils.findRequiredViewAsType(source, R.id.tvEventRestrictions, "field 'tvEventRestrictions'", TextView.class);
    target.txtConcessionsCounter = Utils.findRequiredViewAsType(source, R.id.txtConcessionsCounter, "field 'txtConcessionsCounter'", TextView.class);
    target.concessions_list = Utils.findRequiredViewAsType(source, R.id.concessions_list, "field 'concessions_list'", RecyclerView.class);
    target.proceedBtn = Utils.findRequiredViewAsType(source, R.id.proceedBtn, "field 'proceedBtn'", TextView.class);
    target.timeDatePickerLinear = Utils.findRequiredViewAsType(source, R.id.timeDatePickerLinear, "field 'timeDatePickerLinear'", LinearLayout.class);
    target.spnDate = Utils.findRequiredViewAsType(source, R.id.spnDate, "field 'spnDate'", Spinner.class);
    target.spnTime = Utils.findRequiredViewAsType(source, R.id.spnTime, "field 'spnTime'", Spinner.class);
    target.drinkFoodLabel = Utils.findRequiredViewAsType(source, R.id.drinkFoodLabel, "field 'drinkFoodLabel'", TextView.class);
    target.imgInfoConcessions = Utils.findRequiredViewAsType(source, R.id.imgInfoConcessions, "field 'imgInfoConcessions'", ImageView.class);
    // Id and field name differ here: the LinearLayout found under R.id.header is stored in
    // headerTitleConcessions.
    target.headerTitleConcessions = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerTitleConcessions'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConcessionsFragment target = this.target;
    // Unbinding twice throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same eighteen fields the constructor sets; a field added there needs a matching
    // line here or the fragment keeps that view after unbind.
    target.loader_bar = null;
    target.eventDetails = null;
    target.eventImage = null;
    target.tvEventTitle = null;
    target.tvEventDetails = null;
    target.date = null;
    target.time = null;
    target.venueName = null;
    target.tvEventRestrictions = null;
    target.txtConcessionsCounter = null;
    target.concessions_list = null;
    target.proceedBtn = null;
    target.timeDatePickerLinear = null;
    target.spnDate = null;
    target.spnTime = null;
    target.drinkFoodLabel = null;
    target.imgInfoConcessions = null;
    target.headerTitleConcessions = null;
  }
}

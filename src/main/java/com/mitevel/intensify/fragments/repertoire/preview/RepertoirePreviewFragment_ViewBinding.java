/*
 * Connects the twenty-one views of the repertoire preview screen to the fragment's fields when the
 * binding is built, and sets every one of them back to null on unbind. The image buttons, progress
 * bar, scroll view, text fields, layout containers and three RecyclerViews all come from the same
 * source view. The target reference is cleared on the first unbind, so the fragment's fields are
 * only valid between construction and that call, and a second unbind throws.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoirePreviewFragment_ViewBinding implements Unbinder {
  private RepertoirePreviewFragment target;

  @UiThread
  public RepertoirePreviewFragment_ViewBinding(RepertoirePreviewFragment target, View source) {
    this.target = target;

    // Each lookup throws an error naming the field if its id is absent from the layout or the view
    // is of another class, so every id below must exist in the fragment's layout.
    target.eventImage = Utils.findRequiredViewAsType(source, R.id.eventImage, "field 'eventImage'", ImageView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageView.class);
    target.btnVideoPlay = Utils.findRequiredViewAsType(source, R.id.btnVideoPlay, "field 'btnVideoPlay'", ImageView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", NestedScrollView.class);
    target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.tvEventTitle, "field 'tvEventTitle'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvContentRating = Utils.findRequiredViewAsType(source, R.id.tvContentRating, "field 'tvContentRating'", TextView.class);
    target.vContent = Utils.findRequiredViewAsType(source, R.id.vContent, "field 'vContent'", LinearLayout.class);
    target.tvCategories = Utils.findRequiredViewAsType(source, R.id.tvCategories, "field 'tvCategories'", TextView.class);
    target.tvDirectors = Utils.findRequiredViewAsType(source, R.id.tvDirectors, "field 'tvDirectors'", TextView.class);
    target.tvStars = Utils.findRequiredViewAsType(source, R.id.tvStars, "field 'tvStars'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvMoreDetails = Utils.findRequiredViewAsType(source, R.id.tvMoreDetails, "field 'tvMoreDetails'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.datetimeContainer = Utils.findRequiredViewAsType(source, R.id.datetimeContainer, "field 'datetimeContainer'", LinearLayout.class);
    target.listContainer = Utils.findRequiredViewAsType(source, R.id.listContainer, "field 'listContainer'", LinearLayout.class);
    // The field name differs from its id here: the view with id eventDate is stored in
    // eventDateLinear, so renaming either side needs this line changed too.
    target.eventDateLinear = Utils.findRequiredViewAsType(source, R.id.eventDate, "field 'eventDateLinear'", LinearLayout.class);
    // Three separate RecyclerViews are bound: one for dates, one for times and one more for dates
    // held inside the list area; their ids must stay distinct.
    target.preview_events_dates_list = Utils.findRequiredViewAsType(source, R.id.preview_events_dates_list, "field 'preview_events_dates_list'", RecyclerView.class);
    target.preview_events_times_list = Utils.findRequiredViewAsType(source, R.id.preview_events_times_list, "field 'preview_events_times_list'", RecyclerView.class);
    target.preview_events_dates_in_list = Utils.findRequiredViewAsType(source, R.id.preview_events_dates_in_list, "field 'preview_events_dates_in_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepertoirePreviewFragment target = this.target;
    // The local copy and early null check let a second unbind fail fast instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so any use of them after
    // unbind meets null.
    target.eventImage = null;
    target.btnShare = null;
    target.btnVideoPlay = null;
    target.loader_bar = null;
    target.scroll_main = null;
    target.tvEventTitle = null;
    target.tvDuration = null;
    target.tvContentRating = null;
    target.vContent = null;
    target.tvCategories = null;
    target.tvDirectors = null;
    target.tvStars = null;
    target.tvDesc = null;
    target.tvMoreDetails = null;
    target.imgMore = null;
    target.datetimeContainer = null;
    target.listContainer = null;
    target.eventDateLinear = null;
    target.preview_events_dates_list = null;
    target.preview_events_times_list = null;
    target.preview_events_dates_in_list = null;
  }
}

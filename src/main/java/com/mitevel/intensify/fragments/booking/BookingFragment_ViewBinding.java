/*
 * Binds each view in BookingFragment's layout to the fragment field of the same name, and clears
 * them all again on request. The constructor looks up every resource id under the given source
 * view, checks the result's type and assigns it straight into the fragment's fields, so those
 * fields cannot be private. unbind reverses this by nulling the same fields. The bindings can be
 * cleared only once, because the target reference also records whether unbind has already run.
 */
package com.mitevel.intensify.fragments.booking;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.ZoomView;

public class BookingFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it is the only state this binding keeps.
   */
  private BookingFragment target;

  /**
   * source must be the inflated root that contains every id below; findRequiredViewAsType throws
   * if an id is absent or the view is not of the named class, and the quoted field text appears in
   * that error message.
   */
  public BookingFragment_ViewBinding(BookingFragment target, View source) {
    this.target = target;

    // The assignments run in a fixed order, and if one throws, the fields after it stay unset.
    target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", ScrollView.class);
    target.eventDesc = Utils.findRequiredViewAsType(source, R.id.eventDesc, "field 'eventDesc'", LinearLayout.class);
    target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.tvEventTitle, "field 'tvEventTitle'", TextView.class);
    target.tvEventDetails = Utils.findRequiredViewAsType(source, R.id.tvEventDetails, "field 'tvEventDetails'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
    target.tvEventRestrictions = Utils.findRequiredViewAsType(source, R.id.tvEventRestrictions, "field 'tvEventRestrictions'", TextView.class);
    target.eventImageBooking = Utils.findRequiredViewAsType(source, R.id.eventImageBooking, "field 'eventImageBooking'", ImageView.class);
    target.screenTitleTxt = Utils.findRequiredViewAsType(source, R.id.screenTitleTxt, "field 'screenTitleTxt'", TextView.class);
    target.tvAvailableSeats = Utils.findRequiredViewAsType(source, R.id.tvAvailableSeats, "field 'tvAvailableSeats'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", TextView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    // Both recycler lists are checked against the androidx RecyclerView class, so the layout must
    // declare that widget for the type check to pass.
    target.non_numbered_list = Utils.findRequiredViewAsType(source, R.id.non_numbered_list, "field 'non_numbered_list'", RecyclerView.class);
    target.hall_non_numered_layout = Utils.findRequiredViewAsType(source, R.id.hall_non_numered_layout, "field 'hall_non_numered_layout'", LinearLayout.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    target.nonNumeredTvQuantity = Utils.findRequiredViewAsType(source, R.id.nonNumeredTvQuantity, "field 'nonNumeredTvQuantity'", TextView.class);
    target.hall_numered_layout = Utils.findRequiredViewAsType(source, R.id.hall_numered_layout, "field 'hall_numered_layout'", LinearLayout.class);
    target.section_layout = Utils.findRequiredViewAsType(source, R.id.section_layout, "field 'section_layout'", LinearLayout.class);
    target.spSection = Utils.findRequiredViewAsType(source, R.id.spSection, "field 'spSection'", Spinner.class);
    // hallScroll is checked as the app's own ZoomView, so the layout element for this id must be
    // that class or a subclass of it.
    target.hallScroll = Utils.findRequiredViewAsType(source, R.id.hallScroll, "field 'hallScroll'", ZoomView.class);
    target.hallLayout = Utils.findRequiredViewAsType(source, R.id.hallLayout, "field 'hallLayout'", RelativeLayout.class);
    // seatLegend needs the Flexbox library on the classpath at runtime.
    target.seatLegend = Utils.findRequiredViewAsType(source, R.id.seatLegend, "field 'seatLegend'", FlexboxLayout.class);
    target.quantityTitleLayout = Utils.findRequiredViewAsType(source, R.id.quantityTitleLayout, "field 'quantityTitleLayout'", RelativeLayout.class);
    target.screenTitleLayout = Utils.findRequiredViewAsType(source, R.id.screenTitleLayout, "field 'screenTitleLayout'", LinearLayout.class);
    target.legendLinear = Utils.findRequiredViewAsType(source, R.id.legendLinear, "field 'legendLinear'", LinearLayout.class);
    target.legendRelative = Utils.findRequiredViewAsType(source, R.id.legendRelative, "field 'legendRelative'", RelativeLayout.class);
    target.legendBtn = Utils.findRequiredViewAsType(source, R.id.legendBtn, "field 'legendBtn'", ImageButton.class);
    target.unavailableSeatTxt = Utils.findRequiredViewAsType(source, R.id.unavailableSeatTxt, "field 'unavailableSeatTxt'", TextView.class);
    target.ticketsSelectList = Utils.findRequiredViewAsType(source, R.id.ticketsSelectList, "field 'ticketsSelectList'", RecyclerView.class);
    target.ticketSelectionLayout = Utils.findRequiredViewAsType(source, R.id.ticketSelectionLayout, "field 'ticketSelectionLayout'", LinearLayout.class);
    target.seatSelectSpecification = Utils.findRequiredViewAsType(source, R.id.seatSelectSpecification, "field 'seatSelectSpecification'", TableLayout.class);
    target.priceTxt = Utils.findRequiredViewAsType(source, R.id.priceTxt, "field 'priceTxt'", TextView.class);
    target.cancelLinearLayout = Utils.findRequiredViewAsType(source, R.id.cancelLinearLayout, "field 'cancelLinearLayout'", LinearLayout.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    // This is the last binding; every field assigned in the constructor has a matching null in
    // unbind, so adding a binding needs a line in both places.
    target.btnProceedPayment = Utils.findRequiredViewAsType(source, R.id.btnProceedPayment, "field 'btnProceedPayment'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the fragment's view fields are.
    BookingFragment target = this.target;
    // A second call to unbind fails fast with this exception instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the fragment's references to its views, so the view hierarchy can be collected
    // while the fragment object lives on; fragment code that runs after unbind must expect these
    // fields to be null.
    target.scroll_main = null;
    target.eventDesc = null;
    target.tvEventTitle = null;
    target.tvEventDetails = null;
    target.date = null;
    target.time = null;
    target.venueName = null;
    target.tvEventRestrictions = null;
    target.eventImageBooking = null;
    target.screenTitleTxt = null;
    target.tvAvailableSeats = null;
    target.btnNext = null;
    target.loader_bar = null;
    target.non_numbered_list = null;
    target.hall_non_numered_layout = null;
    target.tvQuantity = null;
    target.nonNumeredTvQuantity = null;
    target.hall_numered_layout = null;
    target.section_layout = null;
    target.spSection = null;
    target.hallScroll = null;
    target.hallLayout = null;
    target.seatLegend = null;
    target.quantityTitleLayout = null;
    target.screenTitleLayout = null;
    target.legendLinear = null;
    target.legendRelative = null;
    target.legendBtn = null;
    target.unavailableSeatTxt = null;
    target.ticketsSelectList = null;
    target.ticketSelectionLayout = null;
    target.seatSelectSpecification = null;
    target.priceTxt = null;
    target.cancelLinearLayout = null;
    target.btnCancel = null;
    // Mirrors the constructor's final binding; the order in which fields are nulled has no effect.
    target.btnProceedPayment = null;
  }
}

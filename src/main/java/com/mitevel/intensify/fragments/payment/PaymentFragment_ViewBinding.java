/*
 * Wires the views of an inflated payment layout into the fields of a PaymentFragment and later
 * releases them. The constructor searches the given root view once per field by resource id,
 * checks each match against the field's declared widget class and assigns it straight into the
 * fragment, so those fields must be visible from this package. unbind reverses this by nulling
 * every one of those fields and its own reference to the fragment. The two calls form a strict
 * pair: construct once per inflated view, then call unbind once, since a second unbind throws
 * IllegalStateException.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

/**
 * Implements Butter Knife's Unbinder, so whoever holds this object releases the bindings through
 * unbind rather than clearing the fragment's fields itself.
 */
public class PaymentFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled: non-null from construction until unbind, and null afterwards marks
   * that the bindings were already cleared.
   */
  private PaymentFragment target;

  /**
   * source must be the root of the layout that holds every listed id, because lookups only search
   * source and its descendants. Lookups run top to bottom and the first failure aborts the
   * constructor, leaving earlier fields assigned and later ones untouched.
   */
  public PaymentFragment_ViewBinding(PaymentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view found
    // is not of the given class; the quoted string only names the field in that error message and
    // has no effect on a successful lookup.
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.eventDesc = Utils.findRequiredViewAsType(source, R.id.eventDesc, "field 'eventDesc'", LinearLayout.class);
    target.tvEventTitle = Utils.findRequiredViewAsType(source, R.id.tvEventTitle, "field 'tvEventTitle'", TextView.class);
    target.tvEventDetails = Utils.findRequiredViewAsType(source, R.id.tvEventDetails, "field 'tvEventDetails'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.venueName = Utils.findRequiredViewAsType(source, R.id.venueName, "field 'venueName'", TextView.class);
    target.tvEventRestrictions = Utils.findRequiredViewAsType(source, R.id.tvEventRestrictions, "field 'tvEventRestrictions'", TextView.class);
    target.paymentConfirmation = Utils.findRequiredViewAsType(source, R.id.paymentConfirmation, "field 'paymentConfirmation'", LinearLayout.class);
    target.paymentConfirmationLinear = Utils.findRequiredViewAsType(source, R.id.paymentConfirmationLinear, "field 'paymentConfirmationLinear'", LinearLayout.class);
    target.creditCardDetailsLinear = Utils.findRequiredViewAsType(source, R.id.creditCardDetailsLinear, "field 'creditCardDetailsLinear'", LinearLayout.class);
    target.paymentMethod = Utils.findRequiredViewAsType(source, R.id.paymentMethod, "field 'paymentMethod'", TextView.class);
    // The element at seatSpecification must be a TableLayout or a subclass; a plain LinearLayout
    // there fails the type check even though both are view groups.
    target.seatSpecification = Utils.findRequiredViewAsType(source, R.id.seatSpecification, "field 'seatSpecification'", TableLayout.class);
    target.totAmt = Utils.findRequiredViewAsType(source, R.id.totAmt, "field 'totAmt'", TextView.class);
    target.chkConfirmHolder = Utils.findRequiredViewAsType(source, R.id.chkConfirmHolder, "field 'chkConfirmHolder'", LinearLayout.class);
    target.chkConfirm = Utils.findRequiredViewAsType(source, R.id.chkConfirm, "field 'chkConfirm'", CheckBox.class);
    target.txtConfirm = Utils.findRequiredViewAsType(source, R.id.txtConfirm, "field 'txtConfirm'", TextView.class);
    // btnConfirm is typed as TextView, so the layout may put a Button or any other TextView
    // subclass at that id, and the fragment reaches it only through TextView methods.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    target.selected_tickets_header = Utils.findRequiredViewAsType(source, R.id.selected_tickets_header, "field 'selected_tickets_header'", LinearLayout.class);
    target.priceTxt = Utils.findRequiredViewAsType(source, R.id.priceTxt, "field 'priceTxt'", TextView.class);
    // This and the next lookup are untyped and only check that the view exists, so any view class
    // is accepted and the fields hold plain View references.
    target.dividerHeader = Utils.findRequiredView(source, R.id.dividerHeader, "field 'dividerHeader'");
    target.dividerHeaderBottom = Utils.findRequiredView(source, R.id.dividerHeaderBottom, "field 'dividerHeaderBottom'");
    // Binding a RecyclerView only stores the reference; no layout manager or adapter is attached
    // here, so what the list shows depends entirely on the fragment setting those up.
    target.ticketsList = Utils.findRequiredViewAsType(source, R.id.ticketsList, "field 'ticketsList'", RecyclerView.class);
    target.nonNumberedTicketsList = Utils.findRequiredViewAsType(source, R.id.nonNumberedTicketsList, "field 'nonNumberedTicketsList'", RecyclerView.class);
    target.foodDrinkLinear = Utils.findRequiredViewAsType(source, R.id.foodDrinkLinear, "field 'foodDrinkLinear'", LinearLayout.class);
    target.foodDrinkList = Utils.findRequiredViewAsType(source, R.id.foodDrinkList, "field 'foodDrinkList'", RecyclerView.class);
    target.foodDrinkTotalTxt = Utils.findRequiredViewAsType(source, R.id.foodDrinkTotalTxt, "field 'foodDrinkTotalTxt'", TextView.class);
    target.ticketTotalTxt = Utils.findRequiredViewAsType(source, R.id.ticketTotalTxt, "field 'ticketTotalTxt'", TextView.class);
    target.ticketsFooterLinear = Utils.findRequiredViewAsType(source, R.id.ticketsFooterLinear, "field 'ticketsFooterLinear'", LinearLayout.class);
    target.numberedTicketsLinear = Utils.findRequiredViewAsType(source, R.id.numberedTicketsLinear, "field 'numberedTicketsLinear'", LinearLayout.class);
    target.nonNumberedTicketsLinear = Utils.findRequiredViewAsType(source, R.id.nonNumberedTicketsLinear, "field 'nonNumberedTicketsLinear'", LinearLayout.class);
    target.priceNonNumberedTxt = Utils.findRequiredViewAsType(source, R.id.priceNonNumberedTxt, "field 'priceNonNumberedTxt'", TextView.class);
    target.mercuryDetailsLinear = Utils.findRequiredViewAsType(source, R.id.mercuryDetailsLinear, "field 'mercuryDetailsLinear'", LinearLayout.class);
    // The EditText type is enforced for these input fields: replacing the element at one of these
    // ids with a plain TextView fails the check here at construction.
    target.rtMercuryEmail = Utils.findRequiredViewAsType(source, R.id.rtMercuryEmail, "field 'rtMercuryEmail'", EditText.class);
    target.rtMercuryEmailConfirm = Utils.findRequiredViewAsType(source, R.id.rtMercuryEmailConfirm, "field 'rtMercuryEmailConfirm'", EditText.class);
    target.rtMercuryName = Utils.findRequiredViewAsType(source, R.id.rtMercuryName, "field 'rtMercuryName'", EditText.class);
    target.rtMercuryZip = Utils.findRequiredViewAsType(source, R.id.rtMercuryZip, "field 'rtMercuryZip'", EditText.class);
    target.txtPaymentCounter = Utils.findRequiredViewAsType(source, R.id.txtPaymentCounter, "field 'txtPaymentCounter'", TextView.class);
    target.rtName = Utils.findRequiredViewAsType(source, R.id.rtName, "field 'rtName'", EditText.class);
    target.rtEmail = Utils.findRequiredViewAsType(source, R.id.rtEmail, "field 'rtEmail'", EditText.class);
    target.rtEmailConfirm = Utils.findRequiredViewAsType(source, R.id.rtEmailConfirm, "field 'rtEmailConfirm'", EditText.class);
    target.rtCardNumber = Utils.findRequiredViewAsType(source, R.id.rtCardNumber, "field 'rtCardNumber'", EditText.class);
    // rtExpires is typed as TextView while the card fields around it are EditText, so the element
    // at that id may be any TextView, editable or not.
    target.rtExpires = Utils.findRequiredViewAsType(source, R.id.rtExpires, "field 'rtExpires'", TextView.class);
    target.rtCvv = Utils.findRequiredViewAsType(source, R.id.rtCvv, "field 'rtCvv'", EditText.class);
    target.rtZip = Utils.findRequiredViewAsType(source, R.id.rtZip, "field 'rtZip'", EditText.class);
    target.rtTotal = Utils.findRequiredViewAsType(source, R.id.rtTotal, "field 'rtTotal'", TextView.class);
    target.btnPurchaseTickets = Utils.findRequiredViewAsType(source, R.id.btnPurchaseTickets, "field 'btnPurchaseTickets'", TextView.class);
    // Bound as androidx NestedScrollView, so the layout must use that class or a subclass; the
    // framework ScrollView does not pass the check.
    target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", NestedScrollView.class);
    target.payment_options_buttons_holder = Utils.findRequiredViewAsType(source, R.id.payment_options_buttons_holder, "field 'payment_options_buttons_holder'", LinearLayout.class);
    target.tvTotalLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalLabel, "field 'tvTotalLabel'", TextView.class);
    target.appCashLayout = Utils.findRequiredViewAsType(source, R.id.appCashLayout, "field 'appCashLayout'", LinearLayout.class);
    target.etNcgCashValue = Utils.findRequiredViewAsType(source, R.id.etNcgCashValue, "field 'etNcgCashValue'", EditText.class);
    target.tvRedemption = Utils.findRequiredViewAsType(source, R.id.tvRedemption, "field 'tvRedemption'", TextView.class);
    target.tvTotalDue = Utils.findRequiredViewAsType(source, R.id.tvTotalDue, "field 'tvTotalDue'", TextView.class);
    target.payNcgCashTitle = Utils.findRequiredViewAsType(source, R.id.payNcgCashTitle, "field 'payNcgCashTitle'", TextView.class);
    target.ncgCashMainTitle = Utils.findRequiredViewAsType(source, R.id.ncgCashMainTitle, "field 'ncgCashMainTitle'", TextView.class);
    target.vouchersLayout = Utils.findRequiredViewAsType(source, R.id.vouchersLayout, "field 'vouchersLayout'", LinearLayout.class);
    target.couponsList = Utils.findRequiredViewAsType(source, R.id.couponsList, "field 'couponsList'", RecyclerView.class);
    target.arrowCouponsImg = Utils.findRequiredViewAsType(source, R.id.arrowCouponsImg, "field 'arrowCouponsImg'", ImageView.class);
    target.arrowAppCashImg = Utils.findRequiredViewAsType(source, R.id.arrowAppCashImg, "field 'arrowAppCashImg'", ImageView.class);
    target.rewardsLinearLabel = Utils.findRequiredViewAsType(source, R.id.rewardsLinearLabel, "field 'rewardsLinearLabel'", LinearLayout.class);
    target.tvRewards = Utils.findRequiredViewAsType(source, R.id.tvRewards, "field 'tvRewards'", TextView.class);
    // appCashLayoutItem and storedCreditCardsCardViewLayout must be androidx CardView instances; a
    // card class from another package would fail the type check.
    target.appCashLayoutItem = Utils.findRequiredViewAsType(source, R.id.appCashLayoutItem, "field 'appCashLayoutItem'", CardView.class);
    target.imgInfoCoupons = Utils.findRequiredViewAsType(source, R.id.imgInfoCoupons, "field 'imgInfoCoupons'", ImageView.class);
    target.imgInfoAppCash = Utils.findRequiredViewAsType(source, R.id.imgInfoAppCash, "field 'imgInfoAppCash'", ImageView.class);
    target.eventImagePayment = Utils.findRequiredViewAsType(source, R.id.eventImagePayment, "field 'eventImagePayment'", ImageView.class);
    target.txtPaymentCouponsCounter = Utils.findRequiredViewAsType(source, R.id.txtPaymentCouponsCounter, "field 'txtPaymentCouponsCounter'", TextView.class);
    target.saveCardHolder = Utils.findRequiredViewAsType(source, R.id.saveCardHolder, "field 'saveCardHolder'", LinearLayout.class);
    target.chkSave = Utils.findRequiredViewAsType(source, R.id.chkSave, "field 'chkSave'", CheckBox.class);
    target.storedCreditCardsCardViewLayout = Utils.findRequiredViewAsType(source, R.id.storedCreditCardsCardViewLayout, "field 'storedCreditCardsCardViewLayout'", CardView.class);
    target.arrowCloseOpenImg = Utils.findRequiredViewAsType(source, R.id.arrowCloseOpenImg, "field 'arrowCloseOpenImg'", ImageView.class);
    target.creditCardsList = Utils.findRequiredViewAsType(source, R.id.creditCardsList, "field 'creditCardsList'", RecyclerView.class);
    target.retConfirmButtonAndTotalLinear = Utils.findRequiredViewAsType(source, R.id.retConfirmButtonAndTotalLinear, "field 'retConfirmButtonAndTotalLinear'", LinearLayout.class);
    // The only RelativeLayout binding: changing this element's layout type means changing the
    // class here and the fragment's field type together.
    target.arrowNewCardTitleLayout = Utils.findRequiredViewAsType(source, R.id.arrowNewCardTitleLayout, "field 'arrowNewCardTitleLayout'", RelativeLayout.class);
    target.newCreditCardDetailsLinear = Utils.findRequiredViewAsType(source, R.id.newCreditCardDetailsLinear, "field 'newCreditCardDetailsLinear'", LinearLayout.class);
    target.newCreditCardFormLinear = Utils.findRequiredViewAsType(source, R.id.newCreditCardFormLinear, "field 'newCreditCardFormLinear'", LinearLayout.class);
    target.arrowNewCloseOpenImg = Utils.findRequiredViewAsType(source, R.id.arrowNewCloseOpenImg, "field 'arrowNewCloseOpenImg'", ImageView.class);
    target.creditCardsListLinear = Utils.findRequiredViewAsType(source, R.id.creditCardsListLinear, "field 'creditCardsListLinear'", LinearLayout.class);
    // Adding a bound view needs both a lookup here and a null assignment in unbind; both lists
    // follow the same order, which makes that pairing easy to check.
    target.emailTxt = Utils.findRequiredViewAsType(source, R.id.emailTxt, "field 'emailTxt'", EditText.class);
  }

  /**
   * After this runs, the fragment's view fields are all null, so fragment code running later must
   * not read them until a new binding is made.
   */
  @Override
  public void unbind() {
    // Copies the reference into a local so the field can be cleared while the local still reaches
    // the fragment.
    PaymentFragment target = this.target;
    // A repeated call finds the field already null and throws, so callers must call unbind only
    // once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference here is what makes the check above fail on any later call.
    this.target = null;

    // Nulling each field stops the fragment from holding references into the hierarchy that source
    // belonged to; a field missing from this list would keep its view after unbind.
    target.loader_bar = null;
    target.eventDesc = null;
    target.tvEventTitle = null;
    target.tvEventDetails = null;
    target.date = null;
    target.time = null;
    target.venueName = null;
    target.tvEventRestrictions = null;
    target.paymentConfirmation = null;
    target.paymentConfirmationLinear = null;
    target.creditCardDetailsLinear = null;
    target.paymentMethod = null;
    target.seatSpecification = null;
    target.totAmt = null;
    target.chkConfirmHolder = null;
    target.chkConfirm = null;
    target.txtConfirm = null;
    target.btnConfirm = null;
    target.selected_tickets_header = null;
    target.priceTxt = null;
    target.dividerHeader = null;
    target.dividerHeaderBottom = null;
    target.ticketsList = null;
    target.nonNumberedTicketsList = null;
    target.foodDrinkLinear = null;
    target.foodDrinkList = null;
    target.foodDrinkTotalTxt = null;
    target.ticketTotalTxt = null;
    target.ticketsFooterLinear = null;
    target.numberedTicketsLinear = null;
    target.nonNumberedTicketsLinear = null;
    target.priceNonNumberedTxt = null;
    target.mercuryDetailsLinear = null;
    target.rtMercuryEmail = null;
    target.rtMercuryEmailConfirm = null;
    target.rtMercuryName = null;
    target.rtMercuryZip = null;
    target.txtPaymentCounter = null;
    target.rtName = null;
    target.rtEmail = null;
    target.rtEmailConfirm = null;
    target.rtCardNumber = null;
    target.rtExpires = null;
    target.rtCvv = null;
    target.rtZip = null;
    target.rtTotal = null;
    target.btnPurchaseTickets = null;
    target.scroll_main = null;
    target.payment_options_buttons_holder = null;
    target.tvTotalLabel = null;
    target.appCashLayout = null;
    target.etNcgCashValue = null;
    target.tvRedemption = null;
    target.tvTotalDue = null;
    target.payNcgCashTitle = null;
    target.ncgCashMainTitle = null;
    target.vouchersLayout = null;
    target.couponsList = null;
    target.arrowCouponsImg = null;
    target.arrowAppCashImg = null;
    target.rewardsLinearLabel = null;
    target.tvRewards = null;
    target.appCashLayoutItem = null;
    target.imgInfoCoupons = null;
    target.imgInfoAppCash = null;
    target.eventImagePayment = null;
    target.txtPaymentCouponsCounter = null;
    target.saveCardHolder = null;
    target.chkSave = null;
    target.storedCreditCardsCardViewLayout = null;
    target.arrowCloseOpenImg = null;
    target.creditCardsList = null;
    target.retConfirmButtonAndTotalLinear = null;
    target.arrowNewCardTitleLayout = null;
    target.newCreditCardDetailsLinear = null;
    target.newCreditCardFormLinear = null;
    target.arrowNewCloseOpenImg = null;
    target.creditCardsListLinear = null;
    target.emailTxt = null;
  }
}

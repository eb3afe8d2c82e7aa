/*
 * Binds 13 view fields of AccountFragment to the views with matching ids inside source, using
 * ButterKnife's Utils. Utils.findRequiredViewAsType fails at once when an id is missing or the
 * view has another type, so the layout must contain all of them. unbind sets every field back to
 * null and clears the stored target, so a second call to unbind throws.
 */
package com.mitevel.intensify.fragments.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment. It is null after unbind, which marks the bindings
   * as cleared.
   */
  private AccountFragment target;

  /**
   * The text argument names the field in the error raised when a lookup fails, so it should match
   * the field it sets.
   */
  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    // Each id must exist in source as the given class. Changing a widget's type in the layout
    // means changing the class here as well.
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.ivBarcode = Utils.findRequiredViewAsType(source, R.id.barcode, "field 'ivBarcode'", ImageView.class);
    target.tvBarcode = Utils.findRequiredViewAsType(source, R.id.barcodeText, "field 'tvBarcode'", TextView.class);
    target.btnWinningHistory = Utils.findRequiredViewAsType(source, R.id.btnWinningHistory, "field 'btnWinningHistory'", LinearLayout.class);
    target.btnBookingHistory = Utils.findRequiredViewAsType(source, R.id.btnBookingHistory, "field 'btnBookingHistory'", LinearLayout.class);
    target.btnGiftCard = Utils.findRequiredViewAsType(source, R.id.btnGiftCard, "field 'btnGiftCard'", LinearLayout.class);
    target.btnProfileSettings = Utils.findRequiredViewAsType(source, R.id.btnProfileSettings, "field 'btnProfileSettings'", LinearLayout.class);
    target.prizesLayout = Utils.findRequiredViewAsType(source, R.id.prizesLayout, "field 'prizesLayout'", RelativeLayout.class);
    target.claim_prices_list = Utils.findRequiredViewAsType(source, R.id.claim_prices_list, "field 'claim_prices_list'", RecyclerView.class);
    target.profile_txt = Utils.findRequiredViewAsType(source, R.id.profile_txt, "field 'profile_txt'", TextView.class);
    target.promotions_holder = Utils.findRequiredViewAsType(source, R.id.promotions_holder, "field 'promotions_holder'", LinearLayout.class);
    target.btnCreditCards = Utils.findRequiredViewAsType(source, R.id.btnCreditCards, "field 'btnCreditCards'", LinearLayout.class);
    target.creditCardsRelative = Utils.findRequiredViewAsType(source, R.id.creditCardsRelative, "field 'creditCardsRelative'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // A null target means unbind already ran, so a repeated call is refused instead of clearing
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null drops the fragment's references to its views once the bindings
    // are cleared.
    target.loader_bar = null;
    target.ivBarcode = null;
    target.tvBarcode = null;
    target.btnWinningHistory = null;
    target.btnBookingHistory = null;
    target.btnGiftCard = null;
    target.btnProfileSettings = null;
    target.prizesLayout = null;
    target.claim_prices_list = null;
    target.profile_txt = null;
    target.promotions_holder = null;
    target.btnCreditCards = null;
    target.creditCardsRelative = null;
  }
}

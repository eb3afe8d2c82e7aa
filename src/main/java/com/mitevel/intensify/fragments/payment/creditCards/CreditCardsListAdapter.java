/*
 * Shows a user's saved cards in a RecyclerView in one of two modes, picked by the constructor
 * flag: selectable payment rows, or removal rows with a delete icon. Every row in a given adapter
 * has the same view type, so onCreateViewHolder inflates one layout and onBindViewHolder fills it
 * with the masked number, the card icon and either the expiry or an expired label. Taps go out
 * through onClickCallback, as onSelectCreditCard for selections and onTapToRemove for delete taps.
 * Payment rows are also kept in the views list, which the click handler, deselectViews and
 * disableEnableListCards walk to change pressed, selected and enabled state across rows.
 */
package com.mitevel.intensify.fragments.payment.creditCards;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.managers.DatetimeManager;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsData;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class CreditCardsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    public static final int PAYMENT_SELECTION = 0;
    public static final int REMOVE_CARD = 1;
    private Activity activity;
    private onClickCallback onClickCallback;
    private List<GetUserCreditCardsData> items;
    /**
     * Fixed at construction: true gives every row the removal layout, false the payment layout.
     */
    private boolean tapToRemove = false;
    /**
     * Each payment row's item view, once, in the order first bound; the click listener hands
     * deselectViews the tapped view's index in this list.
     */
    private List<RelativeLayout> views = new ArrayList<>();
    /**
     * Selection toggle used only while exactly one payment row is recorded in views; other row
     * counts ignore it.
     */
    private boolean isClicked = false;

    public CreditCardsListAdapter(List<GetUserCreditCardsData> items, Activity activity, onClickCallback onClickCallback, boolean tapToRemove) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
        this.tapToRemove = tapToRemove;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v;

        if (viewType == PAYMENT_SELECTION) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_card_list_item, parent, false);
            return new CreditCardsPaymentViewHolder(v);
        } else if (viewType == REMOVE_CARD) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.credit_card_list_remove_item, parent, false);
            return new CreditCardsRemoveViewHolder(v);
        } else {
            // Only the two codes above are expected, since getItemViewType returns nothing else.
            throw new RuntimeException("No match for " + viewType + ".");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == PAYMENT_SELECTION) {
            final CreditCardsPaymentViewHolder creditCardsPaymentViewHolder = (CreditCardsPaymentViewHolder) holder;
            // exp_year and exp_month must be numeric strings, because Integer.parseInt throws
            // NumberFormatException otherwise. An expired card is shown as expired, disabled and
            // dimmed to 30% opacity; a valid one enabled and opaque, also on a recycled row.
            if (DatetimeManager.isDateInPast(Integer.parseInt(items.get(position).getExp_year()), Integer.parseInt(items.get(position).getExp_month()))){
                creditCardsPaymentViewHolder.cardExpireTv.setText(IntensifyApp.getInstance().getContextLocal()
                        .getString(R.string.credit_card_expired));
                creditCardsPaymentViewHolder.item.setEnabled(false);
                creditCardsPaymentViewHolder.item.setClickable(false);
                creditCardsPaymentViewHolder.item.setAlpha(0.3f);


            } else{
                creditCardsPaymentViewHolder.cardExpireTv.setText(items.get(position).getExp_month() + "/"
                        + items.get(position).getExp_year());
                creditCardsPaymentViewHolder.item.setEnabled(true);
                creditCardsPaymentViewHolder.item.setClickable(true);
                creditCardsPaymentViewHolder.item.setAlpha(1f);
            }

            // Only the last four digits are shown behind a fixed mask; the icon resource from
            // Utility is drawn at the start of the text with no other drawables.
            creditCardsPaymentViewHolder.cardTitleTv.setText("**** **** **** " + items.get(position).getLast_four());
            int ccIcon = Utility.getCreditCardIcon(items.get(position).getCard_type());
            creditCardsPaymentViewHolder.cardTitleTv.setCompoundDrawablesWithIntrinsicBounds(ccIcon, 0, 0, 0);
            // The listener captures the position passed to this bind, so a tap reports the item
            // that was at that position when the row was last bound.
            creditCardsPaymentViewHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is marked first; the branches below then either toggle it or
                    // clear every other row.
                    creditCardsPaymentViewHolder.item.setPressed(true);
                    creditCardsPaymentViewHolder.item.setSelected(true);
                    // With one recorded row the tap toggles the selection. The first tap selects
                    // the row and reports the card, and the second clears it and reports null:
                    // isClicked goes false to true with the card, then true to false with null.
                    if (views.size() == 1) {
                        if (isClicked){
                            isClicked = false;
                            views.get(0).setPressed(false);
                            views.get(0).setSelected(false);
                            onClickCallback.onSelectCreditCard(null);
                        }else{
                            views.get(0).setPressed(true);
                            views.get(0).setSelected(true);
                            isClicked =true;
                            onClickCallback.onSelectCreditCard(items.get(position));
                        }
                    }else{
                        // With several rows the card is reported, then deselectViews clears every
                        // recorded row except this one, located by its index in views.
                        onClickCallback.onSelectCreditCard(items.get(position));
                        deselectViews(views.indexOf(creditCardsPaymentViewHolder.item));
                    }


                }
            });
            // Recycled holders reuse their item view, so the contains check keeps each view only
            // once; the list only grows and is never cleared here.
            if (!views.contains(creditCardsPaymentViewHolder.item))
                views.add(creditCardsPaymentViewHolder.item);
        } else {
            CreditCardsRemoveViewHolder creditCardsRemoveViewHolder = (CreditCardsRemoveViewHolder) holder;
            creditCardsRemoveViewHolder.cardTitleTv.setText("**** **** **** " + items.get(position).getLast_four());
            int ccIcon = Utility.getCreditCardIcon(items.get(position).getCard_type());
            creditCardsRemoveViewHolder.creditCardIconImg.setImageResource(ccIcon);
            creditCardsRemoveViewHolder.removeCardImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is only requested through the callback; the adapter's items are not
                    // changed here.
                    onClickCallback.onTapToRemove(items.get(position));

                }
            });

            // Expired cards are dimmed to 30% on the card icon and content container only, and the
            // remove listener set above stays active. Valid cards reset both alphas to 1 because
            // holders are recycled.
            if (DatetimeManager.isDateInPast(Integer.parseInt(items.get(position).getExp_year()), Integer.parseInt(items.get(position).getExp_month()))){
                creditCardsRemoveViewHolder.cardExpireTv.setText(IntensifyApp.getInstance().getContextLocal()
                        .getString(R.string.credit_card_expired));
                creditCardsRemoveViewHolder.creditCardIconImg.setAlpha(0.3f);
                creditCardsRemoveViewHolder.contentLinear.setAlpha(0.3f);

            } else{
                creditCardsRemoveViewHolder.cardExpireTv.setText(items.get(position).getExp_month() + "/"
                        + items.get(position).getExp_year());
                creditCardsRemoveViewHolder.creditCardIconImg.setAlpha(1f);
                creditCardsRemoveViewHolder.contentLinear.setAlpha(1f);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The base result is discarded; the type depends only on tapToRemove, never on position or
        // the card.
        super.getItemViewType(position);
        if (tapToRemove) {
            return REMOVE_CARD;
        } else return PAYMENT_SELECTION;
    }

    /**
     * Enables or disables every payment row bound so far. Rows not yet bound, and all removal
     * rows, are never in views and are unaffected.
     */
    public void disableEnableListCards(boolean enable) {
        if (views != null) {
            for (View view : views) {
                view.setEnabled(enable);
                view.setClickable(enable);
            }
        }
    }

    /**
     * Clears pressed and selected state: -1 clears every recorded row, and any other value clears
     * all rows but that index. For example, with three rows and position 1, rows 0 and 2 are
     * cleared and row 1 keeps its state.
     */
    public void deselectViews(int position) {
        int index = position;
        if (views != null) {
            for (int i = 0; i < views.size(); i++) {
                if (index == -1) {
                    views.get(i).setPressed(false);
                    views.get(i).setSelected(false);
                } else {
                    if (i != index) {
                        views.get(i).setPressed(false);
                        views.get(i).setSelected(false);
                    }
                }
            }

        }
    }


    /**
     * Holder for the payment layout; ButterKnife.bind fills its fields in the constructor.
     */
    class CreditCardsPaymentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.creditCard)
        CardView creditCard;
        @BindView(R.id.cardExpireTv)
        TextView cardExpireTv;
        @BindView(R.id.cardTitleTv)
        TextView cardTitleTv;
        @BindView(R.id.item)
        RelativeLayout item;

        CreditCardsPaymentViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holder for the removal layout, bound the same way.
     */
    class CreditCardsRemoveViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardExpireTv)
        TextView cardExpireTv;
        @BindView(R.id.cardTitleTv)
        TextView cardTitleTv;
        @BindView(R.id.removeCardImg)
        ImageView removeCardImg;
        @BindView(R.id.creditCardIconImg)
        ImageView creditCardIconImg;
        @BindView(R.id.creditCard)
        CardView creditCard;
        @BindView(R.id.contentLinear)
        LinearLayout contentLinear;

        CreditCardsRemoveViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Receives row actions; onSelectCreditCard may get null when a single selected row is tapped
     * again.
     */
    public interface onClickCallback {
        void onTapToRemove(GetUserCreditCardsData card);

        void onSelectCreditCard(GetUserCreditCardsData card);
    }

}

/*
 * Runs the checkout screen for a ticket booking or a concessions-only order. It lists seats or
 * ticket types and concessions, sums price, tax, fee, coupons and app cash into running totals,
 * and hands orders to PaymentFragmentPresenter. setLayoutData builds the view and auto-clicks the
 * first payment button, which sets selectedPayMethod and rebuilds the totals with that method's
 * fee. Confirming sends the order, and the success callback branches by pay method to a web view,
 * the card form or a direct confirmation. A countdown limits the session; expiry, back press or a
 * cancellation broadcast cancel the booking with approved "0". Static fields share totals and
 * booked data until onDestroyView resets them.
 */
package com.mitevel.intensify.fragments.payment;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eway.payment.sdk.android.RapidAPI;
import com.eway.payment.sdk.android.RapidConfigurationException;
import com.eway.payment.sdk.android.beans.NVPair;
import com.eway.payment.sdk.android.entities.EncryptItemsResponse;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsConfirmationAdapter;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.payment.creditCards.CreditCardsListAdapter;
import com.mitevel.intensify.heartland.HLCard;
import com.mitevel.intensify.heartland.HLToken;
import com.mitevel.intensify.interfaces.IOnBackPressed;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationRequest;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.booking.CustomPOSData;
import com.mitevel.intensify.model.booking.POSserviceRequest;
import com.mitevel.intensify.model.booking.SelectedCoupon;
import com.mitevel.intensify.model.concessions.Concession;
import com.mitevel.intensify.model.concessions.ConcessionItem;
import com.mitevel.intensify.model.concessions.ConcessionOrderRequest;
import com.mitevel.intensify.model.concessions.ConcessionsOrderResponse;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsData;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsRequest;
import com.mitevel.intensify.model.eWay.EWayPayment;
import com.mitevel.intensify.model.eWay.EncryptedData;
import com.mitevel.intensify.model.hall.Coupon;
import com.mitevel.intensify.model.hall.CouponSpinnersHolder;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.PayMethodFee;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.model.login.User;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.utils.FieldsValidators;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.MonthYearPickerDialog;
import com.mitevel.intensify.utils.Utility;
import com.rw.keyboardlistener.KeyboardUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.wasabeef.blurry.Blurry;

public class PaymentFragment extends RootFragment implements PaymentFragmentPresenter.View, IOnBackPressed {
    /**
     * Used as the log tag and also as the extra key CancellationPaymentPurchaseReceiver requires:
     * a broadcast without an extra named by this value is ignored.
     */
    public static final String TAG = PaymentFragment.class.getSimpleName();

    @BindView(R.id.scroll_main)
    NestedScrollView scroll_main;
    @BindView(R.id.emailTxt)
    EditText emailTxt;
    @BindView(R.id.priceTxt)
    TextView priceTxt;
    @BindView(R.id.priceNonNumberedTxt)
    TextView priceNonNumberedTxt;
    @BindView(R.id.ticketTotalTxt)
    TextView ticketTotalTxt;
    @BindView(R.id.foodDrinkTotalTxt)
    TextView foodDrinkTotalTxt;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.eventDesc)
    LinearLayout eventDesc;
    @BindView(R.id.foodDrinkLinear)
    LinearLayout foodDrinkLinear;
    @BindView(R.id.foodDrinkList)
    RecyclerView foodDrinkList;
    @BindView(R.id.ticketsFooterLinear)
    LinearLayout ticketsFooterLinear;
    @BindView(R.id.dividerHeaderBottom)
    View dividerHeaderBottom;
    @BindView(R.id.dividerHeader)
    View dividerHeader;
    @BindView(R.id.selected_tickets_header)
    LinearLayout selected_tickets_header;
    @BindView(R.id.nonNumberedTicketsLinear)
    LinearLayout nonNumberedTicketsLinear;
    @BindView(R.id.nonNumberedTicketsList)
    RecyclerView nonNumberedTicketsList;
    @BindView(R.id.appCashLayout)
    LinearLayout appCashLayout;
    @BindView(R.id.appCashLayoutItem)
    CardView appCashLayoutItem;
    @BindView(R.id.arrowAppCashImg)
    ImageView arrowAppCashImg;
    @BindView(R.id.imgInfoCoupons)
    ImageView imgInfoCoupons;
    @BindView(R.id.imgInfoAppCash)
    ImageView imgInfoAppCash;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.payNcgCashTitle)
    TextView payNcgCashTitle;
    @BindView(R.id.ncgCashMainTitle)
    TextView ncgCashMainTitle;
    @BindView(R.id.etNcgCashValue)
    EditText etNcgCashValue;
    @BindView(R.id.txtPaymentCounter)
    TextView txtPaymentCounter;
    @BindView(R.id.txtPaymentCouponsCounter)
    TextView txtPaymentCouponsCounter;
    @BindView(R.id.tvRedemption)
    TextView tvRedemption;
    @BindView(R.id.tvRewards)
    TextView tvRewards;
    @BindView(R.id.tvTotalLabel)
    TextView tvTotalLabel;
    @BindView(R.id.tvTotalDue)
    TextView tvTotalDue;
    @BindView(R.id.tvEventTitle)
    TextView tvEventTitle;
    @BindView(R.id.tvEventDetails)
    TextView tvEventDetails;
    @BindView(R.id.tvEventRestrictions)
    TextView tvEventRestrictions;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.seatSpecification)
    TableLayout seatSpecification;
    @BindView(R.id.ticketsList)
    RecyclerView ticketsList;
    @BindView(R.id.totAmt)
    TextView totAmt;
    @BindView(R.id.numberedTicketsLinear)
    LinearLayout numberedTicketsLinear;
    @BindView(R.id.venueName)
    TextView venueName;
    @BindView(R.id.eventImagePayment)
    ImageView eventImagePayment;
    @BindView(R.id.vouchersLayout)
    LinearLayout vouchersLayout;
    @BindView(R.id.arrowCouponsImg)
    ImageView arrowCouponsImg;
    @BindView(R.id.couponsList)
    RecyclerView couponsList;
    @BindView(R.id.chkConfirmHolder)
    LinearLayout chkConfirmHolder;
    @BindView(R.id.txtConfirm)
    TextView txtConfirm;
    @BindView(R.id.chkConfirm)
    CheckBox chkConfirm;
    @BindView(R.id.rewardsLinearLabel)
    LinearLayout rewardsLinearLabel;
    @BindView(R.id.mercuryDetailsLinear)
    LinearLayout mercuryDetailsLinear;
    @BindView(R.id.newCreditCardDetailsLinear)
    LinearLayout newCreditCardDetailsLinear;
    @BindView(R.id.newCreditCardFormLinear)
    LinearLayout newCreditCardFormLinear;
    @BindView(R.id.rtName)
    EditText rtName;
    @BindView(R.id.rtEmail)
    EditText rtEmail;
    @BindView(R.id.rtEmailConfirm)
    EditText rtEmailConfirm;
    @BindView(R.id.rtMercuryName)
    EditText rtMercuryName;
    @BindView(R.id.rtMercuryEmail)
    EditText rtMercuryEmail;
    @BindView(R.id.rtMercuryEmailConfirm)
    EditText rtMercuryEmailConfirm;
    @BindView(R.id.rtMercuryZip)
    EditText rtMercuryZip;
    @BindView(R.id.rtCardNumber)
    EditText rtCardNumber;
    @BindView(R.id.rtExpires)
    TextView rtExpires;
    @BindView(R.id.rtCvv)
    EditText rtCvv;
    @BindView(R.id.rtZip)
    EditText rtZip;
    @BindView(R.id.rtTotal)
    TextView rtTotal;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.btnPurchaseTickets)
    TextView btnPurchaseTickets;
    @BindView(R.id.retConfirmButtonAndTotalLinear)
    LinearLayout retConfirmButtonAndTotalLinear;
    @BindView(R.id.creditCardDetailsLinear)
    LinearLayout creditCardDetailsLinear;
    @BindView(R.id.creditCardsList)
    RecyclerView creditCardsList;
    @BindView(R.id.creditCardsListLinear)
    LinearLayout creditCardsListLinear;
    @BindView(R.id.storedCreditCardsCardViewLayout)
    CardView storedCreditCardsCardViewLayout;
    @BindView(R.id.arrowNewCardTitleLayout)
    RelativeLayout arrowNewCardTitleLayout;
    @BindView(R.id.arrowCloseOpenImg)
    ImageView arrowCloseOpenImg;
    @BindView(R.id.paymentMethod)
    TextView paymentMethod;
    @BindView(R.id.paymentConfirmationLinear)
    LinearLayout paymentConfirmationLinear;
    @BindView(R.id.paymentConfirmation)
    LinearLayout paymentConfirmation;
    @BindView(R.id.payment_options_buttons_holder)
    LinearLayout payment_options_buttons_holder;
    @BindView(R.id.arrowNewCloseOpenImg)
    ImageView arrowNewCloseOpenImg;
    @BindView(R.id.saveCardHolder)
    LinearLayout saveCardHolder;
    @BindView(R.id.chkSave)
    CheckBox chkSave;

    /**
     * Seats shown on screen and sent in the booking request. setLayoutData refills it with the
     * clone() of each of bookedDataLocal's seats, and the confirm handler zeroes prices on these
     * objects while it builds the request. It is static, so it outlives the instance.
     */
    public static HashMap<Long, POSseat> selectedSeats = null;
    /**
     * Money total shown in totAmt: ticket prices plus tax, fee and concessions. It is static and
     * shared, so the setTicketsFor methods zero it first, addConvenienceFee rebuilds it from the
     * *InitValue sums, and resetCompleteFormWithTickets clears it when the view is destroyed.
     */
    public static float totalAmount = 0;
    /**
     * Amount left to pay after coupons (rewardsAmount) and app cash; under POINTS it equals
     * totalPointsAmount. The app cash watcher rounds it to two decimals and treats zero or less as
     * fully paid by app cash. setPayRetrieverView shows it as the card total.
     */
    public static float totalDue = 0;
    private String currency;
    /**
     * Coupons picked in the coupon spinners, one entry per coupon id with the chosen count and the
     * per-coupon discount. Cleared in onCreateView and by calculateSeatsAndPrice, and attached to
     * the booking or concession request only when non-empty.
     */
    public static List<SelectedCoupon> selectedCouponList = new ArrayList<>();

    private Unbinder unbinder;

    private LayoutInflater layoutInflate;
    private RepertoireLang repertoireLang;
    private ProgressBarManager mConnectionProgressDialog;
    private CancellationPaymentPurchaseReceiver cancellationPaymentPurchaseReceiver;
    private PaymentFragmentPresenter paymentFragmentPresenter;
    /**
     * Two-decimal pattern. Totals are formatted with it and parsed back to floats, so comparisons
     * against the entered app cash use rounded values.
     */
    private static DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Set by newInstance. True means the concession screen sits between this fragment and the
     * ticket screen, so in the ticket flow back navigation and the confirmation success path pop
     * twice.
     */
    private static boolean isCalledFromConcessions = false;

    private List<POSseat> posSeatListSelectedOriginal = null;
    private boolean areCouponsActive = false;
    private boolean isAppCashActive = false;
    /**
     * Points total: the sum of seat or ticket points, plus the fee that addConvenienceFee adds. It
     * is shown without decimals when the pay method is POINTS.
     */
    float totalPointsAmount = 0;
    float totalTax = 0;
    /**
     * The *InitValue sums hold ticket totals before any fee. They only accumulate in this
     * instance, and resetCompleteFormWithTickets zeroes them. addConvenienceFee recomputes
     * totalAmount from them on every pay method click, so switching methods replaces the fee
     * rather than stacking it.
     */
    float totalAmountInitValue = 0;
    float totalPointsAmountInitValue = 0;
    float totalTaxInitValue = 0;
    float totalFeeInitValue = 0;
    /**
     * Coupon discount total. It is always a whole number because onSelectSpinner accumulates it in
     * an int, and it is subtracted from totalAmount to get the due amount.
     */
    float rewardsAmount = 0;
    float totalFee = 0;
    /**
     * Number of tickets the per-ticket fee is multiplied by. A numbered hall first takes it from
     * bookedDataLocal, then calculateSeatsAndPrice replaces it with the seat count. A non-numbered
     * hall sums amount times qty. addConvenienceFee turns 0 into 1.
     */
    int ticketNum = 0;
    /**
     * Concessions subtotal plus tax plus fee, set by setConcessionsAdapter; it stays 0 when the
     * order has no concessions.
     */
    float priceConcessionsTotal = 0;
    /**
     * Taken from the hall's custom show_tax entry. When false, addTax hides the tax row unless
     * concessions are included.
     */
    boolean showTax = false;
    /**
     * Set by the timer's onFinish. Together with appWasInBackground, onResume uses it to show the
     * expiry alert that onFinish skipped while the app was in the background.
     */
    private boolean wasExpiredSession = false;
    private boolean appWasInBackground = false;

    /**
     * Expiry month and year parsed from rtExpires in purchase; they keep their last values when
     * the text has no single slash. getHeartlandTokenOnComplete copies them, together with
     * cardType, into a saved token.
     */
    private int expiresMonth = 0;
    private int expiresYear = 0;
    private String cardType = null;
    /**
     * Payment button currently drawn pressed and selected. A new click clears those states on it
     * before marking the new button.
     */
    View clickedViewPayment = null;

    private List<ImageView> paymentButtonsList = null;
    /**
     * Makes the automatic click on the first payment button happen once per view;
     * resetCompleteFormWithTickets re-arms it.
     */
    private boolean firstPaymentButtonInitialized = false;
    private String termsUrl = null;
    private String moneyName = null;

    /**
     * Booking data handed in by newInstance through a static rather than the arguments Bundle. It
     * must be set before onCreateView, and most methods read it without a null check.
     */
    public static BookedData bookedDataLocal;

    private NumeredListTicketsConfirmationAdapter numeredListTicketsConfirmationAdapter;
    private CouponsListAdapter couponsListAdapter;
    private CreditCardsListAdapter creditCardsListAdapter;
    private ConcessionsConfirmationAdapter concessionsConfirmationAdapter;
    private NonNumberedListTicketsConfirmationAdapter nonNumberedListTicketsConfirmationAdapter;
    private LinearLayoutManager concessionsConfirmLayoutManager;
    private LinearLayoutManager numberedListTicketsLayoutManager;
    private LinearLayoutManager couponsLayoutManager;
    private LinearLayoutManager creditCardsLayoutManager;
    private LinearLayoutManager nonNumberedListTicketsLayoutManager;
    private POSserviceRequest createBookingRequest;
    /**
     * Fee row that addConvenienceFee adds to seatSpecification on demand. When it is null or GONE,
     * the next fee display appends a new row.
     */
    private RelativeLayout relativeLayoutFee = null;
    private TextView txtFeeValue;
    TextView txtTaxTotal;
    CountDownTimer countDownTimer;
    /**
     * Milliseconds left on the counter, updated every tick. It is saved to LocalCacheData before
     * the card form opens, and the counter resumes from it after a failed concession order.
     */
    private long timeCounterLeft;
    /**
     * Booking id sent in every confirmation and cancellation. It starts as bookedDataLocal's id
     * and is replaced by the id that createBookingEventSuccess receives.
     */
    private String bookingIdLocal;
    /**
     * Label the counter writes mm:ss into. onFinish marks the session expired only when this label
     * is set.
     */
    private TextView labelCounterHolder = null;
    /**
     * Per-method fees, taken from the hall or, in the concessions-only flow, from the concession
     * details. addConvenienceFee uses the entry whose pay_method matches selectedPayMethod.
     */
    private List<PayMethodFee> payMethodFeeList = null;
    /**
     * Stored card chosen in creditCardsList; null when none is chosen or after the stored list is
     * collapsed.
     */
    private GetUserCreditCardsData creditCardSelected = null;
    private List<GetUserCreditCardsData> listCreditCards;
    /**
     * The pay method sent in requests; it switches to APP_CURRENCY when app cash covers the total.
     * resetCompleteFormWithTickets clears it, so the next payment screen starts with none.
     */
    public static AppData.PAYMETHOD selectedPayMethod;
    /**
     * Button type picked last. The app cash watcher clicks it again when the due amount rises
     * above zero, which restores the card method after APP_CURRENCY took over.
     */
    private AppData.PAYMENT_TYPES selectedPayMethodLocal;
    private String transactionID;
    private ConcessionOrderRequest concessionOrderRequest;
    /**
     * Public keys read from the custom entries of the selected hall or the concession details in
     * setPayRetrieverView. purchase passes them to the presenter's card tokenizer or to RapidAPI.
     */
    String heartlandPublicKey, ewayPublicKey;

    /**
     * The framework needs an empty public constructor to recreate the fragment.
     */
    public PaymentFragment() {
    }

    /**
     * The arguments Bundle stays empty, and the booked data and mode go into statics. The fragment
     * therefore relies on those statics still holding this booking when its view is built.
     */
    public static PaymentFragment newInstance(BookedData bookedData, boolean calledFromConcessions) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        bookedDataLocal = bookedData;
        isCalledFromConcessions = calledFromConcessions;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        // Binding has to happen before any of the steps below touch the @BindView fields.
        this.unbinder = ButterKnife.bind(this, view);
        paymentFragmentPresenter = new PaymentFragmentPresenter(this);
        layoutInflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // isSeparatedConcessions, inherited from RootFragment, marks a concessions-only order;
        // currency and pay methods then come from the concession details instead of the selected
        // hall.
        if (!isSeparatedConcessions) {
            setHasOptionsMenu(true);
            currency = bookedDataLocal.getSelectedHall().getCurrency();
            payMethodFeeList = bookedDataLocal.getSelectedHall().getPay_methods();
        } else {
            setHasOptionsMenu(true);
            currency = bookedDataLocal.getCurrency();
            payMethodFeeList = bookedDataLocal.getConcessionDetailsData().getPay_methods();
        }
        // selectedCouponList is static, so coupons picked on an earlier payment screen are dropped
        // here.
        selectedCouponList.clear();
        // Starts with the id from the earlier screen; createBookingEventSuccess may replace it
        // later.
        bookingIdLocal = bookedDataLocal.getBookingId();
        paymentFragmentPresenter.setLayout();
        // Restricts the app cash field through DecimalDigitsInputFilter to at most 7 integer
        // digits and 2 decimals; the filter's comment traces how.
        etNcgCashValue.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter retrieverrefreshPointsListenerInFrag = new IntentFilter();
        retrieverrefreshPointsListenerInFrag.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        // Registered with no export flag (targetSdk 33), so these receivers are exported.
        getActivity().registerReceiver(refreshPointsReceiver, retrieverrefreshPointsListenerInFrag);
        // Lets another component cancel this booking. CancellationPaymentPurchaseReceiver also
        // requires the TAG extra, and onDestroyView unregisters this receiver.
        cancellationPaymentPurchaseReceiver = new CancellationPaymentPurchaseReceiver();
        IntentFilter broadcastCancellationPaymentPurchase = new IntentFilter();
        broadcastCancellationPaymentPurchase.addAction("broadcastCancellationPaymentPurchase");
        getActivity().registerReceiver(cancellationPaymentPurchaseReceiver, broadcastCancellationPaymentPurchase);
        // Fills the card fields from demo string resources and locks them when those resources are
        // non-empty.
        checkIsNeedPopulateCreditCard();
        MainActivity mainActivity = (MainActivity) getActivity();
        // The toolbar's back arrow goes through the activity's back press handling instead of a
        // separate path.
        mainActivity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();

                }
            }
        });
        // Fetches stored cards for a logged-in user when card saving is allowed; otherwise only
        // the new-card form is shown.
        getUserCreditCards();
        return view;
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides the search and location items in the ticket flow; the concessions-only flow leaves
        // the menu as it is.
        if (!isSeparatedConcessions) {
            if (menu != null) {
                MenuItem searchItem = menu.findItem(R.id.search_menu);
                MenuItem locationItem = menu.findItem(R.id.location_menu);
                searchItem.setVisible(false);
                locationItem.setVisible(false);
            }
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean connected) {

    }

    /**
     * Each check reads a string resource. A non-empty value is written into its field, and the
     * field is disabled so it cannot be edited. A missing resource throws and is only logged,
     * which leaves the remaining fields as they were.
     */
    private void checkIsNeedPopulateCreditCard() {
        try {
            if (getString(R.string.demo_credit_card_number) != null && !getString(R.string.demo_credit_card_number).isEmpty()) {
                rtCardNumber.setText(getString(R.string.demo_credit_card_number));
                rtCardNumber.setEnabled(false);
            }
            if (getString(R.string.demo_expire) != null && !getString(R.string.demo_expire).isEmpty()) {
                rtExpires.setText(getString(R.string.demo_expire));
                rtExpires.setEnabled(false);
            }
            if (getString(R.string.demo_cvc_number) != null && !getString(R.string.demo_cvc_number).isEmpty()) {
                rtCvv.setText(getString(R.string.demo_cvc_number));
                rtCvv.setEnabled(false);
            }
            if (getString(R.string.demo_zip) != null && !getString(R.string.demo_zip).isEmpty()) {
                rtZip.setText(getString(R.string.demo_zip));
                rtZip.setEnabled(false);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "checkIsNeedPopulateCreditCard  ", e);
        }

    }

    /**
     * Fills the whole screen as the presenter View callback. It starts the counter, fills the
     * event header (or hides it for a concessions-only order) and sums the tickets. It then
     * appends the separator, the tax row and the payment buttons in that order. The payment button
     * step auto-clicks the first option, which sets selectedPayMethod and adds its fee before the
     * totals are shown. The coupon and app cash listeners are attached last. Any exception stops
     * the rest of the setup and is only logged.
     */
    @Override
    public void setLayoutData() {
        try {
            // Guests have to type the email twice; logged-in users see one field.
            rtMercuryEmailConfirm.setVisibility(StorageManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
            mConnectionProgressDialog = new ProgressBarManager(getActivity());
            etNcgCashValue.setLongClickable(false);
            loader_bar.bringToFront();

            // The counter text goes into the coupons counter label; runCounter and onFinish write
            // to whatever this field holds.
            labelCounterHolder = txtPaymentCouponsCounter;

            // Resumes from the time saved in LocalCacheData when some is left, otherwise starts at
            // 360000 ms, which is six minutes.
            if (LocalCacheData.getInstance().getRemainCounterValue() > 0) {
                runCounter(LocalCacheData.getInstance().getRemainCounterValue());
            } else {
                runCounter(360000);
            }

            // Consuming the long click keeps the paste and selection menu off the app cash field,
            // together with long click being disabled above. Only typed characters then reach the
            // filter and the watcher.
            etNcgCashValue.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            // Returning false from onCreateActionMode stops the text selection action mode from
            // starting at all.
            etNcgCashValue.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });

            paymentMethod.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.payment_process));
            // With app cash enabled, a logged-in user sees the label "subtotal", because app cash
            // is subtracted below it.
            if (Utility.isMoneyEnabled()) {
                if (StorageManager.getInstance().isLoggedIn()) {
                    tvTotalLabel.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.subtotal));
                } else {
                    IntensifyApp.getInstance().getContextLocal().getString(R.string.total);
                }
            } else {
                tvTotalLabel.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.total));
            }
            moneyName = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.MONEY_NAME.value());
            // A concessions-only order has no event header or ticket lists; only the food and
            // drink list is kept.
            if (isSeparatedConcessions) {
                eventDesc.setVisibility(View.GONE);
                if (areConcessionsIncluded()) {
                    setConcessionsAdapter();
                    selected_tickets_header.setVisibility(View.GONE);
                    dividerHeader.setVisibility(View.GONE);
                    numberedTicketsLinear.setVisibility(View.GONE);
                    ticketsFooterLinear.setVisibility(View.GONE);
                }
            } else {
                ticketsFooterLinear.setVisibility(View.VISIBLE);
                repertoireLang = bookedDataLocal.getSelectedRepertoire().getRepertoireLang("en");
                Event event = LocalCacheData.getInstance().getClickedEvent();
                // Ticket count. A numbered hall has it ready in bookedDataLocal. Otherwise each
                // ticket type adds amount times qty, so amount 2 with qty "3" adds 6. A qty that
                // is not an integer throws and stops setLayoutData.
                if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                    ticketNum = bookedDataLocal.getTicketNum();
                } else {
                    for (Map.Entry<String, TicketCollection> entry : bookedDataLocal.getSelectedTickets().entrySet()) {
                        TicketCollection ticketObject = entry.getValue();
                        ticketNum += (ticketObject.getAmount() * Integer.parseInt(ticketObject.getQty()));
                    }
                }


                // The server sends the date as yyyy-MM-dd and the time as HH:mm:ss; both are shown
                // in the phone's own formats, and a parse failure blanks both.
                SimpleDateFormat inViewDate = new SimpleDateFormat("yyyy-MM-dd", Utility.getCurrentLocale());
                SimpleDateFormat outDate = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()), Utility.getCurrentLocale());

                SimpleDateFormat timeIn = new SimpleDateFormat("HH:mm:ss", Utility.getCurrentLocale());
                SimpleDateFormat timeOut = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(getActivity()), Utility.getCurrentLocale());

                tvEventTitle.setText(repertoireLang.getEvent_title());
                // The details and restrictions rows appear only when their text is non-empty. A
                // null event leaves date, time and venue unset.
                if (event != null) {

                    if (!event.getDetails().isEmpty()) {
                        tvEventDetails.setText(event.getDetails());
                        tvEventDetails.setVisibility(View.VISIBLE);

                    }
                    if (!event.getRestrictions().isEmpty()) {
                        tvEventRestrictions.setText(event.getRestrictions());
                        tvEventRestrictions.setVisibility(View.VISIBLE);

                    }

                    try {
                        date.setText(outDate.format(inViewDate.parse(event.getEvent_date())));
                        time.setText(timeOut.format(timeIn.parse(event.getEvent_time())));
                    } catch (ParseException e) {
                        date.setText("");
                        time.setText("");
                    }
                    venueName.setText(getString(R.string.venue) + " " + event.getVenue_name());
                }
                // Loads the event picture from the app's root URL plus img/repertoire/ and shows
                // it blurred. The null checks on eventImagePayment cover the case where the views
                // were unbound before the image arrived.
                Glide.with(getActivity().getApplicationContext())
                        .asBitmap()
                        .load(IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/repertoire/" + bookedDataLocal.getPictureEvent())
                        .placeholder(R.drawable.placeholder_horizontal)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                // Only landscape images are centre-cropped; a portrait image keeps
                                // the layout's scale type.
                                if (w > h && eventImagePayment != null) {
                                    eventImagePayment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                if (eventImagePayment != null) {
                                    // sampling(3) blurs a copy of the bitmap scaled down by a
                                    // factor of 3.
                                    Blurry.with(getActivity())
                                            .sampling(3)
                                            .from(bitmap)
                                            .into(eventImagePayment);
                                }
                            }
                        });
                // Scans the hall's custom entries, which are Gson-parsed maps, for the first one
                // with a show_tax key. Its value's text must equal "true", so both a boolean true
                // and the string "true" turn the tax row on.
                List<Object> custom = bookedDataLocal.getSelectedHall().getCustom();
                showTax = false;
                if (custom != null && custom.size() > 0) {
                    for (Object obj : custom) {
                        if (((LinkedTreeMap) obj).get("show_tax") != null) {
                            showTax = ((LinkedTreeMap) obj).get("show_tax").toString().equals("true");
                            break;
                        }
                    }
                }

                seatSpecification.removeAllViews();

                selectedSeats = bookedDataLocal.getSelectedSeats();

                // The map is rebuilt from the clone() of each seat. The confirm handler, which
                // sets the price, ticket code and tax of grouped seats to "0", therefore works on
                // these objects. A seat whose clone throws is left out.
                selectedSeats = new HashMap<>();
                for (Map.Entry<Long, POSseat> entry : bookedDataLocal.getSelectedSeats().entrySet()) {
                    try {
                        selectedSeats.put(entry.getKey(), (POSseat) entry.getValue().clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }

                // Numbered halls list seats; other halls list ticket types and hide the seat list.
                if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                    setTicketsForNumberedHall();
                    nonNumberedTicketsLinear.setVisibility(View.GONE);
                } else {
                    setTicketsForNonNumberedHall();
                    nonNumberedTicketsLinear.setVisibility(View.VISIBLE);
                    numberedTicketsLinear.setVisibility(View.GONE);
                }
                // Concessions bought in the same order get their own list under the tickets.
                if (areConcessionsIncluded()) {
                    setConcessionsAdapter();
                    if (isSeparatedConcessions) {
                        selected_tickets_header.setVisibility(View.GONE);
                        dividerHeader.setVisibility(View.GONE);
                        numberedTicketsLinear.setVisibility(View.GONE);
                    }
                }
            }
            // A TERMS app parameter turns on the checkbox. btnConfirm is then enabled only while
            // the box is ticked, and shown at half opacity otherwise. With no terms URL the
            // checkbox stays hidden and btnConfirm keeps its current state.
            if (LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true) != null) {
                termsUrl = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true).getParam_value();
            }
            if (termsUrl != null && !termsUrl.isEmpty()) {
                chkConfirmHolder.setVisibility(View.VISIBLE);
                txtConfirm.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions), termsUrl)));
                txtConfirm.setMovementMethod(LinkMovementMethod.getInstance());
                btnConfirm.setEnabled(chkConfirm.isChecked());
                chkConfirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        btnConfirm.setEnabled(isChecked);
                        if (isChecked) {
                            btnConfirm.setAlpha(1);
                        } else {
                            btnConfirm.setAlpha((float) 0.5);
                        }
                    }
                });
            }
            // Confirm builds a ConcessionOrderRequest for a concessions-only order, otherwise a
            // POSserviceRequest, from the current selections. It reads selectedPayMethod, which
            // the first payment button click normally sets. The request is sent only if
            // checkMercuryPayFields passes. That check also locks the form until a failure
            // callback unlocks it, and the counter is stopped.
            btnConfirm.setOnClickListener(v -> {
                if (isSeparatedConcessions) {
                    concessionOrderRequest = new ConcessionOrderRequest();
                    concessionOrderRequest.setPickup_datetime(bookedDataLocal.getConcessionDateTimeSelected());
                    concessionOrderRequest.setCurrency(currency);
                    concessionOrderRequest.setPay_method(selectedPayMethod.value());
                    // The concession request needs a numeric booking id; any other text throws
                    // inside this click handler.
                    concessionOrderRequest.setBooking_id(Integer.parseInt(bookedDataLocal.getBookingId()));
                    // A guest is sent as app user -1, here and in every other request this screen
                    // builds.
                    if (StorageManager.getInstance().isLoggedIn()) {
                        concessionOrderRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
                    } else {
                        concessionOrderRequest.setApp_user_id(-1);
                    }
                    // An empty app cash field is sent as "0.00". Otherwise the typed text is sent
                    // as it is, since the app cash watcher has already clamped it.
                    if (etNcgCashValue.getText().toString().trim().isEmpty()) {
                        concessionOrderRequest.setMoney("0.00");
                    } else {
                        concessionOrderRequest.setMoney(etNcgCashValue.getText().toString().trim());
                    }
                    if (selectedCouponList != null && !selectedCouponList.isEmpty()) {
                        concessionOrderRequest.setCoupons(selectedCouponList);
                    }
                    concessionOrderRequest.setConcessions(bookedDataLocal.getConcessionSelectedList());
                    concessionOrderRequest.setLocation_id(StorageManager.getInstance().getLocationId());
                    if (checkMercuryPayFields()) {
                        paymentFragmentPresenter.orderConcessions(concessionOrderRequest);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                    }

                } else {
                    createBookingRequest = new POSserviceRequest();
                    if (StorageManager.getInstance().isLoggedIn()) {
                        createBookingRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    } else {
                        createBookingRequest.setApp_user_id(String.valueOf(-1));
                    }
                    createBookingRequest.setEvent_id(String.valueOf(bookedDataLocal.getEventId()));
                    createBookingRequest.setBooking_id(bookedDataLocal.getBookingId());
                    createBookingRequest.setSection_group_id(String.valueOf(bookedDataLocal.getSelectedHall().getSection_group_id()));
                    // The amount is the ticket count: the numbered hall value from
                    // bookedDataLocal, otherwise the summed ticketNum.
                    if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                        createBookingRequest.setAmount(String.valueOf(bookedDataLocal.getTicketNum()));
                    } else {
                        createBookingRequest.setAmount(String.valueOf(ticketNum));
                    }
                    createBookingRequest.setPay_method(selectedPayMethod.value());
                    createBookingRequest.setCurrency(String.valueOf(currency));

                    if (etNcgCashValue.getText().toString().trim().isEmpty()) {
                        createBookingRequest.setMoney("0.00");
                    } else {
                        createBookingRequest.setMoney(etNcgCashValue.getText().toString().trim());
                    }
                    if (selectedCouponList != null && !selectedCouponList.isEmpty()) {
                        createBookingRequest.setCoupons(selectedCouponList);
                    }
                    // Seats linked in a group (non-zero relationId) are charged through their main
                    // seat. The other seats in the group go out with price, ticket code and tax
                    // "0", which matches the seats setTicketsForNumberedHall added to the totals.
                    if (selectedSeats != null && !selectedSeats.isEmpty()) {
                        List<POSseat> seats = new ArrayList<>(selectedSeats.values());
                        for (POSseat sseat : seats) {
                            if (sseat.getRelationId() != 0 && sseat.isMainInGroup() != true) {
                                sseat.setSeat_price("0");
                                sseat.setTicket_code("0");
                                sseat.setSeat_tax("0");
                            }
                        }
                        createBookingRequest.setSeats(seats);
                    }
                    // Ticket types with amount 0 are left out of the request. The list is a new
                    // copy, so the selections in bookedDataLocal keep those types.
                    if (bookedDataLocal.getSelectedTickets() != null && !bookedDataLocal.getSelectedTickets().isEmpty()) {
                        ArrayList<TicketCollection> ticketsList = new ArrayList<>(bookedDataLocal.getSelectedTickets().values());
                        for (Iterator<TicketCollection> i = ticketsList.iterator(); i.hasNext(); ) {
                            TicketCollection ticket = i.next();
                            if (ticket.getAmount() == 0) {
                                i.remove();
                            }
                        }
                        createBookingRequest.setTickets(ticketsList);
                    }
                    if (checkMercuryPayFields()) {
                        paymentFragmentPresenter.createBookingEventCall(createBookingRequest);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // The booking is marked confirmed as soon as the request is sent, before
                        // the presenter answers.
                        LocalCacheData.getInstance().setBookingConfirmed(true);
                    }
                }
            });

            // === Separator ==
            TableRow trSeparator = new TableRow(getActivity());
            // A 1 px line at 20 % opacity. It is appended after the ticket rows, so the tax and
            // fee rows added next sit below it.
            TableRow.LayoutParams trpmLine = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            trSeparator.setLayoutParams(trpmLine);
            View view = new View(getActivity());
            view.setBackgroundColor(getResources().getColor(R.color.default_text));
            view.setAlpha((float) 0.2);
            view.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1, 1f));
            view.setPadding(0, 12, 0, 12);
            trSeparator.addView(view);

            seatSpecification.addView(trSeparator, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


            // Order matters here. addTax creates txtTaxTotal, and generatePaymentButtons
            // auto-clicks the first method, whose fee step recomputes the totals. The coupon and
            // app cash listeners come last, so the app cash watcher does not fire during this
            // setup.
            addTax(showTax);
            generatePaymentButtons();
            // Shows the totals even when no payment button ran the fee step.
            calculateTotalAndTotalDue();
            addCouponsPartLayout();
            addAppCashPartLayout();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setLayoutData ", e);
        }
    }

    /**
     * Validates the form and locks it before an order is sent. For the MERCURY pay method, name,
     * email and zip must be non-empty and the email valid; a guest must also repeat the email. It
     * then disables every input and attaches a CustomPOSData with the return URL to the pending
     * request. Other methods skip validation and only lock the form. It returns false only after a
     * failed check and its toast; true lets the caller send.
     */
    private boolean checkMercuryPayFields() {
        // Reads the pay type stored on bookedDataLocal; clickOnPaymentButton and the app cash
        // watcher keep it equal to selectedPayMethod.
        if (bookedDataLocal.getSelectedPaymentType() == AppData.PAYMETHOD.MERCURY) {
            String mEmail = rtMercuryEmail.getText().toString(), mEmailConfirm = rtMercuryEmailConfirm.getText().toString(),
                    mName = rtMercuryName.getText().toString(), mZip = rtMercuryZip.getText().toString();
            if ((mEmail.length() != 0) && (mName.length() != 0) && (mZip.length() != 0)) {
                if (!FieldsValidators.isEmailValid(mEmail)) {
                    Utility.showToast(getString(R.string.invalid_email));
                    return false;
                }
                // Both branches lock the same widgets; a guest's email confirmation is the only
                // extra check.
                if (!StorageManager.getInstance().isLoggedIn()) {
                    if (!FieldsValidators.areEmailsSame(mEmail, mEmailConfirm)) {
                        Utility.showToast(getString(R.string.emails_dont_match));
                        return false;
                    }
                    chkConfirm.setClickable(false);
                    chkConfirm.setEnabled(false);
                    txtConfirm.setClickable(false);
                    txtConfirm.setEnabled(false);
                    btnConfirm.setClickable(false);
                    btnConfirm.setEnabled(false);
                    etNcgCashValue.setClickable(false);
                    etNcgCashValue.setEnabled(false);
                    etNcgCashValue.clearFocus();
                    imgInfoCoupons.setClickable(false);
                    imgInfoCoupons.setEnabled(false);
                    imgInfoAppCash.setClickable(false);
                    imgInfoAppCash.setEnabled(false);
                    arrowCouponsImg.setClickable(false);
                    arrowCouponsImg.setEnabled(false);
                    arrowAppCashImg.setClickable(false);
                    arrowAppCashImg.setEnabled(false);
                    enableDisablePaymentButtons(false);
                    enableDisableSpinners(false);
                    rtMercuryName.setEnabled(false);
                    rtMercuryName.setClickable(false);
                    rtMercuryEmail.setEnabled(false);
                    rtMercuryEmail.setClickable(false);
                    rtMercuryEmailConfirm.setEnabled(false);
                    rtMercuryEmailConfirm.setClickable(false);
                    rtMercuryZip.setEnabled(false);
                    rtMercuryZip.setClickable(false);

                } else {
                    chkConfirm.setClickable(false);
                    chkConfirm.setEnabled(false);
                    txtConfirm.setClickable(false);
                    txtConfirm.setEnabled(false);
                    btnConfirm.setClickable(false);
                    btnConfirm.setEnabled(false);
                    etNcgCashValue.setClickable(false);
                    etNcgCashValue.setEnabled(false);
                    etNcgCashValue.clearFocus();
                    imgInfoCoupons.setClickable(false);
                    imgInfoCoupons.setEnabled(false);
                    imgInfoAppCash.setClickable(false);
                    imgInfoAppCash.setEnabled(false);
                    arrowCouponsImg.setClickable(false);
                    arrowCouponsImg.setEnabled(false);
                    arrowAppCashImg.setClickable(false);
                    arrowAppCashImg.setEnabled(false);
                    enableDisablePaymentButtons(false);
                    enableDisableSpinners(false);

                    rtMercuryName.setEnabled(false);
                    rtMercuryName.setClickable(false);
                    rtMercuryEmail.setEnabled(false);
                    rtMercuryEmail.setClickable(false);
                    rtMercuryEmailConfirm.setEnabled(false);
                    rtMercuryEmailConfirm.setClickable(false);
                    rtMercuryZip.setEnabled(false);
                    rtMercuryZip.setClickable(false);
                }
                CustomPOSData custom = new CustomPOSData();
                custom.setEmail(mEmail);
                custom.setName(mName);
                custom.setZip(mZip);
                custom.setReturn_url(AppData.URL_MERCURY_RETURN_URL);
                // The CustomPOSData goes to whichever request the confirm handler built just
                // before this call.
                if (isSeparatedConcessions) {
                    concessionOrderRequest.setCustom(custom);
                } else
                    createBookingRequest.setCustom(custom);
            } else {
                Utility.showToast(getString(R.string.all_mandatory));
                return false;
            }
        } else {
            chkConfirm.setClickable(false);
            chkConfirm.setEnabled(false);
            txtConfirm.setClickable(false);
            txtConfirm.setEnabled(false);
            btnConfirm.setClickable(false);
            btnConfirm.setEnabled(false);
            etNcgCashValue.setClickable(false);
            etNcgCashValue.setEnabled(false);
            etNcgCashValue.clearFocus();
            imgInfoCoupons.setClickable(false);
            imgInfoCoupons.setEnabled(false);
            imgInfoAppCash.setClickable(false);
            imgInfoAppCash.setEnabled(false);
            arrowCouponsImg.setClickable(false);
            arrowCouponsImg.setEnabled(false);
            arrowAppCashImg.setClickable(false);
            arrowAppCashImg.setEnabled(false);
            enableDisablePaymentButtons(false);
            enableDisableSpinners(false);

            rtMercuryName.setEnabled(false);
            rtMercuryName.setClickable(false);
            rtMercuryEmail.setEnabled(false);
            rtMercuryEmail.setClickable(false);
            rtMercuryEmailConfirm.setEnabled(false);
            rtMercuryEmailConfirm.setClickable(false);
            rtMercuryZip.setEnabled(false);
            rtMercuryZip.setClickable(false);
        }
        return true;
    }

    /**
     * Adds one seat to the totals. Seat price, tax and points are strings parsed as floats, so a
     * non-numeric value throws. With concessions included, tax stays out of totalAmount and
     * calculateSeatsAndPrice adds totalTax later; otherwise it goes in here. For example, price
     * "10.00" with tax "0.80" adds 10.80 without concessions, or 10.00 now and 0.80 later with
     * them.
     */
    private void calculateInitTotalValues(POSseat sseat) {
        if (areConcessionsIncluded()) {
            totalAmountInitValue += Float.valueOf(sseat.getSeat_price());
            totalTaxInitValue += Float.valueOf(sseat.getSeat_tax());
            totalPointsAmountInitValue += Float.valueOf(sseat.getPoints());
            totalAmount += Float.valueOf(sseat.getSeat_price());
            totalTax += Float.valueOf(sseat.getSeat_tax());
            totalPointsAmount += Float.valueOf(sseat.getPoints());
        } else {
            totalAmountInitValue += Float.valueOf(sseat.getSeat_price());
            totalTaxInitValue += Float.valueOf(sseat.getSeat_tax());
            totalPointsAmountInitValue += Float.valueOf(sseat.getPoints());
            totalAmount += (Float.valueOf(sseat.getSeat_price())) + Float.valueOf(sseat.getSeat_tax());
            totalTax += Float.valueOf(sseat.getSeat_tax());
            totalPointsAmount += Float.valueOf(sseat.getPoints());
        }
    }

    /**
     * Builds totalAmount from seat sums plus fee, tax (unless calculateInitTotalValues already
     * folded it in) and concessions, and clears selected coupons and rewards, so coupon choices
     * never survive a ticket recalculation.
     */
    private void calculateSeatsAndPrice() {
        // Counts every seat, including grouped seats whose price was not added.
        ticketNum = selectedSeats.size();
        rewardsAmount = 0;
        selectedCouponList.clear();
        // totalFee is 0 here, because setTicketsForNumberedHall clears it just before this call;
        // the real fee is applied later by addConvenienceFee.
        totalAmount += (float) totalFee;
        totalPointsAmount += (float) totalFee;
        totalAmount += (areConcessionsIncluded() ? totalTax : 0) + priceConcessionsTotal;

        // addTax creates txtTaxTotal and setLayoutData calls it after the ticket list, so on a
        // fresh instance this update is skipped and addTax shows the tax itself.
        if (txtTaxTotal != null) {
            String priceFormatted = Utility.formatPrice(currency, totalTax);
            txtTaxTotal.setText(priceFormatted);
        }

        // Before any pay method is chosen the money total is shown; POINTS shows points without
        // decimals.
        if (selectedPayMethod == null) {
            totAmt.setText(Utility.formatPrice(currency, totalAmount));
            if (!etNcgCashValue.getText().toString().isEmpty()) {
                tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString())));
                totalDue = totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString());
            } else {
                tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount));
                totalDue = totalAmount - rewardsAmount;

            }
        } else {
            switch (selectedPayMethod) {
                case POINTS:
                    totAmt.setText(String.format("%.0f", totalPointsAmount));
                    tvTotalDue.setText(String.format("%.0f", totalPointsAmount));
                    totalDue = totalPointsAmount;
                    break;
                default:
                    totAmt.setText(Utility.formatPrice(currency, totalAmount));
                    if (!etNcgCashValue.getText().toString().isEmpty()) {
                        tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString())));
                        totalDue = totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString());
                    } else {
                        tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount));
                        totalDue = totalAmount - rewardsAmount;
                    }
                    break;
            }
        }
        // Clamps app cash to the new total. With a total of 42.5, a field holding "50" becomes
        // "42.50", while "20" is rewritten as "20.00". An empty field stays empty.
        if (!etNcgCashValue.getText().toString().isEmpty()) {
            float currentAppCashValue = Float.parseFloat(etNcgCashValue.getText().toString());
            if (currentAppCashValue < totalAmount) {
                etNcgCashValue.setText(String.format("%.2f", currentAppCashValue));
            } else {
                etNcgCashValue.setText(String.format("%.2f", totalAmount));
            }
        } else {
            etNcgCashValue.setText(null);
        }
    }

    /**
     * Sorts the seats by row and number with selectedSeatsComparator, zeroes the running totals
     * and adds the priced seats again. A seat counts when it is standalone (relationId 0, not
     * main) or the main seat of a group (relationId set, main). With seats A (relationId 0), B
     * (relationId 5, main) and C (relationId 5, not main), only A and B are added. It then fills
     * ticketsList and shows the ticket subtotal before tax.
     */
    private void setTicketsForNumberedHall() {
        try {
            // sort the selected seats by row, then by seat number

            if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                selectedSeatsComparator comparator = new selectedSeatsComparator(selectedSeats);
                Map<Long, POSseat> sortedSelectedSeats = new TreeMap<Long, POSseat>(comparator);

                sortedSelectedSeats.putAll(selectedSeats);
                // Only the running totals are zeroed. The *InitValue sums keep accumulating, so a
                // second call before resetCompleteFormWithTickets would add the seats to them
                // again; setLayoutData calls this once.
                totalAmount = 0;
                totalPointsAmount = 0;
                totalFee = 0;
                totalTax = 0;
                // The column header reads points when paying with points, otherwise price.
                if (selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                    priceTxt.setText(getResources().getString(R.string.points));

                } else {
                    priceTxt.setText(getResources().getString(R.string.price));
                }
                List<POSseat> posSeatListSelected = new ArrayList<>();
                for (Map.Entry<Long, POSseat> entry : sortedSelectedSeats.entrySet()) {
                    posSeatListSelected.add(entry.getValue());

                    if ((entry.getValue().isMainInGroup() != true && entry.getValue().getRelationId() == 0)
                            || (entry.getValue().isMainInGroup() == true && entry.getValue().getRelationId() != 0)) {
                        calculateInitTotalValues(entry.getValue());
                    }
                }

                calculateSeatsAndPrice();
                // With no seats, the list is left untouched and the subtotal is not shown.
                if (!sortedSelectedSeats.isEmpty()) {
                    numberedListTicketsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    ticketsList.setLayoutManager(numberedListTicketsLayoutManager);
                    ticketsList.setHasFixedSize(false);
                    ((SimpleItemAnimator) ticketsList.getItemAnimator()).setSupportsChangeAnimations(false);
                    numeredListTicketsConfirmationAdapter = null;
                    posSeatListSelectedOriginal = new ArrayList<>(posSeatListSelected);
                    numeredListTicketsConfirmationAdapter = new NumeredListTicketsConfirmationAdapter(posSeatListSelected, getActivity(), selectedPayMethod, currency);
                    ticketsList.setAdapter(numeredListTicketsConfirmationAdapter);
                    ticketTotalTxt.setText(Utility.formatPrice(currency, totalAmountInitValue));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setTicketsForNumberedHall ", e);
        }
    }


    /**
     * Non-numbered halls. Each ticket type with amount above 0 adds amount × (price + tax) to
     * totalAmount and amount × price to the displayed subtotal. For example, amount 2, price "8"
     * and tax "1" give totalAmount 18 and subtotal 16. Tax is always folded in on this path.
     * Prices are strings, so a non-numeric one throws before the adapter is set.
     */
    private void setTicketsForNonNumberedHall() {
        try {
            totalAmount = 0;
            totalPointsAmount = 0;
            totalFee = 0;
            totalTax = 0;
            float totalAmountWithoutTax = 0f;
            if (bookedDataLocal.getSelectedTickets() != null && !bookedDataLocal.getSelectedTickets().isEmpty()) {
                List<TicketCollection> ticketCollectionList = new ArrayList<>();
                for (Map.Entry<String, TicketCollection> entry : bookedDataLocal.getSelectedTickets().entrySet()) {
                    TicketCollection ticketObject = entry.getValue();
                    int amt = ticketObject.getAmount();
                    if (amt > 0) {
                        float price = Float.parseFloat(ticketObject.getPrice());
                        float pricePoints = Float.parseFloat(ticketObject.getPoints());
                        float tax = Float.parseFloat(ticketObject.getTax());
                        ticketCollectionList.add(ticketObject);
                        totalAmountInitValue += (amt * price);
                        totalPointsAmountInitValue += (amt * pricePoints);
                        totalTaxInitValue += (amt * tax);
                        totalAmount += (amt * (price + tax));
                        totalPointsAmount += (amt * pricePoints);
                        totalTax += (amt * tax);
                        totalAmountWithoutTax += (amt * price);
                    }
                }

                // The list and its header appear only when at least one ticket type was bought.
                if (!ticketCollectionList.isEmpty()) {
                    nonNumberedListTicketsLayoutManager = new LinearLayoutManager(getActivity());
                    nonNumberedTicketsList.setLayoutManager(nonNumberedListTicketsLayoutManager);
                    nonNumberedTicketsList.setHasFixedSize(false);
                    nonNumberedListTicketsConfirmationAdapter = new NonNumberedListTicketsConfirmationAdapter(ticketCollectionList, getActivity(), selectedPayMethod, currency);
                    nonNumberedTicketsList.setAdapter(nonNumberedListTicketsConfirmationAdapter);

                    if (selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                        priceNonNumberedTxt.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.points));
                    } else {
                        priceNonNumberedTxt.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.price));
                    }
                    ticketTotalTxt.setText(Utility.formatPrice(currency, totalAmountWithoutTax));
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setTicketsForNonNumberedHall ", e);
        }
    }

    /**
     * Builds the food and drink list from items with a selected amount above 0. It sets
     * priceConcessionsTotal to subtotal + tax + fee, for example 12 + 1 + 0.5 = 13.5. Both callers
     * check areConcessionsIncluded first, so getConcessionsData is never null here.
     */
    private void setConcessionsAdapter() {
        try {
            if (bookedDataLocal != null && bookedDataLocal.getConcessionList() != null) {
                concessionsConfirmLayoutManager = new LinearLayoutManager(getActivity());
                foodDrinkList.setLayoutManager(concessionsConfirmLayoutManager);
                foodDrinkList.setHasFixedSize(false);
                List<ConcessionItem> concessionItems = new ArrayList<>();

                priceConcessionsTotal = bookedDataLocal.getConcessionsData().getConcessions_subtotal()
                        + bookedDataLocal.getConcessionsData().getConcessions_tax() + bookedDataLocal.getConcessionsData().getConcessions_fee();

                for (Concession concession : bookedDataLocal.getConcessionList()) {
                    if (concession.getItems() != null) {
                        for (ConcessionItem concessionItem : concession.getItems()) {
                            if (concessionItem.getSelectedAmount() > 0) {
                                concessionItems.add(concessionItem);
                            }
                        }
                    }
                }
                if (!concessionItems.isEmpty()) {
                    concessionsConfirmationAdapter = new ConcessionsConfirmationAdapter(concessionItems, getActivity(), currency);
                    foodDrinkList.setAdapter(concessionsConfirmationAdapter);
                    foodDrinkLinear.setVisibility(View.VISIBLE);
                    ticketsFooterLinear.setVisibility(View.VISIBLE);

                    // The food and drink total shows the concessions subtotal only; the
                    // concessions tax and fee show up in the tax and fee rows.
                    foodDrinkTotalTxt.setText(Utility.formatPrice(currency, bookedDataLocal.getConcessionsData().getConcessions_subtotal()));

                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setConcessionsAdapter ", e);
        }
    }

    /**
     * Appends a "total tax" row to seatSpecification and keeps its value view in txtTaxTotal for
     * later updates. With concessions, the shown tax includes the concessions tax and the row is
     * visible. Otherwise the row shows only when show is true and the method is not POINTS, and it
     * is hidden in every other case.
     */
    private void addTax(boolean show) {
        try {
            RelativeLayout relativeLayoutTax = new RelativeLayout(getActivity());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            relativeLayoutTax.setLayoutParams(layoutParams);

            TextView txtTaxTitle = new TextView(getActivity());
            txtTaxTitle.setPadding(10, 0, 10, 0);
            txtTaxTitle.setText(getResources().getString(R.string.total_tax));
            txtTaxTitle.setTextColor(getResources().getColor(R.color.alternative_text));
            RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_START);
            txtTaxTitle.setLayoutParams(layoutParamsTitle);
            relativeLayoutTax.addView(txtTaxTitle);

            txtTaxTotal = new TextView(getActivity());
            txtTaxTotal.setPadding(10, 0, 10, 0);
            RelativeLayout.LayoutParams layoutParamsValue = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsValue.addRule(RelativeLayout.ALIGN_PARENT_END);
            txtTaxTotal.setLayoutParams(layoutParamsValue);

            String priceFormatted;
            if (areConcessionsIncluded()) {
                // The ticket tax and the concessions tax are added together; for example, 2.4 and
                // 1 show as 3.4 in the order's currency.
                priceFormatted = Utility.formatPrice(currency, totalTax + bookedDataLocal.getConcessionsData().getConcessions_tax());
            } else {
                priceFormatted = Utility.formatPrice(currency, totalTax);
            }
            txtTaxTotal.setText(priceFormatted);
            relativeLayoutTax.addView(txtTaxTotal);
            seatSpecification.addView(relativeLayoutTax);

            // The extra padding separates the row from the seat list, and only in a numbered hall
            // without concessions.
            if (areConcessionsIncluded() != true && bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL)
                relativeLayoutTax.setPadding(0, 15, 0, 5);

            if (areConcessionsIncluded()) {
                relativeLayoutTax.setVisibility(View.VISIBLE);
            } else if (show && selectedPayMethod != AppData.PAYMETHOD.POINTS) {
            } else {
                relativeLayoutTax.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "addTax ", e);
        }
    }

    /**
     * Shows or hides the MERCURY name, email and zip form. For a logged-in user, name and email
     * are filled from the profile either way, so checkMercuryPayFields finds them set.
     */
    private void setMercuryPayment(boolean show) {
        try {
            mercuryDetailsLinear.setVisibility(show ? View.VISIBLE : View.GONE);
            if (StorageManager.getInstance().isLoggedIn()) {
                User user = StorageManager.getInstance().getUserData();
                rtMercuryName.setText(user.getFirstName() + " " + user.getSurname());
                rtMercuryEmail.setText(user.getEmail());
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setMercuryPayment ", e);
        }
    }

    /**
     * Repaints totAmt and tvTotalDue from the current totals and sets totalDue. POINTS shows
     * totalPointsAmount without decimals, so 149.6 shows as "150", and ignores coupons and app
     * cash. Otherwise due = totalAmount - rewardsAmount - entered app cash, for example 50.4 - 5 -
     * 10 = 35.4.
     */
    private void calculateTotalAndTotalDue() {
        try {
            if (selectedPayMethod == null) {
                totAmt.setText(Utility.formatPrice(currency, totalAmount));
                if (!etNcgCashValue.getText().toString().isEmpty()) {
                    tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString())));
                    totalDue = totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString());
                } else {
                    tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount));
                    totalDue = totalAmount - rewardsAmount;
                }
            } else {
                switch (selectedPayMethod) {
                    case POINTS:
                        totAmt.setText(String.format("%.0f", totalPointsAmount));
                        tvTotalDue.setText(String.format("%.0f", totalPointsAmount));
                        totalDue = totalPointsAmount;
                        break;
                    default:
                        totAmt.setText(Utility.formatPrice(currency, totalAmount));
                        if (!etNcgCashValue.getText().toString().isEmpty()) {
                            tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString())));
                            totalDue = totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString());
                        } else {
                            tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount));
                            totalDue = totalAmount - rewardsAmount;
                        }
                        // Writing the same text back fires the app cash watcher once it is
                        // attached. Redemption, due amount and pay method are then recalculated
                        // against the new total.
                        etNcgCashValue.setText(etNcgCashValue.getText().toString());
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "calculateTotalAndTotalDue ", e);
        }
    }

    /**
     * Shows the coupon section only to a logged-in user with coupons enabled and at least one
     * coupon for this hall or concession order. The arrow toggles the list, the info icon shows
     * the coupon help text, and each spinner change updates selectedCouponList and rewardsAmount.
     */
    private void addCouponsPartLayout() {
        try {
            areCouponsActive = Utility.isCouponsEnabled();
            if (StorageManager.getInstance().isLoggedIn() && areCouponsActive) {
                List<Coupon> couponList;
                if (isSeparatedConcessions)
                    couponList = bookedDataLocal.getConcessionDetailsData().getCoupons();
                else
                    couponList = bookedDataLocal.getSelectedHall().getCoupons();
                if (couponList != null && !couponList.isEmpty()) {
                    vouchersLayout.setVisibility(View.VISIBLE);

                    arrowCouponsImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (couponsList.getVisibility() == View.VISIBLE) {
                                couponsList.setVisibility(View.GONE);
                                arrowCouponsImg.setImageResource(R.drawable.arrow_down);
                                // The tint is applied again after each image change.
                                ImageViewCompat.setImageTintList(arrowCouponsImg, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));
                            } else {
                                couponsList.setVisibility(View.VISIBLE);
                                arrowCouponsImg.setImageResource(R.drawable.arrow_up);
                                ImageViewCompat.setImageTintList(arrowCouponsImg, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));
                            }
                        }
                    });
                    imgInfoCoupons.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Skipped while another alert is showing, so repeated taps cannot
                            // stack dialogs.
                            if (!DialogManager.getInstance(getActivity()).isDialogAlertVisible()) {
                                DialogManager.getInstance(getActivity()).alertDialog(Utility.getAppParamsText(AppData.APP_PARAM_NAMES.COUPONS_INFO.value()), null);
                            }
                        }
                    });
                    couponsLayoutManager = new LinearLayoutManager(getActivity());
                    couponsList.setHasFixedSize(true);
                    couponsList.setLayoutManager(couponsLayoutManager);
                    couponsListAdapter = null;
                    couponsListAdapter = new CouponsListAdapter(couponList, getActivity(), new CouponsListAdapter.onClickCallback() {

                        // A coupon already in selectedCouponList, matched by id ignoring case,
                        // gets its count replaced; a new coupon is appended together with its
                        // discount.
                        @Override
                        public void onSelectSpinner(final Coupon coupon) {
                            boolean isAdded = false;
                            if (!selectedCouponList.isEmpty()) {
                                for (SelectedCoupon selectedCoupon : selectedCouponList) {
                                    if (coupon.getCoupon_id().equalsIgnoreCase(selectedCoupon.getCoupon_id())) {
                                        selectedCoupon.setAmount(String.valueOf(coupon.getSelectedSpinnerValue()));
                                        isAdded = true;
                                        break;
                                    }
                                }
                            }
                            if (!isAdded) {
                                SelectedCoupon selectedCoupon = new SelectedCoupon();
                                selectedCoupon.setCoupon_id(coupon.getCoupon_id());
                                selectedCoupon.setAmount(String.valueOf(coupon.getSelectedSpinnerValue()));
                                selectedCoupon.setDiscount(coupon.getDiscount());
                                selectedCouponList.add(selectedCoupon);
                            }
                            // The discount total is kept in an int, and each int += float step
                            // truncates the running sum. Counts 2 and 1 with discounts "2.75" and
                            // "3" give 5 after the first coupon and 8 in all, not 8.5.
                            int allCouponsTotalValueSelected = 0;
                            for (SelectedCoupon selectedCoupon : selectedCouponList) {
                                allCouponsTotalValueSelected += Integer.parseInt(selectedCoupon.getAmount()) * Float.parseFloat(selectedCoupon.getDiscount());
                            }
                            rewardsAmount = allCouponsTotalValueSelected;
                            tvRewards.setText("-" + Utility.formatPrice(currency, rewardsAmount));
                            // Lets the adapter recompute the other spinners after this choice.
                            couponsListAdapter.recalculateCouponSpinners(coupon);
                            // One second later the coupons are summed again, and an alert warns
                            // when they exceed totalAmount. The check is skipped while another
                            // alert is showing.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    int allCouponsSelected = 0;
                                    for (SelectedCoupon selectedCoupon : selectedCouponList) {
                                        allCouponsSelected += Integer.parseInt(selectedCoupon.getAmount()) * Float.parseFloat(selectedCoupon.getDiscount());
                                    }
                                    if (allCouponsSelected > totalAmount && !DialogManager.getInstance(getActivity()).isDialogAlertVisible()) {
                                        DialogManager.getInstance(getActivity()).alertDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.overbudget_coupons_value), null);
                                    }
                                }
                            }, 1000);

                            // Rewriting or clearing the app cash text fires the watcher, so the
                            // due amount and pay method pick up the new rewardsAmount.
                            if (etNcgCashValue.getText().toString().isEmpty()) {
                                etNcgCashValue.setText(null);
                            } else {
                                etNcgCashValue.setText(etNcgCashValue.getText().toString());
                            }

                        }
                    });
                    couponsList.setAdapter(couponsListAdapter);
                } else {
                    vouchersLayout.setVisibility(View.GONE);
                }
            } else {
                vouchersLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "addCouponsPartLayout ", e);
        }

    }

    /**
     * Shows the app cash section to a logged-in user with money enabled and wires its input. The
     * value is padded to two decimals when the keyboard hides or on the keyboard's next action.
     * Every text change runs the watcher below, which clamps the value and recomputes the due
     * amount.
     */
    private void addAppCashPartLayout() {
        try {
            isAppCashActive = Utility.isMoneyEnabled();
            if (StorageManager.getInstance().isLoggedIn() && isAppCashActive) {
                appCashLayout.setVisibility(View.VISIBLE);

                arrowAppCashImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (appCashLayoutItem.getVisibility() == View.VISIBLE) {
                            appCashLayoutItem.setVisibility(View.GONE);
                            arrowAppCashImg.setImageResource(R.drawable.arrow_down);
                            ImageViewCompat.setImageTintList(arrowAppCashImg, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));
                        } else {
                            appCashLayoutItem.setVisibility(View.VISIBLE);
                            arrowAppCashImg.setImageResource(R.drawable.arrow_up);
                            ImageViewCompat.setImageTintList(arrowAppCashImg, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));
                        }
                    }
                });
                moneyName = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.MONEY_NAME.value());

                payNcgCashTitle.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.pay_with_ncg, moneyName));
                ncgCashMainTitle.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.ncg_cash_title, moneyName));

                imgInfoAppCash.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!DialogManager.getInstance(getActivity()).isDialogAlertVisible()) {
                            DialogManager.getInstance(getActivity()).alertDialog(Utility.getAppParamsText(AppData.APP_PARAM_NAMES.APP_CASH_INFO.value()), null);
                        }
                    }
                });

                // Gaining focus puts the cursor at the end of the text.
                etNcgCashValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            etNcgCashValue.setSelection(etNcgCashValue.getText().length());
                        }
                    }
                });

                // The keyboard's next action pads the value; returning false keeps the keyboard's
                // default behaviour.
                etNcgCashValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT && etNcgCashValue.hasFocus()) {
                            formatAppCashValue();
                        }
                        return false;
                    }
                });

                // Hiding the keyboard by any route also pads the value, since the user may leave
                // the field without pressing next.
                KeyboardUtils.addKeyboardToggleListener(getActivity(), new KeyboardUtils.SoftKeyboardToggleListener() {
                    @Override
                    public void onToggleSoftKeyboard(boolean isVisible) {
                        if (!isVisible) {
                            formatAppCashValue();
                        }
                    }
                });

                etNcgCashValue.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {

                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    // Each change is clamped and priced again. Empty input gives redemption 0 and
                    // due = total - rewards, shown as 0 when negative. For non-empty input, a
                    // leading '.' clears the field and a leading zero before a digit is dropped
                    // ("005" becomes "05", then "5", over two passes). The value is then capped at
                    // the user's money and at total - rewards.
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (s.toString().isEmpty()) {
                            tvRedemption.setText("-" + Utility.formatPrice(currency, 0f));
                            // totalAmount itself is rounded to two decimals here, so later
                            // comparisons use the rounded value.
                            totalAmount = Float.parseFloat(df.format(totalAmount));
                            tvTotalDue.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount >= 0 ? totalAmount - rewardsAmount : 0));
                            totalDue = totalAmount - rewardsAmount;
                            totalDue = Float.parseFloat(df.format(totalDue));
                            // A due of 0 or less means coupons cover everything: the order is paid
                            // as APP_CURRENCY, the other buttons are disabled and the app cash
                            // terms are shown. Otherwise the method picked last is clicked again.
                            if (totalDue <= 0) {
                                selectedPayMethod = AppData.PAYMETHOD.APP_CURRENCY;
                                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                                enableDisablePaymentButtons(false);
                                setMercuryPayment(false);
                                changeTermsConditions(true);
                            } else {
                                enableDisablePaymentButtons(true);
                                changeTermsConditions(false);
                                clickOnPaymentButton(selectedPayMethodLocal.value());
                            }
                        } else {
                            if (etNcgCashValue.getText().charAt(0) == '.') {
                                etNcgCashValue.setText(null);
                            } else {
                                if (s.toString().startsWith("00")) {
                                    etNcgCashValue.setText(s.toString().replaceFirst(String.valueOf(s.toString().charAt(1)), ""));
                                    Selection.setSelection(etNcgCashValue.getText(), etNcgCashValue.getText().length());
                                } else {
                                    if (s.toString().length() >= 2) {
                                        if (s.toString().charAt(0) == '0' && s.toString().charAt(1) != '.') {
                                            etNcgCashValue.setText(s.toString().replaceFirst(String.valueOf(s.toString().charAt(0)), ""));
                                            Selection.setSelection(etNcgCashValue.getText(), etNcgCashValue.getText().length());
                                        }
                                    }
                                }

                                // The user's money string is passed through
                                // formatValueWithDecimals and becomes the cap for this field.
                                float totalAppCash = Float.parseFloat(Utility.formatValueWithDecimals(Double.parseDouble(StorageManager.getInstance().getUserData().getMoney())));
                                // Example: money 30, total 50, rewards 5. Typing 40 exceeds the
                                // money, which is below the 45 still due, so the field becomes
                                // "30.00". With money 100, typing 60 passes the money check,
                                // exceeds 45 and is set to "45.00", which makes the due 0.
                                if (Float.parseFloat(s.toString()) > totalAppCash) {
                                    if (totalAppCash < Float.parseFloat(df.format(totalAmount - rewardsAmount))) {
                                        etNcgCashValue.setText(String.format("%.2f", totalAppCash >= 0 ? totalAppCash : 0f));
                                    } else {
                                        if (Float.parseFloat(df.format(totalAmount - rewardsAmount)) >= 0) {
                                            etNcgCashValue.setText(String.format("%.2f", totalAmount - rewardsAmount));
                                        } else {
                                            etNcgCashValue.setText(null);
                                        }
                                    }
                                } else {
                                    if (Float.parseFloat(s.toString()) > Float.parseFloat(df.format(totalAmount - rewardsAmount))) {
                                        if (Float.parseFloat(df.format(totalAmount - rewardsAmount)) >= 0) {
                                            etNcgCashValue.setText(String.format("%.2f", totalAmount - rewardsAmount));
                                        } else {
                                            etNcgCashValue.setText(null);
                                        }
                                    }
                                    // Each setText above enters this watcher again. These lines
                                    // read the field itself rather than s, so after a clamp they
                                    // use the clamped value.
                                    tvRedemption.setText("-" + Utility.formatPrice(currency, Float.parseFloat(etNcgCashValue.getText().toString().isEmpty() ? "0" : etNcgCashValue.getText().toString())));
                                    float totalValue = totalAmount - rewardsAmount - Float.parseFloat(etNcgCashValue.getText().toString().isEmpty() ? "0" : etNcgCashValue.getText().toString());
                                    tvTotalDue.setText(Utility.formatPrice(currency, totalValue >= 0 ? totalValue : 0f));
                                    totalDue = totalAmount - rewardsAmount - Float.parseFloat(!etNcgCashValue.getText().toString().isEmpty() ? etNcgCashValue.getText().toString() : "0");
                                    totalDue = Float.parseFloat(df.format(totalDue));
                                    // The same switch as in the empty branch; in addition, the
                                    // MERCURY form is shown again when that method is active.
                                    if (totalDue <= 0) {
                                        selectedPayMethod = AppData.PAYMETHOD.APP_CURRENCY;
                                        bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                                        enableDisablePaymentButtons(false);
                                        setMercuryPayment(false);
                                        changeTermsConditions(true);
                                    } else {
                                        enableDisablePaymentButtons(true);
                                        changeTermsConditions(false);
                                        if (selectedPayMethod == AppData.PAYMETHOD.MERCURY)
                                            setMercuryPayment(true);
                                        clickOnPaymentButton(selectedPayMethodLocal.value());
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                appCashLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "addAppCashPartLayout ", e);
        }
    }

    /**
     * Applies the fee of the selected method. It finds the payMethodFeeList entry whose pay_method
     * equals selectedPayMethod's value, ignoring case, and takes its per-ticket ticket_fee. A fee
     * row is shown when that fee or the concessions fee is above 0, otherwise it is hidden. The
     * totals are rebuilt from the *InitValue sums, so a later click on another method replaces
     * this fee. With no list or no matching entry, the totals stay as they were.
     */
    private void addConvenienceFee() {
        try {
            if (payMethodFeeList != null && payMethodFeeList.size() > 0) {
                List<PayMethodFee> payMethodFees = payMethodFeeList;
                float feePrice = 0, feeConcession = 0;
                // At least one fee unit is charged, for example for an order with no counted
                // tickets.
                if (ticketNum == 0) {
                    ticketNum = 1;
                }
                if (areConcessionsIncluded()) {
                    feeConcession = bookedDataLocal.getConcessionsData().getConcessions_fee();
                }
                for (int i = 0; i < payMethodFees.size(); i++) {
                    if (payMethodFees.get(i).getPay_method().equalsIgnoreCase(selectedPayMethod.value())) {
                        feePrice = Float.parseFloat(payMethodFees.get(i).getTicket_fee());
                        if (feePrice > 0 || feeConcession > 0) {
                            if (relativeLayoutFee == null || relativeLayoutFee.getVisibility() == View.GONE) {
                                // A hidden row is not reused; a new row is appended and the hidden
                                // one stays in the table out of sight.
                                relativeLayoutFee = new RelativeLayout(getActivity());
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                relativeLayoutFee.setLayoutParams(layoutParams);
                                TextView txtFeeTitle = new TextView(getActivity());
                                txtFeeTitle.setPadding(10, 12, 10, 0);
                                txtFeeTitle.setText(getResources().getString(R.string.ticket_fee));
                                txtFeeTitle.setTextColor(getResources().getColor(R.color.alternative_text));
                                RelativeLayout.LayoutParams layoutParamsTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_START);
                                txtFeeTitle.setLayoutParams(layoutParamsTitle);
                                relativeLayoutFee.addView(txtFeeTitle);
                                txtFeeValue = new TextView(getActivity());
                                txtFeeValue.setPadding(10, 12, 10, 0);
                                RelativeLayout.LayoutParams layoutParamsValue = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParamsValue.addRule(RelativeLayout.ALIGN_PARENT_END);
                                txtFeeValue.setLayoutParams(layoutParamsValue);
                                relativeLayoutFee.addView(txtFeeValue);
                                seatSpecification.addView(relativeLayoutFee);

                            }
                            // Concessions-only orders show only the concessions fee, and POINTS
                            // shows the raw number unformatted. Otherwise, for example, 3 tickets
                            // at "1.50" plus a 0.75 concessions fee show 5.25.
                            if (isSeparatedConcessions) {
                                String priceFormatted = Utility.formatPrice(currency, feeConcession);
                                txtFeeValue.setText(priceFormatted);
                            } else {
                                if (selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                                    txtFeeValue.setText(String.valueOf(ticketNum * feePrice + feeConcession));
                                } else {

                                    String priceFormatted = Utility.formatPrice(currency, ticketNum * feePrice + feeConcession);
                                    txtFeeValue.setText(priceFormatted);
                                }
                            }
                        } else {
                            // With no fee for this method an existing row is hidden, and the next
                            // method with a fee builds a fresh one.
                            if (relativeLayoutFee != null) {
                                relativeLayoutFee.setVisibility(View.GONE);
                            }
                        }
                        // In the concessions-only flow no tickets were summed, so totalAmount is
                        // just priceConcessionsTotal. In the ticket flow, init 30, 3 tickets at
                        // 1.50, concessions 13.5 and tax 2.4 give 30 + 4.5 + 13.5 + 2.4 = 50.4.
                        if (isSeparatedConcessions) {
                            totalAmount = totalAmountInitValue + priceConcessionsTotal;
                            totalPointsAmount = totalPointsAmountInitValue + priceConcessionsTotal;
                            totalFee = totalFeeInitValue + feeConcession;
                        } else {

                            if (priceConcessionsTotal != 0) {
                                if (bookedDataLocal.getSelectedHall().getNumbered() == AppData.NUMERED_HALL) {
                                    totalAmount = totalAmountInitValue + (ticketNum * feePrice) + priceConcessionsTotal + totalTax;
                                } else {
                                    totalAmount = totalAmountInitValue + (ticketNum * feePrice) + priceConcessionsTotal + totalTax;
                                }
                            } else {
                                totalAmount = totalAmountInitValue + (ticketNum * feePrice) + priceConcessionsTotal + totalTax;
                            }
                            // The points total adds the same fee and concessions amount, but no
                            // tax.
                            totalPointsAmount = totalPointsAmountInitValue + (ticketNum * feePrice) + priceConcessionsTotal;
                            totalFee = totalFeeInitValue + ticketNum * feePrice + feeConcession;
                        }

                        calculateTotalAndTotalDue();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "addConvenienceFee ", e);
        }

    }


    /**
     * Rebuilds one image button per enabled payment option from LocalCacheData. Each button
     * carries its option name as its tag. A click sets the pay method, applies its fee and moves
     * the pressed and selected state to that button. The first button is clicked programmatically
     * once per view, so a method is chosen from the start; with no options, selectedPayMethod
     * stays as it was.
     */
    private void generatePaymentButtons() {
        try {
            payment_options_buttons_holder.removeAllViews();
            payment_options_buttons_holder.invalidate();
            paymentButtonsList = new ArrayList<>();
            List<String> paymentButtons = LocalCacheData.getInstance().checkPaymentOptions();
            if (!paymentButtons.isEmpty()) {
                for (String buttonName : paymentButtons) {
                    View buttonPayment;
                    buttonPayment = layoutInflate.inflate(R.layout.payment_image_button, null);
                    ImageView imgPayment = buttonPayment.findViewById(R.id.paymentBtnImg);
                    if (AppData.PAYMENT_TYPES.PAY_EWAY.value().equalsIgnoreCase(buttonName)) {
                        imgPayment.setImageResource(R.drawable.g_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_MERCURY.value().equalsIgnoreCase(buttonName)) {
                        imgPayment.setImageResource(R.drawable.vantiv_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_RETRIEVER.value().equalsIgnoreCase(buttonName)) {
                        imgPayment.setImageResource(R.drawable.heartland_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_MSU.value().equalsIgnoreCase(buttonName)) {
                        imgPayment.setImageResource(R.drawable.msu_pay);
                    } else if (AppData.PAYMENT_TYPES.PAY_POINTS.value().equalsIgnoreCase(buttonName)) {
                        // Points reuses the drawable of the retriever option.
                        imgPayment.setImageResource(R.drawable.heartland_pay);
                    } else if (AppData.PAYMENT_TYPES.RESERVATION_BTN.value().equalsIgnoreCase(buttonName)) {
                        imgPayment.setImageResource(R.drawable.reserve_pay);
                    }
                    imgPayment.setTag(buttonName);
                    imgPayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickOnPaymentButton(v.getTag().toString());
                            // The fee depends on the pay method set in the line before, so these
                            // two calls must stay in this order.
                            addConvenienceFee();
                            if (clickedViewPayment == null) {
                                v.setPressed(true);
                                v.setSelected(true);
                                clickedViewPayment = v;
                            } else {
                                clickedViewPayment.setPressed(false);
                                clickedViewPayment.setSelected(false);
                                v.setPressed(true);
                                v.setSelected(true);
                                clickedViewPayment = v;
                            }
                        }
                    });
                    payment_options_buttons_holder.addView(buttonPayment);
                    paymentButtonsList.add(imgPayment);
                    // The listener is set before performClick, so the automatic click runs the
                    // full selection, including the fee.
                    if (!firstPaymentButtonInitialized) {
                        imgPayment.performClick();
                        firstPaymentButtonInitialized = true;
                    }
                }
                payment_options_buttons_holder.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "checkPaymentOptions ", e);
        }
    }


    /**
     * Disabled buttons are drawn at half opacity, and the holder gets the same state. Nothing
     * happens before generatePaymentButtons has built the list, or when the list is empty.
     */
    private void enableDisablePaymentButtons(boolean enable) {
        try {
            if (paymentButtonsList != null && paymentButtonsList.isEmpty() != true) {
                for (ImageView button : paymentButtonsList) {
                    button.setEnabled(enable);
                    button.setClickable(enable);
                    button.setFocusable(enable);
                    button.setAlpha(enable ? 1 : 0.5f);
                    payment_options_buttons_holder.setClickable(enable);
                    payment_options_buttons_holder.setEnabled(enable);
                    payment_options_buttons_holder.setFocusable(enable);
                    payment_options_buttons_holder.setAlpha(enable ? 1 : 0.5f);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "enableDisablePaymentButtons ", e);
        }
    }

    /**
     * true means app cash covers the order: the button reads "confirm payment" and, when the money
     * name and terms URL exist, the app cash terms replace the normal ones. false restores
     * "proceed with payment" and the normal terms.
     */
    private void changeTermsConditions(boolean enable) {
        try {
            if (enable) {
                btnConfirm.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.confirm_payment));
                if (moneyName != null && termsUrl != null) {
                    txtConfirm.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions_app_cash), termsUrl)));
                    txtConfirm.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                btnConfirm.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.proceed_with_payment));
                txtConfirm.setText(Html.fromHtml(String.format(getString(R.string.terms_conditions), termsUrl)));
                txtConfirm.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "changeTermsConditions ", e);
        }

    }

    /**
     * Locks or unlocks every coupon spinner the adapter holds, so coupon counts cannot change
     * while an order is being processed.
     */
    private void enableDisableSpinners(boolean flag) {
        try {
            if (couponsListAdapter != null && couponsListAdapter.getCouponSpinnersHolders() != null) {
                for (CouponSpinnersHolder couponSpinnersHolder : couponsListAdapter.getCouponSpinnersHolders()) {
                    Spinner couponSpinner = couponSpinnersHolder.getSpinner();
                    couponSpinner.setEnabled(flag);
                    couponSpinner.setClickable(flag);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "enableDisableSpinners ", e);
        }
    }

    /**
     * Maps a button's option name to the PAYMETHOD sent to the server and to the PAYMENT_TYPES
     * kept for clicking again later. It stores the method on bookedDataLocal and shows the MERCURY
     * form only for MERCURY. The button text is reset only when app cash is off, because with app
     * cash on the watcher manages it; a reservation always reads "confirm". An unknown name
     * changes nothing.
     */
    private void clickOnPaymentButton(String paymentType) {
        try {
            if (AppData.PAYMENT_TYPES.PAY_EWAY.value().equalsIgnoreCase(paymentType)) {
                selectedPayMethod = AppData.PAYMETHOD.EWAY;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_EWAY;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_EWAY.value());
                if (!isAppCashActive)
                    changeTermsConditions(false);
            } else if (AppData.PAYMENT_TYPES.PAY_RETRIEVER.value().equalsIgnoreCase(paymentType)) {
                selectedPayMethod = AppData.PAYMETHOD.RETRIEVER;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_RETRIEVER;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_RETRIEVER.value());
                if (!isAppCashActive)
                    changeTermsConditions(false);
            } else if (AppData.PAYMENT_TYPES.PAY_MERCURY.value().equalsIgnoreCase(paymentType)) {
                selectedPayMethod = AppData.PAYMETHOD.MERCURY;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_MERCURY;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_MERCURY.value());
                if (!isAppCashActive)
                    changeTermsConditions(false);
            } else if (AppData.PAYMENT_TYPES.PAY_MSU.value().equalsIgnoreCase(paymentType)) {
                selectedPayMethod = AppData.PAYMETHOD.MSU;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_MSU;
                bookedDataLocal.setSelectedPaymentType(AppData.PAYMETHOD.MSU);
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_MSU.value());
                if (!isAppCashActive)
                    changeTermsConditions(false);
            } else if (AppData.PAYMENT_TYPES.PAY_POINTS.value().equalsIgnoreCase(paymentType)) {
                selectedPayMethod = AppData.PAYMETHOD.POINTS;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.PAY_POINTS;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                setPaymentForm(AppData.PAYMENT_TYPES.PAY_POINTS.value());
                if (!isAppCashActive)
                    changeTermsConditions(false);
            } else if (AppData.PAYMENT_TYPES.RESERVATION_BTN.value().equalsIgnoreCase(paymentType)) {
                selectedPayMethod = AppData.PAYMETHOD.RESERVATION;
                selectedPayMethodLocal = AppData.PAYMENT_TYPES.RESERVATION_BTN;
                bookedDataLocal.setSelectedPaymentType(selectedPayMethod);
                setPaymentForm(AppData.PAYMENT_TYPES.RESERVATION_BTN.value());
                btnConfirm.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.confirm));
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "clickOnPaymentButton ", e);
        }
    }

    /**
     * Only MERCURY needs the extra fields; every other option hides them.
     */
    private void setPaymentForm(String paymentType) {
        try {
            if (AppData.PAYMENT_TYPES.PAY_EWAY.value().equalsIgnoreCase(paymentType)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.PAY_RETRIEVER.value().equalsIgnoreCase(paymentType)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.PAY_MERCURY.value().equalsIgnoreCase(paymentType)) {
                setMercuryPayment(true);
            } else if (AppData.PAYMENT_TYPES.PAY_MSU.value().equalsIgnoreCase(paymentType)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.PAY_POINTS.value().equalsIgnoreCase(paymentType)) {
                setMercuryPayment(false);
            } else if (AppData.PAYMENT_TYPES.RESERVATION_BTN.value().equalsIgnoreCase(paymentType)) {
                setMercuryPayment(false);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setPaymentForm ", e);
        }

    }

    /**
     * Pads the entered app cash to two decimals. "12" becomes "12.00", "12." splits into one part
     * and becomes "12.00", "12.5" becomes "12.50", and "12.55" is left as is. Each setText runs
     * the watcher again with the padded text.
     */
    private void formatAppCashValue() {
        try {
            String appCashValue = "";
            if (etNcgCashValue != null) {
                appCashValue = etNcgCashValue.getText().toString();
            }
            if (!appCashValue.isEmpty()) {
                if (appCashValue.contains(".")) {
                    String[] valueParts = appCashValue.split("\\.");
                    if (valueParts.length == 1) {
                        etNcgCashValue.setText(appCashValue + "00");
                    } else if (valueParts.length == 2) {
                        if (valueParts[1] != null) {
                            if (valueParts[1].length() == 1) {
                                etNcgCashValue.setText(appCashValue + "0");
                            }
                        }

                    } else {
                        etNcgCashValue.setText(appCashValue + "00");
                    }
                } else {
                    etNcgCashValue.setText(appCashValue + ".00");
                }
            } else {
                if (etNcgCashValue != null && !appCashValue.isEmpty()) {
                    etNcgCashValue.setText(null);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "formatAppCashValue ", e);
        }
    }

    /**
     * A message shows the blocking progress dialog; an empty or null message shows the inline
     * loader bar instead.
     */
    @Override
    public void showProgressDialog(String message) {
        if ((message != null) && !(message.isEmpty())) {
            if (mConnectionProgressDialog != null) {
                mConnectionProgressDialog.displayProgressDialogMessage(message);
            }
        } else {
            if (loader_bar.getVisibility() == View.GONE || loader_bar.getVisibility() == View.INVISIBLE) {
                loader_bar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, whichever one showProgressDialog used.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets the shared static totals and pay method while the views are still bound, since the
     * reset clears etNcgCashValue; unbind then nulls the views. The timer is cancelled so onFinish
     * cannot run against views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetCompleteFormWithTickets();
        unbinder.unbind();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (cancellationPaymentPurchaseReceiver != null) {
            getActivity().unregisterReceiver(cancellationPaymentPurchaseReceiver);
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any app cash text restored from saved state, so the amount always starts empty.
        etNcgCashValue.getText().clear();
    }

    /**
     * Clears what the next PaymentFragment would otherwise inherit through the statics: totals,
     * due amount and pay method. It also drops the fee row reference and re-arms the automatic
     * first-button click.
     */
    private void resetCompleteFormWithTickets() {
        try {
            firstPaymentButtonInitialized = false;
            relativeLayoutFee = null;
            totalAmount = 0;
            totalPointsAmount = 0;
            totalTax = 0;
            totalAmountInitValue = 0;
            totalPointsAmountInitValue = 0;
            totalTaxInitValue = 0;
            totalFeeInitValue = 0;
            rewardsAmount = 0;
            totalFee = 0;
            totalDue = 0;
            selectedPayMethod = null;
            etNcgCashValue.getText().clear();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "resetCompleteFormWithTickets error:  ", e);
        }
    }

    /**
     * Marks the payment flow active and sets up the toolbar. When returning from the background
     * after the counter ran out meanwhile, it shows the expiry alert that onFinish skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalCacheData.setFlowPaymentActive(true);
        ActionBarManager.getInstance(getActivity()).setHome();
        ((MainActivity) getActivity()).setToolbarColor(!isSeparatedConcessions);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }
        if (appWasInBackground) {
            if (wasExpiredSession) {
                DialogManager.getInstance(getActivity()).dismissShowQuestionDialog();
                LocalCacheData.setFlowPaymentActive(false);
                if (isSeparatedConcessions) {
                    LocalCacheData.setFlowConcessionsActive(false);
                }
                DialogManager.getInstance(getActivity()).alertDialog(getString(R.string.time_expired_details), new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        if (labelCounterHolder != null) {
                            labelCounterHolder.setVisibility(View.GONE);
                        }
                        // Like the timer's own alert, OK hides the counter and cancels the booking
                        // with approved "0", adding the transaction id only when one is known.
                        BookEventConfirmationRequest resource = new BookEventConfirmationRequest();
                        if (StorageManager.getInstance().isLoggedIn()) {
                            resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                        } else {
                            resource.setApp_user_id("-1");
                        }
                        resource.setBooking_id(bookedDataLocal.getBookingId());
                        resource.setApproved("0");
                        if (transactionID != null && !transactionID.isEmpty()) {
                            resource.setTransaction_id(transactionID);
                        }
                        paymentFragmentPresenter.bookEventConfirmation(resource);
                    }

                    @Override
                    public void negativeClick() {

                    }
                });
            }
            // Cleared so that a later resume without a pause does not show the alert again.
            appWasInBackground = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause sets this flag; onResume checks it and clears it.
        appWasInBackground = true;
    }

    /**
     * Next step once the server has accepted the booking or concession order, chosen by pay
     * method. Card methods open the card form after saving the time left. MSU and MERCURY open
     * their web views and stop the counter. POINTS, RESERVATION and APP_CURRENCY need no card, so
     * they confirm at once with approved "1". A null or empty booking id does nothing, and a null
     * selectedPayMethod makes the switch throw.
     */
    private void redirectToBookingConfirmationAccordingPayMethod(String bookingId, String url) {
        if (bookingId != null && !bookingId.isEmpty()) {
            BookEventConfirmationRequest resource = new BookEventConfirmationRequest();
            switch (selectedPayMethod) {
                case EWAY:
                case RETRIEVER:
                    paymentFragmentPresenter.getView().hideProgressDialog();

                    // Saved so that a concessions-only order resumes the counter from this point
                    // in setPayRetrieverView.
                    LocalCacheData.getInstance().setRemainCounterValue(timeCounterLeft);
                    setPayRetrieverView();
                    break;
                case MSU:
                    FragmentSetter.getInstance(getActivity()).setMsuWebviewFragment(bookingId);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    break;
                case MERCURY:
                    FragmentSetter.getInstance(getActivity()).setMercuryWebviewFragment(bookingId, url, isCalledFromConcessions);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    break;
                case POINTS:
                case RESERVATION:
                    if (StorageManager.getInstance().isLoggedIn()) {
                        resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    } else {
                        resource.setApp_user_id("-1");
                    }
                    resource.setBooking_id(bookingId);
                    resource.setApproved("1");
                    resource.setTransaction_id(transactionID);
                    paymentFragmentPresenter.bookEventConfirmation(resource);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    break;
                // Paid fully by app cash; for a logged-in user, name and email are sent as
                // pos_data.
                case APP_CURRENCY:
                    if (StorageManager.getInstance().isLoggedIn()) {
                        resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                        User user = StorageManager.getInstance().getUserData();
                        HashMap<String, String> Posdata = new HashMap<>();
                        Posdata.put("name", user.getFirstName() + " " + user.getSurname());
                        Posdata.put("email", user.getEmail());
                        resource.setPos_data(Posdata);
                    } else {
                        resource.setApp_user_id("-1");
                    }
                    resource.setBooking_id(bookingId);
                    resource.setApproved("1");
                    resource.setTransaction_id(transactionID);
                    paymentFragmentPresenter.bookEventConfirmation(resource);
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    break;
            }
        }
    }

    @Override
    public void createBookingEventSuccess(String bookingId, String url) {
        // The server's id replaces the one passed in, and every later confirmation and
        // cancellation uses it.
        bookingIdLocal = bookingId;
        redirectToBookingConfirmationAccordingPayMethod(bookingId, url);
    }

    /**
     * Handles a rejected booking by its exact message, ignoring case. A taken or unavailable seat
     * marks the booking confirmed and pops this screen without sending a cancellation. A user
     * details error logs the user out. Any other message is shown, and the form locked by
     * checkMercuryPayFields is unlocked so the user can try again. A null or empty message does
     * nothing and leaves the form locked.
     */
    @Override
    public void createBookingEventFailure(String errorMessage) {
        if (errorMessage != null && !errorMessage.isEmpty()) {
            if (errorMessage.equalsIgnoreCase("Seat has already been selected") || errorMessage.equalsIgnoreCase("Seat is unavailable")) {
                LocalCacheData.getInstance().setBookingConfirmed(true);
                getFragmentManager().popBackStack();
            } else if (errorMessage.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            } else {
                Utility.showToast(errorMessage);
                chkConfirm.setClickable(true);
                chkConfirm.setEnabled(true);
                txtConfirm.setClickable(true);
                txtConfirm.setEnabled(true);
                btnConfirm.setClickable(true);
                btnConfirm.setEnabled(true);
                etNcgCashValue.setClickable(true);
                etNcgCashValue.setEnabled(true);
                imgInfoCoupons.setClickable(true);
                imgInfoCoupons.setEnabled(true);
                imgInfoAppCash.setClickable(true);
                imgInfoAppCash.setEnabled(true);
                arrowCouponsImg.setClickable(true);
                arrowCouponsImg.setEnabled(true);
                arrowAppCashImg.setClickable(true);
                arrowAppCashImg.setEnabled(true);
                enableDisablePaymentButtons(true);
                enableDisableSpinners(true);
                rtMercuryName.setEnabled(true);
                rtMercuryName.setClickable(true);
                rtMercuryEmail.setEnabled(true);
                rtMercuryEmail.setClickable(true);
                rtMercuryEmailConfirm.setEnabled(true);
                rtMercuryEmailConfirm.setClickable(true);
                rtMercuryZip.setEnabled(true);
                rtMercuryZip.setClickable(true);
            }
        }
    }


    /**
     * Ends the flow after a confirmation or cancellation answer. A booking in the response opens
     * the booking details dialog, a message opens an alert, and closing either clears the back
     * stack and goes home. With neither, navigation depends on how this screen was reached.
     * Concessions-only goes home and the ticket-only flow pops once. The ticket flow through
     * concessions pops twice to home, unless a cancellation purchase is flagged.
     */
    @Override
    public void BookEventConfirmationSuccess(BookEventConfirmationResponse bookEventConfirmationResponse) {
        if (bookEventConfirmationResponse != null) {
            LocalCacheData.setFlowPaymentActive(false);
            LocalCacheData.setFlowConcessionsActive(false);
            if (StorageManager.getInstance().isLoggedIn()) {
                CommonActionsManager.getInstance().refreshUserProfileData(getActivity());
            }
            if (bookEventConfirmationResponse.getBooking() != null) {
                DialogManager.getInstance(getActivity()).showBookingDetailsDialog(AppData.BOOKING_DETAILS.PURCHASE, bookEventConfirmationResponse.getBooking(), bookEventConfirmationResponse.getMsg(), new DialogManager.orderDetailsDialogButtons() {
                    @Override
                    public void onClose() {
                        FragmentSetter.clearStackLoop();
                        FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(RootFragment.isSeparatedConcessions);
                    }

                    @Override
                    public void onCancelReservation() {
                    }

                    @Override
                    public void onCancelOrder(Booking booking) {

                    }
                });
            } else if (bookEventConfirmationResponse.getMsg() != null && !bookEventConfirmationResponse.getMsg().isEmpty()) {
                DialogManager.getInstance(getActivity()).alertDialog(bookEventConfirmationResponse.getMsg(), new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        FragmentSetter.clearStackLoop();
                        FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(RootFragment.isSeparatedConcessions);
                    }

                    @Override
                    public void negativeClick() {
                    }
                });
            } else {
                if (isSeparatedConcessions) {
                    FragmentSetter.clearStackLoop();
                    FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(true);
                } else if (!isCalledFromConcessions) {
                    getFragmentManager().popBackStack();
                } else {
                    if (!LocalCacheData.isCancellationPurchase()) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        ((MainActivity) getActivity()).setBottomMenuButtons(MainActivity.BOTTOM_MENU.HOME);
                    } else {
                        FragmentSetter.getInstance(getActivity()).handlePaymentCancellation();
                    }
                }
            }
        }
    }

    /**
     * Unlocks everything the lock steps disabled, including the card form and the stored card
     * list, then shows the error; a user details error also logs the user out.
     * orderConcessionsFailure passes null to unlock the form without a message.
     */
    @Override
    public void BookEventConfirmationFailure(String errorMessage) {
        chkConfirm.setClickable(true);
        chkConfirm.setEnabled(true);
        txtConfirm.setClickable(true);
        txtConfirm.setEnabled(true);
        btnConfirm.setClickable(true);
        btnConfirm.setEnabled(true);
        etNcgCashValue.setClickable(true);
        etNcgCashValue.setEnabled(true);
        imgInfoCoupons.setClickable(true);
        imgInfoCoupons.setEnabled(true);
        imgInfoAppCash.setClickable(true);
        imgInfoAppCash.setEnabled(true);
        arrowCouponsImg.setClickable(true);
        arrowCouponsImg.setEnabled(true);
        arrowAppCashImg.setClickable(true);
        arrowAppCashImg.setEnabled(true);
        enableDisablePaymentButtons(true);
        enableDisableSpinners(true);
        rtMercuryName.setEnabled(true);
        rtMercuryName.setClickable(true);
        rtMercuryEmail.setEnabled(true);
        rtMercuryEmail.setClickable(true);
        rtMercuryEmailConfirm.setEnabled(true);
        rtMercuryEmailConfirm.setClickable(true);
        rtMercuryZip.setEnabled(true);
        rtMercuryZip.setClickable(true);

        btnPurchaseTickets.setClickable(true);
        btnPurchaseTickets.setEnabled(true);
        arrowCloseOpenImg.setEnabled(true);
        arrowCloseOpenImg.setClickable(true);
        arrowNewCloseOpenImg.setClickable(true);
        arrowNewCloseOpenImg.setEnabled(true);
        newCreditCardFormLinear.setClickable(true);
        newCreditCardFormLinear.setEnabled(true);
        creditCardsList.setClickable(true);
        creditCardsList.setEnabled(true);
        creditCardsList.setFocusable(true);
        // the adapter only exists when the user has stored cards
        if (creditCardsListAdapter != null) {
            creditCardsListAdapter.disableEnableListCards(true);
        }
        emailTxt.setEnabled(true);

        if (errorMessage != null && !errorMessage.isEmpty()) {
            Utility.showToast(errorMessage);
            if (errorMessage.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    /**
     * Continues a card payment once the card tokenizer has answered. A null response restarts the
     * current counter from its full duration and reports an error. Otherwise the token is
     * serialized with Gson and sent with name, email and zip as pos_data in a confirmation with
     * approved "1".
     */
    @Override
    public void getHeartlandTokenOnComplete(HLToken response) {
        Gson gson = new Gson();
        String json_token = gson.toJson(response);
        if (response == null) {
            countDownTimer.start();
            Utility.showToast("Heartland communication error.");
            hideProgressDialog();
        } else {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("name", rtName.getText().toString());
            data.put("email", rtEmail.getText().toString());
            data.put("zip", rtZip.getText().toString());
            // Only a logged-in user who ticked save keeps the card. The token then also carries
            // card type, expiry and last four digits, and returnMultiUseToken is set.
            if (StorageManager.getInstance().isLoggedIn() && chkSave.isChecked()) {
                response.setCard_type(cardType);
                response.setExp_month(String.valueOf(expiresMonth));
                response.setExp_year(String.valueOf(expiresYear));
                // purchase accepts only numbers of 13 to 19 characters, so this substring stays in
                // range; a number ending in 1234 stores "1234".
                response.setLast_four(rtCardNumber.getText().toString().substring(rtCardNumber.getText().toString().length() - 4));
                json_token = gson.toJson(response);
                data.put("token", json_token);
                data.put("returnMultiUseToken", String.valueOf(chkSave.isChecked()));
            } else {
                data.put("token", json_token);
            }
            BookEventConfirmationRequest resource = new BookEventConfirmationRequest();
            if (StorageManager.getInstance().isLoggedIn()) {
                resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
            } else {
                resource.setApp_user_id(String.valueOf(-1));
            }
            // Uses bookingIdLocal, which createBookingEventSuccess set for this booking.
            resource.setBooking_id(bookingIdLocal);
            resource.setApproved("1");
            resource.setTransaction_id(transactionID);
            resource.setPos_data(data);
            paymentFragmentPresenter.bookEventConfirmation(resource);
        }
    }

    @Override
    public void getHeartlandTokenFailure() {
        Utility.showToast("Heartland communication error.");
        hideProgressDialog();
    }

    /**
     * Stores the order data the server returned, stops the counter and continues as for a booking,
     * passing the returned transaction URL to the web view methods.
     */
    @Override
    public void orderConcessionsSuccess(ConcessionsOrderResponse concessionsOrderResponse) {
        bookedDataLocal.setConcessionsData(concessionsOrderResponse.getData());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        redirectToBookingConfirmationAccordingPayMethod(bookedDataLocal.getBookingId(), concessionsOrderResponse.getData().getTransaction_url());
    }

    @Override
    public void orderConcessionsFailure(String errorMessage) {
        // The form is unlocked and the counter resumes, so the user can try again.
        BookEventConfirmationFailure(null);
        runCounter(timeCounterLeft);
        if (errorMessage != null && !errorMessage.isEmpty()) {
            Utility.showToast(errorMessage);
            if (errorMessage.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    /*
     * Methods get list with user credit cards
     */

    @Override
    public void getCreditCardsSuccess(List<GetUserCreditCardsData> getUserCreditCardsData) {
        listCreditCards = getUserCreditCardsData;
        if (getUserCreditCardsData != null && !getUserCreditCardsData.isEmpty()) {
            arrowNewCardTitleLayout.setVisibility(View.VISIBLE);
            newCreditCardDetailsLinear.setVisibility(View.GONE);
            newCreditCardFormLinear.setVisibility(View.GONE);
            saveCardHolder.setVisibility(View.VISIBLE);
            creditCardsLayoutManager = new LinearLayoutManager(getActivity());
            creditCardsList.setHasFixedSize(true);
            creditCardsList.setLayoutManager(creditCardsLayoutManager);
            User user = StorageManager.getInstance().getUserData();
            // The stored-card email field starts with the profile email, which the user may change
            // before paying.
            if (user != null) {
                emailTxt.setText(user.getEmail());
            }
            creditCardsListAdapter = new CreditCardsListAdapter(listCreditCards, getActivity(), new CreditCardsListAdapter.onClickCallback() {

                @Override
                public void onSelectCreditCard(GetUserCreditCardsData data) {
                    creditCardSelected = data;
                }

                @Override
                public void onTapToRemove(GetUserCreditCardsData data) {
                }
            }, false);
            creditCardsList.setAdapter(creditCardsListAdapter);

            arrowCloseOpenImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newCreditCardFormLinear.getVisibility() == View.VISIBLE) {
                        newCreditCardDetailsLinear.setVisibility(View.GONE);
                        newCreditCardFormLinear.setVisibility(View.GONE);
                        arrowNewCloseOpenImg.setImageResource(R.drawable.arrow_down);
                    }
                    if (creditCardsListLinear.getVisibility() == View.VISIBLE) {
                        creditCardsListLinear.setVisibility(View.GONE);
                        arrowCloseOpenImg.setImageResource(R.drawable.arrow_down);
                        creditCardsListAdapter.deselectViews(-1);
                        creditCardSelected = null;
                    } else {
                        creditCardsListLinear.setVisibility(View.VISIBLE);
                        arrowCloseOpenImg.setImageResource(R.drawable.arrow_up);
                    }
                    ImageViewCompat.setImageTintList(arrowCloseOpenImg, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));

                }
            });
            creditCardsListLinear.setVisibility(View.VISIBLE);
            arrowCloseOpenImg.setImageResource(R.drawable.arrow_down);
        } else {
            storedCreditCardsCardViewLayout.setVisibility(View.GONE);
            arrowNewCardTitleLayout.setVisibility(View.GONE);
            newCreditCardDetailsLinear.setVisibility(View.VISIBLE);
            newCreditCardFormLinear.setVisibility(View.VISIBLE);
            saveCardHolder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error; a user details error also logs the user out.
     */
    @Override
    public void getCreditCardsFailure(String errorMessage) {
        if (errorMessage != null && !errorMessage.isEmpty()) {
            Utility.showToast(errorMessage);
            if (errorMessage.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    /**
     * Validates the new-card form and starts the card payment. Name, card number, expiry, CVV and
     * zip must be non-empty, the email must be valid, and a guest's two emails must match. The
     * expiry needs at least 6 characters with non-zero month and year, the number 13 to 19
     * characters, and the CVV 3 or 4. A failed check shows a toast and disables the payment
     * buttons. RETRIEVER sends the card to the presenter's tokenizer; EWAY encrypts it with
     * RapidAPI.
     */
    private void purchase() {
        try {
            String name = rtName.getText().toString(),
                    email = rtEmail.getText().toString(),
                    emailConfirm = rtEmailConfirm.getText().toString(),
                    cardNumber = rtCardNumber.getText().toString(),
                    expires = rtExpires.getText().toString(),
                    cvv = rtCvv.getText().toString(),
                    zip = rtZip.getText().toString();
            // The expiry text is month/year as the picker writes it. Non-numeric parts throw and
            // are only logged by the outer catch. Text without exactly one slash keeps the
            // previous month and year.
            String[] monthYear = expires.split("/");
            if (monthYear.length == 2) {
                expiresMonth = Integer.valueOf(monthYear[0]);
                expiresYear = Integer.valueOf(monthYear[1]);
            }
            if ((name.length() != 0) && (cardNumber.length() != 0)
                    && (expires.length() != 0) && (cvv.length() != 0) && (zip.length() != 0)) {
                if (!FieldsValidators.isEmailValid(email)) {
                    Utility.showToast(getString(R.string.invalid_email));
                    enableDisablePaymentButtons(false);
                } else {
                    if (StorageManager.getInstance().isLoggedIn()) {
                        // A month with a two-digit year is under the 6-character minimum: "1/30"
                        // has only 4 characters.
                        if (expires.length() < 6 || expiresMonth == 0 || expiresYear == 0) {
                            Utility.showToast(getString(R.string.invalid_credit_card_expire));
                            enableDisablePaymentButtons(false);
                        } else if (cardNumber.length() < 13 || cardNumber.length() > 19) {
                            Utility.showToast(getString(R.string.invalid_credit_card));
                            enableDisablePaymentButtons(false);
                        } else if (cvv.length() != 3 && cvv.length() != 4) {
                            Utility.showToast(getString(R.string.invalid_ccv));
                            enableDisablePaymentButtons(false);
                        } else {
                            // The counter stops before the card data is sent.
                            // getHeartlandTokenOnComplete restarts it if tokenizing returns
                            // nothing.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (selectedPayMethod == AppData.PAYMETHOD.RETRIEVER) {
                                HLCard card = new HLCard();
                                card.setNumber(cardNumber);
                                card.setExpMonth(expiresMonth);
                                card.setExpYear(expiresYear);
                                card.setCvv(cvv);
                                // The card type is read from the number now, so it can be stored
                                // with a saved token.
                                cardType = card.getCardType();
                                paymentFragmentPresenter.purchaseTicketsClick(selectedPayMethod, heartlandPublicKey, card);
                            } else if (selectedPayMethod == AppData.PAYMETHOD.EWAY) {
                                try {
                                    EncryptedData encryptedData = new EncryptedData();
                                    EWayPayment eWayPayment = new EWayPayment();
                                    HashMap<String, String> encrypted_data = new HashMap<>();
                                    ArrayList<NVPair> values = new ArrayList<NVPair>();
                                    values.add(new NVPair("Card", cardNumber));
                                    values.add(new NVPair("CVN", cvv));
                                    EncryptItemsResponse encryptResponse = null;
                                    try {
                                        // RapidAPI keeps the key and the endpoint in static
                                        // fields, so both are set right before the number and CVN
                                        // are encrypted.
                                        RapidAPI.PublicAPIKey = ewayPublicKey;
                                        RapidAPI.RapidEndpoint = "https://api.sandbox.ewaypayments.com/";
                                        encryptResponse = RapidAPI.encryptValues(values);
                                        String errorDetails = encryptResponse.getErrors();
                                        // Without errors, each encrypted item is stored under its
                                        // name, Card or CVN, for the request below.
                                        if (errorDetails == null) {
                                            for (NVPair item : encryptResponse.getItems()) {
                                                encrypted_data.put(item.getName(), item.getValue());
                                            }
                                        } else {
                                            Utility.showToast("EWay server error.");
                                            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addRequestInfo(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", errorHandler(RapidAPI
                                                    .userMessage(Locale.getDefault().getLanguage(), encryptResponse.getErrors())
                                                    .getErrorMessages()));
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", e);
                                    } catch (RapidConfigurationException e) {
                                        e.printStackTrace();
                                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", e);
                                    }
                                    encryptedData.setCard(encrypted_data.get("Card"));
                                    encryptedData.setCVN(encrypted_data.get("CVN"));
                                    encryptedData.setExpiry_month(String.valueOf(expiresMonth));
                                    encryptedData.setExpiry_year(String.valueOf(expiresYear));


                                    eWayPayment.setApp_user_id(StorageManager.getInstance().isLoggedIn() ?
                                            String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id())
                                            : "-1");
                                    eWayPayment.setBooking_id(bookingIdLocal);
                                    eWayPayment.setApproved("1");
                                    eWayPayment.setEncrypted_data(encryptedData);
                                    eWayPayment.setName(rtName.getText().toString());
                                    eWayPayment.setEmail(rtEmail.getText().toString());
                                    eWayPayment.setZip(rtZip.getText().toString());

                                    // The EWAY branch sends the encrypted card directly in the
                                    // confirmation; no tokenizer callback is involved.
                                    paymentFragmentPresenter.bookEventConfirmation(eWayPayment);

                                } catch (Exception e) {
                                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", e);
                                }
                            }
                        }
                    } else {
                        // Guests must repeat the email; the remaining checks are the same as in
                        // the logged-in branch.
                        if (!FieldsValidators.areEmailsSame(email, emailConfirm)) {
                            Utility.showToast(getString(R.string.emails_dont_match));
                            enableDisablePaymentButtons(false);
                        } else {
                            if (expires.length() < 6 || expiresMonth == 0 || expiresYear == 0) {
                                Utility.showToast(getString(R.string.invalid_credit_card_expire));
                                enableDisablePaymentButtons(false);
                            } else if (cardNumber.length() < 13 || cardNumber.length() > 19) {
                                Utility.showToast(getString(R.string.invalid_credit_card));
                                enableDisablePaymentButtons(false);
                            } else if (cvv.length() != 3 && cvv.length() != 4) {
                                Utility.showToast(getString(R.string.invalid_ccv));
                                enableDisablePaymentButtons(false);
                            } else {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                if (selectedPayMethod == AppData.PAYMETHOD.RETRIEVER) {
                                    HLCard card = new HLCard();
                                    card.setNumber(cardNumber);
                                    card.setExpMonth(expiresMonth);
                                    card.setExpYear(expiresYear);
                                    card.setCvv(cvv);
                                    cardType = card.getCardType();
                                    paymentFragmentPresenter.purchaseTicketsClick(selectedPayMethod, heartlandPublicKey, card);
                                } else if (selectedPayMethod == AppData.PAYMETHOD.EWAY) {
                                    try {
                                        EncryptedData encryptedData = new EncryptedData();
                                        EWayPayment eWayPayment = new EWayPayment();
                                        HashMap<String, String> encrypted_data = new HashMap<>();
                                        ArrayList<NVPair> values = new ArrayList<NVPair>();
                                        values.add(new NVPair("Card", cardNumber));
                                        values.add(new NVPair("CVN", cvv));
                                        EncryptItemsResponse encryptResponse = null;
                                        try {
                                            RapidAPI.PublicAPIKey = ewayPublicKey;
                                            RapidAPI.RapidEndpoint = "https://api.sandbox.ewaypayments.com/";

                                            encryptResponse = RapidAPI.encryptValues(values);
                                            String errorDetails = encryptResponse.getErrors();
                                            if (errorDetails == null) {
                                                for (NVPair item : encryptResponse.getItems()) {
                                                    encrypted_data.put(item.getName(), item.getValue());
                                                }
                                            } else {
                                                Utility.showToast("EWay server error.");
                                                LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).addRequestInfo(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", errorHandler(RapidAPI
                                                        .userMessage(Locale.getDefault().getLanguage(), encryptResponse.getErrors())
                                                        .getErrorMessages()));
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", e);
                                        } catch (RapidConfigurationException e) {
                                            e.printStackTrace();
                                            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", e);
                                        }
                                        encryptedData.setCard(encrypted_data.get("Card"));
                                        encryptedData.setCVN(encrypted_data.get("CVN"));
                                        encryptedData.setExpiry_month(String.valueOf(expiresMonth));
                                        encryptedData.setExpiry_year(String.valueOf(expiresYear));

                                        eWayPayment.setApp_user_id(StorageManager.getInstance().isLoggedIn() ?
                                                String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id())
                                                : "-1");
                                        eWayPayment.setBooking_id(bookingIdLocal);
                                        eWayPayment.setApproved("1");
                                        eWayPayment.setEncrypted_data(encryptedData);
                                        eWayPayment.setName(name);
                                        eWayPayment.setEmail(email);
                                        eWayPayment.setZip(zip);

                                        paymentFragmentPresenter.bookEventConfirmation(eWayPayment);

                                    } catch (Exception e) {
                                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "EWayAsycTask error:  ", e);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Utility.showToast(getString(R.string.all_mandatory));
                enableDisablePaymentButtons(false);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "purchase error:  ", e);
        }
    }

    /**
     * Switches the screen to the card step after the server has accepted the order. It shows the
     * card form, plus the stored list for a logged-in user with saving allowed and stored cards,
     * and reads the provider keys from the custom entries. It then shows the amount to pay, locks
     * the order section and wires the purchase button and the expiry picker. Finally it restarts
     * the counter and scrolls to the bottom.
     */
    private void setPayRetrieverView() {
        try {
            retConfirmButtonAndTotalLinear.setVisibility(View.VISIBLE);
            creditCardDetailsLinear.setVisibility(StorageManager.getInstance().isLoggedIn() && Utility.isSaveCreditCardAllowed() && listCreditCards != null && !listCreditCards.isEmpty()
                    ? View.VISIBLE : View.GONE);
            storedCreditCardsCardViewLayout.setVisibility(StorageManager.getInstance().isLoggedIn() && Utility.isSaveCreditCardAllowed() && listCreditCards != null && !listCreditCards.isEmpty()
                    ? View.VISIBLE : View.GONE);
            rtEmailConfirm.setVisibility(StorageManager.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
            heartlandPublicKey = "";
            List<Object> custom = null;
            if (isSeparatedConcessions) {
                custom = bookedDataLocal.getConcessionDetailsData().getCustom();
            } else {
                custom = bookedDataLocal.getSelectedHall().getCustom();
            }
            if (custom != null && custom.size() > 0) {
                for (Object obj : custom) {
                    // Each entry supplies one key. An entry holding both yields only the heartland
                    // key; that key is trimmed and the eway key is not.
                    if (((LinkedTreeMap) obj).get("heartland") != null) {
                        heartlandPublicKey = ((LinkedTreeMap) obj).get("heartland").toString().trim();
                    } else if (((LinkedTreeMap) obj).get("eway") != null) {
                        ewayPublicKey = ((LinkedTreeMap) obj).get("eway").toString();
                    }
                }
            }
            if (StorageManager.getInstance().isLoggedIn()) {
                User user = StorageManager.getInstance().getUserData();
                rtName.setText(user.getFirstName() + " " + user.getSurname());
                rtEmail.setText(user.getEmail());
            }
            // With app cash visible, totalDue already includes it; otherwise the amount is total
            // minus coupons.
            if (etNcgCashValue.getVisibility() == View.VISIBLE) {
                rtTotal.setText(Utility.formatPrice(currency, totalDue));
            } else {
                rtTotal.setText(Utility.formatPrice(currency, totalAmount - rewardsAmount));
            }
            // The confirm section is greyed out and locked, because the order is already placed
            // and only the card step remains.
            paymentConfirmationLinear.setAlpha((float) 0.5);
            chkConfirm.setEnabled(false);
            txtConfirm.setEnabled(false);
            btnConfirm.setClickable(false);
            btnConfirm.setEnabled(false);
            etNcgCashValue.setClickable(false);
            etNcgCashValue.setEnabled(false);
            etNcgCashValue.clearFocus();
            imgInfoCoupons.setClickable(false);
            imgInfoCoupons.setEnabled(false);
            imgInfoAppCash.setClickable(false);
            imgInfoAppCash.setEnabled(false);
            arrowCouponsImg.setClickable(false);
            arrowCouponsImg.setEnabled(false);
            arrowAppCashImg.setClickable(false);
            arrowAppCashImg.setEnabled(false);
            enableDisablePaymentButtons(false);
            enableDisableSpinners(false);
            rtMercuryName.setEnabled(false);
            rtMercuryName.setClickable(false);
            rtMercuryEmail.setEnabled(false);
            rtMercuryEmail.setClickable(false);
            rtMercuryEmailConfirm.setEnabled(false);
            rtMercuryEmailConfirm.setClickable(false);
            rtMercuryZip.setEnabled(false);
            rtMercuryZip.setClickable(false);

            btnPurchaseTickets.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With card saving off, the new-card form is always used. With stored cards,
                    // an expanded list pays with the selected card's token, an expanded new-card
                    // form goes to purchase, and both collapsed only asks the user to choose.
                    // Without stored cards, purchase is used as well.
                    if(!Utility.isSaveCreditCardAllowed()){
                        purchase();
                    }else if (listCreditCards != null && !listCreditCards.isEmpty()) {
                        if (storedCreditCardsCardViewLayout.getVisibility() == View.VISIBLE
                                && creditCardsListLinear.getVisibility() == View.VISIBLE) {
                            // a stored card must be selected and the email filled in
                            if (creditCardSelected == null) {
                                Utility.showToast(getString(R.string.require_select_card));
                            } else if (emailTxt.getText().toString().isEmpty()) {
                                Utility.showToast(getString(R.string.required_email));
                            } else if (!FieldsValidators.isEmailValid(emailTxt.getText().toString())) {
                                Utility.showToast(getString(R.string.invalid_email));
                            } else {
                                arrowCloseOpenImg.setEnabled(false);
                                arrowCloseOpenImg.setClickable(false);
                                arrowNewCloseOpenImg.setClickable(false);
                                arrowNewCloseOpenImg.setEnabled(false);
                                newCreditCardFormLinear.setClickable(false);
                                newCreditCardFormLinear.setEnabled(false);
                                creditCardsList.setClickable(false);
                                creditCardsList.setEnabled(false);
                                creditCardsList.setFocusable(false);
                                creditCardsListAdapter.disableEnableListCards(false);
                                emailTxt.setEnabled(false);
                                HashMap<String, String> data = new HashMap<String, String>();
                                data.put("email", emailTxt.getText().toString());
                                data.put("payment_token_id", creditCardSelected.getPayment_token_id());
                                data.put("provider", "heartland");
                                BookEventConfirmationRequest resource = new BookEventConfirmationRequest();
                                if (StorageManager.getInstance().isLoggedIn()) {
                                    resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                                } else {
                                    resource.setApp_user_id(String.valueOf(-1));
                                }
                                resource.setBooking_id(bookingIdLocal);
                                resource.setApproved("1");
                                resource.setTransaction_id(transactionID);
                                resource.setPos_data(data);
                                paymentFragmentPresenter.bookEventConfirmation(resource);
                                btnPurchaseTickets.setClickable(false);
                                btnPurchaseTickets.setEnabled(false);
                            }
                        } else if (arrowNewCardTitleLayout.getVisibility() == View.VISIBLE && newCreditCardFormLinear.getVisibility() == View.VISIBLE) {
                            purchase();
                        } else if (storedCreditCardsCardViewLayout.getVisibility() == View.VISIBLE && creditCardsListLinear.getVisibility() == View.GONE
                                && arrowNewCardTitleLayout.getVisibility() == View.VISIBLE && newCreditCardFormLinear.getVisibility() == View.GONE) {
                            Utility.showToast(getString(R.string.require_select_card_or_enter));
                        }
                    } else {
                        purchase();
                    }
                }
            });
            txtPaymentCounter.setVisibility(View.VISIBLE);
            // The picker writes "month/year" into rtExpires, using the month value it reports.
            // Clicking the field loads the current text back into the picker when it has exactly
            // one slash.
            MonthYearPickerDialog pd = new MonthYearPickerDialog();
            pd.setListener(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    pd.setMonth(monthOfYear);
                    pd.setYear(year);
                    rtExpires.setText(monthOfYear + "/" + year);
                }
            });
            rtExpires.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] monthYear = ((TextView) v).getText().toString().split("/");
                    if (monthYear.length == 2) {
                        int expiresMonth = Integer.valueOf(monthYear[0]);
                        int expiresYear = Integer.valueOf(monthYear[1]);
                        pd.setMonth(expiresMonth);
                        pd.setYear(expiresYear);
                    }
                    pd.show(getFragmentManager(), "MonthYearPickerDialog");
                }
            });
            creditCardDetailsLinear.setVisibility(View.VISIBLE);
            txtPaymentCounter.setVisibility(View.GONE);
            // The ticket flow restarts a full 360000 ms for card entry. A concessions-only order
            // resumes the time saved in LocalCacheData, or starts fresh when none is left.
            if (!isSeparatedConcessions) {
                runCounter(360000);
            } else {
                if (LocalCacheData.getInstance().getRemainCounterValue() > 0) {
                    runCounter(LocalCacheData.getInstance().getRemainCounterValue());
                } else {
                    runCounter(360000);
                }
            }
            // Posted so that the scroll runs after the newly shown form has been laid out.
            scroll_main.post(new Runnable() {
                @Override
                public void run() {
                    scroll_main.fullScroll(View.FOCUS_DOWN);
                }
            });

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setPayRetrieverView error:  ", e);
        }
    }

    /**
     * Concessions count as included whenever bookedDataLocal carries concessions data, in both the
     * ticket flow and the concessions-only flow.
     */
    private boolean areConcessionsIncluded() {
        if (bookedDataLocal != null && bookedDataLocal.getConcessionsData() != null) {
            return true;
        }
        return false;
    }

    /**
     * For a logged-in user with card saving allowed, wires the new-card arrow, which collapses the
     * stored list before toggling the form. It also requests the stored cards on a separate
     * thread; getCreditCardsSuccess or getCreditCardsFailure receives the result. Otherwise only
     * the new-card form is shown, without the save checkbox.
     */
    private void getUserCreditCards() {
        if (StorageManager.getInstance().isLoggedIn() && Utility.isSaveCreditCardAllowed()) {
            arrowNewCloseOpenImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (creditCardsListLinear.getVisibility() == View.VISIBLE) {
                        creditCardsListLinear.setVisibility(View.GONE);
                        arrowCloseOpenImg.setImageResource(R.drawable.arrow_down);
                    }
                    if (newCreditCardFormLinear.getVisibility() == View.VISIBLE) {
                        newCreditCardDetailsLinear.setVisibility(View.GONE);
                        newCreditCardFormLinear.setVisibility(View.GONE);
                        arrowNewCloseOpenImg.setImageResource(R.drawable.arrow_down);
                    } else {
                        newCreditCardDetailsLinear.setVisibility(View.VISIBLE);
                        newCreditCardFormLinear.setVisibility(View.VISIBLE);
                        arrowNewCloseOpenImg.setImageResource(R.drawable.arrow_up);
                    }
                    ImageViewCompat.setImageTintList(arrowNewCloseOpenImg, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));
                }
            });

            Thread thread = new Thread() {

                @Override
                public void run() {
                    GetUserCreditCardsRequest getUserCreditCardsRequest = new GetUserCreditCardsRequest();
                    getUserCreditCardsRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
                    paymentFragmentPresenter.getCreditCardsList(getUserCreditCardsRequest);
                }
            };
            thread.start();
        } else {
            arrowNewCardTitleLayout.setVisibility(View.GONE);
            newCreditCardDetailsLinear.setVisibility(View.VISIBLE);
            newCreditCardFormLinear.setVisibility(View.VISIBLE);
            saveCardHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the booking on request. A broadcast with action broadcastCancellationPaymentPurchase
     * and an extra named by TAG sends a confirmation with approved "0" for bookingIdLocal; any
     * other broadcast is ignored.
     */
    private class CancellationPaymentPurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(TAG)) {
                if (intent.getAction() != null && intent.getAction().equals("broadcastCancellationPaymentPurchase")) {
                    BookEventConfirmationRequest resource = new BookEventConfirmationRequest();
                    if (StorageManager.getInstance().isLoggedIn()) {
                        resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    } else {
                        resource.setApp_user_id("-1");
                    }
                    resource.setBooking_id(bookingIdLocal);
                    resource.setApproved("0");
                    if (transactionID != null && !transactionID.isEmpty()) {
                        resource.setTransaction_id(transactionID);
                    }
                    paymentFragmentPresenter.bookEventConfirmation(resource);
                    return;
                }
            }
        }
    }

    /**
     * Starts a session counter of the given milliseconds that ticks every second, and stores it in
     * countDownTimer so other steps can stop it. Each tick saves the time left and writes mm:ss:
     * 359500 ms gives 359 seconds and 5 minutes, shown as "05:59". On finish it marks the session
     * expired and clears the flow flags. In the foreground it also shows the expiry alert, whose
     * OK cancels the booking with approved "0", and locks the card form.
     */
    public void runCounter(long time) {
        try {
            countDownTimer = new CountDownTimer(time, 1000) {
                long currentTime = 0;

                public void onTick(long millisUntilFinished) {
                    timeCounterLeft = millisUntilFinished;
                    currentTime = millisUntilFinished;
                    int secondsInMilli = 1000;
                    int minutesInMilli = secondsInMilli * 60;
                    int secondsLeft = (int) millisUntilFinished / secondsInMilli;
                    int secondsRemainder = secondsLeft % 60;
                    int minutesLeft = (int) millisUntilFinished / minutesInMilli;
                    int minutesRemainder = minutesLeft % 60;

                    if (labelCounterHolder != null) {
                        labelCounterHolder.setText(twoDigitString(minutesRemainder) + ":" + twoDigitString(secondsRemainder));
                    }
                }

                public void onFinish() {
                    if (labelCounterHolder != null) {
                        labelCounterHolder.setText("00:00");
                        wasExpiredSession = true;
                        DialogManager.getInstance(getActivity()).dismissShowQuestionDialog();
                        LocalCacheData.setFlowPaymentActive(false);
                        if (isSeparatedConcessions) {
                            LocalCacheData.setFlowConcessionsActive(false);
                        }
                    }
                    // In the background the alert waits for onResume, which checks
                    // wasExpiredSession.
                    if (!IntensifyApp.getInstance().isAppIsInBackground()) {
                        DialogManager.getInstance(getActivity()).alertDialog(getString(R.string.time_expired_details), new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                if (labelCounterHolder != null) {
                                    labelCounterHolder.setVisibility(View.GONE);
                                }
                                BookEventConfirmationRequest resource = new BookEventConfirmationRequest();
                                if (StorageManager.getInstance().isLoggedIn()) {
                                    resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                                } else {
                                    resource.setApp_user_id("-1");
                                }
                                resource.setBooking_id(bookingIdLocal);
                                resource.setApproved("0");
                                if (transactionID != null && !transactionID.isEmpty()) {
                                    resource.setTransaction_id(transactionID);
                                }
                                paymentFragmentPresenter.bookEventConfirmation(resource);
                            }

                            @Override
                            public void negativeClick() {

                            }
                        });
                        arrowCloseOpenImg.setEnabled(false);
                        arrowCloseOpenImg.setClickable(false);
                        arrowNewCloseOpenImg.setClickable(false);
                        arrowNewCloseOpenImg.setEnabled(false);
                        newCreditCardFormLinear.setClickable(false);
                        newCreditCardFormLinear.setEnabled(false);
                        creditCardsList.setClickable(false);
                        creditCardsList.setEnabled(false);
                        creditCardsList.setFocusable(false);
                        // the adapter only exists when the user has stored cards
                        if (creditCardsListAdapter != null) {
                            creditCardsListAdapter.disableEnableListCards(false);
                        }
                        btnPurchaseTickets.setEnabled(false);
                        btnPurchaseTickets.setClickable(false);
                    }
                }

                public long getTimePassed() {
                    return currentTime;
                }
            }.start();

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "runCounter error:  ", e);
        }
    }

    /**
     * Pads single digits: 7 gives "07", 0 gives "00" and 12 stays "12".
     */
    private String twoDigitString(long number) {

        if (number == 0) {
            return "00";
        }
        if (number / 10 == 0) {
            return "0" + number;
        }
        return String.valueOf(number);
    }

    /**
     * Joins RapidAPI's error messages into numbered lines, so two messages become "Message 0 = …"
     * and "Message 1 = …"; a null list gives a fixed text.
     */
    private String errorHandler(List<String> response) {
        if (response == null)
            return "Unexpected error.";

        StringBuilder result = new StringBuilder();
        int itemIndex = 0;

        for (String errorMsg : response) {
            result.append("Message ").append(itemIndex).append(" = ").append(errorMsg).append("\n");
            itemIndex++;
        }
        return result.toString();
    }

    /**
     * Back press cancels any booking already made with approved "0" and clears the flow flags,
     * then pops the back stack. It pops once for tickets only, twice when the screen was reached
     * through concessions in the ticket flow, and once for a concessions-only order.
     * bookingIdLocal must be numeric, or parseInt throws.
     */
    @Override
    public boolean onBackPressed() {
        if (bookingIdLocal != null && Integer.parseInt(bookingIdLocal) != 0) {
            BookEventConfirmationRequest resource = new BookEventConfirmationRequest();
            if (StorageManager.getInstance().isLoggedIn()) {
                resource.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
            } else {
                resource.setApp_user_id("-1");
            }
            resource.setBooking_id(bookingIdLocal);
            resource.setApproved("0");
            paymentFragmentPresenter.bookEventConfirmation(resource);

            LocalCacheData.setFlowPaymentActive(false);
            if (isSeparatedConcessions) {
                LocalCacheData.setFlowConcessionsActive(false);
            }
        }
        if (!isCalledFromConcessions) {
            getFragmentManager().popBackStack();
        } else {
            if (!isSeparatedConcessions) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
            } else {
                getFragmentManager().popBackStack();
            }
        }
        return true;
    }

    /**
     * Orders the Long seat ids of the sorted seat map; it uses raw types, so keys arrive as Object
     * and are cast to Long only for the final tie-break.
     */
    class selectedSeatsComparator implements Comparator {
        Map<Long, POSseat> map;

        public selectedSeatsComparator(Map<Long, POSseat> map) {
            this.map = map;
        }

        /**
         * Orders by seat row, then by seat number, then by seat id, so seats of other sections
         * with the same row and number are all kept. The TreeMap calls this during putAll, and the
         * keys are looked up in the map given to the constructor, so every key being sorted must
         * already be in that map. If a lookup or cast throws, the method returns 1 and the first
         * key is placed after the second.
         */
        public int compare(Object o1, Object o2) {
            try {
                int o1Row, o2Row;
                o1Row = (Integer) map.get(o1).getSeat_row();
                o2Row = (Integer) map.get(o2).getSeat_row();
                if (o2Row != o1Row) {
                    return (o1Row - o2Row);
                } else if (map.get(o1).getSeat_num() != map.get(o2).getSeat_num()) {
                    return (map.get(o1).getSeat_num() - map.get(o2).getSeat_num());
                } else {
                    return Long.compare((Long) o1, (Long) o2);
                }
            } catch (Exception e) {
                Log.d(TAG, "Compare failed " + o1.toString() + " - " + o2.toString());
                return 1;
            }
        }
    }

    /**
     * Restricts the app cash field to a plain decimal; for (7, 2) the pattern becomes
     * "[0-9]{0,6}+((\.[0-9]{0,1})?)||(\.)?". It is matched against dest, the text already in the
     * field before this edit: a match lets the edit through (null), and a mismatch replaces the
     * inserted text with "". With "12.3" in the field, typing 4 gives "12.34". After that "12.34"
     * fails, so further characters are dropped, while a deletion, whose source is empty, still
     * goes through.
     */
    class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }
}

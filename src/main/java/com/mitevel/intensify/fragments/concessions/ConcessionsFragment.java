/*
 * Lets a user choose food and drink concessions in one of two modes: attached to an event booking
 * just made, or bought on their own for a location by picking a pickup date and a 15-minute time
 * slot. Requests go out through ConcessionsFragmentPresenter, and results come back through the
 * View callbacks here, which fill the list, open the payment screen or end the booking. In the
 * booking mode a six-minute countdown holds the booking. When it expires, on back press or on a
 * cancellation broadcast, the fragment sends a booking confirmation with approved set to "0". The
 * static bookedDataLocal carries the booking from newInstance through the order to the payment
 * screen, and the separate mode swaps in a new object once location details arrive. The mode flag
 * isSeparatedConcessions may be set in newInstance, so that call comes before the view is built.
 */
package com.mitevel.intensify.fragments.concessions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.IOnBackPressed;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationRequest;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.concessions.Concession;
import com.mitevel.intensify.model.concessions.ConcessionDetailsData;
import com.mitevel.intensify.model.concessions.ConcessionDetailsRequest;
import com.mitevel.intensify.model.concessions.ConcessionDetailsResponse;
import com.mitevel.intensify.model.concessions.ConcessionItem;
import com.mitevel.intensify.model.concessions.ConcessionOrderRequest;
import com.mitevel.intensify.model.concessions.ConcessionRequest;
import com.mitevel.intensify.model.concessions.ConcessionSelected;
import com.mitevel.intensify.model.concessions.ConcessionsOrderResponse;
import com.mitevel.intensify.model.concessions.ConcessionsResponse;
import com.mitevel.intensify.model.concessions.ConcessionsWorkhour;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

/**
 * Requests go to the presenter, and their results come back through the View methods overridden
 * below rather than as return values.
 */
public class ConcessionsFragment extends RootFragment implements ConcessionsFragmentPresenter.View, IOnBackPressed {

    /**
     * One request object serves every proceed click; each click writes its pickup time, currency,
     * user, concessions and location again before it is sent.
     */
    private final ConcessionOrderRequest concessionOrderRequest = new ConcessionOrderRequest();
    public static final String TAG = ConcessionsFragment.class.getSimpleName();
    private Unbinder unbinder;
    @BindView(R.id.concessions_list)
    RecyclerView concessions_list;
    @BindView(R.id.proceedBtn)
    TextView proceedBtn;
    @BindView(R.id.eventDetails)
    LinearLayout eventDetails;
    @BindView(R.id.imgInfoConcessions)
    ImageView imgInfoConcessions;
    @BindView(R.id.eventImage)
    ImageView eventImage;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.tvEventTitle)
    TextView tvEventTitle;
    @BindView(R.id.tvEventDetails)
    TextView tvEventDetails;
    @BindView(R.id.tvEventRestrictions)
    TextView tvEventRestrictions;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.txtConcessionsCounter)
    TextView txtConcessionsCounter;
    @BindView(R.id.venueName)
    TextView venueName;
    @BindView(R.id.header)
    LinearLayout headerTitleConcessions;
    @BindView(R.id.spnDate)
    Spinner spnDate;
    @BindView(R.id.spnTime)
    Spinner spnTime;
    @BindView(R.id.timeDatePickerLinear)
    LinearLayout timeDatePickerLinear;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.drinkFoodLabel)
    TextView drinkFoodLabel;
    private ProgressBarManager mConnectionProgressDialog;
    private ConcessionsFragmentPresenter concessionsFragmentPresenter;
    private ConcessionsAdapter concessionsAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so every instance shares it. newInstance stores the passed booking here, the
     * separate flow replaces it with a new BookedData when location details arrive, and this same
     * object goes to the payment screen.
     */
    public static BookedData bookedDataLocal;
    /**
     * Currency sent with the order and handed to the adapter. The booking flow takes it from the
     * selected hall, the separate flow from the location details.
     */
    private String currency;
    /**
     * Added to confirmation requests only when it is non-null and non-empty.
     */
    private String transactionID;
    /**
     * Six-minute hold counter, started by setLayoutData in the booking flow only. It is cancelled
     * before moving to payment and in onDestroyView.
     */
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds left on countDownTimer at its last tick, e.g. 215000 with 3:35 left. It stays 0
     * when no counter ran, and it is stored in LocalCacheData as the remaining value on the way to
     * payment.
     */
    private long timeCounterLeft;

    private LocalDateTime startWorkingDayTime;
    /**
     * Fires when a time slot picked for today is reached. It is cancelled whenever the date or
     * time selection changes, and in onDestroyView.
     */
    private CountDownTimer countDownTimerForSelectedTime;
    /**
     * Workhour entry whose device-formatted date matches the chosen date label; isDatePassed reads
     * it when proceed is pressed.
     */
    private ConcessionsWorkhour foundProperDateObject;
    /**
     * Set when the hold counter finishes with its view still bound. onResume reads it after a
     * pause and clears it, so the expiry dialog can appear on return even when the app was in the
     * background at expiry.
     */
    private boolean wasExpiredSession = false;
    /**
     * Set in onPause and cleared in onResume, so the expiry check in onResume runs only after the
     * fragment has been paused.
     */
    private boolean appWasInBackground = false;
    /**
     * Device date format, used for the date spinner labels and for matching those labels against
     * workhour dates.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Quantity limit passed to the adapter. It is 10 until the hall value or the location details
     * value replaces it.
     */
    private int limitConcessions = 10;
    private LocationChangedReceiver locationChangedReceiver;
    private CancellationPaymentPurchaseReceiver cancellationPaymentPurchaseReceiver;
    /**
     * Parses the yyyy-MM-dd dates that workhour entries carry.
     */
    private SimpleDateFormat serverDateFormat;
    /**
     * Label of the chosen date in device format; it is handed to the time-slot builder.
     */
    private String dateSelected;
    /**
     * Time spinner labels: a select-time placeholder at index 0, then slot times in device format.
     * Null until the first slot build.
     */
    private LinkedList<String> timesFromTo = null;
    /**
     * Pickup value sent in the separate flow: a yyyy-MM-dd date and an HH:mm time such as 18:45,
     * joined by a space.
     */
    private String dateTimeMerged;
    /**
     * Location details from the last successful details response; both spinners take their
     * workhours from it.
     */
    private ConcessionDetailsData concessionDetailsDataLocal;

    /**
     * The booking goes into the static field rather than the argument bundle, which stays empty,
     * and the remaining counter value is reset to 0. The mode is set only when a location is
     * selected and has active concessions: then a null booking means a separate purchase and any
     * other booking means the booking flow. Without those conditions the flag keeps whatever value
     * it had.
     */
    public static ConcessionsFragment newInstance(BookedData bookedData) {
        ConcessionsFragment concessionsFragment = new ConcessionsFragment();
        Bundle args = new Bundle();
        concessionsFragment.setArguments(args);
        bookedDataLocal = bookedData;
        LocalCacheData.getInstance().setRemainCounterValue(0);
        if (StorageManager.getInstance().getSelectedLocation() != null && Utility.hasActiveConcessionsFromAppParamsByLocation())
            isSeparatedConcessions = bookedData == null;
        return concessionsFragment;
    }

    /**
     * Views are bound before anything else because every later step touches them. With active
     * concessions at the location, the booking flow enables the options menu and requests the list
     * for the event, and the separate flow requests location details. With none active, neither
     * request is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_concessions, container, false);
        unbinder = ButterKnife.bind(this, view);

        concessionsFragmentPresenter = new ConcessionsFragmentPresenter(this);
        // Raised above its siblings so the loader shows over the list.
        loader_bar.bringToFront();

        // Both formats must exist before any details response arrives, since the spinner builders
        // convert between them.
        dateFormat = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()));
        serverDateFormat = new SimpleDateFormat("yyyy-MM-dd", Utility.getCurrentLocale());

        if (Utility.hasActiveConcessionsFromAppParamsByLocation())
            if (!isSeparatedConcessions) {
                setHasOptionsMenu(true);
                loadConcessionsList();
            }else{
                loadConcessionDetails();
            }

        concessionsFragmentPresenter.setLayout();

        //receiver for location change
        locationChangedReceiver = new LocationChangedReceiver();
        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction("com.mitevel.intensify.retrieverlocationChangedListenerInFrag");
        // Both receivers are registered on the activity with no export flag and are unregistered in
        // onDestroyView. The location receiver reloads the details for the newly selected
        // location.
        getActivity().registerReceiver(locationChangedReceiver, locationFilter);

        // The cancellation receiver acts only on intents that carry an extra keyed by TAG.
        cancellationPaymentPurchaseReceiver = new CancellationPaymentPurchaseReceiver();
        IntentFilter cancellationFilter = new IntentFilter();
        cancellationFilter.addAction("broadcastCancellationPaymentPurchase");
        getActivity().registerReceiver(cancellationPaymentPurchaseReceiver, cancellationFilter);

        // The cast assumes the host is MainActivity. The toolbar arrow is sent to the activity's
        // own back handling.
        final MainActivity mainActivity = (MainActivity) getActivity();

            mainActivity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        return view;
    }

    /**
     * Does nothing unless the stored location id parses to a positive integer, so an id of "0"
     * sends no request, and a non-numeric id makes Integer.parseInt throw. The time spinner stays
     * disabled until a date is picked.
     */
    private void loadConcessionDetails() {
        if (Integer.parseInt(StorageManager.getInstance().getLocationId())>0){
            ConcessionDetailsRequest concessionDetailsRequest = new ConcessionDetailsRequest();
            concessionDetailsRequest.setLocation_id(StorageManager.getInstance().getLocationId());
            concessionsFragmentPresenter.getConcessionPurchaseDetails(concessionDetailsRequest);
            enableDisableTimePicker(false);
        }
    }

    /**
     * Booking flow only: needs bookedDataLocal with a selected hall and a clicked event. Currency
     * and quantity limit come from the hall, and the list is requested for the event's timetable
     * value.
     */
    private void loadConcessionsList() {

        drinkFoodLabel.setVisibility(View.VISIBLE);
        imgInfoConcessions.setVisibility(View.VISIBLE);

        currency = bookedDataLocal.getSelectedHall().getCurrency();
        limitConcessions = bookedDataLocal.getSelectedHall().getConcession_limit();
        ConcessionRequest concessionRequest = new ConcessionRequest();
        concessionRequest.setLocation_id(StorageManager.getInstance().getLocationId());
        concessionRequest.setDatetime(bookedDataLocal.getEventClicked().getEvent_timetable());
        concessionsFragmentPresenter.getConcessionsList(concessionRequest);

    }

    /**
     * Only the booking flow hides the search and location items; the separate flow leaves both as
     * they were.
     */
    @Override
    protected void manageToolbarMenu(Menu menu) {

        if (!isSeparatedConcessions) {
            if (menu != null) {
                MenuItem locationMenuItem = menu.findItem(R.id.location_menu);
                menu.findItem(R.id.search_menu).setVisible(false);
                locationMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Reacts only to losing the connection; regaining it does nothing here.
     */
    @Override
    protected void onNetworkStateChanged(boolean internetConnected) {
        if (!internetConnected) {
            DialogManager.getInstance(getActivity()).noInternetDialog();
        }
    }

    /**
     * Sets up the list, the info icon and the proceed button. In the booking flow it also fills
     * the event header and starts the six-minute hold; the separate flow shows the date and time
     * pickers in place of the header.
     */
    @Override
    public void setLayoutData() {

        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        linearLayoutManager = new LinearLayoutManager(getActivity());
        concessions_list.setLayoutManager(linearLayoutManager);

        imgInfoConcessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking visibility first stops repeated taps from stacking info dialogs.
                if (!DialogManager.getInstance(getActivity()).isDialogAlertVisible())
                    DialogManager.getInstance(getActivity()).alertDialog(Utility.getAppParamsText(AppData.APP_PARAM_NAMES.CONCESSIONS_INFO.value()), null);

            }
        });

        if (isSeparatedConcessions){
            eventDetails.setVisibility(View.GONE);
            timeDatePickerLinear.setVisibility(View.VISIBLE);
        }else{
            eventDetails.setVisibility(View.VISIBLE);
            timeDatePickerLinear.setVisibility(View.GONE);

            // The picture name is appended to the root URL plus the repertoire image path. The
            // result is taken as a raw bitmap so it can be blurred by hand.
            Glide.with(getActivity().getApplicationContext())
                    .asBitmap()
                    .load(IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/repertoire/" + bookedDataLocal.getPictureEvent())
                    .placeholder(R.drawable.placeholder_horizontal)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {

                            final int bitmapWidth = resource.getWidth();
                            final int bitmapHeight = resource.getHeight();

                            // Landscape images, wider than tall, are center-cropped. eventImage
                            // may already be null here, because the load can finish after unbind
                            // has cleared the bound views.
                            if (bitmapWidth > bitmapHeight && eventImage != null) {
                                eventImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            // Blurry draws a blurred copy of the bitmap, downsampled by a factor
                            // of 3, into the header image.
                            if (eventImage != null)
                                Blurry.with(getActivity())
                                        .sampling(3)
                                        .from(resource)
                                        .into(eventImage);

                        }
                    });


            // The title always uses the "en" language entry of the repertoire.
            tvEventTitle.setText(bookedDataLocal.getSelectedRepertoire().getRepertoireLang("en").getEvent_title());
            // The event date arrives as yyyy-MM-dd and the time as HH:mm:ss; both are shown in
            // device formats, e.g. 19:30:00 becomes 7:30 PM where the phone time format is h:mm a.
            final SimpleDateFormat inViewDate = new SimpleDateFormat("yyyy-MM-dd", Utility.getCurrentLocale());
            final SimpleDateFormat outDate = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()), Utility.getCurrentLocale());
            final SimpleDateFormat timeIn = new SimpleDateFormat("HH:mm:ss", Utility.getCurrentLocale());
            final SimpleDateFormat timeOut = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(getActivity()), Utility.getCurrentLocale());

            if (bookedDataLocal.getEventClicked() != null) {
                // Details and restrictions are made visible only for non-empty text; otherwise
                // their layout visibility is left alone.
                if (!bookedDataLocal.getEventClicked().getDetails().isEmpty()) {
                    tvEventDetails.setText(bookedDataLocal.getEventClicked().getDetails());
                    tvEventDetails.setVisibility(View.VISIBLE);
                }
                if (!bookedDataLocal.getEventClicked().getRestrictions().isEmpty()) {
                    tvEventRestrictions.setText(bookedDataLocal.getEventClicked().getRestrictions());
                    tvEventRestrictions.setVisibility(View.VISIBLE);
                }
                // A parse failure blanks both date and time, even when only one of them was
                // malformed.
                try {
                    date.setText(outDate.format(inViewDate.parse(bookedDataLocal.getEventClicked().getEvent_date())));
                    time.setText(timeOut.format(timeIn.parse(bookedDataLocal.getEventClicked().getEvent_time())));
                } catch (ParseException e) {
                    date.setText("");
                    time.setText("");
                }
                venueName.setText(getString(R.string.venue) + " " + bookedDataLocal.getEventClicked().getVenue_name());
            }

            // 360000 ms is six minutes, counted down as MM:SS starting from about 06:00.
            runCounter(360000);
        }

        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The separate flow needs a real date and a real time (index 0 is the placeholder
                // in each) and a date not before today. These checks run before any control is
                // locked.
                if (isSeparatedConcessions){
                    if (spnDate.getSelectedItemPosition() == 0){
                        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_selected_datepicker));
                        return;
                    }

                    if (spnTime.getSelectedItemPosition() == 0){
                        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_selected_datepicker));
                        return;
                    }

                    if (isDatePassed()){
                        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_selected_date_not_past));
                        return;
                    }
                }

                // Controls are locked while the order is prepared and sent. They are unlocked
                // again on an empty separate-flow selection and in orderConcessionsFailure.
                proceedBtn.setEnabled(false);
                proceedBtn.setClickable(false);
                proceedBtn.setAlpha(0.5f);

                enableDisableSpinners(false);

                spnDate.setEnabled(false);
                spnDate.setClickable(false);
                spnTime.setEnabled(false);
                spnTime.setClickable(false);

                imgInfoConcessions.setEnabled(false);
                imgInfoConcessions.setClickable(false);

                // The selection is rebuilt from the adapter's current quantities on every call,
                // and null means no adapter exists yet. With nothing chosen, the separate flow
                // asks for a choice. The booking flow skips concessions instead: the hold stops,
                // concession data on the booking is cleared, and payment opens with the time left.
                if (prepareSelectedConcessionsRequest() == null || prepareSelectedConcessionsRequest().isEmpty()) {
                    if (isSeparatedConcessions){
                        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_selected_concessions));

                        proceedBtn.setEnabled(true);
                        proceedBtn.setClickable(true);
                        proceedBtn.setAlpha(1f);

                        enableDisableSpinners(true);

                        spnDate.setEnabled(true);
                        spnDate.setClickable(true);

                        imgInfoConcessions.setEnabled(true);
                        imgInfoConcessions.setClickable(true);

                        spnTime.setEnabled(true);
                        spnTime.setClickable(true);
                    }else{

                        if (countDownTimer != null)
                            countDownTimer.cancel();

                        bookedDataLocal.setConcessionList(null);
                        bookedDataLocal.setConcessionsData(null);

                        FragmentSetter.getInstance(getActivity()).setPaymentFragment(bookedDataLocal, true);
                        LocalCacheData.getInstance().setRemainCounterValue(timeCounterLeft);
                    }
                } else {

                    // In the booking flow the order is tied to the booking id, picked up at the
                    // event timetable and priced in the hall currency. In the separate flow the
                    // pickup is the merged spinner date and time, and the currency comes from the
                    // location details.
                    if (bookedDataLocal != null && !isSeparatedConcessions) {
                        concessionOrderRequest.setBooking_id(Integer.parseInt(bookedDataLocal.getBookingId()));
                        concessionOrderRequest.setPickup_datetime(bookedDataLocal.getEventClicked().getEvent_timetable());
                        concessionOrderRequest.setCurrency(bookedDataLocal.getSelectedHall().getCurrency());
                    }else{
                        concessionOrderRequest.setPickup_datetime(dateTimeMerged);
                        concessionOrderRequest.setCurrency(currency);
                    }

                    // Guests are sent as app user id -1.
                    if (StorageManager.getInstance().isLoggedIn())
                        concessionOrderRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
                    else
                        concessionOrderRequest.setApp_user_id(-1);

                    concessionOrderRequest.setConcessions(prepareSelectedConcessionsRequest());
                    concessionOrderRequest.setLocation_id(StorageManager.getInstance().getLocationId());
                    // The selection is also stored on the booking before the request goes out.
                    bookedDataLocal.setConcessionSelectedList(prepareSelectedConcessionsRequest());
                    concessionsFragmentPresenter.orderConcessions(concessionOrderRequest);
                }
            }
        });
    }

    /**
     * A null or empty message shows only the inline loader bar. A text message uses the progress
     * dialog, and only once setLayoutData has created it.
     */
    @Override
    public void showProgressDialog(String message) {
        if (message == null || message.isEmpty()) {
            loader_bar.setVisibility(View.VISIBLE);
        } else if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.displayProgressDialogMessage(message);
    }

    /**
     * Locks or unlocks the adapter headers and every row's quantity spinner, found by id, so
     * quantities cannot change while an order is being sent. Any exception is logged, not thrown.
     */
    private void enableDisableSpinners(boolean enable) {
        try {
            if (concessionsAdapter != null){
                concessionsAdapter.enableDisableHeaders(enable);
                for (ConcessionsListItemAdapter concessionsListItemAdapter :  concessionsAdapter.getConcessionsListItemAdapterList()) {
                    for (View rowView : concessionsListItemAdapter.getRowViewsList()) {
                        Spinner qtySpinner = rowView.findViewById(R.id.qtySpinner);
                        if (qtySpinner != null){
                            qtySpinner.setEnabled(enable);
                            qtySpinner.setClickable(enable);
                        }
                    }
                }
            }
        }catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "enableDisableSpinners ", e);
        }
    }

    /**
     * Selecting the date placeholder makes the date listener disable the time picker and clear the
     * list, but only when the selection actually changes. A spinner already at 0 fires no
     * callback.
     */
    public void resetCompleteForm() {
        if (spnDate != null)
            spnDate.setSelection(0);
    }

    /**
     * Null or empty input hides the list and its header and drops the adapter, so
     * prepareSelectedConcessionsRequest then returns null. Otherwise a new adapter replaces the
     * old one and is given the current currency and limit.
     */
    private void setAdapterConcessions(List<Concession> items) {
        try {
            if (items == null || items.isEmpty()) {
                concessions_list.setAdapter(null);
                concessions_list.setVisibility(View.GONE);
                headerTitleConcessions.setVisibility(View.GONE);
            } else {

                concessionsAdapter = new ConcessionsAdapter(items, getActivity(), currency, limitConcessions, new ConcessionsAdapter.onClickCallback() {
                    @Override
                    public void onClickConcession(final int posClicked) {
                        // new Handler() binds to the looper of the thread running the click
                        // callback, and the scroll to the clicked row runs 350 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                concessions_list.smoothScrollToPosition(posClicked);
                            }
                        }, 350);
                    }
                });
                concessions_list.setAdapter(concessionsAdapter);
                concessions_list.setVisibility(View.VISIBLE);
                headerTitleConcessions.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setAdapterConcessions error:  ", e);
        }
    }

    /**
     * Returns null when there is no adapter. Otherwise it returns a list, possibly empty, with one
     * entry for each item whose selected amount is above 0; e.g. two of item "14" give amount 2
     * and id 14. Concession ids must be numeric strings for Integer.parseInt. Every call also
     * stores the adapter's items on bookedDataLocal, and in the separate flow it marks the
     * concessions flow active in LocalCacheData.
     */
    private List<ConcessionSelected> prepareSelectedConcessionsRequest() {
        List<ConcessionSelected> concessionSelectedList = null;
        if (concessionsAdapter != null) {
            if (isSeparatedConcessions)
                LocalCacheData.setFlowConcessionsActive(true);

            concessionSelectedList = new ArrayList<>();
            bookedDataLocal.setConcessionList(concessionsAdapter.getItems());
            for (Concession concession : concessionsAdapter.getItems()) {
                if (concession.getItems() != null) {
                    for (ConcessionItem concessionItem : concession.getItems()) {
                        if (concessionItem.getSelectedAmount() > 0) {
                            ConcessionSelected concessionSelected = new ConcessionSelected();
                            concessionSelected.setAmount(concessionItem.getSelectedAmount());
                            concessionSelected.setConcession_id(Integer.parseInt(concessionItem.getConcession_id()));
                            concessionSelectedList.add(concessionSelected);
                        }
                    }
                }
            }
        }

        return concessionSelectedList;
    }

    /**
     * A disabled time spinner is also faded to half opacity.
     */
    private void enableDisableTimePicker(boolean enable) {
        spnTime.setClickable(enable);
        spnTime.setEnabled(enable);

        spnTime.setAlpha(enable ? 1f : 0.5f);
    }

    /**
     * Builds the date spinner from the location workhours, with a select-date placeholder at index
     * 0; any entry whose date cannot be parsed is skipped. The adapter and listener are set only
     * when at least one real date exists, so a location with no usable dates leaves the spinner as
     * it was.
     */
    private void fillDatePickerSpinner() {
        try {
            if (concessionDetailsDataLocal.getLocation_workhour() != null) {

                final List<String> dates = new ArrayList<>();
                dates.add(IntensifyApp.getInstance().getContextLocal().getString(R.string.select_date));
                for (ConcessionsWorkhour cwh : concessionDetailsDataLocal.getLocation_workhour()) {
                    String date;
                    try {
                        // A server yyyy-MM-dd date becomes a label in the device format.
                        date = dateFormat.format(serverDateFormat.parse(cwh.getDate()));
                        dates.add(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (dates.size() > 1) {
                    ArrayAdapter<String> spinnerDateArrayAdapter = new ArrayAdapter<String>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, dates);
                    spnDate.setAdapter(spinnerDateArrayAdapter);
                    spnDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {

                            // Choosing a real date rebuilds the time slots and clears any
                            // concessions shown for a previous slot. Choosing the placeholder
                            // disables and empties the time picker. Either way the expiry watch
                            // of the slot chosen before ends.
                            if (countDownTimerForSelectedTime != null)
                                countDownTimerForSelectedTime.cancel();
                            if (pos != 0) {
                                dateSelected = (String) parent.getItemAtPosition(pos);
                                // Passing false allows the builder to show the no-concessions
                                // toast when this date has no hours.
                                fillTimePickerSpinnerAndLoadConcessions(dateSelected, false);
                                enableDisableTimePicker(true);
                                setAdapterConcessions(null);
                            } else {
                                enableDisableTimePicker(false);
                                if (timesFromTo != null)
                                    timesFromTo.clear();
                                spnTime.setAdapter(null);
                                setAdapterConcessions(null);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "fillDatePickerSpinner error:  ", e);
        }
    }

    /**
     * Finds the workhour entry by comparing device-formatted dates with the label, not by spinner
     * position, so skipped unparsable dates cannot shift the match. It then lists one slot every
     * 15 minutes from time_from to time_to inclusive: 10:00 to 11:00 gives 10:00, 10:15, 10:30,
     * 10:45 and 11:00. For today only slots after the current moment are kept, so at 10:20 the
     * list is 10:30, 10:45 and 11:00. A null or empty label returns at once; any exception is
     * logged.
     */
    private void fillTimePickerSpinnerAndLoadConcessions(final String selectedDate, boolean callFromRefresh) {
        try {
            if (selectedDate == null || selectedDate.isEmpty()){
                return;
            }else{
                foundProperDateObject = null;
                for (ConcessionsWorkhour cw : concessionDetailsDataLocal.getLocation_workhour()) {
                    String dateObject = dateFormat.format(serverDateFormat.parse(cw.getDate()));
                    if (dateObject.equalsIgnoreCase(selectedDate)) {
                        foundProperDateObject = cw;
                        break;
                    }
                }
            }

            // A matched entry missing either time counts as having no hours. The else branch then
            // shows a toast, unless called from a refresh, and clears the old slots.
            if (foundProperDateObject != null && foundProperDateObject.getTime_from() != null && foundProperDateObject.getTime_to() != null) {
                LocalTime currentTime = LocalTime.parse(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
                // currentDate and selectedDateFormatted are also read later by the time listener
                // to decide whether the chosen slot is watched.
                LocalDate currentDate = LocalDate.parse(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

                LocalDate selectedDateFormatted = LocalDate.parse(foundProperDateObject.getDate());

                SimpleDateFormat timeIn = new SimpleDateFormat("HH:mm", Utility.getCurrentLocale());
                SimpleDateFormat timeOut = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(getActivity()), Utility.getCurrentLocale());

                // time_from and time_to must be ISO times such as 10:00 for LocalTime.parse. Any
                // seconds they carry are dropped when the day's start and end are built.
                LocalTime timeFrom = LocalTime.parse(foundProperDateObject.getTime_from());
                LocalTime timeTo = LocalTime.parse(foundProperDateObject.getTime_to());

                startWorkingDayTime = LocalDateTime.of(selectedDateFormatted.getYear(), selectedDateFormatted.getMonthValue(), selectedDateFormatted.getDayOfMonth(), timeFrom.getHour(), timeFrom.getMinute());

                LocalDateTime dateTimeFromCompleteIncrease = LocalDateTime.of(selectedDateFormatted.getYear(), selectedDateFormatted.getMonthValue(), selectedDateFormatted.getDayOfMonth(), timeFrom.getHour(), timeFrom.getMinute());
                LocalDateTime dateTimeToComplete = LocalDateTime.of(selectedDateFormatted.getYear(), selectedDateFormatted.getMonthValue(), selectedDateFormatted.getDayOfMonth(), timeTo.getHour(), timeTo.getMinute());

                LocalDateTime currentDateTime = LocalDateTime.now();

                LocalDate selectedDateCompleted = LocalDate.parse(foundProperDateObject.getDate());

                timesFromTo = new LinkedList();
                timesFromTo.add(IntensifyApp.getInstance().getContextLocal().getString(R.string.select_time));
                // loop from 15 to 15 minutes
                while (dateTimeFromCompleteIncrease.equals(dateTimeToComplete) || dateTimeFromCompleteIncrease.isBefore(dateTimeToComplete)) {
                    if (currentDate.isEqual(selectedDateCompleted)) {
                        if (dateTimeFromCompleteIncrease.isAfter(currentDateTime)) {
                            // The slot text is built from an unpadded hour and minute such as
                            // "10:0", which the HH:mm parser reads as 10:00 before it is
                            // reformatted to the device format. A label already in the list is not
                            // added again.
                            if (!timesFromTo.contains((timeOut.format(timeIn.parse(dateTimeFromCompleteIncrease.getHour() + ":" + dateTimeFromCompleteIncrease.getMinute()))))) {
                                timesFromTo.add(timeOut.format(timeIn.parse(dateTimeFromCompleteIncrease.getHour() + ":" + dateTimeFromCompleteIncrease.getMinute())));
                            }
                        }
                    } else {
                        timesFromTo.add(timeOut.format(timeIn.parse(dateTimeFromCompleteIncrease.getHour() + ":" + dateTimeFromCompleteIncrease.getMinute())));
                    }
                    // Stepping stops once past time_to, so a time_to earlier than time_from adds
                    // no slots.
                    dateTimeFromCompleteIncrease = dateTimeFromCompleteIncrease.plusMinutes(15);
                }

                // If only the placeholder is left, e.g. for today after closing time, there are no
                // slots: the list is emptied and the time spinner loses its adapter.
                if (timesFromTo.size() > 1) {
                    ArrayAdapter<String> spinnerTimeArrayAdapter = new ArrayAdapter<String>(IntensifyApp.getInstance().getApplicationContext(), R.layout.spinner_item, timesFromTo);
                    spnTime.setAdapter(spinnerTimeArrayAdapter);
                    spnTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {

                            // A real slot requests the concessions for that date and time and
                            // stores the merged value on the booking. The expiry watch of the slot
                            // chosen before ends.
                            if (countDownTimerForSelectedTime != null)
                                countDownTimerForSelectedTime.cancel();
                            if (pos > 0) {
                                final ConcessionRequest concessionRequest = new ConcessionRequest();
                                concessionRequest.setLocation_id(StorageManager.getInstance().getLocationId());
                                String dateSelectedFormatted = null;
                                String timeSelectedFormatted = null;

                                final SimpleDateFormat dateIn = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()), Utility.getCurrentLocale());
                                final SimpleDateFormat dateOut = new SimpleDateFormat("yyyy-MM-dd", Utility.getCurrentLocale());
                                final SimpleDateFormat timeIn = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(getActivity()), Utility.getCurrentLocale());
                                final SimpleDateFormat timeOut = new SimpleDateFormat("HH:mm", Utility.getCurrentLocale());

                                try {
                                    // The chosen label goes back from device format to HH:mm, and
                                    // the date label to yyyy-MM-dd, to build the merged request
                                    // value.
                                    timeSelectedFormatted = timeOut.format(timeIn.parse(String.valueOf(parent.getItemAtPosition(pos))));
                                    dateSelectedFormatted = dateOut.format(dateIn.parse(selectedDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                dateTimeMerged = dateSelectedFormatted + " " + timeSelectedFormatted;
                                concessionRequest.setDatetime(dateTimeMerged);
                                bookedDataLocal.setConcessionDateTimeSelected(dateTimeMerged);

                                // Both spinners stay locked until the list response re-enables
                                // them, whether it succeeds or fails.
                                concessionsFragmentPresenter.getConcessionsList(concessionRequest);

                                spnDate.setEnabled(false);
                                spnDate.setClickable(false);
                                spnTime.setEnabled(false);
                                spnTime.setClickable(false);

                                // Only slots on today's date are watched for passing.
                                if (currentDate.equals(selectedDateFormatted))
                                    trackSelectedTime(dateSelectedFormatted, timeSelectedFormatted);
                            } else {
                                setAdapterConcessions(null);
                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
                } else {
                    timesFromTo.clear();
                    spnTime.setAdapter(null);
                }
            } else {
                // callFromRefresh is true when trackSelectedTime rebuilds the slots, and that
                // suppresses the toast.
                if (!callFromRefresh)
                    Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_concessions));
                if (timesFromTo != null)
                    timesFromTo.clear();
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "fillTimePickerSpinnerAndLoadConcessions error:  ", e);
        }
    }

    /**
     * Counts from now, truncated to whole minutes, to the chosen HH:mm: at 10:20 with slot 10:30
     * that is 600000 ms. When the count ends the user is told the time has passed. Confirming
     * resets the form, empties the list and rebuilds the slots for the same date, so slots now in
     * the past drop out. Any exception is logged.
     */
    private void trackSelectedTime(final String dateSelected, String timeSelected) {
        try {
            LocalTime currentTime = LocalTime.parse(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")));
            LocalTime selectedTime = LocalTime.parse(timeSelected);
            long timeToFinishAction = ChronoUnit.MILLIS.between(currentTime, selectedTime);

            countDownTimerForSelectedTime = new CountDownTimer(timeToFinishAction, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    DialogManager.getInstance(getActivity()).alertDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_selected_datepicker_not_past), new DialogManager.baseButtonsCallback() {
                        @Override
                        public void positiveClick() {
                            resetCompleteForm();
                            setAdapterConcessions(null);
                            fillTimePickerSpinnerAndLoadConcessions(dateSelected, true);
                        }

                        @Override
                        public void negativeClick() {
                        }
                    });
                }
            }.start();

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "trackSelectedTime error:  ", e);
        }
    }

    /**
     * Compares dates only: true when today is after the matched workhour date. It is false when no
     * entry is matched or parsing fails. A passed time on today's date is handled by
     * trackSelectedTime.
     */
    private boolean isDatePassed() {
        try {
            if (foundProperDateObject != null) {
                LocalDate currentDate = LocalDate.parse(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
                LocalDate selectedDateCompleted = LocalDate.parse(foundProperDateObject.getDate());
                if (currentDate.isAfter(selectedDateCompleted))
                    return true;
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "isDatePassed error:  ", e);
        }

        return false;
    }

    /**
     * Hides both indicators, since showProgressDialog may have used either one.
     */
    @Override
    public void hideProgressDialog() {
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound views are released first. Both timers are then cancelled so their callbacks stop once
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        if (countDownTimer != null)
            countDownTimer.cancel();

        if (countDownTimerForSelectedTime != null)
            countDownTimerForSelectedTime.cancel();

        if (locationChangedReceiver != null)
            getActivity().unregisterReceiver(locationChangedReceiver);

        if (cancellationPaymentPurchaseReceiver != null)
            getActivity().unregisterReceiver(cancellationPaymentPurchaseReceiver);
    }

    /**
     * Marks the payment flow active on every resume and colors the toolbar by mode. After a pause,
     * an expired hold shows the expiry dialog. Confirming it hides the counter and sends a
     * confirmation for the booking with approved "0", adding the transaction id when present.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocalCacheData.setFlowPaymentActive(true);
        ((MainActivity)getActivity()).setToolbarColor(!isSeparatedConcessions);

        if (appWasInBackground) {

            if (wasExpiredSession) {
                // Shown once: later resumes do not show it or release the booking again.
                wasExpiredSession = false;
                DialogManager.getInstance(getActivity()).dismissShowQuestionDialog();
                LocalCacheData.setFlowPaymentActive(false);
                DialogManager.getInstance(getActivity()).alertDialog(getString(R.string.time_expired_details), new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        if (txtConcessionsCounter != null)
                            txtConcessionsCounter.setVisibility(View.GONE);

                        BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();

                        if (StorageManager.getInstance().isLoggedIn())
                            bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                        else
                            bookEventConfirmationRequest.setApp_user_id(String.valueOf("-1"));


                        bookEventConfirmationRequest.setBooking_id(bookedDataLocal.getBookingId());
                        bookEventConfirmationRequest.setApproved("0");
                        if (transactionID != null && !transactionID.isEmpty()) {
                            bookEventConfirmationRequest.setTransaction_id(transactionID);
                        }
                        concessionsFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);

                    }

                    @Override
                    public void negativeClick() {
                    }
                });
            }
            appWasInBackground = false;
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        appWasInBackground = true;
    }

    /**
     * Each one-second tick stores the time left and shows it as MM:SS; 215000 ms gives minutes 3
     * and seconds 35, shown as 03:35. On finish, the expired flag is set only while the counter
     * view is still bound, and then the question dialog is dismissed and the payment flow flag
     * cleared. The expiry dialog appears only while the app is in the foreground; otherwise
     * onResume shows it after the next pause. Any exception while starting is logged.
     */
    public void runCounter(long counter) {
        try {
            countDownTimer = new CountDownTimer(counter, 1000) {

                long currentTime = 0;

                @Override
                public void onTick(long l) {
                    timeCounterLeft = l;
                    currentTime = l;
                    int seconds = (int) (l / 1000) % 60;
                    int minutes = (int) ((l / (1000 * 60)) % 60);

                    if (txtConcessionsCounter != null)
                        txtConcessionsCounter.setText(twoDigitString(minutes) + ":" + twoDigitString(seconds));
                }

                @Override
                public void onFinish() {
                    if (txtConcessionsCounter != null) {
                        txtConcessionsCounter.setText("00:00");
                        wasExpiredSession = true;

                        DialogManager.getInstance(getActivity()).dismissShowQuestionDialog();
                        LocalCacheData.setFlowPaymentActive(false);
                    }
                    if (!IntensifyApp.getInstance().isAppIsInBackground())
                        DialogManager.getInstance(getActivity()).alertDialog(getString(R.string.time_expired_details), new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                if (txtConcessionsCounter != null)
                                    txtConcessionsCounter.setVisibility(View.GONE);

                                final BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();
                                // The time spinner goes back to its placeholder before the
                                // confirmation with approved "0" is sent.
                                spnTime.setSelection(0);

                                if (StorageManager.getInstance().isLoggedIn())
                                    bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                                else
                                    bookEventConfirmationRequest.setApp_user_id(String.valueOf("-1"));

                                bookEventConfirmationRequest.setBooking_id(bookedDataLocal.getBookingId());
                                bookEventConfirmationRequest.setApproved("0");
                                if (transactionID != null && !transactionID.isEmpty()) {
                                    bookEventConfirmationRequest.setTransaction_id(transactionID);
                                }
                                concessionsFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
                            }

                            @Override
                            public void negativeClick() {
                            }
                        });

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
     * Pads to two digits: 0 gives "00", 7 gives "07" and 35 gives "35". Values of 10 or more are
     * returned unchanged.
     */
    private String twoDigitString(long number) {

        if (number == 0)
            return "00";

        if (number / 10 == 0)
            return "0" + number;

        return String.valueOf(number);
    }

    /**
     * A null response does nothing, and logged-in users get their profile refreshed first. A
     * response with a booking shows its details dialog, and closing it pops three back stack
     * entries; a response with only a message shows an alert that pops one. With neither, a
     * pending payment cancellation goes to FragmentSetter; otherwise one entry is popped and the
     * home tab selected.
     */
    @Override
    public void BookEventConfirmationSuccess(BookEventConfirmationResponse bookEventConfirmationResponse) {

        if (bookEventConfirmationResponse != null) {

            if (StorageManager.getInstance().isLoggedIn())
                CommonActionsManager.getInstance().refreshUserProfileData(getActivity());

            if (bookEventConfirmationResponse.getBooking() != null) {
                DialogManager.getInstance(getActivity()).showBookingDetailsDialog(AppData.BOOKING_DETAILS.PURCHASE, bookEventConfirmationResponse.getBooking(), bookEventConfirmationResponse.getMsg(), new DialogManager.orderDetailsDialogButtons() {
                    @Override
                    public void onClose() {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onCancelOrder(Booking booking) {
                    }

                    @Override
                    public void onCancelReservation() {
                    }
                });
            } else if (bookEventConfirmationResponse.getMsg() != null && !bookEventConfirmationResponse.getMsg().isEmpty()) {
                DialogManager.getInstance(getActivity()).alertDialog(bookEventConfirmationResponse.getMsg(), new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void negativeClick() {
                    }
                });

            } else {
                if (LocalCacheData.isCancellationPurchase()){
                    FragmentSetter.getInstance(getActivity()).handlePaymentCancellation();
                }else {
                    getFragmentManager().popBackStack();
                    ((MainActivity) getActivity()).setBottomMenuButtons(MainActivity.BOTTOM_MENU.HOME);
                }
            }
        }
    }

    /**
     * The exact text "Error getting user details.", in any case, logs the user out locally; any
     * other message is only shown. Every failure callback in this class follows the same rule.
     */
    @Override
    public void BookEventConfirmationFailure(String message) {

        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details."))
                logoutLocally();
        }
    }

    /**
     * A null response or null data leaves the list as it was, but the date and time spinners are
     * unlocked either way, undoing the lock set when a slot was picked.
     */
    @Override
    public void getConcessionsSuccess(ConcessionsResponse concessionsResponse) {

        if (concessionsResponse != null && concessionsResponse.getData() != null) {
            drinkFoodLabel.setVisibility(View.VISIBLE);
            imgInfoConcessions.setVisibility(View.VISIBLE);
            setAdapterConcessions(concessionsResponse.getData());
        }
        spnDate.setEnabled(true);
        spnDate.setClickable(true);
        spnTime.setEnabled(true);
        spnTime.setClickable(true);
    }

    @Override
    public void getConcessionsFailure(String message) {

        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details."))
                logoutLocally();
        }
        spnDate.setEnabled(true);
        spnDate.setClickable(true);
        spnTime.setEnabled(true);
        spnTime.setClickable(true);
    }

    /**
     * Keeps the returned concession data and booking id on the booking, stops the hold and opens
     * payment with the time left. In the separate flow no counter ran, so the stored remainder is
     * 0.
     */
    @Override
    public void orderConcessionsSuccess(ConcessionsOrderResponse concessionsOrderResponse) {
        bookedDataLocal.setConcessionsData(concessionsOrderResponse.getData());
        bookedDataLocal.setBookingId(concessionsOrderResponse.getBooking_id());
        if (countDownTimer != null)
            countDownTimer.cancel();
        LocalCacheData.getInstance().setRemainCounterValue(timeCounterLeft);
        FragmentSetter.getInstance(getActivity()).setPaymentFragment(bookedDataLocal, true);
    }

    /**
     * Unlocks every control that proceed locked. The time slots are emptied and the time spinner
     * loses its adapter, so a date selection is needed to rebuild them.
     */
    @Override
    public void orderConcessionsFailure(String message) {

        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details."))
                logoutLocally();
        }
        if (timesFromTo != null)
            timesFromTo.clear();
        spnTime.setAdapter(null);
        proceedBtn.setEnabled(true);
        proceedBtn.setClickable(true);
        proceedBtn.setAlpha(1f);
        spnDate.setEnabled(true);
        spnDate.setClickable(true);
        spnTime.setEnabled(true);
        spnTime.setClickable(true);

        imgInfoConcessions.setEnabled(true);
        imgInfoConcessions.setClickable(true);

        enableDisableSpinners(true);
    }

    /**
     * A new BookedData replaces the static booking and carries the location currency and details;
     * the quantity limit also comes from the details. The date spinner is filled only when the
     * details report active separate concessions. Otherwise the no-concessions toast appears if
     * the app parameters still list concessions for this location.
     */
    @Override
    public void getConcessionPurchaseDetailsSuccess(ConcessionDetailsResponse concessionDetailsResponse) {
        if (concessionDetailsResponse != null && concessionDetailsResponse.getData() != null) {
            bookedDataLocal = new BookedData();
            concessionDetailsDataLocal = concessionDetailsResponse.getData();
            currency = concessionDetailsDataLocal.getCurrency();
            bookedDataLocal.setCurrency(currency);
            bookedDataLocal.setConcessionDetailsData(concessionDetailsDataLocal);
            limitConcessions = concessionDetailsDataLocal.getConcession_limit();
            if (Utility.hasActiveConcessionsSeparated(concessionDetailsDataLocal.getHas_active_concessions())) {
                fillDatePickerSpinner();
            }else{
                if (Utility.hasActiveConcessionsFromAppParamsByLocation()) {
                    Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.no_concessions));
                }
            }

        }

    }

    @Override
    public void getConcessionPurchaseDetailsFailure(String message) {
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details."))
                logoutLocally();
        }
    }

    /**
     * When a booking id exists, a confirmation with approved "0" is sent for it without a
     * transaction id, and the payment flow flag is cleared. The fragment is then popped in every
     * case and true returned.
     */
    @Override
    public boolean onBackPressed() {
        if (bookedDataLocal != null && bookedDataLocal.getBookingId() != null){
            BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();

            if (StorageManager.getInstance().isLoggedIn())
                bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
            else
                bookEventConfirmationRequest.setApp_user_id(String.valueOf("-1"));


            bookEventConfirmationRequest.setBooking_id(bookedDataLocal.getBookingId());
            bookEventConfirmationRequest.setApproved("0");
            concessionsFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
            LocalCacheData.setFlowPaymentActive(false);
        }
        getFragmentManager().popBackStack();
        return true;

    }

    /**
     * Reloads location details when the location-change action arrives; the action is checked
     * again here, ignoring case.
     */
    public class LocationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.mitevel.intensify.retrieverlocationChangedListenerInFrag")) {
                loadConcessionDetails();
            }

        }
    }

    /**
     * Acts only on the cancellation action with an extra keyed by TAG. The time spinner returns to
     * its placeholder, and a confirmation with approved "0" is sent for the current booking, with
     * the transaction id when present.
     */
    private class CancellationPaymentPurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(TAG)) {
                if (intent.getAction() != null && intent.getAction().equals("broadcastCancellationPaymentPurchase")) {
                    final BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();
                    if (spnTime != null)
                        spnTime.setSelection(0);

                    if (StorageManager.getInstance().isLoggedIn())
                        bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    else
                        bookEventConfirmationRequest.setApp_user_id(String.valueOf(-1));

                    bookEventConfirmationRequest.setBooking_id(bookedDataLocal.getBookingId());
                    bookEventConfirmationRequest.setApproved("0");
                    if (transactionID != null && !transactionID.isEmpty()) {
                        bookEventConfirmationRequest.setTransaction_id(transactionID);
                    }
                    concessionsFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
                }
            }
        }
    }
}

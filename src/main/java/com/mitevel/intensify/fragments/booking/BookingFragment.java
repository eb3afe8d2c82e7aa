/*
 * Runs the event booking screen: it loads the event's hall sections through the presenter, then
 * shows either a ticket-quantity list (non-numbered hall) or a drawn seat map (numbered hall), and
 * collects the user's choice within the hall's ticket_limit. The flow runs in order: setLayoutData
 * requests hall details; getHallDetailsSuccess calls hallDetails; for numbered halls,
 * getHallLayout and then getHallLayoutSuccess lead to drawHall. Seat taps go through selectSeat
 * into selectedSeats, and ticket counts go into selectedTickets. clickNextButton and
 * clickProceedPayment turn these into a POSserviceRequest, and the presenter's success callback
 * moves on to concessions or payment. newInstance must run before the view is created, because the
 * event and repertoire are read from static fields.
 */
package com.mitevel.intensify.fragments.booking;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PhoneManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.booking.POSserviceRequest;
import com.mitevel.intensify.model.hall.Hall;
import com.mitevel.intensify.model.hall.HallDetailsResponse;
import com.mitevel.intensify.model.hall.HallLayoutResponse;
import com.mitevel.intensify.model.hall.POSseat;
import com.mitevel.intensify.model.hall.Row;
import com.mitevel.intensify.model.hall.Seat;
import com.mitevel.intensify.model.hall.Section;
import com.mitevel.intensify.model.hall.Stage;
import com.mitevel.intensify.model.hall.TicketCollection;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;
import com.mitevel.intensify.utils.ZoomView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import jp.wasabeef.blurry.Blurry;

/**
 * Implements the presenter's View contract: the presenter calls back into the progress,
 * hall-details, hall-layout and create-booking success and failure methods below.
 */
@SuppressWarnings("FieldCanBeLocal")
public class BookingFragment extends RootFragment implements BookingFragmentPresenter.View {

    /* VIEWS */
    @BindView(R.id.tvQuantity)
    TextView tvQuantity;
    @BindView(R.id.tvAvailableSeats)
    TextView tvAvailableSeats;
    @BindView(R.id.tvEventDetails)
    TextView tvEventDetails;
    @BindView(R.id.tvEventTitle)
    TextView tvEventTitle;
    @BindView(R.id.tvEventRestrictions)
    TextView tvEventRestrictions;
    @BindView(R.id.venueName)
    TextView venueName;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.hall_non_numered_layout)
    LinearLayout hall_non_numered_layout;
    @BindView(R.id.nonNumeredTvQuantity)
    TextView nonNumeredTvQuantity;
    @BindView(R.id.non_numbered_list)
    RecyclerView non_numbered_list;
    @BindView(R.id.spSection)
    Spinner spSection;
    @BindView(R.id.eventImageBooking)
    ImageView eventImageBooking;
    @BindView(R.id.btnNext)
    TextView btnNext;
    @BindView(R.id.ticketsSelectList)
    RecyclerView ticketsSelectList;
    @BindView(R.id.btnCancel)
    TextView btnCancel;
    @BindView(R.id.btnProceedPayment)
    TextView btnProceedPayment;
    @BindView(R.id.ticketSelectionLayout)
    LinearLayout ticketSelectionLayout;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.hallLayout)
    RelativeLayout hallLayout;
    @BindView(R.id.hallScroll)
    ZoomView hallScroll;
    @BindView(R.id.hall_numered_layout)
    LinearLayout hall_numered_layout;
    @BindView(R.id.legendBtn)
    ImageButton legendBtn;
    @BindView(R.id.screenTitleLayout)
    LinearLayout screenTitleLayout;
    @BindView(R.id.screenTitleTxt)
    TextView screenTitleTxt;
    @BindView(R.id.section_layout)
    LinearLayout section_layout;
    @BindView(R.id.quantityTitleLayout)
    RelativeLayout quantityTitleLayout;
    @BindView(R.id.legendLinear)
    LinearLayout legendLinear;
    @BindView(R.id.seatSelectSpecification)
    TableLayout seatSelectSpecification;
    @BindView(R.id.eventDesc)
    LinearLayout eventDesc;
    @BindView(R.id.unavailableSeatTxt)
    TextView unavailableSeatTxt;
    @BindView(R.id.seatLegend)
    FlexboxLayout seatLegend;
    @BindView(R.id.legendRelative)
    RelativeLayout legendRelative;
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.cancelLinearLayout)
    LinearLayout cancelLinearLayout;
    @BindView(R.id.scroll_main)
    ScrollView scroll_main;
    @BindView(R.id.priceTxt)
    TextView priceTxt;

    private TextView txtFeeValue;
    /* CLASS'S DATA */
    private int ticketNum = 0;
    /**
     * Maps a seat id, widened to long, to the POSseat built for it in selectSeat. Related seats
     * that are added with a main seat are stored here too, so the size counts every held seat.
     */
    public HashMap<Long, POSseat> selectedSeats = new HashMap<>();
    /**
     * Maps a ticket name to its TicketCollection for non-numbered halls, keeping insertion order.
     * Entries survive a section switch, so setNonNumeredTicketsListAdapter can restore amounts by
     * name when the user comes back to a section.
     */
    private final LinkedHashMap<String, TicketCollection> selectedTickets = new LinkedHashMap<>();
    /**
     * Carries the event, repertoire, hall, seats and ticket count into the concessions or payment
     * fragment after a successful booking.
     */
    public BookedData bookedData = new BookedData();
    private LayoutInflater layoutInflate;
    public static final String TAG = BookingFragment.class.getSimpleName();
    private ProgressBarManager mConnectionProgressDialog;
    /**
     * These three statics are written only by newInstance and are shared by every instance of the
     * fragment, so the most recent newInstance call decides what any instance shows.
     */
    private static Event eventClickedLocal;
    private static int repertoireId;
    private static Repertoire repertoireLocal;
    private RepertoireLang repertoireLang;
    private AppData.PAYMETHOD selectedPayMethod;
    /* SEAT MAP CONFIGURATION */
    private BookingFragmentNonNumeredListAdapter bookingFragmentNonNumeredListAdapter;
    private NumeredListTicketsAdapter numeredListTicketsAdapter;
    private HallDetailsResponse hallDetailsResponseLocal;
    private HallLayoutResponse hallLayoutResponseLocal;
    private Hall hallSelected;
    private BookingFragmentPresenter bookingFragmentPresenter;
    private LinearLayoutManager bookingFragmentNonNumeredLayout;
    private LinearLayoutManager numeredListTicketsLayoutManager;
    /**
     * One flag covers both the sale-as and sale-GA notices, so at most one of the two is shown per
     * fragment instance.
     */
    private boolean isSaleAsDialogAlreadyShown = false;
    /**
     * A copy of the sorted seat list made in setTicketsForNumeredHall, in the same order as the
     * adapter rows. The group-linking loops use its indices as row positions for showRowItem,
     * hideRowItem and updateSpinnerTicketsTypes.
     */
    private List<POSseat> posSeatListSelectedOriginal  = null;
    private final RelativeLayout relativeLayoutFee = null;
    private View fragmentView;
    /**
     * Rebuilt on each drawHall with one CheckBox per seat. The tag of each box is 1 only for seats
     * that are clickable and sold online, and enableDisableSeatsHall relies on that tag.
     */
    private List<CheckBox> seatCheckBoxList = null;
    private Unbinder unbinder;

    private List<String> sectionsList;

    /**
     * Static, so the last computed total is visible to every instance. It is reset and recomputed
     * from selectedSeats each time a seat's ticket code changes in the ticket selection list.
     */
    public static float totalAmount = 0;
    float totalPointsAmount = 0;
    float totalTax = 0;
    float totalFee = 0;
    /**
     * The *InitValue totals are accumulated alongside the running totals in
     * calculateInitTotalValues, and they are reset at the same time.
     */
    float totalAmountInitValue = 0;
    float totalPointsAmountInitValue = 0;
    float totalTaxInitValue = 0;
    float totalFeeInitValue = 0;

    /**
     * Factory method to create a newInstance of this fragment using the provided parameters.
     * @return A newInstance of fragment BookingFragment.
     */
    public static BookingFragment newInstance(Event eventClicked, int repertoire_id, Repertoire repertoire) {
        // The arguments bundle stays empty; the event, repertoire id and repertoire travel through
        // the static fields instead.
        BookingFragment fragment = new BookingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        eventClickedLocal = eventClicked;
        repertoireId = repertoire_id;
        repertoireLocal = repertoire;
        return fragment;
    }

    public BookingFragment() { }

    /**
     * Inflate the layout for this fragment
     * @param savedInstanceState
     */
    @Override    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_booking_event, container, false);
        // The bound views become usable from here and are released again in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        bookingFragmentPresenter = new BookingFragmentPresenter(this);

        // The inflater kept here is used in drawHall to inflate one seat CheckBox per seat.
        layoutInflate = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LocalCacheData.getInstance().setRemainCounterValue(0L);
        // Clears selections that a previous view of this same fragment instance left behind, for
        // example after returning from the back stack, so counts start at zero.
        resetSelectedSeats();
        bookingFragmentPresenter.setLayout();
        loader_bar.bringToFront();
        setHasOptionsMenu(true);

        fragmentView = view;

        // A logged-in user whose pos_identity is 0 makes the activity connect to POS before
        // booking can go on.
        if (StorageManager.getInstance().isLoggedIn() && StorageManager.getInstance().getUserData().getPos_identity() == 0) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.connectToPOS(true);
        }

        // Listens for the points-refresh broadcast action while the view exists.
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);

        ActionBarManager.getInstance(getActivity()).setHome();
        MainActivity mainActivity = (MainActivity) getActivity();
        // The toolbar navigation icon acts as the back button for this screen.
        mainActivity.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Reset all booking global arrays to failsafe a new call to it
     */
    private void resetSelectedSeats(){
        // ticketNum is cleared along with the maps, because the non-numbered check in
        // clickProceedPayment reads it directly.
        ticketNum = 0;

        if(selectedSeats != null) {
            selectedSeats.clear();
        }

        if(selectedTickets != null) {
            selectedTickets.clear();
        }

        // seatCheckBoxList stays null until the first drawHall, hence the check.
        if(seatCheckBoxList != null) {
            seatCheckBoxList.clear();
        }
    }

    /**
     * Undoes the ticket-type choices made in the numbered ticket list: each selected seat goes
     * back to spinner position 0 with no group ticket and no group link. The seats themselves stay
     * selected. The cancel button of the ticket selection panel calls this.
     */
    private void resetSelectedTicketType(){
        try{
            if(selectedSeats != null) {
                for (Map.Entry<Long, POSseat> entry : selectedSeats.entrySet()) {
                    entry.getValue().setSelectedSpinnerPosition(0);
                    entry.getValue().setSelectedTicketCollectionForGroup(null);
                    entry.getValue().setMainInGroup(false);
                    entry.getValue().setRelationId(0);
                }
            }
        }catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "resetSelectedTicketType ", exc);
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides the location and search actions while booking; a null menu is ignored.
        if(menu != null) {
            MenuItem locationItem = menu.findItem(R.id.location_menu);
            MenuItem searchItem = menu.findItem(R.id.search_menu);
            searchItem.setVisible(false);
            locationItem.setVisible(false);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // Only a lost connection shows the dialog; regaining the connection does nothing here.
        if(!isConnected){
            DialogManager.getInstance(getActivity()).noInternetDialog();
        }
    }

    /**
     * Initializes the views and the booking data of the fragment.
     */
    @Override
    public void setLayoutData() {

        // Everything sits in one try, so any exception skips the remaining steps and is only
        // logged. Because handleHalls runs first, the hall request is already sent even if a later
        // step, such as binding the button listeners, fails.
        try{
            bookingFragmentNonNumeredLayout = new LinearLayoutManager(getActivity());
            non_numbered_list.setHasFixedSize(true);
            non_numbered_list.setLayoutManager(bookingFragmentNonNumeredLayout);

            handleHalls();

            bookedData.setSelectedRepertoire(repertoireLocal);
            bookedData.setEventId(eventClickedLocal.getEvent_id());
            bookedData.setEventClicked(eventClickedLocal);
            // The repertoire title is always taken from the "en" language entry, whatever the
            // device locale.
            repertoireLang = repertoireLocal.getRepertoireLang("en");

            mConnectionProgressDialog = new ProgressBarManager(getActivity());

            Event event = eventClickedLocal;
            // Server values arrive as "yyyy-MM-dd" and "HH:mm:ss" and are re-printed in the
            // phone's own formats; for example, "19:30:00" under a 12-hour phone format becomes a
            // 7:30 PM style string.
            SimpleDateFormat inViewDate = new SimpleDateFormat("yyyy-MM-dd", Utility.getCurrentLocale());
            SimpleDateFormat outDate = new SimpleDateFormat(PhoneManager.getPhoneDateFormat(getActivity()), Utility.getCurrentLocale());
            SimpleDateFormat timeIn = new SimpleDateFormat("HH:mm:ss", Utility.getCurrentLocale());
            SimpleDateFormat timeOut = new SimpleDateFormat(PhoneManager.getPhoneTimeFormat(getActivity()), Utility.getCurrentLocale());

            tvEventTitle.setText(repertoireLang.getEvent_title());

            if(event != null) {
                // The details and restrictions views are made visible only when their text is
                // non-empty.
                if(!event.getDetails().isEmpty()) {
                    tvEventDetails.setText(event.getDetails());
                    tvEventDetails.setVisibility(View.VISIBLE);
                }
                if(!event.getRestrictions().isEmpty()) {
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

            // Builds the image URL from the url_root string resource plus the repertoire's
            // picture_2 name, and loads it as a Bitmap so it can be blurred before display.
            Glide.with(getActivity().getApplicationContext()).asBitmap().load(IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/repertoire/" + repertoireLocal.getPicture_2())
                    .placeholder(R.drawable.placeholder_horizontal)
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                  int w = bitmap.getWidth();
                                  int h = bitmap.getHeight();
                                  // Landscape images (wider than tall) are center-cropped; the
                                  // others keep the scale type from the layout.
                                  if (w > h) {
                                      if (eventImageBooking != null) {
                                          eventImageBooking.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                      }
                                  }
                                  // The view is checked again because Glide can return after
                                  // onDestroyView, when ButterKnife has already set the bound
                                  // fields to null.
                                  if (eventImageBooking != null) {
                                      // sampling(3) shrinks the bitmap before blurring, which
                                      // lowers the cost of the blur.
                                      Blurry.with(getActivity())
                                              .sampling(3)
                                              .from(bitmap)
                                              .into(eventImageBooking);
                                  }
                              }
                          });

            // The action depends on the button's current label. With "proceed with payment" it
            // books at once. With "proceed", a numbered hall goes through clickNextButton (the
            // ticket-type step) and a non-numbered hall books at once. Any other label does
            // nothing.
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (btnNext.getText().toString().equals(getString(R.string.proceed_with_payment))) {
                        clickProceedPayment();
                    } else if (btnNext.getText().toString().equals(getString(R.string.proceed))) {
                        if (hallSelected.getNumbered() == AppData.NUMERED_HALL) {
                            clickNextButton();
                        } else {
                            clickProceedPayment();
                        }
                    }
                }
            });
            legendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLegendDialog();
                }
            });
            // The legend sample for unavailable seats shows the plain seat drawable with no tint.
            unavailableSeatTxt.setBackgroundTintList(null);
            unavailableSeatTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.seat));

            // Until a hall is chosen, the button still gets the "proceed" label so the listener
            // has a known state to dispatch on.
            if (hallSelected == null) {
                btnNext.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.proceed));
            }
        } catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setLayoutData ", exc);
        }
    }

    /**
     * Requests hall details for the event; the answer comes back through getHallDetailsSuccess or
     * getHallDetailsFailure.
     */
    private void handleHalls(){
        if(!LocalCacheData.getInstance().isGuestMode() && StorageManager.getInstance().getUserData().getPos_identity() == 0) {
            bookingFragmentPresenter.getHallDetails(eventClickedLocal.getEvent_id());

        }else {
            bookingFragmentPresenter.getHallDetails(eventClickedLocal.getEvent_id());
        }

    }

    /**
     * Presenter's Callbacks
     * The Server's response will be handled in these methods
     */
    @Override
    public void showProgressDialog(String msg) {
        // A null or empty message shows only the inline loader bar. A message shows the progress
        // dialog instead, but only once setLayoutData has created the manager.
        if (msg==null || (msg!=null && msg.isEmpty())) {
            loader_bar.setVisibility(View.VISIBLE);
        } else {
            if (mConnectionProgressDialog!=null) {
                mConnectionProgressDialog.displayProgressDialogMessage(msg);
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both kinds of progress indicator, so it is safe to call whichever one was shown.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog!=null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // After this call, the ButterKnife-bound fields are null until onCreateView binds them
        // again.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The home toolbar setup is re-applied on every resume. The title is the selected
        // location's name, or the app name when no location is stored.
        ActionBarManager.getInstance(getActivity()).setHome();
        ((MainActivity) getActivity()).setToolbarColor(true);

        if(getActivity() != null)
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
    }

    @Override
    public void createBookingEventSuccess(String bookingId,String data) {
        // Only cancel is re-enabled; the other controls that clickProceedPayment disabled stay
        // disabled because the screen is being replaced.
        btnCancel.setClickable(true);
        btnCancel.setEnabled(true);
        bookedData.setBookingId(bookingId);
        // The concessions screen is used only when concessions are enabled, the selected hall has
        // active ones, and the user is logged in or in guest mode. Every other case goes straight
        // to payment without concessions.
        if(Utility.isConcessionsEnabled() && Utility.hasActiveConcessions(hallSelected)){
            //Check if concessions exist
            isSeparatedConcessions = false;

            if(StorageManager.getInstance().isLoggedIn() || LocalCacheData.getInstance().isGuestMode()) {
                FragmentSetter.getInstance(getActivity()).setConcessionsFragment(bookedData);
            }else{
                FragmentSetter.getInstance(getActivity()).setPaymentFragment(bookedData, false);
            }

        } else {
            isSeparatedConcessions = false;
            //Else go to payment without concessions
            FragmentSetter.getInstance(getActivity()).setPaymentFragment(bookedData, false);
        }
    }

    @Override
    public void createBookingEventFailure(String error) {
        // Errors are matched case-insensitively against exact texts. Either seat-conflict message
        // sets the cache's booking-confirmed flag and pops back to the previous screen. The
        // user-details message logs out locally. Anything else is shown as a toast. A null or
        // empty error skips all of this but still re-enables the controls.
        if (error!=null && !error.isEmpty()) {
            if (error.equalsIgnoreCase("Seat has already been selected") || error.equalsIgnoreCase("Seat is unavailable")) {
                LocalCacheData.getInstance().setBookingConfirmed(true);
                getFragmentManager().popBackStack();
            } else {
                if (error.equalsIgnoreCase("Error getting user details.")){
                    logoutLocally();
                } else{
                    Utility.showToast(error);
                }
            }
        }

        // Reverses the lock that clickProceedPayment put on buttons, spinners and seats, so the
        // user can change the selection and try again.
        btnCancel.setClickable(true);
        btnCancel.setEnabled(true);
        btnProceedPayment.setClickable(true);
        btnProceedPayment.setEnabled(true);
        btnProceedPayment.setAlpha(1f);
        legendBtn.setClickable(true);
        legendBtn.setEnabled(true);
        btnNext.setClickable(true);
        btnNext.setEnabled(true);
        btnNext.setAlpha(1f);

        if (hallSelected.getNumbered() == AppData.NUMERED_HALL) {
            enableDisableSpinners(true);
        } else {
            enableDisableSpinnersNonNumered(true);
        }

        // Only seats tagged as bookable come back; the rest stay disabled.
        enableDisableSeatsHall(true);
    }

    @Override
    public void getHallDetailsSuccess(HallDetailsResponse hallDetailsResponse) {
        // A null response, or one without halls, is ignored and leaves the screen unchanged.
        if(hallDetailsResponse != null && hallDetailsResponse.getHall() != null) {
            hallDetailsResponseLocal = hallDetailsResponse;

            // The section spinner appears only when the event has more than one hall section; a
            // single section is loaded without it.
            if (hallDetailsResponseLocal.getHall().size() > 1) {
                section_layout.setVisibility(View.VISIBLE);
                populateHallSectionSpinner(hallDetailsResponseLocal.getHall());
            } else {
                section_layout.setVisibility(View.GONE);
            }

            // The first section is loaded by default, which matches the spinner's initial
            // selection of 0.
            hallDetails(0);
        }
    }

    @Override
    public void getHallDetailsFailure(String error) {
        // With an error text, a user-details failure logs out locally, and any other error closes
        // this screen after the toast.
        if(error != null && !error.isEmpty()) {
            Utility.showToast(error);
            if (error.equalsIgnoreCase("Error getting user details.")){
                logoutLocally();
            }else{
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void getHallLayoutSuccess(HallLayoutResponse hallLayoutResponse) {
        if (hallLayoutResponse!=null) {
            hallLayoutResponseLocal = hallLayoutResponse;
            // The available-seat count is shown before the map is drawn; drawHall lowers it later
            // by the number of seats already held.
            handleAvailableSeatsShow(hallLayoutResponseLocal.getHall().getAvailable_seats());
            drawHall();
            // The sale-as notice is shown once per fragment instance, and only when the app
            // parameter has non-blank text.
            String saleAsText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.SALE_AS_TEXT.value());
            if (saleAsText!=null && !saleAsText.trim().isEmpty() && !isSaleAsDialogAlreadyShown) {
                DialogManager.getInstance(getActivity()).alertDialog(saleAsText, null);
                isSaleAsDialogAlreadyShown = true;
            }
        }
    }

    @Override
    public void getHallLayoutFailure(String error) {
        // Unlike the hall-details failure, a layout failure keeps the screen open.
        if(error != null && !error.isEmpty()) {
            Utility.showToast(error);
            if (error.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    private void handleAvailableSeatsShow(int availableSeats) {
        // Negative values leave the previous text and visibility in place. For example, with 3
        // available and 5 selected the result is -2, so the label does not change.
        if(availableSeats >= 0) {
            tvAvailableSeats.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.available_seats) + " " + availableSeats);
            tvAvailableSeats.setVisibility(View.VISIBLE);
        }
    }

    private void hallDetails(int spinnerSectionPosition){
        // spinnerSectionPosition is used as an index into the hall list, which matches because the
        // spinner labels are built in list order. An empty list does nothing.
        if(!hallDetailsResponseLocal.getHall().isEmpty()) {
            if(hallDetailsResponseLocal.getHall().get(spinnerSectionPosition).getNumbered() == AppData.NON_NUMERED_HALL) {
                // Non-numbered sections need no layout request: the ticket list is built from the
                // hall data already loaded, and the loader is hidden here because no later
                // callback will hide it.
                setNonNumeredTicketsListAdapter(hallDetailsResponseLocal.getHall().get(spinnerSectionPosition));
                hallSelected = hallDetailsResponseLocal.getHall().get(spinnerSectionPosition);
                bookedData.setSelectedHall(hallSelected);
                tvQuantity.setVisibility(View.VISIBLE);
                hall_non_numered_layout.setVisibility(View.VISIBLE);
                hall_numered_layout.setVisibility(View.GONE);
                quantityTitleLayout.setVisibility(View.GONE);
                screenTitleLayout.setVisibility(View.GONE);
                legendLinear.setVisibility(View.GONE);
                btnNext.setVisibility(View.VISIBLE);
                hideProgressDialog();
                String saleGaText = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.SALE_GA_TEXT.value());
                // The GA notice shares the sale-as flag, so if either notice has already been
                // shown, this one is skipped.
                if (saleGaText!=null && !saleGaText.trim().isEmpty() && !isSaleAsDialogAlreadyShown) {
                    DialogManager.getInstance(getActivity()).alertDialog(saleGaText, null);
                    isSaleAsDialogAlreadyShown = true;
                }
            } else {
                hall_non_numered_layout.setVisibility(View.GONE);
                hallSelected = hallDetailsResponseLocal.getHall().get(spinnerSectionPosition);
                bookedData.setSelectedHall(hallSelected);

                // Numbered sections need a layout request; getHallLayoutSuccess then draws the
                // seat map for this section_group_id.
                bookingFragmentPresenter.getHallLayout(eventClickedLocal.getEvent_id(),hallSelected.getSection_group_id());

                hall_numered_layout.setVisibility(View.VISIBLE);
                quantityTitleLayout.setVisibility(View.VISIBLE);
                screenTitleLayout.setVisibility(View.VISIBLE);
                legendLinear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fill the spinner for Hall Sections.
     * @param hallList
     */
    private void populateHallSectionSpinner(final List<Hall> hallList) {
        try{
            if (!hallList.isEmpty()) {
                // Labels are added in hall-list order, so a spinner position equals the hall's
                // index in the list.
                sectionsList = new ArrayList<>();
                for (Hall m : hallList)
                    sectionsList.add(m.getSection_group_label());

                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, sectionsList);
                spSection.setAdapter(spinnerArrayAdapter);

                // The selection is set without animation before the listener is attached.
                spSection.setSelection(0, false);
                spSection.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                        // The label match only decides whether a switch happens. hallDetails then
                        // reassigns hallSelected from the position, so if two halls share a label,
                        // the hall at the clicked position is the one loaded.
                        String itemSelected = (String) arg0.getItemAtPosition(pos);
                        for (Hall h : hallList) {
                            if (itemSelected.equalsIgnoreCase(h.getSection_group_label())) {
                                hallSelected = h;
                                hallDetails(pos);
                                break;
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        //not necessary to implement it
                    }
                });
            }
        } catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "populateHallSectionSpinner ", exc);
        }
    }

    private void setNonNumeredTicketsListAdapter(final Hall hall) {
        try {
            // bookedData's tickets are cleared and rebuilt from selectedTickets, so only tickets
            // of this hall whose names were already chosen carry over.
            bookedData.getSelectedTickets().clear();
            if (hall.getTickets() != null && !hall.getTickets().isEmpty()) {
                if (selectedTickets != null && !selectedTickets.isEmpty()) {
                    int ticketsNum = 0;
                    for (TicketCollection ticketCollection : hall.getTickets()) {
                        if (selectedTickets.containsKey(ticketCollection.getName())) {
                            ticketCollection.setAmount(selectedTickets.get(ticketCollection.getName()).getAmount());
                            // This restored count adds the raw amounts. For example, 2 of one
                            // ticket and 1 of another shows 3, whatever each ticket's qty is.
                            ticketsNum += selectedTickets.get(ticketCollection.getName()).getAmount();
                            //Put in bookedData as well
                            bookedData.getSelectedTickets().put(ticketCollection.getName(), ticketCollection);
                        }
                    }
                    nonNumeredTvQuantity.setText(getString(R.string.ticket_selected) + " " + ticketsNum);
                } else {
                    nonNumeredTvQuantity.setText(getString(R.string.ticket_selected) + " 0");
                }

                // The adapter calls back whenever a ticket amount changes. The changed ticket is
                // written into both maps, and ticketNum is then recomputed from every row.
                bookingFragmentNonNumeredListAdapter = new BookingFragmentNonNumeredListAdapter(hall.getCurrency(), hall.getTickets(), hall.getTicket_limit(), getActivity(), ticketCollection -> {
                    bookedData.getSelectedTickets().put(ticketCollection.getName(), ticketCollection);
                    selectedTickets.put(ticketCollection.getName(), ticketCollection);
                    ticketNum = 0;
                    for(TicketCollection item : bookingFragmentNonNumeredListAdapter.getItems()){
                        // Each row counts amount times qty. For example, an amount of 2 on a
                        // ticket whose qty is "4" adds 8 to ticketNum.
                        ticketNum += item.getAmount() * Integer.parseInt(item.getQty());
                    }
                    nonNumeredTvQuantity.setText(getString(R.string.ticket_selected) + " " + ticketNum);
                });
                non_numbered_list.setAdapter(bookingFragmentNonNumeredListAdapter);
                hall_non_numered_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setNonNumeredTicketsListAdapter ", exc);
        }
    }

    private void clickNextButton() {
        try{
            // The checks run in this order: no hall, then an empty non-numbered selection, then an
            // empty numbered selection. Each failure only shows a toast.
            if (hallSelected == null) {
                Utility.showToast(getString(R.string.unexpected_error));
            } else if (hallSelected.getNumbered() == AppData.NON_NUMERED_HALL && ticketNum == 0) {
                Utility.showToast(getString(R.string.zero_tickets));
            } else if (hallSelected.getNumbered() == AppData.NUMERED_HALL && selectedSeats.size() == 0) {
                Utility.showToast(getString(R.string.select_seats));
            } else if(hallSelected.getNumbered() == AppData.NUMERED_HALL){
                // If every selected seat has at most one ticket type, there is nothing to choose,
                // so booking starts at once with each seat's default price. Otherwise the ticket
                // selection panel opens.
                List<POSseat> seatsSelected = new ArrayList<>(selectedSeats.values());

                boolean hasSeatWithMoreTickets = false;
                for(POSseat p : seatsSelected) {
                    if (p.getTickets().size() > 1) {
                        hasSeatWithMoreTickets = true;
                        break;
                    }
                }

                if (!hasSeatWithMoreTickets) {
                    // Seats are locked before the request so the selection cannot change while it
                    // is in flight.
                    enableDisableSeatsHall(false);
                    clickProceedPayment();
                } else {
                    setTicketsForNumeredHall();

                    btnNext.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.proceed));
                    ticketSelectionLayout.setVisibility(View.VISIBLE);
                    cancelLinearLayout.setVisibility(View.VISIBLE);

                    // While the panel is open, the Next button and the seat map are dimmed and
                    // locked; only the panel's proceed and cancel buttons act.
                    btnNext.setEnabled(false);
                    btnNext.setAlpha(0.5f);

                    hall_numered_layout.setEnabled(false);
                    hall_numered_layout.setAlpha(0.5f);
                    hall_numered_layout.setClickable(false);

                    hallLayout.setEnabled(false);
                    hallLayout.setClickable(false);
                    hallLayout.setAlpha(0.5f);

                    enableDisableSeatsHall(false);

                    btnProceedPayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickProceedPayment();
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With the adapter set to null, enableDisableSpinners has no rows to
                            // work on until the panel is built again.
                            numeredListTicketsAdapter = null;
                            ticketSelectionLayout.setVisibility(View.GONE);
                            cancelLinearLayout.setVisibility(View.GONE);

                            btnNext.setEnabled(true);
                            btnNext.setAlpha(1f);

                            hall_numered_layout.setEnabled(true);
                            hall_numered_layout.setClickable(true);
                            hall_numered_layout.setAlpha(1f);

                            hallLayout.setEnabled(true);
                            hallLayout.setClickable(true);
                            hallLayout.setAlpha(1f);

                            // Cancel keeps the chosen seats but drops their ticket types and group
                            // links, then unlocks the bookable seats.
                            resetSelectedTicketType();
                            enableDisableSeatsHall(true);
                        }
                    });
                    // Posting defers the scroll until after the layout pass that shows the panel,
                    // so getBottom already includes it.
                    scroll_main.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll_main.smoothScrollTo(0, scroll_main.getBottom());
                        }
                    });
                }
            }
        }catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "clickNextButton ", exc);
        }
    }

    private void clickProceedPayment(){
        try{
            // These values are written into bookedData before validation, so they are stored even
            // when a check below fails.
            bookedData.setSelectedSeats(selectedSeats);
            bookedData.setTicketNum(ticketNum);
            bookedData.setPictureEvent(repertoireLocal.getPicture_2());

            if(hallSelected == null){
                Utility.showToast(getString(R.string.unexpected_error));
            } else if(hallSelected.getNumbered() == AppData.NON_NUMERED_HALL && ticketNum == 0){
                Utility.showToast(getString(R.string.zero_tickets));
            } else if (hallSelected.getNumbered() == AppData.NUMERED_HALL && selectedSeats.size() == 0){
                Utility.showToast(getString(R.string.select_seats));
            } else{
                // All inputs are locked while the booking request is out;
                // createBookingEventFailure unlocks them, and the success callback replaces the
                // screen.
                if (hallSelected.getNumbered() == AppData.NUMERED_HALL) {
                    enableDisableSpinners(false);
                } else {
                    enableDisableSpinnersNonNumered(false);
                }

                btnCancel.setClickable(false);
                btnCancel.setEnabled(false);
                legendBtn.setClickable(false);
                legendBtn.setEnabled(false);
                btnProceedPayment.setClickable(false);
                btnProceedPayment.setEnabled(false);
                btnProceedPayment.setAlpha(0.5f);
                btnNext.setClickable(false);
                btnNext.setEnabled(false);
                btnNext.setAlpha(0.5f);

                POSserviceRequest createBookingRequest = new POSserviceRequest();
                if(StorageManager.getInstance().isLoggedIn()) {
                    createBookingRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                } else{
                    // A user who is not logged in is sent with app user id "-1".
                    createBookingRequest.setApp_user_id(String.valueOf(-1));
                }
                createBookingRequest.setEvent_id(String.valueOf(bookedData.getEventId()));
                createBookingRequest.setSection_group_id(String.valueOf(hallSelected.getSection_group_id()));
                // For a numbered hall, ticketNum equals selectedSeats.size() (see selectSeat). For
                // a non-numbered hall, it is the qty-weighted count from the ticket list.
                createBookingRequest.setAmount(String.valueOf(bookedData.getTicketNum()));
                createBookingRequest.setCurrency(String.valueOf(hallSelected.getCurrency()));

                if(selectedSeats != null && !selectedSeats.isEmpty()){

                    List<POSseat> seats = new ArrayList<>(selectedSeats.values());

                    //Important
                    //Set zero price for seats in the groups
                    for(POSseat sseat : seats){
                        if(sseat.getRelationId() != 0){
                            if(sseat.isMainInGroup() == false) {
                                sseat.setSeat_price("0");
                                sseat.setTicket_code("0");
                                sseat.setSeat_tax("0");
                            }
                        }
                    }
                    createBookingRequest.setSeats(seats);
                }
                if(selectedTickets != null && !selectedTickets.isEmpty()){

                    ArrayList<TicketCollection> tickets = new ArrayList<>(selectedTickets.values());

                    // Zero-amount tickets are dropped only from this copy; selectedTickets keeps
                    // them so their rows can be restored later.
                    for (Iterator<TicketCollection> i = tickets.iterator(); i.hasNext(); ) {
                        TicketCollection ticket = i.next();
                        if (ticket.getAmount() == 0)
                            i.remove();
                    }
                    createBookingRequest.setTickets(tickets);
                }
                // The presenter answers through createBookingEventSuccess or
                // createBookingEventFailure.
                bookingFragmentPresenter.createBookingEventCall(createBookingRequest);
            }
        }catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "clickProceedPayment ", exc);
        }
    }

    private void enableDisableSpinners(boolean enable) {
        try {
            // Each adapter row view is searched for its ticketSpn spinner; without an adapter or
            // rows, nothing happens.
            if (numeredListTicketsAdapter != null && numeredListTicketsAdapter.getRowViewsList() != null && !numeredListTicketsAdapter.getRowViewsList().isEmpty()) {
                for (View view : numeredListTicketsAdapter.getRowViewsList()) {
                    Spinner spinner = view.findViewById(R.id.ticketSpn);
                    if(spinner != null) {
                        spinner.setEnabled(enable);
                        spinner.setClickable(enable);
                    }
                }
            }
        } catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "enableDisableSpinners ", exc);
        }
    }

    private void enableDisableSpinnersNonNumered(boolean enable) {
        try {
            // Same as enableDisableSpinners, but for the spnAmount spinners of the non-numbered
            // ticket list.
            if (bookingFragmentNonNumeredListAdapter != null && bookingFragmentNonNumeredListAdapter.getRowViewsList() != null && !bookingFragmentNonNumeredListAdapter.getRowViewsList().isEmpty()) {
                for (View view : bookingFragmentNonNumeredListAdapter.getRowViewsList()) {
                    Spinner spinner = view.findViewById(R.id.spnAmount);
                    if(spinner != null) {
                        spinner.setEnabled(enable);
                        spinner.setClickable(enable);
                    }
                }
            }
        } catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "enableDisableSpinnersNonNumered ", exc);
        }
    }

    private void enableDisableSeatsHall(boolean enable) {
        try{
            if (seatCheckBoxList != null && !seatCheckBoxList.isEmpty()) {
                for (CheckBox chair : seatCheckBoxList) {
                    // Seats tagged 0 are forced to disabled even when enable is true, so
                    // unbookable seats never become tappable.
                    if((int) chair.getTag() == 1) {
                        chair.setClickable(enable);
                        chair.setEnabled(enable);
                    } else{
                        chair.setClickable(false);
                        chair.setEnabled(false);
                    }
                }
            }
        } catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "enableDisableSeatsHall ", exc);
        }
    }

    private void drawHall() {
        // The dialog covers the time it takes to build one view per seat; both the normal path and
        // the catch dismiss it.
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.displayProgressDialogMessage(IntensifyApp.getInstance().getApplicationContext().getString(R.string.please_wait));
        }
        try {
            hallLayout.setVisibility(View.VISIBLE);
            // Clears the map of any previously drawn section before the new one is added.
            hallLayout.removeAllViews();
            hallLayout.invalidate();

            // A fresh list, so enableDisableSeatsHall only touches boxes of the map that is
            // currently drawn.
            seatCheckBoxList = new ArrayList<>();

            tvQuantity.setText(getString(R.string.ticket_selected) + " 0");

            // The zoom view's scale is reset so the new map starts unzoomed.
            hallScroll.resetmScaleFactor();

            // Every server coordinate and size below is multiplied by this screen density factor.
            float zoomFactor = Utility.densityFactor(getActivity());

            Stage stage = hallLayoutResponseLocal.getHall().getStage();
            // The stage label text is set only when the stage's visible flag is 1.
            if (stage.getIs_stage_visible() == 1) {
                screenTitleTxt.setText(stage.getLabel());
            }

            float height = hallLayoutResponseLocal.getHall().getSeat_height() * zoomFactor;
            float width = hallLayoutResponseLocal.getHall().getSeat_width() * zoomFactor;

            int w = 0;
            int h = 0;

            List<Seat> hallSeats = new ArrayList<>();
            float movementRight = 0f;
            float movementDown = 0f;

            // This iterator is made here but not used until the rotation pass below.
            Iterator<Section> i = hallLayoutResponseLocal.getHall().getSections().iterator();

            // Collects every seat of every section to find the smallest seat x and y.
            for(Section section : hallLayoutResponseLocal.getHall().getSections()){
                for(Row r : section.getRows()){
                    hallSeats.addAll(r.getSeats());
                }
            }

            // A hall with no seats makes orElseThrow throw; the catch then dismisses the dialog
            // and logs, and nothing is drawn.
            Seat seatMinX = hallSeats.stream()
                    .min(Comparator.comparing(Seat::getPosition_x))
                    .orElseThrow(NoSuchElementException::new);

            Seat seatMinY = hallSeats.stream()
                    .min(Comparator.comparing(Seat::getPosition_y))
                    .orElseThrow(NoSuchElementException::new);

            // The casts truncate the fractional parts. These minimums become negative padding
            // later so the seats shift toward the origin.
            int minimumX = (int) seatMinX.getPosition_x();
            int minimumY = (int) seatMinY.getPosition_y();

            // For each section, rotates its rectangle about its own center and records how far any
            // corner goes past the left or top edge. For example, a section at x 10, y 0, 100 wide
            // and 20 high, turned 90 degrees about (60,10), spans y from -40 to 60, so
            // movementDown becomes 40.
            while (i.hasNext()) {
                Section section = i.next();
                float px = section.getPosition_x();
                float centerX = section.getWidth() / 2 + px;

                float py = section.getPosition_y();
                float centerY = section.getHeight() / 2 + py;

                RectF r = new RectF();
                r.set(px, py, px+section.getWidth(), py+section.getHeight());

                Matrix m = new Matrix();
                m.setRotate(section.getRotation(), centerX, centerY);
                m.mapRect(r);

                float minX = Math.min(r.left, r.right);
                float minY = Math.min(r.top, r.bottom);

                if( minX < 0 ) {
                    movementRight = Math.max(movementRight, Math.abs(minX));
                }
                if( minY < 0 ){
                    movementDown = Math.max(movementDown, Math.abs(minY));
                }
            }

            // The second pass builds the views, now that the shifts needed for rotation are known.
            Iterator<Section> itr = hallLayoutResponseLocal.getHall().getSections().iterator();
            while (itr.hasNext()) {
                Section section = itr.next();

                //section
                int showRowLabel = section.getShow_row_label();
                int xMapRow = section.getX_map_row();
                Iterator<Row> rws = section.getRows().iterator();

                RelativeLayout sectionHolder = new RelativeLayout(getActivity());
                sectionHolder.setX(section.getPosition_x() * zoomFactor);
                sectionHolder.setY(section.getPosition_y() * zoomFactor);
                //Must have in order for the overflow error to work with setRotation in the section layout
                sectionHolder.setClipChildren(false);

                RelativeLayout.LayoutParams sectionParams = new RelativeLayout.LayoutParams(Math.round(section.getWidth() * zoomFactor), Math.round(section.getHeight() * zoomFactor));
                sectionHolder.setLayoutParams(sectionParams);
                // w and h track the farthest right and bottom edges of the unrotated sections in
                // scaled units; together with the shifts, they size the hall view.
                w = Math.max(w, Math.round((section.getPosition_x() + section.getWidth()) * zoomFactor));
                h = Math.max(h, Math.round((section.getPosition_y() + section.getHeight())* zoomFactor));

                while (rws.hasNext()) {
                    Row row = rws.next();

                    //row label
                    int rowLabelX = xMapRow == 0 ? Integer.MAX_VALUE : 0, rowLabelY = xMapRow == 0 ? Integer.MAX_VALUE : 0;

                    //row seat
                    Iterator<Seat> sts = row.getSeats().iterator();
                    while (sts.hasNext()) {
                        Seat seat = sts.next();
                        CheckBox seatBtn = (CheckBox) layoutInflate.inflate(R.layout.inc_chair_checkbox, null);

                        seatCheckBoxList.add(seatBtn);

                        //check if seat is clickable - if clickable, set the tag to be 1
                        int clickableValue = ((seat.getIs_clickable() == 1) && (seat.getInternet() == 1)) ? 1 : 0;
                        seatBtn.setTag(clickableValue);

                        // The view id is the seat id, so selectSeat can find related seats with
                        // findViewById.
                        seatBtn.setId(seat.getSeat_id()); //will be used for relational seats

                        //check if seat is clickable - if clickable, set the enabled to be TRUE
                        boolean clickableBooleanValue = ((seat.getIs_clickable() == 1) && (seat.getInternet() == 1)) ? true : false;
                        seatBtn.setEnabled(clickableBooleanValue);
                        seatBtn.setClickable(seatBtn.isEnabled());

                        //handle special seats
                        String seat_type = seat.getSeat_type();
                        if(seat_type != null){
                            if(seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.LOVE_SEAT.value())){
                                seatBtn.setButtonDrawable(R.drawable.seat_loveseat);
                            }else if(seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.LEFT_LOVE_SEAT.value())){
                                seatBtn.setButtonDrawable(R.drawable.seat_loveseat);
                            }else if(seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.RIGHT_LOVE_SEAT.value())){
                                seatBtn.setButtonDrawable(R.drawable.seat_loveseat);
                            }else if(seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.WHEELCHAIR.value())){
                                seatBtn.setButtonDrawable(R.drawable.seat_wheelchair);
                            }else if(seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.COMPANION.value())){
                                seatBtn.setButtonDrawable(R.drawable.seat_companion);
                            } else if(seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.PREMIUM.value()) ||
                                    seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.ROCKER.value()) ||
                                    seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.RECLINER.value()) ||
                                    seat.getSeat_type().equalsIgnoreCase(AppData.SEAT_TYPES.VIP.value())){
                                seatBtn.setButtonDrawable(R.drawable.seat_vip);
                            }
                        }

                        //Set the status color
                        colorTheChair(seatBtn, seat);

                        //Keep selected the already selected
                        if (selectedSeats !=null && !selectedSeats.isEmpty()) {
                            if (selectedSeats.containsKey((long) seat.getSeat_id())) {
                                ColorStateList darkStateList = ContextCompat.getColorStateList(getActivity(), R.color.seat_selected);
                                CompoundButtonCompat.setButtonTintList(seatBtn, darkStateList);
                            }
                        }

                        // Seats are placed inside their section holder through top and left
                        // margins, at their scaled positions.
                        RelativeLayout.LayoutParams seatLayoutparams = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));
                        seatLayoutparams.setMargins(Math.round(seat.getPosition_x() * zoomFactor), Math.round(seat.getPosition_y() * zoomFactor), 0, 0);
                        seatBtn.setLayoutParams(seatLayoutparams);
                        sectionHolder.addView(seatBtn);

                        // For example, with xMapRow 0, seats at scaled x 40 and 60, and a width of
                        // 20, the label x is min(0, 20) = 0. The label is two seats wide, so it
                        // ends just before the first seat. With xMapRow 1, a last seat at 60 puts
                        // the label at 80.
                        if (xMapRow == 1) {
                            rowLabelX = Math.max(rowLabelX, Math.round(seat.getPosition_x() * zoomFactor + width));
                            rowLabelY = Math.max(rowLabelY, Math.round(seat.getPosition_y() * zoomFactor));
                        } else if (xMapRow == 0) {
                            rowLabelX = Math.min(rowLabelX, Math.round(seat.getPosition_x() * zoomFactor - 2 * width));
                            rowLabelY = Math.min(rowLabelY, Math.round(seat.getPosition_y() * zoomFactor));
                        }

                        seatBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {

                            // Seats with a disclaimer ask for confirmation only when they would be
                            // newly added under the limit. Deselecting a held seat, or tapping
                            // while at the limit, goes straight to selectSeat. Answering No
                            // unchecks the box; Yes selects it. If a notification dialog is
                            // already showing, the tap is not processed.
                            if(seat.getDisclaimer() != null && !seat.getDisclaimer().isEmpty()){
                                boolean isAlreadyAdded = false;
                                if (selectedSeats.containsKey((long) seat.getSeat_id())) {
                                    isAlreadyAdded = true;
                                }
                                if(isAlreadyAdded){
                                    selectSeat(seatBtn, row, seat, section, isChecked);
                                }else{
                                    if (selectedSeats.size() >= hallSelected.getTicket_limit()) {
                                        selectSeat(seatBtn, row, seat, section, isChecked);
                                    } else {
                                        if(!DialogManager.getInstance(getActivity()).isDialogShowNotification()) {
                                            DialogManager.getInstance(getActivity()).showNotificationDialog(seat.getDisclaimer(), new DialogManager.NotificationDialogCallback() {
                                                @Override
                                                public void onNoPressed() {
                                                    seatBtn.setChecked(false);
                                                    seatBtn.setClickable(true);
                                                }

                                                @Override
                                                public void onYesPressed() {
                                                    selectSeat(seatBtn, row, seat, section, isChecked);
                                                }
                                            });
                                        }
                                    }
                                }

                            }else{
                                selectSeat(seatBtn, row, seat, section, isChecked);
                            }
                        });
                    }

                    // Row labels are drawn only when the section's show flag is 1, and they get
                    // the row number as their view id.
                    if (showRowLabel == 1) {
                        TextView rowText = new TextView(getActivity());
                        rowText.setId(row.getRow_num());
                        rowText.setText(row.getRow_label());
                        rowText.setTextColor(getResources().getColor(R.color.black));

                        // Text size follows the zoom, so a factor of 1.5 gives 9 and a factor of 3
                        // gives 12. At a factor of 2, both formulas give 12.
                        if(zoomFactor <= 2) {
                            rowText.setTextSize(6 * zoomFactor);
                        } else {
                            rowText.setTextSize(4 * zoomFactor);
                        }

                        // The label box is two seats wide and one seat high, and its text is
                        // aligned toward the seats.
                        RelativeLayout.LayoutParams rowTextLayoutParams = new RelativeLayout.LayoutParams(Math.round(2 * width), Math.round(height));
                        rowTextLayoutParams.setMargins(rowLabelX, rowLabelY, 0, 0);
                        rowText.setLayoutParams(rowTextLayoutParams);
                        rowText.setPadding(2,0,2,0);
                        rowText.setGravity(xMapRow == 1 ? Gravity.LEFT : Gravity.RIGHT);
                        sectionHolder.addView(rowText);
                    }
                }
                // A view rotates about its center by default, the same pivot used for the matrix
                // in the first pass.
                if (section.getRotation() != 0) {
                    sectionHolder.setRotation(section.getRotation());
                }

                //Remove the negative movement if any due to rotation
                sectionHolder.setX(sectionHolder.getX() + movementRight * zoomFactor);
                sectionHolder.setY(sectionHolder.getY() + movementDown * zoomFactor);
                //Remove the negative positions if any
                sectionHolder.setPadding(-minimumX, -minimumY, 0, 0);
                hallLayout.addView(sectionHolder);
            }

            // When seats are carried over from before the redraw, the count, ticketNum and
            // available seats are restored to match them.
            if(selectedSeats != null && !selectedSeats.isEmpty()){
                ticketNum = selectedSeats.size();
                tvQuantity.setText(getString(R.string.ticket_selected)  + " " + selectedSeats.size());
                handleAvailableSeatsShow(hallLayoutResponseLocal.getHall().getAvailable_seats() - selectedSeats.size());
            }

            // The hall view is sized to the farthest section edge plus the rotation shifts, so the
            // zoom view can scroll over all of it.
            FrameLayout.LayoutParams hallParams = new FrameLayout.LayoutParams(Math.round(movementRight * zoomFactor) + w, Math.round(movementDown * zoomFactor) + h);
            hallLayout.setLayoutParams(hallParams);
            hallLayout.postInvalidate();
            hallLayout.requestLayout();

            hall_numered_layout.setVisibility(View.VISIBLE);
            quantityTitleLayout.setVisibility(View.VISIBLE);
            screenTitleLayout.setVisibility(View.VISIBLE);
            legendLinear.setVisibility(View.VISIBLE);
            hallScroll.setVisibility(View.VISIBLE);
            tvQuantity.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            legendRelative.setVisibility(View.VISIBLE);
            btnNext.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.proceed));
            mConnectionProgressDialog.dismissProgressDialog();
        } catch (Exception exc) {
            mConnectionProgressDialog.dismissProgressDialog();
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "drawHall ", exc);
        }
    }

    final void selectSeat(CheckBox seatBtn, Row row, Seat seat, Section section, boolean isChecked){
        // A seat already in selectedSeats can always be toggled off. A new seat is only added
        // while the count, with the seat's related seats, stays within the hall's ticket_limit.
        // With a limit of 4 and 4 seats held, a fifth tap only shows the limit toast; so does a
        // loveseat half with 3 held.
        if (selectedSeats.containsKey((long) seat.getSeat_id()) || ((selectedSeats.size() + (seat.getRelated_seats() != null ? seat.getRelated_seats().size() : 0) < hallSelected.getTicket_limit()))) {

            // A new seat gets a POSseat built from its seat, row and section data, with the seat's
            // default price, tax and ticket code.
            if (!selectedSeats.containsKey((long) seat.getSeat_id())) {
                POSseat posSeat = new POSseat();
                posSeat.setSeat_id(seat.getSeat_id());
                posSeat.setSeat_num(seat.getSeat_num());
                posSeat.setSeat_row(row.getRow_num());
                posSeat.setSeat_row_label(row.getRow_label());
                posSeat.setSeat_price(seat.getPrice());
                posSeat.setSeat_tax(seat.getTax()); //initial value of the first ticket in the tickets list
                posSeat.setSection(section.getCode());
                posSeat.setPoints(String.valueOf(seat.getPoints()));
                posSeat.setTicket_code(seat.getTicket_code());
                posSeat.setTickets(seat.getTickets());
                posSeat.setSeatType(seat.getSeat_type());
                posSeat.setGroup(seat.getGroup());

                selectedSeats.put((long) seat.getSeat_id(), posSeat);
                ColorStateList darkStateList = ContextCompat.getColorStateList(getActivity(), R.color.seat_selected);
                CompoundButtonCompat.setButtonTintList(seatBtn, darkStateList);

                //Handle related seats
                if (seat.getRelated_seats() != null && seat.getRelated_seats().size() > 0) {
                    for (int pos = 0; pos < section.getRows().size(); pos++) {
                        for (int j = 0; j < section.getRows().get(pos).getSeats().size(); j++) {
                            if (seat.getRelated_seats().contains(section.getRows().get(pos).getSeats().get(j).getSeat_id())) {
                                Seat relatedSeat = section.getRows().get(pos).getSeats().get(j);

                                if (relatedSeat.getIs_clickable() == 1 && relatedSeat.getInternet() == 1) {
                                    POSseat relatedPosSeat = new POSseat();
                                    relatedPosSeat.setSeat_id(relatedSeat.getSeat_id());
                                    relatedPosSeat.setSeat_num(relatedSeat.getSeat_num());
                                    relatedPosSeat.setSeat_row(section.getRows().get(pos).getRow_num());
                                    relatedPosSeat.setSeat_row_label(section.getRows().get(pos).getRow_label());
                                    relatedPosSeat.setSeat_price(relatedSeat.getPrice());
                                    relatedPosSeat.setSeat_tax(relatedSeat.getTax());
                                    relatedPosSeat.setSection(section.getCode());
                                    relatedPosSeat.setPoints(String.valueOf(relatedSeat.getPoints()));
                                    relatedPosSeat.setTicket_code(relatedSeat.getTicket_code());
                                    relatedPosSeat.setTickets(relatedSeat.getTickets());

                                    selectedSeats.put((long) relatedSeat.getSeat_id(), relatedPosSeat);
                                    fragmentView.findViewById(relatedSeat.getSeat_id()).setBackgroundColor(getResources().getColor(R.color.seat_selected));
                                }
                            }
                        }
                    }
                }

                // Every seat type other than "normal" shows the string resource named seat_ plus
                // the type, and only when the box became checked.
                if (seat.getSeat_type()!=null && !seat.getSeat_type().equals("normal") && isChecked) {
                    int seatDisclaimerId = getResources().getIdentifier("seat_"+seat.getSeat_type(), "string", "com.mitevel.intensify.retriever");
                    Utility.showToast(getString(seatDisclaimerId));
                }

            } else{
                // Deselecting also removes the held related seats of this section and restores
                // their colors, so a loveseat is always released as a pair.
                if (selectedSeats.containsKey((long) seat.getSeat_id())) {
                    selectedSeats.remove((long) seat.getSeat_id());

                    //Handle related seats
                    if (seat.getRelated_seats() != null && seat.getRelated_seats().size() > 0) {
                        for (int pos = 0; pos < section.getRows().size(); pos++) {
                            for (int j = 0; j < section.getRows().get(pos).getSeats().size(); j++) {
                                if (seat.getRelated_seats().contains(section.getRows().get(pos).getSeats().get(j).getSeat_id())) {
                                    Seat relatedSeat = section.getRows().get(pos).getSeats().get(j);

                                    if (selectedSeats.containsKey((long) relatedSeat.getSeat_id())) {
                                        selectedSeats.remove((long) relatedSeat.getSeat_id());
                                        CheckBox childBtn = fragmentView.findViewById(relatedSeat.getSeat_id());
                                        colorTheChair(childBtn, relatedSeat);
                                    }
                                }
                            }
                        }
                    }
                    colorTheChair(seatBtn, seat);
                } else {
                    if (selectedSeats.size() >= hallSelected.getTicket_limit()) {
                        Utility.showToast(getString(R.string.tickets_limit));
                    }
                }
            }
        }else{
            // If user want to select more seats than allowed
            Utility.showToast(getString(R.string.tickets_limit));
        }

        // The counters are refreshed after every tap, including taps that were refused at the
        // limit.
        tvQuantity.setText(getString(R.string.ticket_selected) + " " + selectedSeats.size());
        handleAvailableSeatsShow(hallLayoutResponseLocal.getHall().getAvailable_seats() - selectedSeats.size());
        ticketNum = selectedSeats.size();
    }

    private void colorTheChair(final CheckBox chair, Seat seat){
        // set function will color the chair according to status
        // and clear the selected colour a related seat is given in selectSeat
        chair.setBackground(null);
        int statusCode = -1;
        // Any status other than these four leaves the code at -1, so the tint is left unchanged.
        switch(seat.getSeat_status()) {
            case "free":
                statusCode = 0;
                break;
            case "reserved":
                statusCode = 1;
                break;
            case "booked":
                statusCode = 2;
                break;
            case "sold":
                statusCode = 3;
                break;
        }

        switch(statusCode){
            case 0:
                // A free seat that is not bookable online shows the plain seat drawable, which
                // replaces any special-seat drawable set in drawHall.
                if (seat.getInternet() == 1 && seat.getIs_clickable() == 1) {
                    ColorStateList statusStateList = ContextCompat.getColorStateList(getActivity(), R.color.seat_free);
                    CompoundButtonCompat.setButtonTintList(chair, statusStateList);
                } else {
                    chair.setBackgroundTintList(null);
                    chair.setButtonDrawable(R.drawable.seat);
                }
                break;
            // statusStateList is declared in this case, and the later cases reuse it, because one
            // switch block forms a single scope.
            case 1:
                ColorStateList statusStateList = ContextCompat.getColorStateList(getActivity(), R.color.seat_reserved);
                CompoundButtonCompat.setButtonTintList(chair, statusStateList);
                break;
            case 2:
                statusStateList = ContextCompat.getColorStateList(getActivity(), R.color.seat_booked);
                CompoundButtonCompat.setButtonTintList(chair, statusStateList);
                break;
            case 3:
                statusStateList = ContextCompat.getColorStateList(getActivity(), R.color.seat_sold);
                CompoundButtonCompat.setButtonTintList(chair, statusStateList);
                break;
        }
    }

    private void showLegendDialog(){
        try{
            // The dialog is not cancellable; only the close image dismisses it.
            final Dialog legendDialog = new Dialog(getActivity());
            legendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            legendDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            legendDialog.setCanceledOnTouchOutside(false);
            legendDialog.setCancelable(false);
            legendDialog.setContentView(R.layout.dialog_show_legend);

            ImageView closeImg = legendDialog.findViewById(R.id.closeImg);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    legendDialog.dismiss();
                }
            });
            legendDialog.show();
        } catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "showLegendDialog ", exc);
        }
    }

    @SuppressWarnings("unchecked")
    private void setTicketsForNumeredHall() {
        try {
            // Sorts the selected seats by row and then by seat number, so rows of the ticket list
            // appear in seating order.
            selectedSeatsComparator comp = new selectedSeatsComparator(selectedSeats);
            Map<Long, POSseat> sorted_seat_selected = new TreeMap<Long, POSseat>(comp);
            sorted_seat_selected.putAll(selectedSeats);

            // The column header reads "points" only for the points payment method and "price"
            // otherwise.
            if(selectedPayMethod == AppData.PAYMETHOD.POINTS) {
                priceTxt.setText(getResources().getString(R.string.points));
            } else{
                priceTxt.setText(getResources().getString(R.string.price));
            }

            List<POSseat> posSeatListSelected = new ArrayList<>();

            // The sorted map holds the same POSseat objects as selectedSeats. Each seat starts
            // with its first ticket's price, code, points and tax as its defaults.
            for (Map.Entry<Long, POSseat> entry : sorted_seat_selected.entrySet()) {
                posSeatListSelected.add(entry.getValue());

                if(entry.getValue().getTickets() != null && !entry.getValue().getTickets().isEmpty()){
                    //Main assignment to points, price and tax - initial values
                    selectedSeats.get(entry.getValue().getSeat_id()).setSeat_price(entry.getValue().getTickets().get(0).getPrice());
                    selectedSeats.get(entry.getValue().getSeat_id()).setTicket_code(entry.getValue().getTickets().get(0).getCode());
                    selectedSeats.get(entry.getValue().getSeat_id()).setPoints(entry.getValue().getTickets().get(0).getPoints());
                    selectedSeats.get(entry.getValue().getSeat_id()).setSeat_tax(entry.getValue().getTickets().get(0).getTax());
                }

                //Handle the null tax in case
                if(entry.getValue().getSeat_tax() == null){
                    entry.getValue().setSeat_tax("0");
                }
            }

            // Change animations are turned off so that rows updated through the adapter do not
            // cross-fade.
            if (!posSeatListSelected.isEmpty()) {
                numeredListTicketsLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                ticketsSelectList.setLayoutManager(numeredListTicketsLayoutManager);
                ticketsSelectList.setHasFixedSize(false);
                ((SimpleItemAnimator) ticketsSelectList.getItemAnimator()).setSupportsChangeAnimations(false);
                numeredListTicketsAdapter = null;

                // The copy keeps the same order as the list given to the adapter, so its indices
                // line up with the adapter rows.
                posSeatListSelectedOriginal = new ArrayList<>(posSeatListSelected);

                // Ticket visibility has to be set before the adapter is built, so the first
                // spinner contents already hide group tickets that are too large.
                setInitSpinnerTickets(posSeatListSelected);
                numeredListTicketsAdapter = new NumeredListTicketsAdapter(posSeatListSelected, getActivity(), selectedPayMethod, new NumeredListTicketsAdapter.onClickCallback() {
                    @Override
                    public void onSelectSpinner(POSseat posSeat, TicketCollection selectedTicketCollection, int seatPos) {
                        long posSeatRelationId = posSeat.getRelationId();

                        //Check if the seat has been selected as group
                        if(posSeat.getSelectedTicketCollectionForGroup() != null) {

                            //Clear all groups selections according to precedence rules.
                            for (int i=0; i<posSeatListSelectedOriginal.size(); i++) {
                                if (posSeat.getSeat_id() != posSeatListSelectedOriginal.get(i).getSeat_id() &&
                                        posSeat.getGroup() == posSeatListSelectedOriginal.get(i).getGroup() &&
                                        posSeatListSelectedOriginal.get(i).getRelationId() == posSeat.getSeat_id()) {

                                    posSeatListSelectedOriginal.get(i).setRelationId(0);
                                    posSeatListSelectedOriginal.get(i).setMainInGroup(false);

                                    numeredListTicketsAdapter.showRowItem(posSeatListSelectedOriginal.get(i), i);
                                }
                            }

                            int qty = Integer.parseInt(posSeat.getSelectedTicketCollectionForGroup().getQty());
                            int additionalNeededNumSeats = qty - 1;
                            int groupForSearch = posSeat.getGroup();
                            int foundItemsCounter = 0;

                            // The clicked row's seat is updated here and in selectedSeats, so the
                            // list and the map agree.
                            numeredListTicketsAdapter.getClickedPos().setMainInGroup(true);
                            numeredListTicketsAdapter.getClickedPos().setRelationId(posSeat.getSeat_id());

                            //Update the object reference with the changed mainGroup number
                            findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, numeredListTicketsAdapter.getClickedPos());

                            //Update the list mapping as well
                            selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setMainInGroup(true);
                            selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setRelationId(posSeat.getSeat_id());

                            for (int i=0; i<posSeatListSelectedOriginal.size(); i++) {
                                if(posSeat.getSeat_id() != posSeatListSelectedOriginal.get(i).getSeat_id() &&
                                        groupForSearch == posSeatListSelectedOriginal.get(i).getGroup() &&
                                        posSeatListSelectedOriginal.get(i).getRelationId() == 0 &&
                                        foundItemsCounter < additionalNeededNumSeats) {

                                    posSeatListSelectedOriginal.get(i).setRelationId(posSeat.getSeat_id());
                                    posSeatListSelectedOriginal.get(i).setMainInGroup(false);
                                    findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, posSeatListSelectedOriginal.get(i));

                                    //Update the list mapping as well
                                    selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setMainInGroup(false);
                                    selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setRelationId(posSeat.getSeat_id());

                                    foundItemsCounter++;

                                    //Hide the spinner of the related seat
                                    numeredListTicketsAdapter.hideRowItem(posSeatListSelectedOriginal.get(i), i);
                                }
                            }
                            setSpinnerTickets(posSeat);
                        } else{
                            // Choosing a plain ticket on a seat that was a group's main seat
                            // dissolves that group. Every seat sharing the old relationId is
                            // unlinked and its row shown again.
                            if((posSeat.isMainInGroup() == true) && (posSeatRelationId > 0)){
                                //The hall is group type and there is a relation to other seats
                                //may be the ticket has been changed

                                //The main seat in group
                                numeredListTicketsAdapter.getClickedPos().setMainInGroup(false);

                                //The group above
                                numeredListTicketsAdapter.getClickedPos().setRelationId(0);

                                //Update the object reference with the changed mainGroup number
                                findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, numeredListTicketsAdapter.getClickedPos());

                                //Update the list mapping as well
                                selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setMainInGroup(false);
                                selectedSeats.get(numeredListTicketsAdapter.getClickedPos().getSeat_id()).setRelationId(0);

                                for (int i=0; i<posSeatListSelectedOriginal.size(); i++) {
                                    if(posSeat.getSeat_id() != posSeatListSelectedOriginal.get(i).getSeat_id() &&
                                            posSeat.getGroup() == posSeatListSelectedOriginal.get(i).getGroup() &&
                                            posSeatRelationId == posSeatListSelectedOriginal.get(i).getRelationId()){

                                        posSeatListSelectedOriginal.get(i).setRelationId(0);
                                        posSeatListSelectedOriginal.get(i).setMainInGroup(false);
                                        findAndUpdateEquivalentPosSeat(posSeatListSelectedOriginal, posSeatListSelectedOriginal.get(i));

                                        //Update the list mapping as well
                                        selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setMainInGroup(false);
                                        selectedSeats.get(posSeatListSelectedOriginal.get(i).getSeat_id()).setRelationId(0);

                                        //Show the spinner of the related seat
                                        numeredListTicketsAdapter.showRowItem(posSeatListSelectedOriginal.get(i), i);
                                    }
                                }
                                setSpinnerTickets(posSeat);
                            }
                        }

                        //Update the selected list in the Hash
                        //Null init to avoid null pointer in case
                        if(selectedSeats.get(posSeat.getSeat_id()).getTicket_code() == null){
                            selectedSeats.get(posSeat.getSeat_id()).setTicket_code("");
                        }

                        //Only if ticket code changed then recalculate
                        if(selectedSeats.get(posSeat.getSeat_id()).getTicket_code().equalsIgnoreCase(selectedTicketCollection.getCode()) == false){
                            selectedSeats.get(posSeat.getSeat_id()).setSeat_price(selectedTicketCollection.getPrice());
                            selectedSeats.get(posSeat.getSeat_id()).setTicket_code(selectedTicketCollection.getCode());
                            selectedSeats.get(posSeat.getSeat_id()).setPoints(selectedTicketCollection.getPoints());
                            selectedSeats.get(posSeat.getSeat_id()).setSeat_tax(selectedTicketCollection.getTax());

                            //Re-Calculate on each change, from zero
                            totalAmount = totalTax = totalPointsAmount = 0;
                            totalAmountInitValue = totalTaxInitValue = totalPointsAmountInitValue = 0;
                            for (Map.Entry<Long, POSseat> entry : selectedSeats.entrySet()) {
                                if((entry.getValue().isMainInGroup() == true && entry.getValue().getRelationId() != 0) || (entry.getValue().isMainInGroup() == false && entry.getValue().getRelationId() == 0)){
                                    calculateInitTotalValues(entry.getValue());
                                }
                            }
                        }
                    }
                }, hallSelected.getCurrency(), false);
                ticketsSelectList.setAdapter(numeredListTicketsAdapter);
            }
        }catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setTicketsForNumeredHall ", exc);
        }
    }

    /**
     * Parses the string price, tax and points as floats and adds them to both total sets. For
     * example, price "12.5", tax "2.5" and points "100" add 15 to both amount totals, 2.5 to the
     * tax totals and 100 to the points totals.
     */
    private void calculateInitTotalValues(POSseat sseat){

        totalAmountInitValue += (Float.valueOf(sseat.getSeat_price()) + Float.valueOf(sseat.getSeat_tax()));
        totalTaxInitValue += (Float.valueOf(sseat.getSeat_tax()));
        totalPointsAmountInitValue += (Float.valueOf(sseat.getPoints()));

        //Totals
        totalAmount += (Float.valueOf(sseat.getSeat_price()) + Float.valueOf(sseat.getSeat_tax()));
        totalTax += (Float.valueOf(sseat.getSeat_tax()));
        totalPointsAmount += (Float.valueOf(sseat.getPoints()));
    }

    /**
     * The comparator takes Object because the TreeMap keys are Long. Both keys must be present in
     * the map it was given. For row 2 against row 3 it returns -1. Within a row it compares seat
     * numbers, so 7 against 4 returns 3. Seats of other sections with the same row and number are
     * told apart by seat id, so none is dropped.
     */
    class selectedSeatsComparator implements Comparator<Object> {

        Map<Long, POSseat> map;

        public selectedSeatsComparator(Map<Long, POSseat> map) {
            this.map = map;
        }

        public int compare(Object o1, Object o2) {
            // If anything fails, such as a key missing from the map, it is logged and compare
            // falls through to return 1, treating o1 as greater.
            try {
                int o1ObjRow = (Integer) map.get(o1).getSeat_row();
                int o2ObjRow = (Integer) map.get(o2).getSeat_row();

                if (o2ObjRow != o1ObjRow) {
                    return o1ObjRow - o2ObjRow;

                } else if (map.get(o1).getSeat_num() != map.get(o2).getSeat_num()) {
                    return map.get(o1).getSeat_num() - map.get(o2).getSeat_num();
                } else {
                    return Long.compare((Long) o1, (Long) o2);
                }

            }catch(Exception e){
                Log.d(TAG, "Compare failed " + o1.toString() + " - " + o2.toString());
            }

            return 1;
        }
    }

    /**
     * Replaces the first element whose seat id matches with the given object; when no element
     * matches, the list is unchanged.
     */
    private void findAndUpdateEquivalentPosSeat(List<POSseat> poSseatList, POSseat objectToFind){

        for(int i=0; i<poSseatList.size(); i++){
            if(objectToFind.getSeat_id() == poSseatList.get(i).getSeat_id()){
                poSseatList.set(i, objectToFind);
                break;
            }
        }
    }

    /**
     * For each seat, counts the selected seats in its group, itself included, and hides ticket
     * types whose qty is larger. For example, with two seats in a group, a qty "4" ticket is
     * hidden and a qty "2" ticket stays visible. A non-numeric qty is caught and logged.
     */
    private void setInitSpinnerTickets(List<POSseat> posSeatListSelected){
        try{
            int quantity;
            for (int i=0; i<posSeatListSelected.size(); i++){
                POSseat seatRoot =  posSeatListSelected.get(i);

                //Set visibility for main seat
                int sameGroupSeats = 0;
                for(POSseat seat : posSeatListSelected){
                    //Check how many of them in the same group
                    if(seatRoot.getGroup() == seat.getGroup()){
                        sameGroupSeats = sameGroupSeats + 1;
                    }
                }

                for(int j=0; j<posSeatListSelected.size(); j++){
                    if (seatRoot.getGroup() == posSeatListSelected.get(j).getGroup()) {
                        for (TicketCollection ticketCollection : seatRoot.getTickets()) {
                            quantity = Integer.parseInt(ticketCollection.getQty());
                            ticketCollection.setVisible(quantity <= sameGroupSeats);
                        }
                    }
                }
            }
        }catch (Exception exc) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setInitSpinnerTickets ", exc);
        }
    }

    /**
     * freeSeats counts the seats in this group that are not linked to any group ticket. A free
     * seat sees only ticket types with a qty up to freeSeats. A linked seat also keeps types up to
     * its own selected qty. For example, four seats with three linked under a qty-3 ticket leave
     * freeSeats at 1, so the free seat sees only qty-1 types while the main seat still sees up to
     * qty 3.
     */
    private void setSpinnerTickets(POSseat seat){

        int quantity;
        int freeSeats = 0;
        //Set all available combinations for the GROUP - enabled/disable
        for(POSseat posSeat : posSeatListSelectedOriginal){
            //Check how many of them in the same group
            if(posSeat.getRelationId() == 0 && seat.getGroup() == posSeat.getGroup()){
                freeSeats = freeSeats + 1;
            }
        }

        for(int i=0; i<posSeatListSelectedOriginal.size(); i++){
            if(posSeatListSelectedOriginal.get(i).getGroup() == seat.getGroup()){

                if(posSeatListSelectedOriginal.get(i).getRelationId() == 0) {
                    //Loop the ticket collection and show/hide accordingly
                    for (TicketCollection ticketCollection : posSeatListSelectedOriginal.get(i).getTickets()) {
                        quantity = Integer.parseInt(ticketCollection.getQty());
                        ticketCollection.setVisible(quantity <= freeSeats ? true : false);
                    }
                    // The adapter's static isSelectedByUser flag is cleared before each spinner
                    // update that is made from here.
                    NumeredListTicketsAdapter.isSelectedByUser = false;
                    numeredListTicketsAdapter.updateSpinnerTicketsTypes(i, posSeatListSelectedOriginal.get(i).getTickets());

                } else{
                    //The seat is in group - check of QTY selected
                    POSseat linkedSeat = posSeatListSelectedOriginal.get(i);
                    TicketCollection ticketSelected = linkedSeat.getTickets().get(linkedSeat.getSelectedSpinnerPosition());
                    int qtyTicketSelected = Integer.parseInt(ticketSelected.getQty());

                    //Loop the ticket collection and show/hide accordingly
                    for (TicketCollection ticketCollection : posSeatListSelectedOriginal.get(i).getTickets()) {
                        quantity = Integer.parseInt(ticketCollection.getQty());
                        ticketCollection.setVisible(quantity <= qtyTicketSelected || quantity <= freeSeats ? true : false);
                    }
                    NumeredListTicketsAdapter.isSelectedByUser = false;
                    numeredListTicketsAdapter.updateSpinnerTicketsTypes(i, posSeatListSelectedOriginal.get(i).getTickets());
                }
            }
        }
    }
}

/*
 * Shows the details of one repertoire entry and its showtimes, and lets the user start a booking.
 * The event id from the arguments, the selected location and, for a logged-in user, the user id go
 * into an EventRequest. The presenter answers through the View callbacks, and
 * loadRepertoireDetailsSuccess stores the response in repertoireLocal before any populating method
 * reads it. A cached detail-view parameter decides what is filled: either a horizontal bar of
 * distinct dates with the times for the chosen date grouped by event group, or a flat list of the
 * first group's events. State shared across visits lives in LocalCacheData, where the last clicked
 * preview date and the search params decide which date is preselected, and the clicked event is
 * stored for booking.
 */
package com.mitevel.intensify.fragments.repertoire.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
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
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.EventGroup;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireCategory;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.SpeedyLinearLayoutManager;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Acts as the presenter's View, so progress, layout setup and the load result all arrive through
 * the overridden methods below. Views are bound by ButterKnife in onCreateView and unbound in
 * onDestroyView, after which every bound field is null.
 */
public class RepertoirePreviewFragment extends RootFragment implements RepertoirePreviewFragmentPresenter.View {

    public static final String TAG = RepertoirePreviewFragment.class.getSimpleName();

    @BindView(R.id.eventImage)
    ImageView eventImage;
    @BindView(R.id.preview_events_dates_list)
    RecyclerView preview_events_dates_list;
    @BindView(R.id.preview_events_dates_in_list)
    RecyclerView preview_events_dates_in_list;
    @BindView(R.id.eventDate)
    LinearLayout eventDateLinear;
    @BindView(R.id.preview_events_times_list)
    RecyclerView preview_events_times_list;
    @BindView(R.id.tvEventTitle)
    TextView tvEventTitle;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    @BindView(R.id.tvContentRating)
    TextView tvContentRating;
    @BindView(R.id.tvDirectors)
    TextView tvDirectors;
    @BindView(R.id.tvStars)
    TextView tvStars;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.tvMoreDetails)
    TextView tvMoreDetails;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.scroll_main)
    NestedScrollView scroll_main;
    @BindView(R.id.btnShare)
    ImageView btnShare;
    @BindView(R.id.vContent)
    LinearLayout vContent;
    @BindView(R.id.imgMore)
    ImageView imgMore;
    @BindView(R.id.datetimeContainer)
    LinearLayout datetimeContainer;
    @BindView(R.id.listContainer)
    LinearLayout listContainer;
    @BindView(R.id.btnVideoPlay)
    ImageView btnVideoPlay;
    @BindView(R.id.tvCategories)
    TextView tvCategories;

    /**
     * Stays null when the host activity does not implement the callback, because onAttach logs the
     * failed cast instead of rethrowing; onCreateView checks for that.
     */
    private OnClickMenuButtonCallback onClickMenuButtonCallback;
    private Unbinder unbinder;
    private RepertoirePreviewFragmentPresenter repertoirePreviewFragmentPresenter;
    private LinearLayoutManager linearLayoutManagerRepertoireDates;
    private LinearLayoutManager linearLayoutManagerRepertoireTimes;
    private LinearLayoutManager linearLayoutManagerRepertoireDatesTimesList;
    private RepertoirePreviewDatesFragmentListAdapter repertoirePreviewDatesFragmentListAdapter;
    private RepertoirePreviewDatesTimesListFragmentListAdapter repertoirePreviewDatesTimesListFragmentListAdapter;
    private RepertoirePreviewTimesFragmentListAdapter repertoirePreviewTimesFragmentListAdapter;
    private RepertoireLang repertoireLang;
    private ProgressBarManager mConnectionProgressDialog;
    private EventRequest eventRequest;
    private DateTimeFormatter formatter;
    /**
     * Both belong to this instance. newInstance keeps the event id in the arguments bundle, read
     * back on each view creation, and sets isCalledFromRepertoire, which a booking click clears.
     */
    private int eventIdLocal;
    private boolean isCalledFromRepertoire;
    /**
     * Set only by findPositionEventItem on a match and not cleared on a miss, so a value from an
     * earlier search can remain until the next match.
     */
    private Event clickedDateOnRepertoireLocal; // event whose date matches the date to preselect


    /**
     * Only eventId goes into the arguments bundle; isCalledFromRepertoire is a plain field, so a
     * fragment built through the no-argument constructor any other way starts with it false.
     */
    public static RepertoirePreviewFragment newInstance(int eventId) {
        RepertoirePreviewFragment fragment = new RepertoirePreviewFragment();
        Bundle args = new Bundle();
        args.putInt("eventId", eventId);
        fragment.setArguments(args);
        fragment.isCalledFromRepertoire = true;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface throws ClassCastException, which is
            // logged here so the attach still completes.
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        }catch (Exception exe){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onAttach ", exe);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repertoire_preview, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Presenter
        repertoirePreviewFragmentPresenter = new RepertoirePreviewFragmentPresenter(this);
        if(onClickMenuButtonCallback!=null) {
            // Marks the home tab in the host's bottom menu.
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.HOME);
        }
        setHasOptionsMenu(true);
        // Load the repertoire details
        eventRequest = new EventRequest();
        // The id is reread from the arguments on each view creation and kept in eventIdLocal for
        // the reload in onNetworkStateChanged.
        eventIdLocal = getArguments().getInt("eventId");
        eventRequest.setLocation_id(Integer.valueOf(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
        eventRequest.setIdEvent(eventIdLocal);
        // The user id is sent only for a logged-in user and is left null otherwise.
        eventRequest.setApp_user_id(StorageManager.getInstance().isLoggedIn()? Integer.valueOf(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID)) : null);
        // Results come back through loadRepertoireDetailsSuccess or loadRepertoireDetailsFailure,
        // not as a return value.
        repertoirePreviewFragmentPresenter.loadRepertoireDetails(eventRequest);


        // refreshPointsReceiver is inherited from RootFragment; it is registered on the activity
        // for the points-refresh action each time the view is created.
        refreshPointsReceiver = new RootFragment.RefreshPointsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);

        ((MainActivity) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    /**
     * Display the data from the "repertoireLocal" variable.
     */
    private void populateData() {
        // The scroll view is made visible only once data has arrived.
        scroll_main.setVisibility(View.VISIBLE);
        formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        // Retrieve the correct RepertoireLang by the language.
        repertoireLang = repertoireLocal.getRepertoireLang("en");

        // Glide is tied to the application context, not the fragment, so the callback can fire
        // after onDestroyView; the null checks on eventImage cover that case.
        Glide.with(getActivity().getApplicationContext())
                .asBitmap()
                .load(IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/repertoire/" + repertoireLocal.getPicture_2())
                .placeholder(R.drawable.placeholder_horizontal)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        int w = bitmap.getWidth();
                        int h = bitmap.getHeight();
                        // Landscape images are center-cropped; portrait or square ones keep the
                        // scale type from the layout.
                        if (w > h) {
                            if(eventImage!=null) {
                                eventImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                        }
                        if(eventImage!=null) {
                            eventImage.setImageBitmap(bitmap);
                        }
                    }
                });

        tvEventTitle.setText(repertoireLang.getEvent_title());
        tvDuration.setText(repertoireLocal.getDuration());


        // Duration is shown only when non-blank, so a value of spaces hides it.
        if (repertoireLocal.getDuration() != null && !repertoireLocal.getDuration().trim().isEmpty()) {
            tvDuration.setVisibility(View.VISIBLE);
        } else {
            tvDuration.setVisibility(View.GONE);
        }

        // DETAILS_EVENT controls the credits: "true" fills rating, directors and stars; any other
        // value hides only directors and stars; a missing parameter leaves all three as laid out.
        AppParams ap = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.DETAILS_EVENT.value(), false);
        if(ap!=null) {
            if (ap.getParam_value().equals("true")) {

                if (repertoireLocal.getContent_rating() != null && !repertoireLocal.getContent_rating().isEmpty()) {
                    tvContentRating.setVisibility(View.VISIBLE);
                    tvContentRating.setText(repertoireLocal.getContent_rating());
                } else {
                    tvContentRating.setVisibility(View.GONE);
                }
                tvDirectors.setText(getString(R.string.directors) + ": " + repertoireLocal.getAuthor());
                tvStars.setText(getString(R.string.stars) + ": " + repertoireLocal.getPerformers());

            } else {
                tvDirectors.setVisibility(View.GONE);
                tvStars.setVisibility(View.GONE);
            }
        }

        // getCategories rebuilds the joined string on each call; an empty category list yields ""
        // and hides the view.
        if(getCategories()!=null && !getCategories().isEmpty()) {
            tvCategories.setVisibility(View.VISIBLE);
            tvCategories.setText(getCategories());
        } else {
            tvCategories.setVisibility(View.GONE);
        }

        tvDesc.setText(repertoireLang.getDescription());


        // A missing URL, or one blank after trimming, hides the link and removes any earlier click
        // listener.
        if (repertoireLocal.getWebsite_url() == null || repertoireLocal.getWebsite_url().trim().isEmpty()) {
            tvMoreDetails.setVisibility(View.GONE);
            tvMoreDetails.setOnClickListener(null);
        } else {
            tvMoreDetails.setVisibility(View.VISIBLE);
            tvMoreDetails.setOnClickListener(v -> {
                // The URL is read again and trimmed at click time, then handed to any activity
                // that handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(repertoireLocal.getWebsite_url().trim()));
                startActivity(intent);
            });
        }

        // The tag holds the expanded state as a Boolean, starting collapsed; each click flips
        // vContent and the arrow, and setRepertoireDatesAdapter clicks it once to expand when
        // there is no showtime.
        imgMore.setTag(false);
        imgMore.setOnClickListener(v -> {
            Boolean isExpanded = (Boolean) v.getTag();
            if (isExpanded) {
                vContent.setVisibility(View.GONE);
                imgMore.setImageResource(R.drawable.arrow_down);
                ImageViewCompat.setImageTintList(imgMore, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));
            } else {
                vContent.setVisibility(View.VISIBLE);
                imgMore.setImageResource(R.drawable.arrow_up);
                ImageViewCompat.setImageTintList(imgMore, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));
            }
            v.setTag(!isExpanded);
        });
    }

    /**
     * Display the dates on the horizontal bar
     */
    private void setRepertoireDatesAdapter() {
        // Nothing happens when the group list is null or empty, not even the expand click. Any
        // exception is logged and swallowed, leaving whatever was already set on screen.
        try{
            // Only display the dates which have at least one time (event)
            if (repertoireLocal.getEventGroup()!= null && !repertoireLocal.getEventGroup().isEmpty()) {
                // Holds one representative event per distinct date, in order of first appearance
                // across all groups. Example: group 1 has events on d1 and d2, group 2 on d2 and
                // d3; the list ends as group 1's d1 and d2 events and group 2's d3 event.
                List<Event> eventDateList = new ArrayList<>();
                boolean isFoundDuplicate=false;
                boolean hasShowtime = false;

                // Retrieve all dates
                for (EventGroup eventGroup: repertoireLocal.getEventGroup() ) {

                    // Retrieve all times for each date to see if we have a least one time for each date
                    for (Event event: eventGroup.getEventsCollection()) {
                        // Set by any event in any group; if every group is empty the adapter is
                        // never created.
                        hasShowtime = true;

                        if(eventDateList.isEmpty()) {
                            // First item, add it directly.
                            eventDateList.add(event);
                        } else {
                            // Check that the same date is not added twice
                            for (Event ev: eventDateList  ) {
                                // Dates are compared as strings ignoring case; the break keeps the
                                // flag true on a match, and a full pass with no match ends with it
                                // false.
                                if(ev.getEvent_date().equalsIgnoreCase(event.getEvent_date())) {
                                    isFoundDuplicate=true;
                                    break;
                                }  else {
                                    isFoundDuplicate=false;
                                }
                            }

                            if(!isFoundDuplicate) {
                                eventDateList.add(event);
                                isFoundDuplicate=false;
                            }
                        }
                    }
                }


                if(hasShowtime) {
                    repertoirePreviewDatesFragmentListAdapter = new RepertoirePreviewDatesFragmentListAdapter
                            (eventDateList, getActivity(), (date, position) -> {
                                LocalCacheData.getInstance().setClickedPreviewDate(date.getEvent_date());
                                repertoirePreviewDatesFragmentListAdapter.setSelectedIndex(position); // save the new position
                                setRepertoireTimesByGroupAdapter(date); // Retrieve the correct list of times (event) for the clicked date

                            });
                    preview_events_dates_list.setAdapter(repertoirePreviewDatesFragmentListAdapter);
                    datetimeContainer.setVisibility(View.VISIBLE);

                    // Call autoscroll for the position of the item
                    final int eventPosition = findPositionEventItem(eventDateList);
                    if (eventPosition >= 0) {
                        // The 450 ms delay lets the list lay out before scrolling; the view may be
                        // unbound by then, hence the null check. The delayed reload replaces the
                        // first-date times with those of the preselected date.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if(preview_events_dates_list!=null) {preview_events_dates_list.smoothScrollToPosition(eventPosition);}

                                if (clickedDateOnRepertoireLocal != null) {
                                    setRepertoireTimesByGroupAdapter(clickedDateOnRepertoireLocal);
                                }
                            }
                        }, 450);
                    }
                } else {
                    // if no events, imgMore need to be shown by default
                    imgMore.performClick();

                }
            }
        }catch(Exception exe){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setRepertoireDatesAdapter ", exe);
        }
    }

    /**
     * Picks the date to preselect: while isCalledFromRepertoire is set, the search's on_date;
     * otherwise, for example after a booking click cleared the flag, the date last clicked in the
     * bar. Returns the first index whose event date matches ignoring case and records that event
     * in clickedDateOnRepertoireLocal; returns -1 if the chosen date is null or absent.
     */
    private int findPositionEventItem(List<Event> eventList) {
        String clickedDate = null;
        if (isCalledFromRepertoire) {
            if(LocalCacheData.getInstance().getSearchParams()!=null && LocalCacheData.getInstance().getSearchParams().getOn_date() != null) {
                clickedDate = LocalCacheData.getInstance().getSearchParams().getOn_date();
            }
        } else{
            clickedDate = LocalCacheData.getInstance().getClickedPreviewDate();
        }

        for (int i = 0; i < eventList.size(); i++)
        {
            if (clickedDate!=null && clickedDate.equalsIgnoreCase(eventList.get(i).getEvent_date())) {
                clickedDateOnRepertoireLocal= eventList.get(i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the first event of the first event group, or null if there is none.
     */
    private Event getFirstEvent() {
        if (repertoireLocal.getEventGroup() == null || repertoireLocal.getEventGroup().isEmpty()) {
            return null;
        }
        // Only the first group is examined; if it has no events, null is returned even when later
        // groups have some.
        List<Event> events = repertoireLocal.getEventGroup().get(0).getEventsCollection();
        return events != null && !events.isEmpty() ? events.get(0) : null;
    }


    /**
     * Load the list of times (= events) for a specific date
     * But also the duration for each of this time : from the eventGroup.
     */
    private void setRepertoireTimesByGroupAdapter(Event clickedDate) {
        // Exceptions, such as a group whose event collection is null, are logged and leave the
        // previous times adapter in place.
        try {

            // A null clickedDate does nothing, so a null from getFirstEvent leaves the list
            // untouched; an empty group list installs an empty adapter.
            if (repertoireLocal.getEventGroup() != null && clickedDate != null) {
                List<EventGroup> listEventGroupWithTimes = new ArrayList<>();

                for (EventGroup eventGroup : repertoireLocal.getEventGroup()) {
                    List<Event> eventTimeList = new ArrayList<>();


                    // Retrieve the events according to clickedDate
                    for (Event event : eventGroup.getEventsCollection()) {
                        if (event.getEvent_date().equalsIgnoreCase(clickedDate.getEvent_date())) {
                            eventTimeList.add(event);
                        }
                    }

                    //  Duplicate the eventGroup, with only the time according to clickedDate
                    if (!eventTimeList.isEmpty()) {
                        // Only groups with a matching event are kept, each as a clone whose
                        // collection is the filtered list. Example: group 1 has events on d1 and
                        // d2, group 2 only on d2; clicking d1 yields one copy of group 1 holding
                        // its d1 events, and group 2 is left out.
                        EventGroup eventGroupNew = eventGroup.clone();
                        eventGroupNew.setEventsCollection(eventTimeList);
                        listEventGroupWithTimes.add(eventGroupNew);
                    }

                }

                // Display according to the list of eventGroup.
                // The adapter displays for each eventGroup the duration of the group; and for each event in the group, the time
                repertoirePreviewTimesFragmentListAdapter = new RepertoirePreviewTimesFragmentListAdapter(listEventGroupWithTimes
                        , getActivity(), new RepertoirePreviewTimesFragmentListAdapter.onClickCallback() {
                    @Override
                    public void onClickItem(Event eventClicked, int repertoire_id) {
                        // The clicked event is cached before the login check, so it is stored even
                        // when the not-logged-in dialog appears.
                        LocalCacheData.getInstance().setClickedEvent(eventClicked);
                        if (StorageManager.getInstance().isLoggedIn() || LocalCacheData.getInstance().isGuestMode()) {
                            // use_web_payment is a string resource compared to "true" ignoring
                            // case; a match opens the web booking screen, anything else the in-app
                            // one.
                            if (getString(R.string.use_web_payment).equalsIgnoreCase("true")) {
                                FragmentSetter.getInstance(getActivity()).setWebBookingFragment(eventClicked);
                            } else {
                                FragmentSetter.getInstance(getActivity()).setBookingFragment(eventClicked, repertoire_id, repertoireLocal);
                            }
                            // Clearing the flag makes findPositionEventItem use the last clicked
                            // preview date the next time the dates bar is built.
                            isCalledFromRepertoire = false;
                        } else {
                            DialogManager.getInstance(getActivity()).notLoggedInDialog();
                        }
                    }
                });
                preview_events_times_list.setAdapter(repertoirePreviewTimesFragmentListAdapter);
            }
        }catch(Exception exe){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setRepertoireTimesByGroupAdapter ", exe);
        }

    }


    /**
     * Display the list of times and durations of the events in the repertoire
     * Only the first eventGroup is taken for that
     */

    private void setRepertoireDatesTimesListAdapter() {
        // Used only for the LIST detail view; it lists the first group's events only, and its book
        // button always opens the in-app booking screen without checking use_web_payment.
        try{
            // Only display the dates which have at least one time (event)
            if (repertoireLocal.getEventGroup()!= null && !repertoireLocal.getEventGroup().isEmpty() && repertoireLocal.getEventGroup().get(0).getEventsCollection()!=null && !repertoireLocal.getEventGroup().get(0).getEventsCollection().isEmpty()) {
                // Display the list of times (events) for the first eventGroup
                repertoirePreviewDatesTimesListFragmentListAdapter = new RepertoirePreviewDatesTimesListFragmentListAdapter
                        (repertoireLocal.getEventGroup().get(0).getEventsCollection(), getActivity(), new RepertoirePreviewDatesTimesListFragmentListAdapter.onClickCallback() {
                            @Override
                            public void onBookEventClick(Event eventClicked, int repertoire_id) {
                                LocalCacheData.getInstance().setClickedEvent(eventClicked);
                                if (StorageManager.getInstance().isLoggedIn() || LocalCacheData.getInstance().isGuestMode()) {
                                    FragmentSetter.getInstance(getActivity()).setBookingFragment(eventClicked, repertoire_id, repertoireLocal);
                                    isCalledFromRepertoire = false;
                                } else {
                                    DialogManager.getInstance(getActivity()).notLoggedInDialog();
                                }
                            }
                        });
                preview_events_dates_in_list.setAdapter(repertoirePreviewDatesTimesListFragmentListAdapter);
                // The container becomes visible only when the first group has events; otherwise it
                // keeps its layout visibility.
                listContainer.setVisibility(View.VISIBLE);
            }
        }catch(Exception exe){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setRepertoireDatesTimesListAdapter ", exe);
        }
    }

    /**
     * Joins category names with " | " and no trailing separator, e.g. Drama and Comedy give "Drama
     * | Comedy"; an empty collection gives an empty string.
     */
    private String getCategories(){
        StringBuilder b = new StringBuilder();

        for(int i=0; i<repertoireLocal.getRepertoire_category_collection().size(); i++){
            RepertoireCategory c = repertoireLocal.getRepertoire_category_collection().get(i);
            b.append(c.getCategory_name());
            if(i != repertoireLocal.getRepertoire_category_collection().size() - 1){
                b.append(" | ");
            }
        }

        return b.toString();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind every bound view is null, which the image and delayed-scroll callbacks
        // check for; the adapters are released along with the views.
        unbinder.unbind();

        repertoirePreviewDatesTimesListFragmentListAdapter = null;
        repertoirePreviewDatesFragmentListAdapter = null;
        repertoirePreviewTimesFragmentListAdapter = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the action bar and toolbar each time the fragment resumes; the title is the
        // selected location's name, or the app name when no location is selected.
        ActionBarManager.getInstance(getActivity()).setHome();
        ((MainActivity) getActivity()).setToolbarColor(true);
        if(getActivity()!=null) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation()!=null?StorageManager.getInstance().getSelectedLocation().getLocation_name():getString(R.string.app_name), false);
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides the location and search items on this screen; a null menu is ignored.
        if (menu != null){
            MenuItem locationMenuItem = menu.findItem(R.id.location_menu);
            MenuItem searchMenuItem = menu.findItem(R.id.search_menu);

            searchMenuItem.setVisible(false);
            locationMenuItem.setVisible(false);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // On each change to connected, builds a fresh request the same way onCreateView does and
        // reloads the details; a disconnect does nothing.
        if(isConnected) {
            eventRequest = new EventRequest();
            eventRequest.setLocation_id(Integer.valueOf(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
            eventRequest.setIdEvent(eventIdLocal);
            eventRequest.setApp_user_id(StorageManager.getInstance().isLoggedIn() ? Integer.valueOf(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID)) : null);

            repertoirePreviewFragmentPresenter.loadRepertoireDetails(eventRequest);
        }

    }

    @Override
    public void setLayoutData() {
        // Reads repertoireLocal for the trailer button and checks it for null, so no button is
        // shown if this runs before a response is stored.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        // Keeps the loader drawn above the other views.
        loader_bar.bringToFront();
        preview_events_dates_list.setHasFixedSize(true);
        // Only the dates bar is horizontal; the two vertical lists use plain LinearLayoutManagers.
        preview_events_dates_list.setLayoutManager(new SpeedyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        linearLayoutManagerRepertoireTimes = new LinearLayoutManager(getActivity());
        preview_events_times_list.setHasFixedSize(true);
        preview_events_times_list.setLayoutManager(linearLayoutManagerRepertoireTimes);

        linearLayoutManagerRepertoireDatesTimesList = new LinearLayoutManager(getActivity());
        preview_events_dates_in_list.setHasFixedSize(true);
        preview_events_dates_in_list.setLayoutManager(linearLayoutManagerRepertoireDatesTimesList);


        if (repertoireLocal!=null && repertoireLocal.getTrailer_url()!=null && !repertoireLocal.getTrailer_url().trim().isEmpty()) {
            btnVideoPlay.setVisibility(View.VISIBLE);
            btnVideoPlay.setOnClickListener(v -> {
                if (repertoireLocal.getTrailer_url()!=null && !repertoireLocal.getTrailer_url().trim().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(repertoireLocal.getTrailer_url().trim()));
                    startActivity(intent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
            // trailer.
            btnVideoPlay.setVisibility(View.INVISIBLE);
        }

        btnShare.setOnClickListener(v -> {
            String defaultLink = null;
            // The default website is the fallback link when the repertoire has no non-blank
            // website, and stays null if the parameter is missing.
            AppParams appParams = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.DEFAULT_WEBSITE.value(), true);
            if(appParams!=null) {
                defaultLink = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.DEFAULT_WEBSITE.value(), true).getParam_value();
            }
            RepertoireLang repertoireLang = LocalCacheData.getInstance().getRepertoireLang(repertoireLocal.getRepertoire_lang_collection(), "en");
            String body = repertoireLang.getEvent_title().trim();
            String link =  repertoireLocal.getWebsite_url()!=null && !repertoireLocal.getWebsite_url().trim().isEmpty()?repertoireLocal.getWebsite_url():defaultLink;
            // The title serves as both title and body, the body trimmed; repertoire_id is parsed
            // from its string form, so a non-numeric id throws NumberFormatException in this
            // click.
            socialShare(repertoireLang.getEvent_title(), body, link, Integer.parseInt(repertoireLocal.getRepertoire_id()), SHARE_OPTIONS.EVENT_DETAILS);
        });

    }

    @Override
    public void showProgressDialog(String str) {
        // A non-empty message goes to the progress dialog; a null or empty one shows only the
        // inline loader bar, and hideProgressDialog clears both.
        if (str!=null && !str.isEmpty()) {
            if (mConnectionProgressDialog!=null) {
                mConnectionProgressDialog.displayProgressDialogMessage(str);
            }
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog!=null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void loadRepertoireDetailsSuccess(Repertoire repertoireResponse) {
        // A null response or an id of "0" or "-1" counts as not found: an alert is shown, and its
        // positive button pops this fragment off the back stack.
        if(repertoireResponse!=null && !repertoireResponse.getRepertoire_id().equalsIgnoreCase("0") && !repertoireResponse.getRepertoire_id().equalsIgnoreCase("-1")){
            this.repertoireLocal = repertoireResponse;
            // repertoireLocal is assigned first because populateData and the adapter builders read
            // it.
            repertoirePreviewFragmentPresenter.setLayout();
            populateData();

            String typeView = null;
            // The detail-view parameter picks the layout: TABLE, DATE, GRID or a missing or empty
            // value fill the dates bar and the first event's times; LIST fills the flat list; any
            // other value fills neither.
            AppParams appParams = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.APP_PARAM_KEY_DETAIL_VIEW.value(), true);
            if(appParams!=null) {
                typeView = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.APP_PARAM_KEY_DETAIL_VIEW.value(), true).getParam_value();
            }

            if(typeView!=null && !typeView.isEmpty()) {

                if (typeView.equalsIgnoreCase(AppData.DETAIL_VIEW_TYPES.TABLE.value()) || typeView.equalsIgnoreCase(AppData.DETAIL_VIEW_TYPES.DATE.value()) || typeView.equalsIgnoreCase(AppData.DETAIL_VIEW_TYPES.GRID.value())) {
                    setRepertoireDatesAdapter();
                    // Shows the first event's date right away; setRepertoireDatesAdapter may
                    // replace it 450 ms later with the preselected date.
                    setRepertoireTimesByGroupAdapter(getFirstEvent());


                } else if (typeView.equalsIgnoreCase(AppData.DETAIL_VIEW_TYPES.LIST.value())) {
                    setRepertoireDatesTimesListAdapter();

                }
            } else {
                setRepertoireDatesAdapter();
                setRepertoireTimesByGroupAdapter(getFirstEvent());
            }
        } else {
            DialogManager.getInstance(getActivity()).alertDialog(getString(R.string.unexpected_error), new DialogManager.baseButtonsCallback() {
                @Override
                public void positiveClick() {
                    getFragmentManager().popBackStack();
                }

                @Override
                public void negativeClick() {

                }
            });
        }

    }

    @Override
    public void loadRepertoireDetailsFailure() {
        // Only a toast is shown; the screen stays as it was, and onNetworkStateChanged reloads on
        // the next reconnect.
        Utility.showToast(getString(R.string.unexpected_error));
    }
}

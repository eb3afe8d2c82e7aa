/*
 * Shows the events on offer at the selected location, with an optional horizontal strip of dates
 * above the list. When the view is created it binds the views, builds the presenter (which calls
 * back setLayoutData to choose a grid or list layout), and registers a receiver for location
 * changes. It then either loads event dates or clicks the activity's title layout when no location
 * is stored. A date response fills the date strip and loads page 1 of events for the chosen date.
 * Paging, date taps and pull-to-refresh all build their requests from the shared search params in
 * LocalCacheData, and results return through the presenter's View callbacks, which replace or
 * extend the list adapter.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.repertoire.EventDatesResponse;
import com.mitevel.intensify.model.repertoire.EventRequest;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireResponse;
import com.mitevel.intensify.model.repertoire.SearchParams;
import com.mitevel.intensify.utils.EndlessRecyclerViewScrollListener;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.MarginItemDecoration;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

/**
 * The presenter keeps a reference to this fragment as its View and calls the callbacks below from
 * network responses.
 */
public class RepertoireFragment extends Fragment implements RepertoireFragmentPresenter.View {
    /**
     * Serves as the log tag and is also handed to the list adapter.
     */
    public static final String TAG = RepertoireFragment.class.getSimpleName();
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.events_list)
    RecyclerView events_list;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.noEvents)
    TextView noEvents;
    @BindView(R.id.events_dates_list)
    RecyclerView events_dates_list;
    @BindView(R.id.event_dates_holder)
    RelativeLayout event_dates_holder;
    private Toolbar toolbar;

    private LinearLayoutManager linearLayoutManagerRepertoire, LinearLayoutManagerRepertoireDates;
    private GridLayoutManager gridLayoutManager;
    private Unbinder unbinder;
    private RepertoireFragmentListAdapter repertoireFragmentListAdapter;
    private RepertoireDatesFragmentListAdapter repertoireDatesFragmentListAdapter;

    private EndlessRecyclerViewScrollListener scrollListener;
    private RepertoireFragmentPresenter repertoireFragmentPresenter;
    private ProgressBarManager mConnectionProgressDialog;
    /**
     * The "grid" default is overwritten in setLayoutData before any list is built; detailView
     * holds the raw app parameter that loadEventDates later tests.
     */
    private String detailView, viewTypeLocal = "grid", currentDate;
    /**
     * Page number of the most recent repertoire request, starting at 1.
     */
    private int pageLocal = 1;
    /**
     * Static, so it is shared by every instance and reflects the last visibility hint any of them
     * received.
     */
    public static boolean IS_VISIBLE = false;
    private LocationChangedReceiver locationChangedReceiver;

    public RepertoireFragment() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records the visibility the hosting pager reports, so other code can read it without
        // holding this fragment.
        IS_VISIBLE = isVisibleToUser;
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing reads arguments back.
     */
    public static RepertoireFragment newInstance() {
        RepertoireFragment fragment = new RepertoireFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentRootView = inflater.inflate(R.layout.fragment_repertoire, container, false);
        // Binding must come before the presenter's setLayout, because setLayoutData touches the
        // bound RecyclerViews and swipe container.
        unbinder = ButterKnife.bind(this, fragmentRootView);
        repertoireFragmentPresenter = new RepertoireFragmentPresenter(this);
        // setLayout calls setLayoutData synchronously, so detailView, the layout managers and the
        // scroll listener are all ready before loadEventDates reads detailView below.
        repertoireFragmentPresenter.setLayout();
        locationChangedReceiver = new LocationChangedReceiver();
        IntentFilter filterNotify = new IntentFilter();
        // The action string must match the one LocationChangedReceiver.onReceive compares against.
        filterNotify.addAction("com.mitevel.intensify.retrieverlocationChangedListenerInFrag");
        // Registered on the activity once per created view and unregistered in onDestroyView.
        getActivity().registerReceiver(locationChangedReceiver, filterNotify);
        // Without a stored location nothing loads here; the activity's title layout is clicked
        // programmatically instead, and a later location broadcast reaches loadEventDates through
        // the receiver.
        if (StorageManager.getInstance().getSelectedLocation() != null) {
            loadEventDates();
        } else {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).getTitle_layout().performClick();
            }
        }
        return fragmentRootView;
    }


    /**
     * Builds a fresh adapter on each call, replacing any previous one, using the current
     * viewTypeLocal. A null or empty list shows the no-events text and hides the list. Any
     * exception is logged, not rethrown.
     */
    private void setRepertoireAdapter(List<Repertoire> repertoireList) {
        try {
            if (repertoireList != null && !repertoireList.isEmpty()) {
                noEvents.setVisibility(View.GONE);
                events_list.setVisibility(View.VISIBLE);
                repertoireFragmentListAdapter = new RepertoireFragmentListAdapter(TAG, viewTypeLocal, repertoireList, getActivity(), new RepertoireFragmentListAdapter.onClickCallback() {
                    @Override
                    public void onClickItem(int eventID) {
                        // Clears the cached preview date before opening the preview fragment for
                        // the tapped event.
                        LocalCacheData.getInstance().setClickedPreviewDate(null);
                        FragmentSetter.getInstance(getActivity()).setRepertoirePreviewFragment(eventID);
                    }

                    @Override
                    public void onPlayTrailer(String url) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                    @Override
                    public void onPromotionClick(String url, String promotionId) {
                        // Records a "promotion" user action carrying the promotion id, then opens
                        // the URL like a trailer.
                        PublishUserActionManager.getInstance().publishUserAction("promotion", "" + promotionId, "", getActivity());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
                events_list.setAdapter(repertoireFragmentListAdapter);
                events_list.setVisibility(View.VISIBLE);
            } else {
                noEvents.setText(R.string.event_list_no_events);
                noEvents.setVisibility(View.VISIBLE);
                events_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setRepertoireAdapter ", e);
        }
    }

    /**
     * Fills the date strip. Tapping a date marks it selected, stores it as on_date in the shared
     * search params, and reloads page 1 as a refresh, so the new adapter replaces the old list
     * instead of appending to it.
     */
    private void setRepertoireDatesAdapter(List<String> eventDatesList) {
        try {
            if (eventDatesList != null && !eventDatesList.isEmpty()) {
                noEvents.setVisibility(View.GONE);
                repertoireDatesFragmentListAdapter = new RepertoireDatesFragmentListAdapter(eventDatesList, getActivity(), (onDate, onIndex) -> {
                    repertoireDatesFragmentListAdapter.setSelectedIndex(onIndex);
                    LocalCacheData.getInstance().getSearchParams().setOn_date(onDate);
                    loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
                });
                events_dates_list.setAdapter(repertoireDatesFragmentListAdapter);
                event_dates_holder.setVisibility(View.VISIBLE);
            } else {
                // With no dates the whole strip is hidden along with showing the no-events text.
                event_dates_holder.setVisibility(View.GONE);
                noEvents.setText(R.string.event_list_no_events);
                noEvents.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setRepertoireDatesAdapter ", e);
        }
    }

    /**
     * With the adapter reference dropped, the next non-refresh success builds a new adapter
     * instead of appending through notifyData. The endless scroll listener's state is reset as
     * well.
     */
    private void clearEventsAdapterData() {
        repertoireFragmentListAdapter = null;
        if (scrollListener != null) {
            scrollListener.resetState();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why the load callbacks check
        // swipeContainer for null.
        unbinder.unbind();
        clearEventsAdapterData();
        repertoireDatesFragmentListAdapter = null;
        // Matches the registration in onCreateView, so broadcasts stop reaching this fragment once
        // its view is gone.
        if (locationChangedReceiver != null)
            getActivity().unregisterReceiver(locationChangedReceiver);
    }

    @Override
    public void setLayoutData() {
        // Runs once per view, through the presenter's setLayout during onCreateView.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        detailView = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APP_PARAM_KEY_DETAIL_VIEW.value());
        // Any parameter value other than the GRID value, including a missing one, gives "list", so
        // exactly one of the two branches below always runs.
        viewTypeLocal = (detailView == null || !detailView.equals(AppData.DETAIL_VIEW_TYPES.GRID.value())) ? "list" : "grid";
        // The date strip always scrolls horizontally, whatever the event list layout is.
        LinearLayoutManagerRepertoireDates = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        events_dates_list.setHasFixedSize(true);
        events_dates_list.setLayoutManager(LinearLayoutManagerRepertoireDates);
        if (viewTypeLocal != null && viewTypeLocal.equalsIgnoreCase("grid")) {
            events_list.setHasFixedSize(true);
            // Three columns; the span lookup lets promotion rows take all three while other items
            // take one.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The list's own adapter, which a refresh keeps laid out until the new one
                    // arrives.
                    if (events_list.getAdapter() != null) {
                        // view type 1 takes the full row
                        return (events_list.getAdapter().getItemViewType(position)
                                == RepertoireFragmentListAdapter.PROMOTION ? 3 : 1);
                    }
                    return 0;
                }
            });
            events_list.setLayoutManager(gridLayoutManager);
            // The grid and list branches differ only in their layout manager; onLoadMore is
            // identical in both.
            scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                @Override
                public void onScrolledCallback(RecyclerView view, int dx, int dy) {

                }

                @Override
                public void onScrollStateChangedCallback(RecyclerView view, int newState) {

                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    // Requests one past the page the listener reports, e.g. a reported page 1 asks
                    // for page 2.
                    pageLocal = page + 1;
                    // isRefresh false makes loadRepertoireSuccess append to the current adapter;
                    // isSwipeRefresh false makes the presenter show the inline loader bar.
                    repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(LocalCacheData.getInstance().getSearchParams(), pageLocal, 0), false, false);

                }
            };
        } else if (viewTypeLocal != null && viewTypeLocal.equalsIgnoreCase("list")) {
            events_list.setHasFixedSize(true);
            linearLayoutManagerRepertoire = new LinearLayoutManager(getActivity());
            events_list.setLayoutManager(linearLayoutManagerRepertoire);
            // Only the list layout gets the item margin decoration.
            events_list.addItemDecoration(new MarginItemDecoration(5));
            scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManagerRepertoire) {
                @Override
                public void onScrolledCallback(RecyclerView view, int dx, int dy) {

                }

                @Override
                public void onScrollStateChangedCallback(RecyclerView view, int newState) {

                }

                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                    pageLocal = page + 1;
                    repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(LocalCacheData.getInstance().getSearchParams(), pageLocal, 0), false, false);

                }
            };
        }
        // scrollListener is non-null here because viewTypeLocal is always "grid" or "list" after
        // the assignment above.
        events_list.addOnScrollListener(scrollListener);
        // Pull-to-refresh resets to page 1 and drops the adapter. Passing isSwipeRefresh true
        // skips the loader bar, since the swipe spinner is already visible; loadRepertoireSuccess
        // or loadRepertoireFailure stops that spinner.
        swipeContainer.setOnRefreshListener(() -> {
            pageLocal = 1;
            clearEventsAdapterData();
            repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(LocalCacheData.getInstance().getSearchParams(), pageLocal, 0), true, true);
        });

        swipeContainer.setColorSchemeResources(R.color.main_color);
    }

    /**
     * Used for date taps and initial loads: always the non-"soon" request (0), and the loader bar
     * is shown because isSwipeRefresh is false.
     */
    public void loadRepertoire(SearchParams data, int page, boolean isRefresh) {
        repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(data, page, 0), isRefresh, false);
    }

    /**
     * Only a detail-view parameter of "date" or "grid" (any case) uses the date strip. Any other
     * value hides the strip and loads page 1 directly. The date branch needs a selected location
     * whose id Integer.valueOf can parse.
     */
    public void loadEventDates() {
        if (detailView != null && (detailView.equalsIgnoreCase("date") || detailView.equalsIgnoreCase("grid"))) {
            EventRequest eventRequest = new EventRequest();
            eventRequest.setLocation_id(Integer.valueOf(StorageManager.getInstance().getSelectedLocation().getLocation_id()));
            repertoireFragmentPresenter.loadEventDates(eventRequest);
        } else {
            event_dates_holder.setVisibility(View.GONE);
            loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
        }
    }

    @Override
    public void showProgressDialog(String message) {
        // A null or empty message uses the inline loader bar; any other text goes to the progress
        // dialog.
        if (message == null || message.isEmpty()) {
            loader_bar.setVisibility(View.VISIBLE);
        } else {
            if (mConnectionProgressDialog != null) {
                mConnectionProgressDialog.displayProgressDialogMessage(message);
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, since the caller does not say which one was shown.
        loader_bar.setVisibility(View.GONE);

        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    public void loadRepertoireSuccess(RepertoireResponse response, boolean refresh) {
        // An empty first page (every refresh loads page 1) shows the no-events state, whatever
        // page was reached before. An empty later page steps pageLocal back, so it names the last
        // page that returned items.
        if (response.getCollection()==null || response.getCollection().isEmpty()) {
            if (refresh) {
                setRepertoireAdapter(null);
            } else if (pageLocal > 1) {
                pageLocal -= 1;
            }
        } else if (refresh) {
            clearEventsAdapterData();
            setRepertoireAdapter(response.getCollection());
        } else if (response.getCollection() != null) {
            if (repertoireFragmentListAdapter != null) {
                repertoireFragmentListAdapter.notifyData(response.getCollection());
            } else {
                setRepertoireAdapter(response.getCollection());
            }
        }
        // Stops the pull-to-refresh spinner after any successful response; the view may already be
        // unbound.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void loadRepertoireFailure(String error) {
        // The presenter passes null on a network failure, so only server or fallback messages are
        // shown as toasts.
        if (null != error && !error.isEmpty()) {
            Utility.showToast(error);
        }
        // A failed pull-to-refresh stops its spinner too; null once the view is unbound.
        if (swipeContainer != null) {
            swipeContainer.setRefreshing(false);
        }
    }

    @Override
    public void loadEventDates(EventDatesResponse eventDatesResponse) {
        // A non-empty date list keeps any on_date already stored in the search params and
        // otherwise picks the first date; either way page 1 then loads as a refresh.
        if (eventDatesResponse != null && eventDatesResponse.getDates() != null && !eventDatesResponse.getDates().isEmpty()) {
            setRepertoireDatesAdapter(eventDatesResponse.getDates());
            if (LocalCacheData.getInstance().getSearchParams() != null && LocalCacheData.getInstance().getSearchParams().getOn_date() != null) {
                loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
            } else {
                // For example, dates [d0, d1] with no stored on_date make d0 the date that is
                // requested.
                LocalCacheData.getInstance().getSearchParams().setOn_date(eventDatesResponse.getDates().get(0));
                loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
        } else {
            // An empty or missing date list clears both the event list and the date strip.
            noEvents.setText(R.string.event_list_no_events);
            noEvents.setVisibility(View.VISIBLE);
            setRepertoireAdapter(null);
            setRepertoireDatesAdapter(null);
        }
    }

    @Override
    public void loadEventDatesFailure(String error) {
        // The failure is shown to the user only; the current list and date strip stay as they are.
        if (null != error && !error.isEmpty()) {
            Utility.showToast(error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen hides the home button and resets the toolbar color.
        ActionBarManager.getInstance(getActivity()).hideHome();
        ((MainActivity) getActivity()).setToolbarColor(false);
    }

    /**
     * A location change reloads the dates, which in turn reloads the events for the new location.
     */
    public class LocationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.mitevel.intensify.retrieverlocationChangedListenerInFrag")) {
                loadEventDates();
            }
        }
    }
}

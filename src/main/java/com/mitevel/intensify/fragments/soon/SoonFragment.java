/*
 * Shows upcoming events in a RecyclerView and pages through them as the user scrolls, laid out as
 * a three-column grid or a spaced list depending on a cached app parameter. It builds search
 * requests from the cached search params and sends them to the presenter, whose View callbacks
 * build or extend the adapter and switch between the empty, loading and refreshing states. The
 * first load, a pull-to-refresh and a location-change broadcast each ask for page 1 as a refresh,
 * while reaching the end of the list asks for the next page as an append. The scroll, refresh and
 * result paths share pageLocal and scrollListener to keep the page count in step.
 */
package com.mitevel.intensify.fragments.soon;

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
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragmentListAdapter;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragmentPresenter;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.model.repertoire.EventDatesResponse;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireResponse;
import com.mitevel.intensify.model.repertoire.SearchParams;
import com.mitevel.intensify.utils.EndlessRecyclerViewScrollListener;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.MarginItemDecoration;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

/**
 * The presenter's View callbacks below write to the view fields bound in onCreateView.
 */
public class SoonFragment extends Fragment implements RepertoireFragmentPresenter.View {
    public static final String TAG = SoonFragment.class.getSimpleName();

    private Unbinder unbinder;
    private RepertoireFragmentPresenter repertoireFragmentPresenter;

    @BindView(R.id.events_list)
    RecyclerView events_list;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.noEvents)
    TextView noEvents;
    @BindView(R.id.swipeContainer)
    SwipeRefreshLayout swipeContainer;
    private ProgressBarManager mConnectionProgressDialog;

    private RepertoireFragmentListAdapter repertoireFragmentListAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Registered on the host activity in onCreateView and unregistered in onDestroyView, so those
     * two calls must stay paired.
     */
    private LocationChangedReceiver locationChangedReceiver;
    private LinearLayoutManager linearLayoutManagerRepertoire;
    private GridLayoutManager gridLayoutManager;
    /**
     * Starts as "grid", is set to "grid" or "list" in setLayoutData, and is handed to every
     * adapter built in setRepertoireAdapter.
     */
    private String viewTypeLocal = "grid";
    /**
     * The page most recently requested while scrolling. A refresh sets it back to 1, onLoadMore
     * raises it, and an empty later page steps it back by one.
     */
    private int pageLocal = 1;

    public SoonFragment() {
    }

    public static SoonFragment newInstance() {
        SoonFragment fragment = new SoonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_repertoire, container, false);
        // Binding must come first, because setLayoutData and the result callbacks use the bound
        // view fields.
        unbinder = ButterKnife.bind(this, view);

        // The presenter must exist before loadEvents below, which calls it.
        repertoireFragmentPresenter = new RepertoireFragmentPresenter(this);
        repertoireFragmentPresenter.setLayout();

        locationChangedReceiver = new LocationChangedReceiver();
        // add the action to be listen to in the broadcast receiver.
        IntentFilter filterNotify = new IntentFilter();
        filterNotify.addAction("com.mitevel.intensify.retrieverlocationChangedListenerInFrag");
        // Registered on the activity rather than the fragment, so the matching unregister in
        // onDestroyView uses getActivity() too.
        getActivity().registerReceiver(locationChangedReceiver, filterNotify);

        // The first load asks for page 1 as a refresh, so a non-empty result replaces any adapter
        // instead of appending to it.
        loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);

        return view;
    }

    /**
     * Creates a new adapter for a non-empty list and shows the list. A null or empty list hides
     * the list and shows the "no events soon" text instead. Any exception is logged at debug level
     * and swallowed, so the views keep whatever state they had.
     */
    private void setRepertoireAdapter(List<Repertoire> repertoireList) {
        try {
            if (repertoireList != null && !repertoireList.isEmpty()) {
                noEvents.setVisibility(View.GONE);
                events_list.setVisibility(View.VISIBLE);

                // This adapter replaces whatever the RecyclerView showed before. Its callbacks
                // open the event preview by id, or send the trailer or promotion URL to an
                // ACTION_VIEW intent.
                repertoireFragmentListAdapter = new RepertoireFragmentListAdapter(TAG, viewTypeLocal, repertoireList, getActivity(), new RepertoireFragmentListAdapter.onClickCallback() {
                    @Override
                    public void onClickItem(int event_id) {
                        // Navigate to preview page of the event.
                        FragmentSetter.getInstance(getActivity()).setRepertoirePreviewFragment(event_id);
                    }

                    @Override
                    public void onPlayTrailer(String trailerUrl) {
                        // Play the trailer.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trailerUrl));
                        startActivity(intent);
                    }

                    // The id is joined to an empty string before being published, so a null id is
                    // sent as the text "null".
                    @Override
                    public void onPromotionClick(String promotion_url, String promotion_id) {
                        // Publish promotion click action.
                        PublishUserActionManager.getInstance()
                                .publishUserAction("promotion", "" + promotion_id, "", getActivity());
                        // Open url in browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion_url));
                        startActivity(intent);
                    }
                });
                events_list.setAdapter(repertoireFragmentListAdapter);
            } else {
                noEvents.setText(R.string.event_list_no_events_soon);
                noEvents.setVisibility(View.VISIBLE);
                events_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setRepertoireAdapter ", e);
        }
    }

    /**
     * Only drops the fragment's own reference to the adapter; the RecyclerView keeps showing it.
     * Resetting the scroll listener makes its page counting start over for the next load.
     */
    private void clearEventsAdapterData() {
        repertoireFragmentListAdapter = null;
        if(scrollListener!=null) {
            scrollListener.resetState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the four view fields to null.
        unbinder.unbind();
        clearEventsAdapterData();
        if (locationChangedReceiver != null) {
            // The null check covers a view destroyed before onCreateView reached the receiver
            // setup.
            getActivity().unregisterReceiver(locationChangedReceiver);
        }
    }

    @Override
    public void setLayoutData() {
        // Only non-empty messages go through this dialog; see showProgressDialog.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        events_list.setHasFixedSize(true);
        linearLayoutManagerRepertoire = new LinearLayoutManager(getActivity());
        events_list.setLayoutManager(linearLayoutManagerRepertoire); // This is eventually over ridden below.

        String viewTypeStr = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.APP_PARAM_KEY_DETAIL_VIEW.value());
        // Only an exact, case-sensitive "grid" picks the grid. For example "Grid" or null both
        // give "list", so viewTypeLocal is never null after this line.
        viewTypeLocal = (viewTypeStr != null && viewTypeStr.equals("grid"))?"grid":"list";

        if (viewTypeLocal != null && viewTypeLocal.equalsIgnoreCase("grid")) {
            events_list.setHasFixedSize(true);
            // Three columns. In getSpanSize a promotion item takes all 3 spans, a full row, and
            // each event takes 1, so three events share a row.
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The list's own adapter, which a refresh keeps laid out until the new one
                    // arrives.
                    if (events_list.getAdapter() != null)
                        return (events_list.getAdapter().getItemViewType(position) == RepertoireFragmentListAdapter.PROMOTION) ? 3 : 1;
                    return 0;
                }
            });
            events_list.setLayoutManager(gridLayoutManager);
            // Each scroll listener is created here and added once, so it matches the layout
            // manager chosen for this view.
            scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Triggered only when new data needs to be appended to the list
                    pageLocal = page + 1;
                    // Passes isRefresh false, so loadRepertoireSuccess hands the page to
                    // notifyData on the existing adapter.
                    repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(LocalCacheData.getInstance().getSearchParams(), pageLocal, 1), false, false);

                }

                @Override
                public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {
                }

                @Override
                public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {
                }
            };
            // Adds the scroll listener to RecyclerView
            events_list.addOnScrollListener(scrollListener);
        } else if (viewTypeLocal != null && viewTypeLocal.equalsIgnoreCase("list")) {
            events_list.setHasFixedSize(true);
            linearLayoutManagerRepertoire = new LinearLayoutManager(getActivity());
            events_list.setLayoutManager(linearLayoutManagerRepertoire);

            // The margin decoration is added only in list mode.
            events_list.addItemDecoration(new MarginItemDecoration(5));

            scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManagerRepertoire) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    // Triggered only when new data needs to be appended to the list
                    pageLocal = page + 1;
                    // Like the grid branch, the later pages are of the upcoming events (soon 1).
                    repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(LocalCacheData.getInstance().getSearchParams(), pageLocal, 1), false, false);

                }

                @Override
                public void onScrolledCallback(RecyclerView recyclerView, int dx, int dy) {
                }

                @Override
                public void onScrollStateChangedCallback(RecyclerView recyclerView, int newState) {
                }
            };
            // Adds the scroll listener to RecyclerView
            events_list.addOnScrollListener(scrollListener);
        }

        // A refresh starts over from page 1 and resets the scroll listener before the request, so
        // later scrolling counts pages from the start again.
        swipeContainer.setOnRefreshListener(() -> {
            pageLocal = 1;
            clearEventsAdapterData();
            // isRefresh true makes a non-empty result replace the adapter, and an empty one shows
            // the empty state.
            repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(LocalCacheData.getInstance().getSearchParams(), pageLocal, 1), true, true);

        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.main_color, R.color.main_color, R.color.main_color, R.color.main_color);
    }

    /**
     * Public so other code can reload with other search params or pages. The isRefresh flag
     * decides whether a result replaces or appends.
     */
    public void loadEvents(SearchParams searchParams, int page, boolean isRefresh) {
        repertoireFragmentPresenter.loadRepertoire(repertoireFragmentPresenter.makeSearchRequest(searchParams, page, 1), isRefresh, false);
    }

    @Override
    public void showProgressDialog(String msg) {
        // A non-empty message opens the dialog, with no effect if it was never created; a null or
        // empty one shows only the inline loader bar.
        if (msg != null && !msg.isEmpty()) {
            if (mConnectionProgressDialog != null)
                mConnectionProgressDialog.displayProgressDialogMessage(msg);
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, since the caller may have shown either one.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null) mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    public void loadRepertoireSuccess(RepertoireResponse repertoireResponse, boolean isRefresh) {
        // An empty or null collection skips the adapter entirely and goes to the else branch
        // below.
        if (repertoireResponse.getCollection() != null && !repertoireResponse.getCollection().isEmpty()) {
            if (isRefresh) {
                clearEventsAdapterData();
                setRepertoireAdapter(repertoireResponse.getCollection());
            } else {
                if (repertoireResponse.getCollection() != null) {
                    // Appends the page to the current adapter. If a refresh or a destroyed view
                    // dropped it, a new adapter is built from this page alone.
                    if (repertoireFragmentListAdapter != null) {
                        repertoireFragmentListAdapter.notifyData(repertoireResponse.getCollection());
                    } else {
                        setRepertoireAdapter(repertoireResponse.getCollection());
                    }
                }
            }
        } else {
            // An empty result on page 1 (every refresh loads page 1) shows the empty state,
            // whatever page was reached before. On a later page it only steps pageLocal back, e.g.
            // an empty page 3 leaves pageLocal at 2 and keeps the list shown.
            if (isRefresh) {
                setRepertoireAdapter(null);
            } else if (pageLocal > 1) {
                pageLocal = pageLocal - 1; // If there is no collection for a later page then decrement the page number
            }
        }
        // The spinner is stopped after every result, whether or not the call came from a
        // pull-to-refresh.
        if (swipeContainer != null)
            swipeContainer.setRefreshing(false);
    }

    @Override
    public void loadRepertoireFailure(String msg) {
        // Failures with a null or empty message show nothing. A failed pull-to-refresh stops its
        // spinner too.
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
        if (swipeContainer != null)
            swipeContainer.setRefreshing(false);
    }

    /**
     * Event dates are not shown on this screen, so both date callbacks do nothing.
     */
    @Override
    public void loadEventDates(EventDatesResponse eventDatesResponse) {
    }

    @Override
    public void loadEventDatesFailure(String msg) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again on every resume, so returning to this screen restores the action bar state.
        ActionBarManager.getInstance(getActivity()).hideHome();
    }

    /*************************
     * Broadcast Receiver to listen to location changes so that to refresh event list.
     *************************/
    public class LocationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case and must match the one registered in
            // onCreateView. It reloads page 1 as a refresh but leaves pageLocal unchanged.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.mitevel.intensify.retrieverlocationChangedListenerInFrag")) {
                loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
        }
    }

}

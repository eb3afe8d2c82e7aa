/*
 * Shows the user's gift contests for the selected location and lets them share, join or open a
 * promotion for each one. onCreateView binds the views, creates the presenter and calls its
 * setLayout, which calls back into setLayoutData; that method configures the list and starts the
 * first load. The presenter's async results arrive in loadGiftSuccess, loadGiftFailure and
 * applyForContestSuccess, which rebuild the adapter or show messages. A static notificationId, set
 * by newInstance, picks a contest to scroll to once the list is built. Two broadcast receivers are
 * registered on the host activity while the view exists.
 */
package com.mitevel.intensify.fragments.gift;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.gift.Contest;
import com.mitevel.intensify.model.gift.GiftResponse;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.MarginItemDecoration;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

public class GiftFragment extends RootFragment implements GiftFragmentPresenter.View {

    public static final String TAG = GiftFragment.class.getSimpleName();
    @BindView(R.id.swipeGiftsContainer)
    SwipeRefreshLayout swipeGiftsContainer;
    @BindView(R.id.gifts_list)
    RecyclerView gifts_list;
    @BindView(R.id.noGifts)
    TextView noGifts;
    /**
     * Contest id passed to the most recent newInstance call. It is static, so every GiftFragment
     * instance shares it, and -1 turns off the scroll-to-contest step in setGiftsAdapter.
     */
    private static int notificationId;
    private Unbinder unbinder;
    private GiftFragmentListAdapter giftFragmentListAdapter;
    private LinearLayoutManager linearLayoutManagerGifts;
    private GiftFragmentPresenter giftFragmentPresenter;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    private ProgressBarManager mConnectionProgressDialog;
    private OnClickMenuButtonCallback onClickMenuButtonCallback;

    /**
     * Create an instance of {@link GiftFragment}
     */
    public static GiftFragment newInstance(final int notificationIdTemp) {
        GiftFragment giftFragment = new GiftFragment();
        Bundle bundle = new Bundle();
        // The id goes into the static field, not the bundle, so the arguments bundle stays empty.
        notificationId = notificationIdTemp;
        giftFragment.setArguments(bundle);
        return giftFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity does not implement the callback, the cast throws; the exception is
            // logged and the field stays null, which onCreateView checks before use.
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gift, container, false);
        // Fills the @BindView fields through GiftFragment_ViewBinding. This must run before
        // setLayout, because setLayoutData uses gifts_list and swipeGiftsContainer at once.
        unbinder = ButterKnife.bind(this, rootView);

        // The presenter keeps this fragment as its View and calls back into it from network
        // responses.
        giftFragmentPresenter = new GiftFragmentPresenter(this);

        // Initialize the layout of the fragment
        giftFragmentPresenter.setLayout();

        if (onClickMenuButtonCallback != null) {
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.GIFTS);
        }

        //setting action bar to this fragment
        setHasOptionsMenu(true);

        // Monitor network connectivity changes
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filterNotify = new IntentFilter();
        filterNotify.addAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
        // The receiver is registered on the host activity, not the fragment, so it outlives the
        // view unless onDestroyView unregisters it.
        getActivity().registerReceiver(connectivityReceiver, filterNotify);

        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter filterPoints = new IntentFilter();
        filterPoints.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, filterPoints);

        return rootView;
    }

    @Override
    public void setLayoutData() {
        // Reached from onCreateView through giftFragmentPresenter.setLayout(), after the views are
        // bound.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        gifts_list.setHasFixedSize(true);
        ((SimpleItemAnimator) gifts_list.getItemAnimator()).setSupportsChangeAnimations(false);
        linearLayoutManagerGifts = new LinearLayoutManager(getActivity());
        gifts_list.setLayoutManager(linearLayoutManagerGifts);
        gifts_list.addItemDecoration(new MarginItemDecoration(10));
        // Passing false makes the presenter show the inline loader bar for the first load.
        giftFragmentPresenter.loadGifts(false);
        // On pull-to-refresh the adapter reference is dropped and the load runs with true, so the
        // presenter shows no loader. The swipe spinner is the only indicator, and loadGiftSuccess
        // or loadGiftFailure stops it.
        swipeGiftsContainer.setOnRefreshListener(() -> {
            clearGiftsAdapterData();
            giftFragmentPresenter.loadGifts(true);
        });
        swipeGiftsContainer.setColorSchemeResources(R.color.main_color);
        // The toolbar belongs to the activity. Its navigation click is routed to back handling,
        // guarded because the click can arrive after the fragment is detached.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    private void clearGiftsAdapterData() {
        // Only the field is cleared. The RecyclerView keeps showing its current adapter until
        // setGiftsAdapter installs a new one.
        giftFragmentListAdapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound view. Async callbacks that run later must therefore
        // null-check them, as loadGiftSuccess and the delayed scroll do.
        unbinder.unbind();
        if (connectivityReceiver != null)
            getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the home action, sets the toolbar color mode and titles the toolbar with the
        // selected location's name, or with the app name when no location is selected. The casts
        // require the host to be MainActivity.
        ActionBarManager.getInstance(getActivity()).hideHome();
        ((MainActivity) getActivity()).setToolbarColor(false);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }
    }

    @Override
    public void showProgressDialog(String msgToShow) {
        // A null or empty message shows only the inline loader bar; a real message opens the modal
        // progress dialog instead, once it exists. The presenter's calls pass null.
        if (null == msgToShow || msgToShow.isEmpty()) {
            loader_bar.setVisibility(View.VISIBLE);
        } else if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.displayProgressDialogMessage(msgToShow);
    }

    @Override
    public void hideProgressDialog() {
        // Both indicators are hidden, whichever one was shown, so one call covers either path.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides search and shows the location picker; both items must exist in the inflated menu.
        if (null != menu) {
            MenuItem item = menu.findItem(R.id.search_menu);
            MenuItem location = menu.findItem(R.id.location_menu);
            item.setVisible(false);
            location.setVisible(true);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // A regained connection reloads the list with the loader shown; losing the connection does
        // nothing here.
        if (isConnected)
            giftFragmentPresenter.loadGifts(false);
    }

    @Override
    public void loadGiftSuccess(GiftResponse giftResponse) {
        // Each successful load builds a fresh adapter from the response's contest list rather than
        // updating the old one.
        clearGiftsAdapterData();
        setGiftsAdapter(giftResponse.getContestData());
        if (swipeGiftsContainer != null)
            swipeGiftsContainer.setRefreshing(false);
    }

    @Override
    public void loadGiftFailure(String msg) {
        // A failed pull-to-refresh stops its spinner too; null once the view is unbound.
        if (swipeGiftsContainer != null)
            swipeGiftsContainer.setRefreshing(false);
        // A null or empty message shows nothing and only stops the spinner. The exact text "Error
        // getting user details.", compared without case, also logs the user out locally.
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
            if (msg.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    @Override
    public void applyForContestSuccess(String msg) {
        if (msg != null && !msg.isEmpty()) {
            // The check is a case-sensitive substring match: an "expired" message reloads the list
            // and shows the message; the user-details error logs out with no dialog; any other
            // message is shown as an alert; null or empty shows nothing.
            if (msg.contains("expired")) {
                giftFragmentPresenter.loadGifts(false);
                DialogManager.getInstance(getActivity()).alertDialog(msg, null);
            } else if (msg.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            } else {
                DialogManager.getInstance(getActivity()).alertDialog(msg, null);
            }
        }
    }

    /**
     * A null or empty list shows the noGifts label and hides the list. The try covers only adapter
     * creation and the scroll lookup, such as a non-numeric contest id; exceptions thrown later
     * inside the click callbacks are not caught here.
     */
    private void setGiftsAdapter(List<Contest> contestList) {
        try {
            if (contestList != null && !contestList.isEmpty()) {
                noGifts.setVisibility(View.GONE);
                gifts_list.setVisibility(View.VISIBLE);
                giftFragmentListAdapter = new GiftFragmentListAdapter(contestList, getActivity(), new GiftFragmentListAdapter.onClickCallback() {
                    @Override
                    public void onClickShare(Contest contestLocal) {
                        // The tapped contest is kept in the inherited contestLocal field.
                        GiftFragment.this.contestLocal = contestLocal;
                        AppParams appParams = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.CONTEST_PUBLIC_URL.value(), true);
                        String deepLinkUrl = null;
                        if (null != appParams) {
                            deepLinkUrl = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.CONTEST_PUBLIC_URL.value(), true).getParam_value();
                        }
                        // When CONTEST_PUBLIC_URL holds a non-empty value, the link is that value
                        // plus the contest id, so prefix "P" and id "42" give "P42". Otherwise the
                        // link points to the contest picture: url_root + "img/contest/" + picture.
                        String contestLink = deepLinkUrl != null && !deepLinkUrl.equals("") ? deepLinkUrl + contestLocal.getContest_id() : IntensifyApp.getInstance().getApplicationContext().getString(R.string.url_root) + "img/contest/" + contestLocal.getPicture();
                        String text = contestLocal.getContestName();
                        // The contest name serves as both title and text. Integer.parseInt throws
                        // NumberFormatException if the contest id is not numeric.
                        socialShare(contestLocal.getContestName(), text, contestLink, Integer.parseInt(contestLocal.getContest_id()), SHARE_OPTIONS.CONTEST_DETAILS);
                    }

                    @Override
                    public void onClickJoin(int contestId) {
                        // The join result comes back through applyForContestSuccess.
                        giftFragmentPresenter.joinContest(contestId);
                    }

                    @Override
                    public void onPromotionClick(String promotion_url, String promotion_id) {
                        //publish user action
                        PublishUserActionManager.getInstance().publishUserAction("promotion", "" + promotion_id, "", getActivity());
                        // The promotion action is published first, then the URL opens in whichever
                        // app handles ACTION_VIEW.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion_url));
                        startActivity(browserIntent);
                    }
                });
                gifts_list.setAdapter(giftFragmentListAdapter);
                // The scroll runs only when the fragment was created for a notification, and only
                // if that contest is present in the list.
                if (notificationId != -1) {
                    final int giftPosition = findPositionGiftItem(contestList);
                    if (giftPosition != -1) {
                        Handler handler = new Handler();
                        // The 350 ms delay gives the new adapter time to lay out before the smooth
                        // scroll starts. The list is null if the view was unbound meanwhile.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (gifts_list != null) {
                                    gifts_list.smoothScrollToPosition(giftPosition);
                                }
                            }
                        }, 350);
                    }
                }
            } else {
                noGifts.setVisibility(View.VISIBLE);
                gifts_list.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setGiftAdapter ", e);
        }
    }

    /**
     * Returns the index of the first contest whose id equals notificationId, or -1. For example,
     * notificationId 7 with ids "3" and "7" gives 1. A non-numeric id throws
     * NumberFormatException, which setGiftsAdapter catches.
     */
    private int findPositionGiftItem(List<Contest> giftList) {
        for (int index = 0; index < giftList.size(); index++) {
            if (notificationId == Integer.valueOf(giftList.get(index).getContest_id()))
                return index;
        }
        return -1;
    }
}

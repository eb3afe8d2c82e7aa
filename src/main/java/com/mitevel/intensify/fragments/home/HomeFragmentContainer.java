/*
 * Hosts the home screen: a tab strip over a pager with repertoire, soon and Food&Drink pages.
 * onCreateView binds the views and installs a new pager adapter through setLayout. It then keeps
 * the first two pages for reloading, registers two broadcast receivers, and drops or restores the
 * Food&Drink page depending on the selected location's concessions. A page listener hides the
 * search item and resets the concessions form around page 2. A network callback reloads the first
 * two pages when connectivity returns. Whether to open on Food&Drink is passed through a static
 * field that newInstance sets.
 */
package com.mitevel.intensify.fragments.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.utils.CustomViewPager;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

public class HomeFragmentContainer extends RootFragment{

    public static final String TAG = HomeFragmentContainer.class.getSimpleName();
    /**
     * Static, so the flag from the latest newInstance call applies to any container, including one
     * whose view is rebuilt after a back-stack pop.
     */
    private static boolean isSetConcessionsFragment = false;
    private MenuItem searchMenuItem;
    /**
     * Set only if the hosting activity implements the callback; otherwise it stays null.
     */
    private OnClickMenuButtonCallback onClickMenuButtonCallback;
    /**
     * Page 2 of the pager, captured in setLayout so the page listener can reset its form.
     */
    private ConcessionsFragment concessionsFragment = null;
    private HomeFragmentPagerAdapter adapter;
    private Unbinder unbinder;

    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.pager)
    CustomViewPager pager;
    /**
     * Updated with the pager's current item on each scroll callback.
     */
    private int oldPositionPager = 0;

    public static HomeFragmentContainer newInstance(boolean isSetConcession) {
        HomeFragmentContainer containerOfPagerAdapters = new HomeFragmentContainer();
        Bundle args = new Bundle();
        containerOfPagerAdapters.setArguments(args);
        // Both flags go into static fields rather than the empty argument Bundle, so a second call
        // before the first view is built overwrites the first value.
        isSeparatedConcessions = true;
        isSetConcessionsFragment = isSetConcession;
        return containerOfPagerAdapters;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A ClassCastException when the activity lacks the callback is logged, leaving the
            // callback null for the check in onCreateView.
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        }catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_container, container, false);
        // Binding comes first because setLayout and the lines below use pager and tablayout.
        unbinder = ButterKnife.bind(this, view);
        pagerLocal = pager;
        setHasOptionsMenu(true);

        setLayout();

        if(onClickMenuButtonCallback != null) {
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.HOME);
        }

        // Relies on setLayout having installed the adapter on the pager.
        adapter = (HomeFragmentPagerAdapter) pager.getAdapter();
        // instantiateItem returns pages 0 and 1, building them through the adapter's getItem when
        // they are not yet present. They are kept for the reload on reconnection.
        fragment1 = (Fragment) adapter.instantiateItem(pager, 0);
        fragment2 = (Fragment) adapter.instantiateItem(pager, 1);

        // Registered here and unregistered in onDestroyView when it is non-null.
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filterNotify = new IntentFilter();
        filterNotify.addAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
        getActivity().registerReceiver(connectivityReceiver, filterNotify);

        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);

        // The profile is refreshed only for a logged-in user.
        if (StorageManager.getInstance().isLoggedIn()) {
            CommonActionsManager.getInstance().refreshUserProfileData(getActivity());
        }

        // Runs after the adapter and pages exist, since it changes the adapter's page count.
        manageWithFoodDrinkTab();

        return view;
    }

    /**
     * Does nothing while no location is selected. The tab count goes through the adapter's
     * PAGE_COUNT, so notifyDataSetChanged must follow each change for the pager to reread
     * getCount.
     */
    public void manageWithFoodDrinkTab() {
        // Example: a selected location without active concessions drops page 2, sets the count to
        // 2 and returns to page 0. With concessions, the stored page is added back and the count
        // is set to 3 again.
        if(StorageManager.getInstance().getSelectedLocation() != null) {
            if (!Utility.hasActiveConcessionsFromAppParamsByLocation()) {
                if (tablayout != null) {
                    // Swiping is turned off while only two pages remain and turned back on when
                    // the third returns.
                    pagerLocal.setCanScroll(false);
                    adapter.removeTabPage(2);
                    adapter.PAGE_COUNT = 2;
                    adapter.notifyDataSetChanged();
                    // Page 2 no longer exists, so the pager moves to the first page.
                    pagerLocal.setCurrentItem(0);
                }
            } else {
                // add the Food&Drink tab
                if(tablayout != null) {
                    pagerLocal.setCanScroll(true);
                    adapter.addTabPage(2);
                    adapter.PAGE_COUNT = 3;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    // reloads the data of the repertoire and soon pages
    private void accessAndLoadDataPagerFragments() {
        try {
            // Each page is reloaded only if it has the expected type, starting from page 1 of
            // results with the shared search parameters.
            if (fragment1 != null && fragment1 instanceof RepertoireFragment) {
                repFragment = (RepertoireFragment) fragment1;
                repFragment.loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }

            if (fragment2 != null && fragment2 instanceof SoonFragment) {
                soonFragment = (SoonFragment) fragment2;
                soonFragment.loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
        } catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "accessAndLoadDataPagerFragments ", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /* set the toolbar color and title */
        ((MainActivity) getActivity()).setToolbarColor(false);
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(
                    (StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name)), true);
        }
    }

    private void setLayout() {
        try {
            ActionBarManager.getInstance(getActivity()).hideTitle();
            // A new adapter is made on each view creation, so PAGE_COUNT starts at 3 here and
            // manageWithFoodDrinkTab may lower it afterwards.
            pager.setAdapter(new HomeFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
            // A limit of 2 keeps every page built around the current one. From page 0, pages 1 and
            // 2 stay alive, so the concessions reference captured below stays in the pager.
            pager.setOffscreenPageLimit(2);
            tablayout.setupWithViewPager(pager);

            // keep a reference to the Food&Drink page and open it if requested
            if(pagerLocal.getAdapter().getCount() == 3) {
                concessionsFragment = (ConcessionsFragment) pagerLocal.getAdapter().instantiateItem(pagerLocal, 2);
                if(isSetConcessionsFragment) {
                    pagerLocal.setCurrentItem(2);
                }
            }

            pagerLocal.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if(searchMenuItem != null){
                        // Page 2 hides the search item and collapses an expanded search view;
                        // onPageSelected does the same.
                        searchMenuItem.setVisible(position != 2);
                    }
                    if(position == 2){
                        if (!searchView.isIconified()) {
                            searchView.setIconified(true);
                        }
                    }

                    // remember the current page of the pager
                    oldPositionPager = pagerLocal.getCurrentItem();
                    // reset the concessions form when not on the Food&Drink page
                    if(oldPositionPager != 2) {
                        if(concessionsFragment != null){
                            concessionsFragment.resetCompleteForm();
                        }
                    }
                }

                @Override
                public void onPageSelected(int position){
                    if(searchMenuItem != null){
                        searchMenuItem.setVisible(position != 2);
                    }
                    if(position == 2){
                        if (!searchView.isIconified()) {
                            searchView.setIconified(true);
                        }
                    }

                    // reset the concessions form when the Food&Drink page is selected
                    if(position == 2) {
                        if(concessionsFragment != null) {
                            concessionsFragment.resetCompleteForm();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        } catch (Exception e){
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setLayout ", e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife sets the bound views to null here, which the tablayout checks in
        // manageWithFoodDrinkTab guard against.
        unbinder.unbind();
        if(connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
        handleToolbarOptions(true);
        // Clears the event title in the shared search parameters, so later loads from them carry
        // no title.
        LocalCacheData.getInstance().getSearchParams().setEvent_title(null);
    }

    /* toolbar options methods */
    @Override
    protected void manageToolbarMenu(Menu menu) {
        if(menu != null) {
            MenuItem locationMenuItem = menu.findItem(R.id.location_menu);
            // Kept so the page listener can hide search on page 2; both items start visible.
            searchMenuItem = menu.findItem(R.id.search_menu);
            searchMenuItem.setVisible(true);
            locationMenuItem.setVisible(true);
        }
    }

    /* network connectivity callbacks */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // Only a regained connection triggers the reload of the two list pages.
        if (isConnected) {
            accessAndLoadDataPagerFragments();
        }
    }

}

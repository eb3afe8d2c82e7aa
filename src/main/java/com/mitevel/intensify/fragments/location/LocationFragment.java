/*
 * Shows one venue's details and map for the location selected in StorageManager. The fragment asks
 * its presenter to load that location when the view is created, and again whenever a matching
 * broadcast arrives. The presenter reports back through the View interface: it toggles the
 * progress bar and hands each loaded Location to populateData, which fills the text views and the
 * map. When a location has no coordinates, they are looked up from its address on a background
 * thread, and populateData runs again for the same location. onDestroyView unregisters the
 * receiver and releases the bound views.
 */
package com.mitevel.intensify.fragments.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.Location;
import com.mitevel.intensify.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

public class LocationFragment extends RootFragment implements LocationFragmentPresenter.View{
    public static final String TAG = LocationFragment.class.getSimpleName();

    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.lc_name)
    TextView lc_name;
    @BindView(R.id.lc_address)
    TextView lc_address;
    @BindView(R.id.lc_state)
    TextView lc_state;
    @BindView(R.id.lc_city)
    TextView lc_city;
    @BindView(R.id.lc_phone)
    TextView lc_phone;
    @BindView(R.id.lc_website)
    TextView lc_website;
    @BindView(R.id.map_holder_relative)
    RelativeLayout map_holder_relative;

    private Unbinder unbinder;

    /**
     * Listens for the location-changed action and reloads through the presenter; it is registered
     * in onCreateView and unregistered in onDestroyView.
     */
    private LocationChangedReceiver locationChangedReceiver;

    private LocationFragmentPresenter locationFragmentPresenter;
    /**
     * Map child that is replaced on each view creation; populateData draws the marker on it once
     * the map is ready.
     */
    private MapFragment mapFragment;

    /**
     * Attaches an empty arguments Bundle; nothing is passed in.
     */
    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_location, container, false);
        // Binding must come before loadLocation, which shows pbLoading through showProgressDialog
        // and may go on to fill the text views.
        unbinder = ButterKnife.bind(this, view);
        // The presenter keeps this fragment as its View, and setLayout calls back into
        // setLayoutData to wire the activity toolbar.
        locationFragmentPresenter = new LocationFragmentPresenter(this);
        locationFragmentPresenter.setLayout();

        // A new map child is created on every view creation. It must exist before any load result,
        // since populateData calls getMapAsync on it.
        mapFragment = MapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();

        locationChangedReceiver = new LocationChangedReceiver();
        IntentFilter filterNotify = new IntentFilter();
        // Only broadcasts with this exact action reach the receiver, which checks the action again
        // before reloading.
        filterNotify.addAction("com.mitevel.intensify.retrieverlocationChangedListenerInFrag");

        getActivity().registerReceiver(locationChangedReceiver, filterNotify);

        // Starts the server request for the selected location; the result arrives in
        // loadLocationSuccess or loadLocationFailure, and the progress bar is shown until then.
        locationFragmentPresenter.loadLocation();

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Fills the text views and the map from one Location, and may run twice for it: once from the
     * load result and once more after the address lookup supplies missing coordinates. The country
     * goes into the lc_state view, and the phone and website rows are hidden when their value is
     * null or empty.
     */
    private void populateData(Location location){
        try {
            lc_name.setText(location.getLocation_name());
            lc_address.setText(location.getAddress());
            lc_city.setText(location.getCity());
            lc_state.setText(location.getCountry());
            if(location.getPhone() != null && !location.getPhone().isEmpty()) {
                lc_phone.setVisibility(View.VISIBLE);
                lc_phone.setText(location.getPhone());
            }else{
                lc_phone.setVisibility(View.GONE);
            }
            if(location.getWebsite_url() != null && !location.getWebsite_url().isEmpty()) {
                lc_website.setVisibility(View.VISIBLE);
                lc_website.setText(location.getWebsite_url());
            }else{
                lc_website.setVisibility(View.GONE);
            }
            // Expected as "latitude,longitude"; a null or empty value starts the address lookup
            // below.
            String gpsLocationString = location.getGps_location();

            if(gpsLocationString == null || gpsLocationString.isEmpty()) {
                // Address, city and country joined with commas, e.g. "A, B, C"; a null part
                // appears as the text null.
                String address = location.getAddress() + ", " + location.getCity() + ", " + location.getCountry();
                Geocoder geocoder = new Geocoder(getActivity());
                // Geocoder.getFromLocationName is a blocking call, so it runs on a thread of its
                // own and the map stays hidden meanwhile. Coordinates it finds are kept on the
                // location, which is shown again on the UI thread unless another location has
                // been chosen since. An empty result makes get(0) throw, which is caught here, so
                // the map stays hidden.
                new Thread(() -> {
                    try {
                        List<Address> listAddresses = geocoder.getFromLocationName(address, 1);
                        location.setGps_location(listAddresses.get(0).getLatitude() + "," + listAddresses.get(0).getLongitude());
                        map_holder_relative.post(() -> {
                            if (TextUtils.equals(location.getLocation_id(), StorageManager.getInstance().getSelectedLocation().getLocation_id())) {
                                populateData(location);
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.getInstance(IntensifyApp.getInstance()
                                .getApplicationContext()).add(LogUtil.DEBUG, TAG, "populateData - Error fetching coordinates from address ", e);
                    }
                }).start();
            }

            // Tests the string read at the start, not the location's current value, so the redraw
            // after a successful lookup is the pass that takes the map branch.
            if(gpsLocationString == null || gpsLocationString.isEmpty()) {
                map_holder_relative.setVisibility(View.GONE);
            }else{
                // E.g. "41.5,21.4" gives lat 41.5 and lng 21.4, and any parts after the second are
                // ignored; a value with no comma hides the map. A part that isn't a number throws
                // NumberFormatException, which the outer catch logs.
                List<String> latLngParts = Arrays.asList(gpsLocationString.split(","));
                if (latLngParts.size() >= 2) {
                    final double lat = Double.valueOf(latLngParts.get(0));
                    final double lng = Double.valueOf(latLngParts.get(1));
                    final String marker = location.getLocation_name();
                    map_holder_relative.setVisibility(View.VISIBLE);

                    // The callback runs once the map is ready and uses the final copies captured
                    // above, not the Location itself.
                    mapFragment.getMapAsync(googleMap -> {

                        LatLng gpsLocation = new LatLng(lat, lng);
                        // The map is kept across reloads, so the previous location's marker goes.
                        googleMap.clear();
                        googleMap.addMarker(new MarkerOptions().position(gpsLocation) .title(marker));

                        // For zooming automatically to the location of the marker
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(gpsLocation,15));
                    });
                } else {
                    map_holder_relative.setVisibility(View.GONE);
                }
            }
        }catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "populateData ", e);
        }
    }

    /**
     * The title is the selected location's name, or the app name when no location is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), true);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // do nothing
    }

    /**
     * After unbind, every bound view field is null; the receiver registered in onCreateView is
     * also removed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        ActionBarManager.getInstance(getActivity()).hideHome();

        if (locationChangedReceiver != null) {
            getActivity().unregisterReceiver(locationChangedReceiver);
        }
    }

    /**
     * Makes the activity toolbar's navigation button act as back.
     */
    @Override
    public void setLayoutData() {
        // toolbar
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The message is ignored; only the progress bar is shown.
     */
    @Override
    public void showProgressDialog(String message) {
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressDialog() {
        pbLoading.setVisibility(View.GONE);
    }

    /**
     * A null location leaves the screen as it was.
     */
    @Override
    public void loadLocationSuccess(Location location) {
        if (location != null) {
            populateData(location);
        }

    }

    @Override
    public void loadLocationFailure() {
        // do nothing
    }
    /**
     * The action is compared case-insensitively, and a match reloads through the same presenter
     * path as the first load.
     */
    public class LocationChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.mitevel.intensify.retrieverlocationChangedListenerInFrag")) {
                locationFragmentPresenter.loadLocation();
            }
        }
    }

    /**
     * Hides both the location and the search items on this screen; a null menu is skipped.
     */
    @Override
    protected void manageToolbarMenu(Menu menu) {
        if(menu != null) {
            MenuItem locationMenuItem = menu.findItem(R.id.location_menu);
            MenuItem searchMenuItem = menu.findItem(R.id.search_menu);
            searchMenuItem.setVisible(false);
            locationMenuItem.setVisible(false);
        }
    }
}

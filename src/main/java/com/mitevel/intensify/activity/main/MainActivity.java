/*
 * MainActivity hosts the app's fragment screens under a toolbar and a four-button bottom menu, and
 * turns incoming push and beacon notifications into dialogs or navigation. onCreate binds the
 * views, starts beacon services when they are enabled, registers three broadcast receivers, maps
 * the menu buttons, sets up the toolbar title and location selector, and then opens either the
 * home container or the account and edit-profile screens after a language change. onResume
 * re-sends the launch intent's notification payload as a "broadcastNotReceived" broadcast, which
 * this activity's own NotificationReceivedReceiver picks up. Screen changes go through the
 * FragmentSetter singleton, and a menu tap during an active payment or concessions flow first asks
 * whether to cancel the purchase. The static isTransparentToolbar flag is shared by all instances
 * and lets setToolbarColor skip repeated changes; onDestroy unregisters the receivers and stops
 * the beacon services.
 */
package com.mitevel.intensify.activity.main;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.estimote.coresdk.common.requirements.SystemRequirementsChecker;
import com.google.android.material.appbar.AppBarLayout;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.base.RootActivity;
import com.mitevel.intensify.beacons.BeaconNotificationPush;
import com.mitevel.intensify.beacons.BeaconsManager;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.account.editAccount.EditAccountFragment;
import com.mitevel.intensify.fragments.account.ordersHistory.OrderHistoryFragment;
import com.mitevel.intensify.fragments.account.winningHistory.WinningHistoryFragment;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.booking.WebBookingFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.payment.MercuryWebviewFragment;
import com.mitevel.intensify.fragments.payment.MsuWebviewFragment;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.fragments.settings.InfoFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.interfaces.IOnBackPressed;
import com.mitevel.intensify.interfaces.OnClickMenuButtonCallback;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParamsRequest;
import com.mitevel.intensify.model.notification.PushNotification;
import com.mitevel.intensify.utils.LogUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * Implements View.OnClickListener for the four bottom menu buttons, and OnClickMenuButtonCallback
 * so other code can move the menu highlight through setMenuButton.
 */
public class MainActivity extends RootActivity implements View.OnClickListener, OnClickMenuButtonCallback {

    /**
     * Used as the tag for every LogUtil entry this activity writes when it catches an exception.
     */
    public final static String TAG = MainActivity.class.getSimpleName();

    /**
     * These ButterKnife fields stay null until ButterKnife.bind(this) runs in onCreate, after
     * setContentView has inflated activity_main.
     */
    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.title_layout)
    RelativeLayout title_layout;
    @BindView(R.id.home_menu_item_btn)
    Button home_menu_item_btn;
    @BindView(R.id.profile_menu_item_btn)
    Button profile_menu_item_btn;
    @BindView(R.id.gifts_menu_item_btn)
    Button gifts_menu_item_btn;
    @BindView(R.id.settings_menu_item_btn)
    Button settings_menu_item_btn;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;

    /**
     * Kept in fields so onDestroy can unregister the same instances; the null checks there cover
     * an onCreate that stopped before registering them.
     */
    private LogoutUserReceiver logoutUserReceiver;
    private NotificationReceivedReceiver notificationReceivedReceiver;

    /**
     * Compared with IntensifyApp.checkThemeActivated() in setToolbarColor to choose the title text
     * color.
     */
    public enum THEME {
        LIGHT,
        DARK
    }

    /**
     * Keys of the buttons map; setBottomMenuButtons uses them to decide which item is highlighted.
     */
    public enum BOTTOM_MENU {
        HOME,
        ACCOUNT,
        GIFTS,
        INFO
    }

    /**
     * An EnumMap iterates in declaration order (HOME, ACCOUNT, GIFTS, INFO), so
     * setBottomMenuButtons recolors the buttons in that order. The map is filled in onCreate after
     * binding, so it is empty before then.
     */
    Map<BOTTOM_MENU, Button> buttons = new EnumMap<BOTTOM_MENU, Button>(BOTTOM_MENU.class);
    /**
     * Static and public, so the value outlives a single activity instance and other classes can
     * read it. setToolbarColor acts only when the requested state differs from this flag: with it
     * false, setToolbarColor(false) does nothing and setToolbarColor(true) switches to the
     * transparent look.
     */
    public static boolean isTransparentToolbar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A new activity's toolbar starts opaque, whatever an earlier one left.
        isTransparentToolbar = false;
        // The order matters: setContentView must inflate the layout before ButterKnife.bind can
        // find the views, and the binding must happen before the buttons are put into the map, or
        // the map would hold nulls.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Beacon services start before the receivers are registered; startBeaconServices returns
        // without doing anything when beacon notifications are turned off.
        startBeaconServices();

        // connectivityLostReceiver is an inherited field, set here and unregistered in onDestroy.
        connectivityLostReceiver = new ConnectivityLostReceiver();
        IntentFilter filterNotify = new IntentFilter();
        filterNotify.addAction("com.mitevel.intensify.retrieverNoInternetNetListenerInFrag");
        // Registered with no export flag (targetSdk 33), so they are exported. They are
        // registered before onResume, which sends the first "broadcastNotReceived".
        this.registerReceiver(connectivityLostReceiver, filterNotify);

        // Handles the "broadcastNotReceived" broadcast that onResume sends with the launch
        // intent's push or beacon payload.
        notificationReceivedReceiver = new NotificationReceivedReceiver();
        IntentFilter filterNotifyReceived = new IntentFilter();
        filterNotifyReceived.addAction("broadcastNotReceived");
        this.registerReceiver(notificationReceivedReceiver, filterNotifyReceived);

        // Reacts to "broadcastLogoutUserReceiver" by logging the user out locally.
        logoutUserReceiver = new LogoutUserReceiver();
        IntentFilter filterNotifyLogout = new IntentFilter();
        filterNotifyLogout.addAction("broadcastLogoutUserReceiver");
        this.registerReceiver(logoutUserReceiver, filterNotifyLogout);

        buttons.put(BOTTOM_MENU.HOME, home_menu_item_btn);
        buttons.put(BOTTOM_MENU.ACCOUNT, profile_menu_item_btn);
        buttons.put(BOTTOM_MENU.GIFTS, gifts_menu_item_btn);
        buttons.put(BOTTOM_MENU.INFO, settings_menu_item_btn);

        // The toolbar becomes the support action bar before setLayout attaches its navigation
        // click listener and title.
        setSupportActionBar(toolbar);

        setLayout();

        //open correct fragment after changing app language
        if (!LocalCacheData.getInstance().isLanguageChanged()){
            // Normal start: home is highlighted and the home container opens.
            setBottomMenuButtons(BOTTOM_MENU.HOME);
            FragmentSetter.getInstance(MainActivity.this).setHomeFragmentContainer(false);
        }else{
            // After a language change the activity reopens on the account tab with edit profile on
            // top. The flag is cleared right away, so the next creation goes back to home.
            setBottomMenuButtons(BOTTOM_MENU.ACCOUNT);
            FragmentSetter.getInstance(MainActivity.this).setAccountFragment();
            FragmentSetter.getInstance(MainActivity.this).setEditProfileFragment();
            LocalCacheData.getInstance().setLanguageChanged(false);
        }

        // Runs after the starting fragment has been set.
        ActionBarManager.getInstance(MainActivity.this).hideTitle();
    }

    /**
     * A launch that reuses this activity delivers its new intent here; storing it with setIntent
     * lets the following onResume read its notification extras. A null intent leaves the current
     * one in place.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //inform all subscribed receivers that a push has arrived
        Intent intent = getIntent();
        if (intent != null) {
            PushNotification pushNotification = (PushNotification) intent.getSerializableExtra(AppData.INTENT_EXTRA.BODY.value());

            BeaconNotificationPush beaconNotification =
                    intent.getParcelableExtra(AppData.INTENT_EXTRA.BEACON.value());

            // setPackage keeps the broadcast inside this app. The broadcast goes out even with
            // neither extra; the receiver then does nothing, because both payloads are null.
            Intent intentPush = new Intent().setAction("broadcastNotReceived").setPackage(getPackageName());

            // If the intent carries both a push and a beacon payload, the push wins and the beacon
            // payload is not forwarded.
            if (pushNotification != null) {
                intentPush.putExtra(AppData.INTENT_EXTRA.BODY.value(), pushNotification);
            } else if (beaconNotification != null) {
                intentPush.putExtra(AppData.INTENT_EXTRA.BEACON.value(), beaconNotification);
            }

            IntensifyApp.getInstance().sendBroadcast(intentPush);
            // Clearing the intent makes the next onResume skip this block, so returning from
            // another screen does not show the same notification again.
            setIntent(null);
        }

        // Asks the platform to rebuild the options menu for the current state.
        invalidateOptionsMenu();
    }

    /**
     * Starts the beacon services when the user has beacon notifications on. The system
     * requirements check with the SDK's default dialogs runs first, before the services start.
     */
    private void startBeaconServices() {
        //beacon reaction service start
        if (BeaconsManager.getInstance().areBeaconsNotificationsTurnedOn()) {
            SystemRequirementsChecker.checkWithDefaultDialogs(this);
            BeaconsManager.getInstance().startEstimoteBeaconsServices(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Wires the bottom menu and toolbar and sets the first title. All steps share one try block,
     * so an exception is logged and every step after it is skipped.
     */
    private void setLayout() {
        try {
            home_menu_item_btn.setOnClickListener(this);
            profile_menu_item_btn.setOnClickListener(this);
            // The gifts button is hidden when the GIVE_AWAYS app parameter is present and not "1".
            // For example "0" hides it with no listener; a missing parameter (null) or "1" keeps
            // it clickable.
            String giveAwaysValue = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.GIVE_AWAYS.value());
            if (giveAwaysValue != null && !giveAwaysValue.equals("1")) {
                gifts_menu_item_btn.setVisibility(View.GONE);
            } else {
                gifts_menu_item_btn.setOnClickListener(this);
            }
            settings_menu_item_btn.setOnClickListener(this);

            //set toolbar back/close button listener
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            // With a non-empty locations list, the title is the saved location's name, or the app
            // name if none is saved yet, and a selector is requested. Otherwise the title is the
            // app name with no selector. setTitleToolbar then decides whether the selector
            // actually appears.
            if (LocalCacheData.getInstance().getAppParamsCollection().getLocations() != null && !LocalCacheData.getInstance().getAppParamsCollection().getLocations().isEmpty()) {
                setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), true);
            } else {
                setTitleToolbar(getString(R.string.app_name), false);
            }

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setLayout ", e);
        }
    }

    /**
     * Sets the title text and decides whether the title opens the location chooser. A null
     * titleString falls back to the saved location's name, then to the app name. The arrow and
     * click listener appear when there are more than one location and needSelector is true.
     */
    public void setTitleToolbar(String titleString, boolean needSelector) {

        //add selector "location"
        if (titleString != null) {
            tvTitle.setText(titleString);
        } else {
            String locationName = StorageManager.getInstance().getSelectedLocation().getLocation_name();
            tvTitle.setText(locationName != null ? locationName : getString(R.string.app_name));
        }
        if (LocalCacheData.getInstance().getAppParamsCollection() != null && LocalCacheData.getInstance().getAppParamsCollection().getLocations() != null && LocalCacheData.getInstance().getAppParamsCollection().getLocations().size() > 1) {
            if (needSelector) {
                //show dialog choose location
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                title_layout.setOnClickListener(v -> showSelectLocationDialog());

            } else {
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title_layout.setOnClickListener(null);
            }

        } else {
            //set only one location
            if (LocalCacheData.getInstance().getAppParamsCollection() != null && LocalCacheData.getInstance().getAppParamsCollection().getLocations() != null && !LocalCacheData.getInstance().getAppParamsCollection().getLocations().isEmpty()) {
                StorageManager.getInstance().saveSelectedLocation(LocalCacheData.getInstance().getAppParamsCollection().getLocations().get(0));
            }
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            title_layout.setOnClickListener(null);
        }
    }

    /**
     * title_layout is null before ButterKnife binds the views, hence the check.
     */
    public void hideShowTitleToolbar(boolean isVisible) {
        if (title_layout != null) {
            title_layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows dialog for choosing the location.
     */
    private void showSelectLocationDialog() {
        try {
            final Dialog locationDialog = new Dialog(this);
            locationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            locationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            locationDialog.setCanceledOnTouchOutside(false);
            locationDialog.setCancelable(false);
            locationDialog.setContentView(R.layout.dialog_select_location);

            ImageView closeImg = locationDialog.findViewById(R.id.closeImg);

            RecyclerView locations_list = locationDialog.findViewById(R.id.locations_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            locations_list.setHasFixedSize(true);
            locations_list.setLayoutManager(linearLayoutManager);

            // Builds the list from LocalCacheData's adapter data. A tap saves the chosen location
            // by its name, shows it in the title, and requests the app parameters again for that
            // location id. It then broadcasts the location change to listening fragments,
            // refreshes the food and drinks tab if the home container is on screen, and closes the
            // dialog.
            SelectLocationListAdapter selectLocationListAdapter = new SelectLocationListAdapter(LocalCacheData.getInstance().getLocationsForAdapter(), this, new SelectLocationListAdapter.onClickCallback() {
                @Override
                public void onClickItem(String locationName) {
                    StorageManager.getInstance().saveSelectedLocation(LocalCacheData.getInstance().findLocationByName(locationName));
                    tvTitle.setText(StorageManager.getInstance().getSelectedLocation().getLocation_name());
                    //send request params again with new location id
                    AppParamsRequest appParamsRequest = new AppParamsRequest();
                    // The repeat parameter request is marked is_smart "1"; the location id is
                    // added only when a saved location exists.
                    appParamsRequest.setIs_smart("1");
                    //set location id
                    if (StorageManager.getInstance().getSelectedLocation() != null) {
                        appParamsRequest.setLocation_id(StorageManager.getInstance().getSelectedLocation().getLocation_id());
                    }
                    CommonActionsManager.getInstance().getAppParameters(appParamsRequest);
                    //send broadcast to all fragments
                    Intent intentToAll = new Intent().setAction("com.mitevel.intensify.retrieverlocationChangedListenerInFrag");
                    IntensifyApp.getInstance().sendBroadcast(intentToAll);
                    //if current fragment is home container - refresh food and drinks tab
                    Fragment fragment = getFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (fragment != null && fragment.getTag().equalsIgnoreCase(HomeFragmentContainer.TAG)) {
                        HomeFragmentContainer container = (HomeFragmentContainer) fragment;
                        if (container != null) {
                            container.manageWithFoodDrinkTab();
                        }
                    }
                    locationDialog.dismiss();
                }
            });
            locations_list.setAdapter(selectLocationListAdapter);

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locationDialog.dismiss();
                }
            });

            // INVISIBLE keeps the close icon's space in the layout while hiding it.
            if (StorageManager.getInstance().getSelectedLocation() != null) {
                closeImg.setVisibility(View.VISIBLE);
            } else {
                closeImg.setVisibility(View.INVISIBLE);
            }

            locationDialog.show();

        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "showSelectLocationDialog ", e);
        }
    }

    /**
     * Highlights one bottom menu item and greys out the rest, including a gifts button that
     * setLayout hid. Index 1 of getCompoundDrawables() is the top drawable (order: left, top,
     * right, bottom), so each button needs a top icon. The selected item gets main_color for its
     * icon and text, and the others get tabs_text.
     */
    public void setBottomMenuButtons(BOTTOM_MENU menuId) {
        for (Map.Entry<BOTTOM_MENU, Button> entry : buttons.entrySet()) {
            BOTTOM_MENU menuItem = entry.getKey();
            Button button = entry.getValue();
            if (menuId == menuItem) {
                button.getCompoundDrawables()[1].setTint(getResources().getColor(R.color.main_color));
                button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.main_color));
            } else {
                button.getCompoundDrawables()[1].setTint(getResources().getColor(R.color.tabs_text));
                button.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tabs_text));
            }
        }
    }

    /**
     * With exactly one back-stack entry, back clears the FragmentSetter and ActionBarManager state
     * and finishes the activity. Otherwise a fragment that implements IOnBackPressed handles back
     * itself. Any other fragment is popped, and a one-shot listener re-highlights the menu item
     * that matches the fragment then on top.
     */
    @Override
    public void onBackPressed() {
        try {
            if (getFragmentManager().getBackStackEntryCount() == 1) {
                FragmentSetter.clearStack();
                ActionBarManager.clear();
                finish();
            } else {
                Fragment fragment = getFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment instanceof IOnBackPressed) {
                    ((IOnBackPressed) fragment).onBackPressed();
                } else {
                    // popBackStack is asynchronous, so the listener added right after it still
                    // sees the resulting change. It removes itself after the first change.
                    getFragmentManager().popBackStack();
                    getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            // A tag that matches none of the groups below leaves the menu
                            // highlight as it was.
                            Fragment fragment = getFragmentManager().findFragmentById(R.id.main_fragment_container);
                            //change focus on menu item button if current is:
                            if (fragment != null) {
                                //repertoire, booking and payment
                                if ((fragment.getTag().equalsIgnoreCase(RepertoireFragment.TAG) || fragment.getTag().equalsIgnoreCase(SoonFragment.TAG) || fragment.getTag().equalsIgnoreCase(RepertoirePreviewFragment.TAG) || fragment.getTag().equalsIgnoreCase(BookingFragment.TAG)
                                        || fragment.getTag().equalsIgnoreCase(WebBookingFragment.TAG) || fragment.getTag().equalsIgnoreCase(PaymentFragment.TAG) || (fragment.getTag().equals(MercuryWebviewFragment.TAG)) || fragment.getTag().equals(MsuWebviewFragment.TAG))) {
                                    setBottomMenuButtons(BOTTOM_MENU.HOME);
                                } else if ((fragment.getTag().equalsIgnoreCase(AccountFragment.TAG) || fragment.getTag().equalsIgnoreCase(EditAccountFragment.TAG)
                                        || fragment.getTag().equalsIgnoreCase(OrderHistoryFragment.TAG) || fragment.getTag().equalsIgnoreCase(WinningHistoryFragment.TAG))) {
                                    setBottomMenuButtons(BOTTOM_MENU.ACCOUNT);
                                } else if (fragment.getTag().equalsIgnoreCase(GiftFragment.TAG)) {
                                    setBottomMenuButtons(BOTTOM_MENU.GIFTS);
                                } else if (fragment.getTag().equalsIgnoreCase(InfoFragment.TAG)) {
                                    setBottomMenuButtons(BOTTOM_MENU.INFO);
                                }
                            }
                            getFragmentManager().removeOnBackStackChangedListener(this);
                        }
                    });
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onBackPressed ", e);
        }
    }

    //listener for bottom menu
    @Override
    public void onClick(final View v) {
        // Every item except home needs a logged-in user; otherwise the not-logged-in dialog
        // appears. A purchase counts as in progress when the payment flow is active with
        // concessions not separated, or when the concessions flow is active. In that case the
        // cancellation dialog asks first, with the target tag, and the highlight has already moved
        // before the answer.
        switch (v.getId()) {
            case R.id.home_menu_item_btn:
                // Home reacts only when an active fragment is recorded and it is neither
                // repertoire nor soon, so tapping home on those screens, or with no recorded
                // fragment, does nothing.
                if (FragmentSetter.getInstance(MainActivity.this).getActiveFragment() != null && !FragmentSetter.getInstance(MainActivity.this).getActiveFragment().equalsIgnoreCase(RepertoireFragment.TAG) && !FragmentSetter.getInstance(MainActivity.this).getActiveFragment().equalsIgnoreCase(SoonFragment.TAG)) {
                    setBottomMenuButtons(BOTTOM_MENU.HOME);
                    if ((LocalCacheData.isFlowPaymentActive() && !RootFragment.isSeparatedConcessions) || LocalCacheData.isFlowConcessionsActive()) {
                        showCancellationPurchaseDialog(HomeFragmentContainer.TAG);
                    } else {
                        FragmentSetter.getInstance(MainActivity.this).setHomeFragmentContainer(false);
                    }
                }
                break;
            case R.id.profile_menu_item_btn:
                if (StorageManager.getInstance().isLoggedIn()) {
                    setBottomMenuButtons(BOTTOM_MENU.ACCOUNT);
                    if ((LocalCacheData.isFlowPaymentActive() && !RootFragment.isSeparatedConcessions) || LocalCacheData.isFlowConcessionsActive()) {
                        showCancellationPurchaseDialog(AccountFragment.TAG);
                    } else {
                        FragmentSetter.getInstance(MainActivity.this).setAccountFragment();
                    }
                } else {
                    DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                }
                break;
            case R.id.gifts_menu_item_btn:
                if (StorageManager.getInstance().isLoggedIn()) {
                    setBottomMenuButtons(BOTTOM_MENU.GIFTS);
                    if ((LocalCacheData.isFlowPaymentActive() && !RootFragment.isSeparatedConcessions) || LocalCacheData.isFlowConcessionsActive()) {
                        showCancellationPurchaseDialog(GiftFragment.TAG);
                    } else {
                        // -1 is passed here as the gift id, while push navigation passes the
                        // notification's id.
                        FragmentSetter.getInstance(MainActivity.this).setGiftFragment(-1);
                    }
                } else {
                    DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                }
                break;
            case R.id.settings_menu_item_btn:
                if (StorageManager.getInstance().isLoggedIn()) {
                    setBottomMenuButtons(BOTTOM_MENU.INFO);
                    if ((LocalCacheData.isFlowPaymentActive() && !RootFragment.isSeparatedConcessions) || LocalCacheData.isFlowConcessionsActive()) {
                        showCancellationPurchaseDialog(InfoFragment.TAG);
                    } else {
                        FragmentSetter.getInstance(MainActivity.this).setInfoFragment();
                    }
                } else {
                    DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                }
                break;
        }
    }

    /**
     * Shows dialog with cancellation purchase.
     *
     * @param tag tag of the fragment to open after the purchase is cancelled
     */
    private void showCancellationPurchaseDialog(final String tag) {
        try {
            DialogManager.getInstance(MainActivity.this).showQuestionDialog(IntensifyApp.getInstance().getContextLocal().getString(R.string.cancel_purchase_question), null,
                    IntensifyApp.getInstance().getContextLocal().getString(R.string.yes_upper), IntensifyApp.getInstance().getContextLocal().getString(R.string.no_upper), null, new DialogManager.baseButtonsCallback() {
                @Override
                public void positiveClick() {
                    FragmentSetter.getInstance(MainActivity.this).setNextFragment(tag);
                    if (!RootFragment.isSeparatedConcessions) {
                        LocalCacheData.setCancellationPurchase(true);
                        LocalCacheData.setFlowPaymentActive(false);
                        Intent intent = new Intent().setAction("broadcastCancellationPaymentPurchase");
                        if (FragmentSetter.getInstance(MainActivity.this).getActiveFragment().equalsIgnoreCase(PaymentFragment.TAG)) {
                            intent.putExtra(PaymentFragment.TAG, PaymentFragment.TAG);
                        } else if (FragmentSetter.getInstance(MainActivity.this).getActiveFragment().equalsIgnoreCase(ConcessionsFragment.TAG)) {
                            intent.putExtra(ConcessionsFragment.TAG, ConcessionsFragment.TAG);
                        } else if (FragmentSetter.getInstance(MainActivity.this).getActiveFragment().equalsIgnoreCase(MercuryWebviewFragment.TAG)) {
                            intent.putExtra(MercuryWebviewFragment.TAG, MercuryWebviewFragment.TAG);
                        }
                        IntensifyApp.getInstance().sendBroadcast(intent);
                    } else {
                        LocalCacheData.setFlowConcessionsActive(false);
                        FragmentSetter.clearStackLoop();
                        if (tag.equalsIgnoreCase(AccountFragment.TAG)) {
                            FragmentSetter.getInstance(MainActivity.this).setAccountFragment();
                        } else if (tag.equalsIgnoreCase(GiftFragment.TAG)) {
                            FragmentSetter.getInstance(MainActivity.this).setGiftFragment(-1);
                        } else if (tag.equalsIgnoreCase(InfoFragment.TAG)) {
                            FragmentSetter.getInstance(MainActivity.this).setInfoFragment();
                        } else if (tag.equalsIgnoreCase(HomeFragmentContainer.TAG)) {
                            FragmentSetter.getInstance(MainActivity.this).setHomeFragmentContainer(false);
                        }

                    }
                }

                @Override
                public void negativeClick() {
                    // On no, the highlight returns to HOME, whichever menu item was tapped.
                    setBottomMenuButtons(BOTTOM_MENU.HOME);
                }
            });
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "showCancellationPurchaseDialog ", e);
        }
    }

    /**
     * Lets fragments that hold the callback move the bottom menu highlight.
     */
    @Override
    public void setMenuButton(final BOTTOM_MENU buttonFlag) {
        setBottomMenuButtons(buttonFlag);
    }

    /**
     * Exposes the title container so other classes can change it directly.
     */
    public RelativeLayout getTitle_layout() {
        return title_layout;
    }

    /**
     * When switching to transparent, the app bar is brought to the front and the content's top
     * margin becomes 0, so the content runs under the toolbar. When switching to opaque, both bars
     * get tabs_bg and the margin becomes the toolbar's height. The title is white except in the
     * light theme with an opaque toolbar, where it is black. The cast needs content's parent to be
     * a CoordinatorLayout.
     */
    public void setToolbarColor(final boolean isTransparent) {
        if (isTransparent != isTransparentToolbar) {
            isTransparentToolbar = isTransparent;
            THEME themeSystem = IntensifyApp.getInstance().checkThemeActivated();
            CoordinatorLayout.LayoutParams relativeParams = (CoordinatorLayout.LayoutParams) content.getLayoutParams();
            if (toolbar != null) {
                if (isTransparent) {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    appBarLayout.setBackgroundColor(Color.TRANSPARENT);
                    appBarLayout.bringToFront();
                    relativeParams.topMargin = 0;
                    if (themeSystem == THEME.DARK) {
                        tvTitle.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tvTitle.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.tabs_bg));
                    appBarLayout.setBackgroundColor(getResources().getColor(R.color.tabs_bg));
                    // getHeight() is the measured height, which is 0 until the toolbar has been
                    // laid out.
                    relativeParams.topMargin = toolbar.getHeight();
                    if (themeSystem == THEME.DARK) {
                        tvTitle.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tvTitle.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                content.setLayoutParams(relativeParams);
            }
        }
    }

    /**
     * Handles "broadcastNotReceived". A points or money push refreshes the user profile quietly.
     * Any other push with a non-null type shows a notification dialog, and a push with a null type
     * is ignored. A beacon payload, used only when there is no push, is passed to BeaconsManager
     * to show its message.
     */
    private class NotificationReceivedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            if ((intent.getAction() != null) && (intent.getAction().equals("broadcastNotReceived"))) {
                PushNotification pushArrived = (PushNotification) intent.getSerializableExtra(AppData.INTENT_EXTRA.BODY.value());
                BeaconNotificationPush beaconNotification = intent.getParcelableExtra(AppData.INTENT_EXTRA.BEACON.value());

                if (pushArrived != null) {
                    if ((pushArrived.getMessage_type() == PushNotification.MESSAGE_TYPE.points) || (pushArrived.getMessage_type() == PushNotification.MESSAGE_TYPE.money)) {
                        //refresh part of user profile
                        CommonActionsManager.getInstance().refreshUserProfileData(MainActivity.this);
                    } else {
                        //show notification dialog
                        if (pushArrived.getMessage_type() != null) {
                            DialogManager.getInstance(MainActivity.this).showNotificationDialog(pushArrived.getMessage(), new DialogManager.baseButtonsCallback() {
                                @Override
                                public void positiveClick() {
                                    if (StorageManager.getInstance().isLoggedIn()) {
                                        // A confirmed notification is reported as a "notification"
                                        // user action with its message id, but only for a
                                        // logged-in user.
                                        PublishUserActionManager.getInstance().publishUserAction("notification", String.valueOf(pushArrived.getMessage_id()), "", MainActivity.this);
                                    }
                                    LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, pushArrived.getMessage_type().toString(), null);
                                    //react according to the position of the message type
                                    switch (pushArrived.getMessage_type().ordinal()) {
                                        // The routing uses the ordinal of MESSAGE_TYPE, so
                                        // reordering that enum's constants changes where each
                                        // notification leads. Ordinals 0 and 1 open the repertoire
                                        // preview for the push id, and ordinals not listed do
                                        // nothing.
                                        case 0:
                                        case 1:
                                            FragmentSetter.getInstance(MainActivity.this).setRepertoirePreviewFragment(pushArrived.getId());
                                            break;
                                        // Opening the gift screen for the push id needs a
                                        // logged-in user.
                                        case 3:
                                            if (StorageManager.getInstance().isLoggedIn()) {
                                                FragmentSetter.getInstance(MainActivity.this).setGiftFragment(pushArrived.getId());
                                            } else {
                                                DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                                            }
                                            break;
                                        case 5:
                                            // A null or empty next_url opens nothing; otherwise
                                            // the link goes to whatever app handles ACTION_VIEW.
                                            if (pushArrived.getNext_url() != null && !pushArrived.getNext_url().isEmpty()) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pushArrived.getNext_url())));
                                            }
                                            break;
                                        case 9:
                                            if (StorageManager.getInstance().isLoggedIn()) {
                                                String paramPurchaseHistory = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.PURCHASE_HISTORY.value());
                                                // A missing PURCHASE_HISTORY parameter or "1" opens
                                                // the account screen; any other value, such as "0",
                                                // opens edit profile.
                                                if (paramPurchaseHistory == null || paramPurchaseHistory.equals("1")) {
                                                    FragmentSetter.getInstance(MainActivity.this).setAccountFragment();
                                                } else {
                                                    FragmentSetter.getInstance(MainActivity.this).setEditProfileFragment();
                                                }
                                            } else {
                                                DialogManager.getInstance(MainActivity.this).notLoggedInDialog();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }

                                @Override
                                public void negativeClick() {

                                }
                            });
                        }
                    }
                } else if (beaconNotification != null) {
                    BeaconsManager.getInstance().showBeaconDialogMessage(beaconNotification, MainActivity.this);
                }
            }
        }
    }

    /**
     * Logs the user out locally through the inherited logoutLocally when
     * "broadcastLogoutUserReceiver" arrives.
     */
    private class LogoutUserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if ((intent.getAction() != null) && (intent.getAction().equals("broadcastLogoutUserReceiver"))) {
                //log out user locally
                logoutLocally();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver registered in onCreate is unregistered here; a field left null by an early
        // onCreate failure is skipped.
        if (connectivityLostReceiver != null) {
            unregisterReceiver(connectivityLostReceiver);
        }
        if (notificationReceivedReceiver != null) {
            unregisterReceiver(notificationReceivedReceiver);
        }
        if (logoutUserReceiver != null) {
            unregisterReceiver(logoutUserReceiver);
        }

        // Clears the clicked event held in the shared cache and stops the beacon services, even
        // when startBeaconServices did not start them.
        LocalCacheData.getInstance().setClickedEvent(null);

        BeaconsManager.getInstance().stopEstimoteBeaconsServices();
    }

    /**
     * A public wrapper around the inherited connectUserToPOS, so other code holding this activity
     * can start the POS connection.
     */
    public void connectToPOS(final boolean showErrorDialog) {
        connectUserToPOS(showErrorDialog);
    }

    /**
     * Gives fragments the bound toolbar; it is null before onCreate binds the views.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }
}

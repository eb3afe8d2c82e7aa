/*
 * Shows a payment page in a WebView and turns the result that page reports into app navigation.
 * onCreateView reads the booking id, start URL and concessions flag from the arguments. It then
 * builds the presenter, which calls back into setLayoutData to set up and load the WebView, and
 * registers a receiver for a cancellation broadcast. The page signals its outcome by loading a
 * tracking image whose query string carries a status and a message: a completed payment asks the
 * presenter for booking details, while cancelled, error and unknown statuses clear the fragment
 * stack and open a start screen. Pressing back or receiving the broadcast sends an unapproved
 * confirmation for the booking, and its success callback decides how far to unwind the back stack.
 */
package com.mitevel.intensify.fragments.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.interfaces.IOnBackPressed;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.CommonActionsManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.BookEventConfirmationRequest;
import com.mitevel.intensify.model.booking.BookEventConfirmationResponse;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.model.booking.BookingDetailsResponse;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

public class MercuryWebviewFragment extends RootFragment implements MercuryWebviewFragmentPresenter.View,
        IOnBackPressed {

    /**
     * Used as the log tag, and as the name of the extra that the cancellation receiver requires on
     * an incoming intent.
     */
    public static final String TAG = MercuryWebviewFragment.class.getSimpleName();
    private Unbinder unbinder;
    /**
     * Both are read from the arguments in onCreateView; bookingId goes into every booking details
     * and confirmation request this fragment sends.
     */
    private String bookingId, displayUrl;
    private MercuryWebviewFragmentPresenter mercuryWebviewFragmentPresenter;
    /**
     * Checked for null before each use, so showProgressDialog and hideProgressDialog still work
     * when it is not set.
     */
    private ProgressBarManager mConnectionProgressDialog;
    /**
     * A new one is created and registered for each view in onCreateView and unregistered in
     * onDestroyView.
     */
    private CancellationPaymentPurchaseReceiver cancellationPaymentPurchaseReceiver;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.webviewLayout)
    WebView webviewLayout;
    /**
     * When true, a successful confirmation either pops two back stack entries or hands off to
     * cancellation handling instead of popping one. It has no effect while isSeparatedConcessions
     * is set.
     */
    private boolean isCalledFromConcessions = false;

    /**
     * The system recreates fragments through a public no-argument constructor, so per-instance
     * data is passed only through the arguments that newInstance sets.
     */
    public MercuryWebviewFragment() {

    }

    /**
     * Stores the booking id, the payment page URL and the concessions flag under the keys that
     * onCreateView reads back, so the keys in both places must match.
     */
    public static MercuryWebviewFragment newInstance(String booking_id, String url, boolean calledFromConcessions) {
        MercuryWebviewFragment mercuryWebviewFragment = new MercuryWebviewFragment();

        // Kept in the arguments, so each instance, also one restored by the system, pays its own
        // booking.
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("booking_id", booking_id);
        args.putBoolean("called_from_concessions", calledFromConcessions);
        mercuryWebviewFragment.setArguments(args);
        return mercuryWebviewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        // These are read before the presenter is built, because the presenter immediately triggers
        // setLayoutData, which loads displayUrl.
        displayUrl = getArguments().getString("url");
        bookingId = getArguments().getString("booking_id");
        isCalledFromConcessions = getArguments().getBoolean("called_from_concessions");

        // The presenter calls straight back into setLayoutData, so ButterKnife must have bound the
        // WebView before this line.
        mercuryWebviewFragmentPresenter = new MercuryWebviewFragmentPresenter(this);
        mercuryWebviewFragmentPresenter.setLayout();
        setHasOptionsMenu(true);
        cancellationPaymentPurchaseReceiver = new CancellationPaymentPurchaseReceiver();
        IntentFilter cancellationFilter = new IntentFilter();
        cancellationFilter.addAction("broadcastCancellationPaymentPurchase");
        // The overload with an export flag exists from API 33; RECEIVER_NOT_EXPORTED stops the
        // receiver from getting broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(cancellationPaymentPurchaseReceiver, cancellationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(cancellationPaymentPurchaseReceiver, cancellationFilter);
        }
        return view;
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides the location and search items while the payment page is shown; once the menu is
        // non-null, both items are expected to exist.
        if (menu != null) {
            MenuItem locationMenuItem = menu.findItem(R.id.location_menu);
            MenuItem searchMenuItem = menu.findItem(R.id.search_menu);
            searchMenuItem.setVisible(false);
            locationMenuItem.setVisible(false);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    /**
     * Reached through the presenter's setLayout. Turns on JavaScript for the payment page, drops
     * cached pages so a fresh copy is fetched, installs the client that watches for the result,
     * and only then loads displayUrl.
     */
    @Override
    public void setLayoutData() {
        webviewLayout.getSettings().setJavaScriptEnabled(true);
        webviewLayout.clearCache(true);
        webviewLayout.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog(null);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // The payment page reports its result through a tracking pixel request
                if (url.contains("/img/intensify_1x1.png")) {
                    // For example, a resource URL ending in
                    // intensify_1x1.png?status=Complete&msg=Paid gives paymentStatus "Complete"
                    // and msg "Paid".
                    Uri urlObject = Uri.parse(url);
                    String paymentStatus = urlObject.getQueryParameter("status");
                    // A missing status becomes an empty string, so the equalsIgnoreCase checks
                    // below cannot throw, and the empty value falls through to the unknown-status
                    // branch.
                    if (paymentStatus == null) {
                        paymentStatus = "";
                    }
                    // msg may be null. It becomes the alert text for Error, or is passed with the
                    // booking details for Complete.
                    String msg = urlObject.getQueryParameter("msg");
                    // The match ignores case, so "CANCELLED" and "cancelled" take this branch too.
                    if (paymentStatus.equalsIgnoreCase("Cancelled")) {
                        // The stack is cleared first, so the screen opened next is the only entry;
                        // isSeparatedConcessions picks the concessions screen or the home
                        // container.
                        FragmentSetter.clearStack();
                        if (isSeparatedConcessions) {
                            FragmentSetter.getInstance(getActivity()).setConcessionsFragment(null);
                        } else {
                            FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(false);
                        }
                        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.payment_canceled));
                    } else if (paymentStatus.equalsIgnoreCase("Complete")) {
                        // Only logged-in users get a profile refresh. Guests still get booking
                        // details, which the presenter requests with user id -1.
                        if (StorageManager.getInstance().isLoggedIn()) {
                            CommonActionsManager.getInstance().refreshUserProfileData(getActivity());
                        }
                        mercuryWebviewFragmentPresenter.getBookingDetails(bookingId, msg);
                    } else if (paymentStatus.equalsIgnoreCase("Error")) {
                        // The fragment is left only after the user confirms the alert, so the
                        // error text stays on screen until then; the negative button does nothing.
                        DialogManager.getInstance(getActivity()).alertDialog(msg, new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                FragmentSetter.clearStack();
                                if (isSeparatedConcessions) {
                                    FragmentSetter.getInstance(getActivity()).setConcessionsFragment(null);
                                } else {
                                    FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(false);
                                }
                            }

                            @Override
                            public void negativeClick() {
                                
                            }
                        });
                    } else {
                        // Any other status, including an empty one, is logged and then handled
                        // like a cancellation, but without the toast.
                        LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "Strange payment status detected: " + paymentStatus, null);
                        FragmentSetter.clearStack();
                        if (isSeparatedConcessions) {
                            FragmentSetter.getInstance(getActivity()).setConcessionsFragment(null);
                        } else {
                            FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(false);
                        }
                    }
                }
                super.onLoadResource(view, url);
            }
        });

        webviewLayout.loadUrl(displayUrl);
    }

    /**
     * Called by the presenter when the details request returns result 1. Shows the purchase dialog
     * with the message from the payment page; closing it clears the stack and opens the home
     * container, with isSeparatedConcessions passed through as its flag.
     */
    @Override
    public void getBookingDetailsSuccess(BookingDetailsResponse bookingDetailsResponse, String msg) {
        DialogManager.getInstance(getActivity()).showBookingDetailsDialog(AppData.BOOKING_DETAILS.PURCHASE, bookingDetailsResponse.getBooking(), msg, new DialogManager.orderDetailsDialogButtons() {
            @Override
            public void onCancelOrder(Booking booking) {

            }

            @Override
            public void onClose() {
                FragmentSetter.clearStack();
                FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(isSeparatedConcessions);
            }

            @Override
            public void onCancelReservation() {

            }
        });
    }

    /**
     * A null or empty message, which the presenter sends on network failure, shows nothing. The
     * one server message matched here, ignoring case, also ends the local session.
     */
    @Override
    public void getBookingDetailsFailure(String message) {
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    /**
     * The only requests in these files that lead here carry approved "0" and come from the back
     * press or the cancellation broadcast, so the toast reports the payment as cancelled.
     */
    @Override
    public void BookEventConfirmationSuccess(BookEventConfirmationResponse bookEventConfirmationResponse) {
        Utility.showToast(IntensifyApp.getInstance().getContextLocal().getString(R.string.payment_canceled));
        // With isSeparatedConcessions set, the stack is cleared and the home container opened.
        // Otherwise a direct purchase pops one entry, while a concessions purchase either hands
        // off to handlePaymentCancellation, when LocalCacheData marks a cancellation purchase, or
        // pops two entries and selects the home tab.
        if (isSeparatedConcessions) {
            FragmentSetter.clearStackLoop();
            FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(true);
        } else {
            if (!isCalledFromConcessions) {
                getFragmentManager().popBackStack();
            } else {
                if (LocalCacheData.isCancellationPurchase()) {
                    FragmentSetter.getInstance(getActivity()).handlePaymentCancellation();
                } else {
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                    ((MainActivity) getActivity()).setBottomMenuButtons(MainActivity.BOTTOM_MENU.HOME);
                }
            }
        }
    }

    /**
     * Handled the same way as getBookingDetailsFailure.
     */
    @Override
    public void BookEventConfirmationFailure(String message) {
        if (message != null && !message.isEmpty()) {
            Utility.showToast(message);
            if (message.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    /**
     * A non-empty message goes to the progress dialog when one is set; a null or empty message
     * shows the inline loader bar instead.
     */
    @Override
    public void showProgressDialog(String message) {
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null) {
                mConnectionProgressDialog.displayProgressDialogMessage(message);
            }
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    /**
     * Acts only on intents that carry an extra named by TAG and have the cancellation action. It
     * sends the same unapproved confirmation as onBackPressed but does not navigate itself;
     * navigation follows from BookEventConfirmationSuccess.
     */
    private class CancellationPaymentPurchaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra(TAG)) {
                if ((intent.getAction() != null) && (intent.getAction().equals("broadcastCancellationPaymentPurchase"))) {
                    BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();
                    if (StorageManager.getInstance().isLoggedIn()) {
                        // Guests are sent with user id -1.
                        bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    } else {
                        bookEventConfirmationRequest.setApp_user_id("-1");
                    }
                    bookEventConfirmationRequest.setBooking_id(bookingId);
                    bookEventConfirmationRequest.setApproved("0");
                    mercuryWebviewFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
                }
            }
        }
    }

    /**
     * Sends the unapproved confirmation, then navigates away at once without waiting for the
     * reply. Returning true reports the back press as handled.
     */
    @Override
    public boolean onBackPressed() {
        BookEventConfirmationRequest bookEventConfirmationRequest = new BookEventConfirmationRequest();
        if (StorageManager.getInstance().isLoggedIn()) {
            bookEventConfirmationRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
        } else {
            bookEventConfirmationRequest.setApp_user_id("-1");
        }
        bookEventConfirmationRequest.setBooking_id(bookingId);
        bookEventConfirmationRequest.setApproved("0");
        mercuryWebviewFragmentPresenter.bookEventConfirmation(bookEventConfirmationRequest);
        FragmentSetter.clearStackLoop();
        if (isSeparatedConcessions) {
            FragmentSetter.getInstance(getActivity()).setConcessionsFragment(null);
        } else {
            FragmentSetter.getInstance(getActivity()).setHomeFragmentContainer(false);
        }
        return true;
    }

    /**
     * Resets the home action bar and the toolbar colour each time the fragment comes back to the
     * foreground; the cast means the host activity has to be a MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        ((MainActivity)getActivity()).setToolbarColor(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered in onCreateView, so each view's receiver goes with it.
        getActivity().unregisterReceiver(cancellationPaymentPurchaseReceiver);
    }
}

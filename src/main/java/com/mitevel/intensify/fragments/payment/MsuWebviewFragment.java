/*
 * Opens a payment start page by posting the booking as the request body into a WebView, then
 * closes itself when the page navigates to a transaction result URL. onCreateView binds the views
 * and builds the presenter, whose setLayout calls back into setLayoutData to set up the WebView
 * and send the request. The booking id comes from the arguments, the user id from stored
 * preferences, and the pay method is fixed to the MSU value. Every transaction URL leads to a
 * success or error alert whose confirm button pops two back stack entries.
 */
package com.mitevel.intensify.fragments.payment;

import android.graphics.Bitmap;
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

import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.booking.Booking;
import com.mitevel.intensify.server.controllers.RequestGenerator;

public class MsuWebviewFragment extends RootFragment implements MsuWebviewFragmentPresenter.View {

    public static final String TAG = MsuWebviewFragment.class.getSimpleName();
    private Unbinder unbinder;
    private MsuWebviewFragmentPresenter msuWebviewFragmentPresenter;
    private ProgressBarManager mConnectionProgressDialog;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.webviewLayout)
    WebView webviewLayout;

    public MsuWebviewFragment() {

    }

    /**
     * Only the booking id is stored; the payment endpoint is fixed in setLayoutData.
     */
    public static MsuWebviewFragment newInstance(String booking_id) {
        MsuWebviewFragment msuWebviewFragment = new MsuWebviewFragment();
        // Kept in the arguments, so each instance, also one restored by the system, pays its own
        // booking.
        Bundle args = new Bundle();
        args.putString("booking_id", booking_id);
        msuWebviewFragment.setArguments(args);
        return msuWebviewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container, false);
        unbinder = ButterKnife.bind(this, view);

        msuWebviewFragmentPresenter = new MsuWebviewFragmentPresenter(this);
        msuWebviewFragmentPresenter.setLayout();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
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
                // Only URLs under the transaction index path end the flow; returning false for all
                // other URLs lets the WebView load them normally.
                if (request.getUrl().toString().contains("/site/transaction/index/")) {
                    String msg;
                    // The success marker is checked first, so a URL containing both markers counts
                    // as a success; every other transaction URL gets the error text.
                    if (request.getUrl().toString().contains("msu_payment_success")) {
                        msg = getString(R.string.order_successful);
                    }
                    else if ((request.getUrl().toString().contains("msu_payment_error")) || (request.getUrl().toString().contains("site/transaction/index/0/"))) {
                        msg = getString(R.string.order_error);
                    }
                    else {
                        msg = getString(R.string.order_error);
                    }
                    if (msg != null && msg != "") {
                        DialogManager.getInstance(getActivity()).alertDialog(msg, new DialogManager.baseButtonsCallback() {
                            @Override
                            public void positiveClick() {
                                // Pops two entries, this page and the screen below it.
                                getFragmentManager().popBackStack();
                                getFragmentManager().popBackStack();
                            }

                            @Override
                            public void negativeClick() {

                            }
                        });
                    }
                    else {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                    }
                    // Returning true stops the WebView from loading the result page.
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

        // The body is built from a Booking whose user id is read from stored preferences, not from
        // the logged-in user data that the Mercury flow uses.
        Booking webviewBooking = new Booking();
        webviewBooking.setApp_user_id(StorageManager.getInstance().getSpKey(AppData.SP_KEY.USER_ID));
        webviewBooking.setBooking_id(getArguments().getString("booking_id"));
        webviewBooking.setPay_method(AppData.PAYMETHOD.MSU.value());

        String requestText = RequestGenerator.createPlainTextRequest(webviewBooking, StorageManager.getInstance().prepareLoginAuthData(), true);
        // postUrl sends these bytes as the body of a POST request and expects them to be
        // form-urlencoded; getBytes uses the platform default charset, which is UTF-8 on Android.
        webviewLayout.postUrl(AppData.URL_MSU_START_PAYMENT, requestText.getBytes());
    }

    @Override
    public void showProgressDialog(String message) {
        // A non-empty message goes to the progress dialog when one is set; a null or empty message
        // shows the inline loader bar instead.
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


}

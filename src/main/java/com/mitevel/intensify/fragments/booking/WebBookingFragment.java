/*
 * Shows an event's booking page inside a WebView, with a progress bar while each page loads.
 * newInstance stores the event's booking URL in the fragment arguments. onCreateView binds the
 * views, then creates a presenter and calls its setLayout. setLayoutData, part of the presenter's
 * View interface, enables JavaScript, clears the cache, links page start and finish to the
 * progress indicators and loads the stored URL.
 */
package com.mitevel.intensify.fragments.booking;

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
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.model.repertoire.Event;

public class WebBookingFragment extends RootFragment implements WebBookingFragmentPresenter.View {
    public static final String TAG = WebBookingFragment.class.getSimpleName();
    private WebBookingFragmentPresenter webBookingFragmentPresenter;
    private ProgressBarManager mConnectionProgressDialog;

    @BindView(R.id.webviewLayout)
    WebView webviewLayout;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;

    private Unbinder unbinder;

    public static WebBookingFragment newInstance (Event eventClicked){
        WebBookingFragment webBookingFragment = new WebBookingFragment();

        // The event's URL goes in the arguments, so each instance, also one restored by the
        // system, loads its own event.
        Bundle args = new Bundle();
        args.putString("booking_url", eventClicked.getBooking_url());
        webBookingFragment.setArguments(args);
        return webBookingFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_layout, container, false);
        // The unbinder is kept so these view bindings can be released later.
        unbinder = ButterKnife.bind(this, view);
        // The views are bound before the presenter is created and setLayout runs, so the bound
        // WebView and loader bar are already set.
        webBookingFragmentPresenter = new WebBookingFragmentPresenter(this);
        webBookingFragmentPresenter.setLayout();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void setLayoutData() {
        webviewLayout.getSettings().setJavaScriptEnabled(true);
        // Passing true also drops cached files on disk, so the booking page is fetched afresh.
        webviewLayout.clearCache(true);
        webviewLayout.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A null message shows only the inline loader bar.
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
                // The default result keeps link navigation inside this WebView rather than handing
                // it to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String request) {
                super.onLoadResource(view, request);
            }
        });
        // Throws if newInstance was not called first, since there would be no arguments.
        webviewLayout.loadUrl(getArguments().getString("booking_url"));
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    public void showProgressDialog(String message) {
        // A null or empty message shows the inline bar; any other text goes to the progress dialog
        // manager, and only when one is set.
        if (message == null || message.isEmpty()) {
            loader_bar.setVisibility(View.VISIBLE);
        }
        else if(mConnectionProgressDialog != null){
            mConnectionProgressDialog.displayProgressDialogMessage(message);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, because either one may be showing.
        loader_bar.setVisibility(View.GONE);
        if(mConnectionProgressDialog != null){
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Both menu items must exist once the menu is present; a missing id would throw on
        // setVisible.
        if(menu != null) {
            MenuItem item = menu.findItem(R.id.location_menu);
            MenuItem searchItem = menu.findItem(R.id.search_menu);
            searchItem.setVisible(false);
            item.setVisible(false);
        }
    }
}

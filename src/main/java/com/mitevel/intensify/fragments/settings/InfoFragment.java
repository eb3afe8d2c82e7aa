/*
 * Builds the info screen: terms, privacy and website links from cached app parameters, an about
 * text, a version label and a list of expandable info rows. onCreateView binds the views with
 * ButterKnife, creates the presenter and calls its setLayout, fills the three links, marks the
 * info button in the bottom menu and registers two broadcast receivers by action name.
 * setLayoutData, part of the presenter's View contract, fills the about text and the info rows. It
 * also creates the progress manager used by showProgressDialog and hideProgressDialog, so those
 * two do nothing before it has run. onDestroyView unbinds the views and unregisters the
 * connectivity receiver.
 */
package com.mitevel.intensify.fragments.settings;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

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
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.appParameters.AppParams;
import com.mitevel.intensify.model.appParameters.Texts;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

/**
 * Fragment with info data
 */
public class InfoFragment extends RootFragment implements InfoFragmentPresenter.View {

    public static final String TAG = InfoFragment.class.getSimpleName();

    @BindView(R.id.about)
    TextView about;
    @BindView(R.id.infoHolder)
    LinearLayout infoHolder;
    @BindView(R.id.llInfo)
    LinearLayout llInfo;
    @BindView(R.id.scroll_main)
    ScrollView scroll_main;
    @BindView(R.id.main)
    RelativeLayout main;
    @BindView(R.id.termsConditionsText)
    TextView termsConditionsText;

    @BindView(R.id.version)
    TextView version;

    @BindView(R.id.tvWebsite)
    TextView tvWebsite;

    @BindView(R.id.privacyTxt)
    TextView privacyTxt;

    private InfoFragmentPresenter infoFragmentPresenter;
    private LayoutInflater inflater;
    private OnClickMenuButtonCallback onClickMenuButtonCallback;
    private Unbinder unbinder;

    private ProgressBarManager mConnectionProgressDialog;

    /**
     * Arguments are an empty Bundle; nothing in this class reads them.
     */
    public static InfoFragment newInstance() {
        InfoFragment infoFragment = new InfoFragment();
        Bundle args = new Bundle();
        infoFragment.setArguments(args);
        return infoFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement OnClickMenuButtonCallback the cast fails, the error
        // is logged at debug level and the callback stays null, which the null check in
        // onCreateView allows for.
        try {
            onClickMenuButtonCallback = (OnClickMenuButtonCallback) activity;
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "onAttach ", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter is created and setLayout called only after ButterKnife has bound the
        // views.
        infoFragmentPresenter = new InfoFragmentPresenter(this);
        setHasOptionsMenu(true);

        infoFragmentPresenter.setLayout();

        // terms and conditions link: url from the param value, label from the first language entry
        String termsUrl = null;
        AppParams appParamTermsAndConditions = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true);
        if (appParamTermsAndConditions != null) {
            termsUrl = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true).getParam_value();
        }
        // The link is shown only when both the url and the label are non-empty; otherwise the view
        // is hidden, so a url with an empty label gives GONE.
        if (termsUrl != null && !termsUrl.isEmpty()) {
            String termsUrlName = null;
            if (appParamTermsAndConditions != null) {
                termsUrlName = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.TERMS.value(), true).getApp_param_lang_collection().get(0).getParam_value();
            }
            if (termsUrlName != null && !termsUrlName.isEmpty()) {
                termsConditionsText.setMovementMethod(LinkMovementMethod.getInstance());
                termsConditionsText.setText(Html.fromHtml("<a href=\"" + termsUrl + "\">" + termsUrlName + "</a>"));
                termsConditionsText.setVisibility(View.VISIBLE);
            } else {
                termsConditionsText.setVisibility(View.GONE);
            }
        } else {
            termsConditionsText.setVisibility(View.GONE);
        }

        // set privacy policy
        String privacyUrl = null;

        AppParams appParamPrivacyPolicy = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.PRIVACY_POLICY.value(), true);
        if (appParamPrivacyPolicy != null) {
            privacyUrl = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.PRIVACY_POLICY.value(), true).getParam_value();
        }
        if (privacyUrl != null && !privacyUrl.isEmpty()) {
            // The privacy_policy string is used as a format with the url as its one argument, then
            // parsed as HTML so the result can carry a clickable link.
            privacyTxt.setText(Html.fromHtml(String.format(getString(R.string.privacy_policy), privacyUrl)));
            privacyTxt.setMovementMethod(LinkMovementMethod.getInstance());
            privacyTxt.setVisibility(View.VISIBLE);
        } else {
            privacyTxt.setVisibility(View.GONE);
        }

        //set website text
        String websiteText = null;
        AppParams appParamSmartWebsite = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.DEFAULT_WEBSITE.value(), true);
        if (appParamSmartWebsite != null) {
            websiteText = LocalCacheData.getInstance().getAppParamByCode(AppData.APP_PARAM_NAMES.DEFAULT_WEBSITE.value(), true).getParam_value();
        }
        // Unlike the other two links there is no else branch, so with no website param the view
        // keeps its layout text and visibility.
        if (websiteText != null && !websiteText.isEmpty()) {
            tvWebsite.setMovementMethod(LinkMovementMethod.getInstance());
            tvWebsite.setText(getString(R.string.settings_about_text) + " " + websiteText);
            // Linkify makes the url part of the label-plus-website text clickable.
            Linkify.addLinks(tvWebsite, Linkify.WEB_URLS);
        }

        //select the info button in the bottom menu
        if (onClickMenuButtonCallback != null) {
            onClickMenuButtonCallback.setMenuButton(MainActivity.BOTTOM_MENU.INFO);
        }

        // register the network state receiver, which delivers onNetworkStateChanged(isConnected)
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filterNotify = new IntentFilter();
        // Only broadcasts with exactly this action reach the receiver.
        filterNotify.addAction("com.mitevel.intensify.retrievernetworkStateListenerInFrag");
        getActivity().registerReceiver(connectivityReceiver, filterNotify);

        // register the refresh points receiver
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);

        return view;
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // A null menu is ignored; on this screen search is hidden and location is shown.
        if (menu != null) {
            MenuItem locationMenuItem = menu.findItem(R.id.location_menu);
            MenuItem searchMenuItem = menu.findItem(R.id.search_menu);
            searchMenuItem.setVisible(false);
            locationMenuItem.setVisible(true);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // On reconnect every child of the main layout is removed and the layout is redrawn; a lost
        // connection changes nothing.
        if (isConnected) {
            main.removeAllViews();
            main.invalidate();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so any use of them after this point hits null.
        unbinder.unbind();

        // unregister connection status receiver
        if (connectivityReceiver != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).hideHome();
        ((MainActivity) getActivity()).setToolbarColor(false);

        // The toolbar title is the selected location's name, or the app name when no location is
        // selected.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ?
                    StorageManager.getInstance().getSelectedLocation().getLocation_name()
                    : getString(R.string.app_name), false);
        }
    }

    @Override
    public void setLayoutData() {
        // A new ProgressBarManager is made on each call, so the progress methods act on the latest
        // one.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        List<Texts> list = LocalCacheData.getInstance().getInfoTexts();
        // The about text is read as HTML; when it is null the about view keeps its layout text.
        String aboutTxt = Utility.getAppParamsText(AppData.APP_PARAM_NAMES.SMART_ABOUT.value());
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (aboutTxt != null) {
            about.setText(Html.fromHtml(aboutTxt));
            about.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The version label is the localized version_app text followed by a fixed version literal.
        version.setText(IntensifyApp.getInstance().getContextLocal().getString(R.string.version_app) + " 2.4.0.33");
        // Old rows are removed first so that a repeated call does not add duplicates.
        llInfo.removeAllViews();

        // An empty list hides the whole info block instead of showing an empty container.
        if (list.size() == 0) {
            infoHolder.setVisibility(View.GONE);
        } else {
            infoHolder.setVisibility(View.VISIBLE);

            for (final Texts txt : list) {
                // Inflating with a null parent drops the row root's layout params from XML, so
                // full-width, wrap-content params with a 20 pixel bottom margin are set by hand
                // below.
                View row = inflater.inflate(R.layout.info_row, null);
                TextView title = row.findViewById(R.id.tvInfoTitle);
                final TextView text = row.findViewById(R.id.tvInfoText);
                final ImageView arrow = row.findViewById(R.id.arrow);
                final LinearLayout titleContainer = row.findViewById(R.id.titleContainer);
                LinearLayout linearWrapper = row.findViewById(R.id.infoRowLinear);

                LinearLayout.LayoutParams layoutParamsWrapper = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsWrapper.setMargins(0, 0, 0, 20); // left, top, right, bottom
                row.setLayoutParams(layoutParamsWrapper);

                title.setText(Html.fromHtml(txt.getTitle()));
                text.setText(Html.fromHtml(txt.getValue()));
                text.setMovementMethod(LinkMovementMethod.getInstance());

                // The arrow and the text visibility follow the Texts object's expanded flag, so a
                // row built from an already expanded item opens expanded.
                arrow.setImageResource(txt.isExpanded() ? R.drawable.arrow_up : R.drawable.arrow_down);
                ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));

                text.setVisibility(txt.isExpanded() ? View.VISIBLE : View.GONE);
                // A click on the title flips the flag on the model object, then redraws the arrow,
                // its main_color tint and the text visibility from it. For example, a collapsed
                // row becomes expanded with arrow_up and visible text.
                titleContainer.setOnClickListener(v -> {
                    txt.setExpanded(!txt.isExpanded());
                    arrow.setImageResource(txt.isExpanded() ? R.drawable.arrow_up : R.drawable.arrow_down);
                    ImageViewCompat.setImageTintList(arrow, ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.main_color)));

                    text.setVisibility(txt.isExpanded() ? View.VISIBLE : View.GONE);
                });
                llInfo.addView(row);
            }
        }

        // The scroll view is made visible only after all rows are in place.
        scroll_main.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressDialog(String message) {
        // A null or empty message is ignored, as is any call made before setLayoutData has created
        // the progress manager.
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null) {
                mConnectionProgressDialog.displayProgressDialogMessage(message);
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Does nothing if setLayoutData has not yet created the progress manager.
        if (mConnectionProgressDialog != null) {
            mConnectionProgressDialog.dismissProgressDialog();
        }
    }


}

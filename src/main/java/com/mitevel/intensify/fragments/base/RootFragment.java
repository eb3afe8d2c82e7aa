/*
 * Base class for fragments that own the toolbar. It inflates the repertoire menu, shows point and
 * money badges to logged-in users, and sends search text to the first two pages of the home pager.
 * It also builds a share list from the installed text/plain handlers and launches the chosen app
 * for a result. When the result comes back, it reports the share through PublishUserActionManager,
 * using the item the subclass stored. Two inner receivers react to connectivity and points
 * broadcasts. Subclasses supply the menu tweaks and the network-state handling.
 */
package com.mitevel.intensify.fragments.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.activity.splash.SplashActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.home.HomeFragmentPagerAdapter;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.NetworkManager;
import com.mitevel.intensify.managers.PublishUserActionManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.gift.Contest;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.share.ShareModel;
import com.mitevel.intensify.model.specOffer.SpecialOfferItem;
import com.mitevel.intensify.utils.CustomViewPager;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public abstract class RootFragment extends Fragment
{
    public static final String TAG = RootFragment.class.getSimpleName();
    public static boolean isSeparatedConcessions = true;
    private static final boolean useReferral = false;
    /**
     * Stored in share_options_local when a share starts; onActivityResult and
     * callPublishUserAction read it to pick the reported action name and which stored item's id to
     * send.
     */
    public enum SHARE_OPTIONS
    {
        EVENT_DETAILS, PAYMENT, SPECIAL_OFFER, CONTEST_DETAILS
    }

    private MenuItem locationMenuItem;
    protected TextView clear_search_txt_local;
    /**
     * These item fields are read only by callPublishUserAction, so the one that matches the share
     * option must be set before the share result arrives.
     */
    protected Repertoire repertoireLocal;
    protected SpecialOfferItem specialOfferItemLocal;
    protected Contest contestLocal;
    private SHARE_OPTIONS share_options_local;
    /**
     * Kept so RefreshPointsReceiver can find the badges later; it stays null until
     * onCreateOptionsMenu runs, and the receiver skips its update while it is null.
     */
    private Menu menuLocal;
    protected RefreshPointsReceiver refreshPointsReceiver;
    protected ConnectivityReceiver connectivityReceiver;
    protected CustomViewPager pagerLocal;
    /**
     * Pages 0 and 1 of the home pager, assigned in performSearch; the search-close listener
     * reloads only the fragments these hold.
     */
    protected Fragment fragment1, fragment2;
    protected RepertoireFragment repFragment = null;
    protected SoonFragment soonFragment = null;
    protected ConcessionsFragment concessionsFragment = null;
    private MenuItem moneyMenuItem, pointsMenuItem, searchMenuItem;
    protected SearchView searchView;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The menu is inflated before manageToolbarMenu runs, so the subclass can find and change
        // the items.
        inflater.inflate(R.menu.repertoire_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

        manageToolbarMenu(menu);

        menuLocal = menu;
        TextView tvPoints = null;
        TextView tvMoney = null;

        // A null loyalty parameter counts as enabled; otherwise only the value "1" enables the
        // points badge.
        String packageLoyalty = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.LOYALTY.value());

        pointsMenuItem = menuLocal.findItem(R.id.points_menu);
        moneyMenuItem = menuLocal.findItem(R.id.money_menu);
        searchMenuItem = menu.findItem(R.id.search_menu);
        locationMenuItem = menu.findItem(R.id.location_menu);
        // The cast requires the search item in repertoire_menu to use the support SearchView as
        // its action view.
        searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setQueryHint(IntensifyApp.getInstance().getApplicationContext().getString(R.string.title));

        // Example: a logged-in user with loyalty "0" gets no badge, and a logged-out user gets
        // none whatever the parameter says.
        if (pointsMenuItem != null && StorageManager.getInstance().isLoggedIn() && (packageLoyalty == null || packageLoyalty.equals("1")))
        {
            pointsMenuItem.setVisible(true);
        }
        else
        {
            pointsMenuItem.setVisible(false);
        }
        
        // The badge text is filled only when the item is visible, so tvPoints stays null otherwise
        // and the colour block below skips it.
        if (pointsMenuItem != null && pointsMenuItem.isVisible())
        {
            View pointsMenu = MenuItemCompat.getActionView(pointsMenuItem);
            // An action layout takes the tap itself, so it hands the tap on to the item.
            pointsMenu.setOnClickListener(v -> onOptionsItemSelected(pointsMenuItem));
            tvPoints = pointsMenu.findViewById(R.id.points_txt);
            tvPoints.setText(String.valueOf(StorageManager.getInstance().getUserData().getPoints()));
        }

        if (moneyMenuItem != null && StorageManager.getInstance().isLoggedIn() && Utility.isMoneyEnabled())
        {
            moneyMenuItem.setVisible(true);
        }
        else
        {
            moneyMenuItem.setVisible(false);
        }

        if (moneyMenuItem != null && moneyMenuItem.isVisible())
        {
            View moneyMenu = MenuItemCompat.getActionView(moneyMenuItem);
            tvMoney = moneyMenu.findViewById(R.id.money_txt);
            // Money is held as a string; it is parsed to a double and formatted, and a null or
            // empty value leaves the layout's default text.
            if (StorageManager.getInstance().getUserData().getMoney() != null && !StorageManager.getInstance().getUserData().getMoney().isEmpty())
            {
                tvMoney.setText(Utility.formatValueWithDecimals(Double.parseDouble(StorageManager.getInstance().getUserData().getMoney())));
            }
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText)
            {
                // search runs shortly after each text change
                Handler handler = new Handler();
                // Each change posts its own run that captures the text at that moment, so typing
                // "abc" queues three searches; an empty text is skipped here, and performSearch
                // also drops single characters.
                handler.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (!newText.isEmpty())
                        {
                            performSearch(newText);
                        }
                    }
                }, 500);

                return false;
            }
        });

        // Expanding the search hides the badges, location item and title; closing it restores
        // them, subject to the login rules in handleToolbarOptions.
        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                handleToolbarOptions(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                handleToolbarOptions(true);
                // The title filter is cleared before the reload, so the lists come back unfiltered
                // from page 1.
                LocalCacheData.getInstance().getSearchParams().setEvent_title(null);
                // fragment1 and fragment2 are assigned only after a search has run, so closing
                // without any search reloads nothing.
                if (fragment1 != null && fragment1 instanceof RepertoireFragment)
                {
                    repFragment = ((RepertoireFragment) fragment1);
                    repFragment.loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
                }
                if (fragment2 != null && fragment2 instanceof SoonFragment)
                {
                    soonFragment = ((SoonFragment) fragment2);
                    soonFragment.loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);
                }
                return false;
            }
        });

        // A transparent toolbar or the dark theme gets white badge text; the light theme gets
        // black.
        if (MainActivity.isTransparentToolbar)
        {
            if (tvPoints != null)
            {
                tvPoints.setTextColor(getResources().getColor(R.color.white));
            }
            if (tvMoney != null)
            {
                tvMoney.setTextColor(getResources().getColor(R.color.white));
            }
        }
        else
        {
            if (IntensifyApp.getInstance().checkThemeActivated() == MainActivity.THEME.DARK)
            {
                if (tvPoints != null)
                {
                    tvPoints.setTextColor(getResources().getColor(R.color.white));
                }
                if (tvMoney != null)
                {
                    tvMoney.setTextColor(getResources().getColor(R.color.white));
                }
            }
            else
            {
                if (tvPoints != null)
                {
                    tvPoints.setTextColor(getResources().getColor(R.color.black));
                }
                if (tvMoney != null)
                {
                    tvMoney.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }
    }

    protected abstract void manageToolbarMenu(Menu menu);

    /**
     * Called with false when search expands and true when it closes; the second pass below
     * re-applies the login, money and loyalty rules, so passing true can still leave a badge
     * hidden.
     */
    protected void handleToolbarOptions(boolean visibility)
    {
        if (pointsMenuItem != null)
        {
            pointsMenuItem.setVisible(visibility);
        }
        if (moneyMenuItem != null)
        {
            moneyMenuItem.setVisible(visibility);
        }
        if (locationMenuItem != null)
        {
            locationMenuItem.setVisible(visibility);
        }

        ((MainActivity) getActivity()).hideShowTitleToolbar(visibility);

        if (moneyMenuItem != null)
        {
            if (StorageManager.getInstance().isLoggedIn() && Utility.isMoneyEnabled())
            {
                moneyMenuItem.setVisible(visibility);
            }
            else
            {
                moneyMenuItem.setVisible(false);
            }
        }
        if (pointsMenuItem != null)
        {
            String packageLoyalty = LocalCacheData.getInstance().getAppParamValueByCode(AppData.APP_PARAM_NAMES.LOYALTY.value());
            if (StorageManager.getInstance().isLoggedIn() && (packageLoyalty == null || packageLoyalty.equals("1")))
            {
                pointsMenuItem.setVisible(visibility);
            }
            else
            {
                pointsMenuItem.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Points opens the account screen and location opens the location screen; other items fall
        // through to super.
        switch (item.getItemId())
        {
            case R.id.points_menu:
                FragmentSetter.getInstance(getActivity()).setAccountFragment();
                break;
            case R.id.location_menu:
                FragmentSetter.getInstance(getActivity()).setLocationFragment();
                break;
        }
        // The return value comes from super, so this method itself never reports the item as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    private void performSearch(String text)
    {
        try
        {
            // The fragments are looked up before the length check, so fragment1 and fragment2 are
            // refreshed even when the text is too short to search.
            HomeFragmentPagerAdapter adapterViewPager = (HomeFragmentPagerAdapter) pagerLocal.getAdapter();
            fragment1 = (Fragment) adapterViewPager.instantiateItem(pagerLocal, 0);
            fragment2 = (Fragment) adapterViewPager.instantiateItem(pagerLocal, 1);

            if (fragment1 instanceof RepertoireFragment)
            {
                repFragment = ((RepertoireFragment) fragment1);
            }
            if (fragment2 instanceof SoonFragment)
            {
                soonFragment = ((SoonFragment) fragment2);
            }

            // "a" returns here; "ab" goes on to search both lists.
            if (text == null || text.isEmpty() || text.length() <= 1) {return;}

            if (repFragment != null)
            {
                // The title goes into the shared search parameters in LocalCacheData, so later
                // loads of either list keep this filter until it is cleared.
                LocalCacheData.getInstance().getSearchParams().setEvent_title(text);
                repFragment.loadRepertoire(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
            if (soonFragment != null)
            {
                LocalCacheData.getInstance().getSearchParams().setEvent_title(text);
                soonFragment.loadEvents(LocalCacheData.getInstance().getSearchParams(), 1, true);
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a pager without an adapter or an adapter of another type, is
            // logged and not rethrown, so a search never crashes the fragment.
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.ERROR, TAG, "performSearch ", e);
        }
    }


    /**
     * subject, body and url are copied into each row's model; the body and url are joined only
     * after the user picks an app. The code parameter is not read here.
     */
    protected void socialShare(final String subject, final String body, final String url, int code, SHARE_OPTIONS share_options)
    {
        final List<ShareModel> items = new ArrayList<>();
        share_options_local = share_options;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        PackageManager pm = IntensifyApp.getInstance().getApplicationContext().getPackageManager();
        // Every activity that accepts a plain-text ACTION_SEND becomes a candidate row.
        List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);
        for (final ResolveInfo app : activityList)
        {
            String packageName = app.activityInfo.packageName;
            String className = app.activityInfo.name;

            String label = app.loadLabel(pm).toString();
            Drawable icon = app.loadIcon(pm);

            ShareModel shareModel = new ShareModel(label, packageName, className, subject, body, url, icon);

            // Rows are dropped for Bluetooth packages, packages containing "fileshare" in any
            // case, and two exact package names. Only the "fileshare" test ignores case.
            if (!packageName.contains("bluetooth") && !packageName.toLowerCase().contains("fileshare") && !packageName.equals("com.google.android.apps.translate")
                    && !packageName.equals("com.huawei.android.wfdft"))
            {
                items.add(shareModel);
            }
        }

        ListAdapter adapter = new ArrayAdapter<ShareModel>(IntensifyApp.getInstance().getApplicationContext(), android.R.layout.select_dialog_item, android.R.id.text1,
                items)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);

                // API 23 added the setTextAppearance overload without a context; older devices
                // need the context form.
                if (Build.VERSION.SDK_INT < 23)
                {
                    tv.setTextAppearance(getActivity(), R.style.TextStyle);
                }
                else
                {
                    tv.setTextAppearance(R.style.TextStyle);
                }

                Drawable dr = items.get(position).icon;
                Bitmap bitmap = getBitmapFromDrawable(dr);
                // Each icon is redrawn to a bitmap and scaled to 80 by 80 pixels, so rows line up
                // whatever each app's icon size is.
                Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 80, 80, true));
                tv.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

                // Converts 5 dp to pixels with rounding: at density 2.0, 5*2+0.5 = 10.5 gives 10
                // px; at 1.5 it gives 8.
                final int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);

                tv.setTextColor(getResources().getColor(R.color.default_text));
                tv.setText(items.get(position).label);
                tv.setTextSize(16);

                return v;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setTitle(R.string.repertoire_details_share_text);
        builder.setAdapter(adapter, (dialog, item) ->
        {
            ShareModel sm = items.get(item);
            // The URL is added to the body, but Facebook gets only the URL because its body is
            // replaced below.
            sm.body += " " + sm.url;
            // The request code records which network was chosen; onActivityResult turns it back
            // into a network name.
            AppData.REQUEST_CODE shareType = AppData.REQUEST_CODE.SHARE;

            if (sm.packageName.contains("facebook"))
            {
                sm.body = sm.url;
                shareType = AppData.REQUEST_CODE.FB_SHARE;
            }
            else if (sm.packageName.contains("twitter"))
            {
                shareType = AppData.REQUEST_CODE.TWITTER_SHARE;
            }
            else if (sm.packageName.equalsIgnoreCase("com.google.android.apps.plus"))
            {
                shareType = AppData.REQUEST_CODE.GP_SHARE;
            }

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, sm.subject);
            share.putExtra(Intent.EXTRA_TEXT, sm.body);

            // Setting the package and class sends the intent straight to the chosen activity with
            // no system chooser.
            share.setPackage(sm.packageName);
            share.setClassName(sm.packageName, sm.name);

            // Starting for a result routes the chosen request code to onActivityResult.
            startActivityForResult(share, shareType.value());
        });
        builder.show();
    }

    private static Bitmap getBitmapFromDrawable(Drawable drawable)
    {
        // The bitmap takes the drawable's intrinsic size, and the bounds cover the whole canvas,
        // so the icon is drawn at its natural size before scaling.
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // socialNetwork stays empty for unknown codes, for GP_SHARE and for a Twitter share that
        // did not return RESULT_OK, so nothing is published then. SHARE and FB_SHARE are published
        // whatever the result code.
        String socialNetwork = "";

        if (requestCode == AppData.REQUEST_CODE.SHARE.value())
        {
            socialNetwork = "other";
        }
        else if (requestCode == AppData.REQUEST_CODE.FB_SHARE.value())
        {
            socialNetwork = "facebook";
        }
        else if (requestCode == AppData.REQUEST_CODE.TWITTER_SHARE.value())
        {
            if (resultCode == Activity.RESULT_OK)
            {
                socialNetwork = "twitter";
            }
        }

        // Only logged-in users get the share reported, and the action name depends on the kind of
        // item shared.
        if (StorageManager.getInstance().isLoggedIn() && !socialNetwork.isEmpty())
        {
            if (share_options_local == SHARE_OPTIONS.EVENT_DETAILS || share_options_local == SHARE_OPTIONS.PAYMENT)
            {
                callPublishUserAction(socialNetwork, "share");
            }
            else if (share_options_local == SHARE_OPTIONS.SPECIAL_OFFER)
            {
                callPublishUserAction(socialNetwork, "share_spec_offer");
            }
            else if (share_options_local == SHARE_OPTIONS.CONTEST_DETAILS)
            {
                callPublishUserAction(socialNetwork, "share_contest");
            }
        }
    }

    private void callPublishUserAction(String socNet, String action)
    {
        // "-1" is sent when the share option matches no branch, for example when it was never set.
        String id = "-1";
        if (share_options_local == SHARE_OPTIONS.EVENT_DETAILS || share_options_local == SHARE_OPTIONS.PAYMENT)
        {
            id = repertoireLocal.getRepertoire_id();
        }
        else if (share_options_local == SHARE_OPTIONS.SPECIAL_OFFER)
        {
            id = specialOfferItemLocal.getItem_spec_offer_id();
            // A generic "share" is rewritten to the option-specific action name, so offers and
            // contests are reported under their own names.
            if (action.equals("share"))
            {
                action = "share_spec_offer";
            }
        }
        else if (share_options_local == SHARE_OPTIONS.CONTEST_DETAILS)
        {
            id = contestLocal.getContest_id();
            if (action.equals("share"))
            {
                action = "share_contest";
            }
        }
        PublishUserActionManager.getInstance().publishUserAction(action, String.valueOf(id), socNet, getActivity());
    }


    protected abstract void onNetworkStateChanged(boolean connected);

    public class ConnectivityReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only this exact action string is handled; other broadcasts reaching this receiver
            // are ignored.
            if (intent.getAction() != null && intent.getAction().equals("com.mitevel.intensify.retrievernetworkStateListenerInFrag"))
            {
                if (NetworkManager.isNetworkAvailable())
                {
                    onNetworkStateChanged(true);
                    // The subclass hears about the change before the no-internet dialog is
                    // dismissed or shown.
                    DialogManager.getInstance(getActivity()).dismissInternetDialog();

                }
                else
                {
                    onNetworkStateChanged(false);
                    // The dialog is shown only while the app is in the foreground.
                    if (!IntensifyApp.getInstance().isAppIsInBackground())
                    {
                        DialogManager.getInstance(getActivity()).noInternetDialog();
                    }
                }
            }
        }
    }

    protected void logoutLocally()
    {
        // Stored user data, the fragment stack and the action bar state are cleared before the
        // splash screen starts.
        StorageManager.getInstance().clearAll();
        FragmentSetter.clearStack();
        ActionBarManager.clear();
        Intent intent = new Intent(getActivity(), SplashActivity.class);
        // NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task and removes the old
        // activities; finish() also ends the current one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Only a non-null receiver is unregistered; whoever assigns refreshPointsReceiver must
        // also register it with this activity, because unregisterReceiver throws for a receiver
        // that is not registered.
        if (refreshPointsReceiver != null)
        {
            getActivity().unregisterReceiver(refreshPointsReceiver);
        }
    }

    public class RefreshPointsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag"))
            {
                if (menuLocal != null)
                {
                    // The items are looked up again from menuLocal, and these locals shadow the
                    // fields of the same names.
                    MenuItem pointsMenuItem = menuLocal.findItem(R.id.points_menu);
                    MenuItem moneyMenuItem = menuLocal.findItem(R.id.money_menu);

                    if (pointsMenuItem != null && pointsMenuItem.isVisible())
                    {
                        View pointsMenu = MenuItemCompat.getActionView(pointsMenuItem);

                        TextView tvPoints = pointsMenu.findViewById(R.id.points_txt);
                        // The star spins only when the shown points differ from the stored value,
                        // for example 120 shown and 150 stored; the text is then set to 150.
                        if (!tvPoints.getText().equals(String.valueOf(StorageManager.getInstance().getUserData().getPoints())))
                        {
                            ImageView ivPoints = pointsMenu.findViewById(R.id.points_star);
                            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate);
                            ivPoints.startAnimation(rotate);
                        }

                        tvPoints.setText(String.valueOf(StorageManager.getInstance().getUserData().getPoints()));
                    }

                    if (moneyMenuItem != null && moneyMenuItem.isVisible())
                    {
                        View moneyMenu = MenuItemCompat.getActionView(moneyMenuItem);
                        TextView tvMoney = moneyMenu.findViewById(R.id.money_txt);
                        // As in onCreateOptionsMenu, a null or empty money string leaves the
                        // current text unchanged.
                        if (StorageManager.getInstance().getUserData().getMoney() != null && !StorageManager.getInstance().getUserData().getMoney().isEmpty())
                        {
                            tvMoney.setText(Utility.formatValueWithDecimals(Double.parseDouble(StorageManager.getInstance().getUserData().getMoney())));
                        }
                    }
                }
            }
        }
    }
}

/*
 * Runs browsing through the app's own activities. openMain logs in or skips at LoginActivity,
 * builds MainActivity from the intent it started, waits for the location dialog and picks a venue.
 * Each test then acts on the home tabs, previews, info, location, sharing or toolbar items. The
 * current fragment is found in the main container, and the tab fragments through the home pager's
 * adapter. RecyclerView contents are read only from bound view holders, so helpers scroll or wait
 * until positions are bound. Some tests restart the backend with an edited seed first, adding
 * fifty titles or changing a parameter, and checks on loaded content poll with waitUntil.
 */
package com.mitevel.intensify.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevel.intensify.AppTest;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.login.LoginActivity;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.booking.WebBookingFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.location.LocationFragment;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.fragments.settings.InfoFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;
import com.mitevel.intensify.model.repertoire.RepertoireLang;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browsing (issue 9): the home tabs, search, the preview, web booking, info, location, sharing and
 * the points in the toolbar, run as a user would through LoginActivity and MainActivity against
 * the backend stand-in.
 */
public class BrowseJobsTest extends AppTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void repertoireTabShowsDateStripTitlesRefreshAndNoEventsForAnEmptyDay() throws Exception {
        MainActivity main = openMain(true);
        RepertoireFragment repertoire = page(main, RepertoireFragment.class);
        RecyclerView dates = repertoire.getView().findViewById(R.id.events_dates_list);
        // Riverside has shows on days 1, 2, 3, 5 and 10; the first one is chosen.
        waitUntil("the date strip", () -> count(dates) == 5);
        // The first date of the strip is also the one stored as the search date, in the ISO form
        // that day(1) gives.
        assertEquals(day(1), LocalCacheData.getInstance().getSearchParams().getOn_date());
        // Three titles and a promotion, which titles() reports as an empty string.
        waitUntil("day 1's titles", () -> titles(repertoire).equals(List.of("The Quiet Harbor", "Midnight Orbit", "Paper Lanterns", "")));

        // Position 4 is the fifth date on the strip, day 10.
        tapItem(dates, 4);
        waitUntil("day 10's titles", () -> titles(repertoire).equals(List.of("Echoes of Winter", "")));
        settle();

        RecyclerView.Adapter<?> before = list(repertoire).getAdapter();
        // A refresh shows as a new adapter instance with the same titles, after which the spinner
        // must have stopped.
        pullToRefresh(swipe(repertoire), list(repertoire));
        waitUntil("the refreshed list", () -> list(repertoire).getAdapter() != before
                && titles(repertoire).equals(List.of("Echoes of Winter", "")));
        assertFalse(swipe(repertoire).isRefreshing());

        // The Garden Stage has no show on the day chosen before: "no events", and no food & drink tab.
        chooseLocation(main, "Garden Stage");
        waitUntil("no events", () -> repertoire.getView().findViewById(R.id.noEvents).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.event_list_no_events), text(repertoire.getView(), R.id.noEvents));
        // Without food and drink the pager holds two tabs; choosing Riverside again brings back
        // the third.
        assertEquals(2, pager(main).getAdapter().getCount());
        chooseLocation(main, "Riverside Cinema");
        waitUntil("the food & drink tab", () -> pager(main).getAdapter().getCount() == 3);
    }

    @Test
    public void soonTabShowsTheUpcomingTitles() throws Exception {
        MainActivity main = openMain(true);
        SoonFragment soon = page(main, SoonFragment.class);
        // Only "Echoes of Winter" starts a week or more from today at Riverside.
        waitUntil("the upcoming titles", () -> titles(soon).equals(List.of("Echoes of Winter")));
    }

    @Test
    public void soonGridLoadsItsLaterPagesAndAnEmptyFirstPageShowsNoEvents() throws Exception {
        // Fifty titles are added on day 10, so they count as upcoming; the second event of the
        // fourth repertoire entry is removed.
        restartBackend(seed -> {
            addTitles(seed, 10);
            // The Garden Stage has nothing upcoming.
            seed.getAsJsonArray("repertoire").get(3).getAsJsonObject().getAsJsonArray("events").remove(1);
        });
        MainActivity main = openMain(true);
        SoonFragment soon = page(main, SoonFragment.class);
        // Echoes of Winter and the 50 titles: 51 in three pages of 20.
        scrollToTheEnd(list(soon), 51);
        chooseLocation(main, "Garden Stage");
        waitUntil("no events soon", () -> soon.getView().findViewById(R.id.noEvents).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.event_list_no_events_soon), text(soon.getView(), R.id.noEvents));
    }

    @Test
    public void soonListLoadsItsLaterPagesOfUpcomingTitles() throws Exception {
        restartBackend(seed -> {
            addTitles(seed, 10);
            // detail_view set to list makes the Soon tab load its pages through the list layout
            // instead of the grid used above.
            setParam(seed, "detail_view", "list");
        });
        MainActivity main = openMain(true);
        scrollToTheEnd(list(page(main, SoonFragment.class)), 51);
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerOfEitherTab() throws Exception {
        MainActivity main = openMain(true);
        RepertoireFragment repertoire = page(main, RepertoireFragment.class);
        SoonFragment soon = page(main, SoonFragment.class);
        waitUntil("both tabs", () -> titles(repertoire).size() == 4 && titles(soon).size() == 1);
        // Both tabs are loaded and settled before the backend stops, so the refreshes below are
        // the ones that fail.
        settle();
        backend.stop();
        pullToRefresh(swipe(repertoire), list(repertoire));
        pullToRefresh(swipe(soon), list(soon));
        // Each failed refresh must end its own spinner.
        waitUntil("both spinners to stop", () -> !swipe(repertoire).isRefreshing() && !swipe(soon).isRefreshing());
    }

    @Test
    public void searchWithTwoLettersFiltersBothTabsAndClosingClearsIt() throws Exception {
        MainActivity main = openMain(true);
        RepertoireFragment repertoire = page(main, RepertoireFragment.class);
        SoonFragment soon = page(main, SoonFragment.class);
        waitUntil("both tabs", () -> titles(repertoire).size() == 4 && titles(soon).size() == 1);

        SearchView search = (SearchView) main.getToolbar().getMenu().findItem(R.id.search_menu).getActionView();
        search.setIconified(false);
        // Only Echoes of Winter matches Wi, and it has no show on day 1, so the repertoire tab
        // shows no events.
        search.setQuery("Wi", false);
        waitUntil("the filtered tabs", () -> repertoire.getView().findViewById(R.id.noEvents).getVisibility() == View.VISIBLE
                && titles(soon).equals(List.of("Echoes of Winter")));
        // The location title is hidden while a search is active.
        assertEquals(View.GONE, main.getTitle_layout().getVisibility());

        // The close button first clears the text, then closes the search.
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        waitUntil("the unfiltered tabs", () -> titles(repertoire).size() == 4 && titles(soon).size() == 1);
        // Closing the search brings the location title back.
        assertEquals(View.VISIBLE, main.getTitle_layout().getVisibility());
    }

    @Test
    public void previewShowsTheTitleWithGroupedTimesAndATimeOpensBooking() throws Exception {
        MainActivity main = openMain(true);
        // Position 0 of day 1's list is The Quiet Harbor.
        RepertoirePreviewFragment preview = openPreview(main, 0);
        View v = preview.getView();
        assertEquals("The Quiet Harbor", text(v, R.id.tvEventTitle));
        assertEquals("A lighthouse keeper finds a letter that changes a town.", text(v, R.id.tvDesc));
        assertEquals("Drama", text(v, R.id.tvCategories));
        assertEquals("118", text(v, R.id.tvDuration));
        waitUntil("the image", () -> ((ImageView) v.findViewById(R.id.eventImage)).getDrawable() != null);
        // Days -1, 1, 2 and 3 at Riverside; the day chosen on the strip (1) shows its two "2D" times.
        assertEquals(4, count(v.findViewById(R.id.preview_events_dates_list)));
        waitUntil("day 1's times", () -> times(preview).size() == 2);
        assertTrue(text(group(preview, 0), R.id.tvTitleGroup).contains("2D"));

        // The first time opens the booking screen for event 102, which is stored as the clicked
        // event.
        times(preview).get(0).performClick();
        waitUntil("booking", () -> current(main) instanceof BookingFragment);
        assertEquals(102, LocalCacheData.getInstance().getClickedEvent().getEvent_id());
    }

    @Test
    public void backFromAnotherTitlesPreviewShowsTheFirstTitleAgain() throws Exception {
        MainActivity main = openMain(true);
        openPreview(main, 0);
        // A push or a beacon opens Midnight Orbit's preview on top.
        FragmentSetter.getInstance(main).setRepertoirePreviewFragment(2);
        waitUntil("Midnight Orbit", () -> previewTitle(main).equals("Midnight Orbit"));
        // Back removes only the preview on top, leaving the first title's preview rather than
        // home.
        main.onBackPressed();
        waitUntil("The Quiet Harbor again", () -> previewTitle(main).equals("The Quiet Harbor"));
    }

    @Test
    public void aTitleWithoutWebsiteShowsItsPreviewWithoutTheLink() throws Exception {
        // The first title loses its website_url in the seed; its preview still opens, and only the
        // more-details link is hidden.
        restartBackend(seed -> seed.getAsJsonArray("repertoire").get(0).getAsJsonObject().remove("website_url"));
        MainActivity main = openMain(true);
        RepertoirePreviewFragment preview = openPreview(main, 0);
        waitUntil("day 1's times", () -> times(preview).size() == 2);
        assertEquals(View.GONE, preview.getView().findViewById(R.id.tvMoreDetails).getVisibility());
    }

    @Test
    public void webBookingLoadsTheEventsBookingUrl() throws Exception {
        MainActivity main = openMain(true);
        RepertoirePreviewFragment preview = openPreview(main, 0);
        waitUntil("day 1's times", () -> times(preview).size() == 2);
        times(preview).get(1).performClick();
        waitUntil("booking", () -> current(main) instanceof BookingFragment);

        // The web booking fragment is opened directly with the clicked event, event 103 from the
        // second time.
        FragmentSetter.getInstance(main).setWebBookingFragment(LocalCacheData.getInstance().getClickedEvent());
        waitUntil("web booking", () -> current(main) instanceof WebBookingFragment);
        WebView web = current(main).getView().findViewById(R.id.webviewLayout);
        // The loaded URL ends in the event id.
        assertEquals("http://localhost:8089/booking/103", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void infoShowsAboutHelpRowsLinksAndVersionAndHomePopsBack() throws Exception {
        MainActivity main = openMain(true);
        Fragment home = current(main);
        main.findViewById(R.id.settings_menu_item_btn).performClick();
        waitUntil("info", () -> current(main) instanceof InfoFragment);
        View v = current(main).getView();
        assertEquals("Two venues, one app: tickets, food and rewards.", text(v, R.id.about).trim());
        ViewGroup rows = v.findViewById(R.id.llInfo);
        // Three help rows; the second starts collapsed, and its title container shows the text.
        assertEquals(3, rows.getChildCount());
        View row = rows.getChildAt(1);
        assertEquals("How do I earn points?", text(row, R.id.tvInfoTitle));
        assertEquals(View.GONE, row.findViewById(R.id.tvInfoText).getVisibility());
        row.findViewById(R.id.titleContainer).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvInfoText).getVisibility());
        assertEquals("Share titles and contests and open promotions.", text(row, R.id.tvInfoText).trim());
        assertEquals("Terms and conditions", text(v, R.id.termsConditionsText));
        assertTrue(text(v, R.id.privacyTxt).length() > 0);
        assertTrue(text(v, R.id.tvWebsite).endsWith("http://localhost:8089/"));
        assertTrue(text(v, R.id.version).endsWith("2.4.0.33"));

        // Home is in the stack: it is popped back to, not pushed again.
        main.findViewById(R.id.home_menu_item_btn).performClick();
        waitUntil("home", () -> current(main) instanceof HomeFragmentContainer);
        // The fragment on screen is the same instance saved before info opened, and one back stack
        // entry remains.
        assertSame(home, current(main));
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theFoodPageGoesWithItsTabAndComesBackWhileHomeStays() throws Exception {
        MainActivity main = openMain(true);
        // home is kept to read its child fragments and to check that it is not replaced.
        Fragment home = current(main);
        chooseLocation(main, "Garden Stage");
        waitUntil("two tabs", () -> pager(main).getAdapter().getCount() == 2);
        settle();
        // At Garden Stage no ConcessionsFragment is left among home's children.
        assertEquals(List.of(), foodPages(home));
        // Home on the home screen keeps it.
        main.findViewById(R.id.home_menu_item_btn).performClick();
        settle();
        // The home button on the home screen leaves the same instance in place.
        assertSame(home, current(main));

        chooseLocation(main, "Riverside Cinema");
        waitUntil("the food & drink tab", () -> pager(main).getAdapter().getCount() == 3);
        settle();
        // Back at Riverside, exactly one food page is added again.
        assertEquals(1, foodPages(home).size());
        ((TabLayout) home.getView().findViewById(R.id.tablayout)).getTabAt(2).select();
        View food = foodPages(home).get(0).getView();
        // The food page is checked once it is shown, and its date spinner must hold more than one
        // entry.
        waitUntil("the pickup dates", () -> food.isShown() && ((Spinner) food.findViewById(R.id.spnDate)).getCount() > 1);
    }

    @Test
    public void homeBuiltOnTheFoodPageAfterAPlaceWithoutFoodOpensIt() throws Exception {
        MainActivity main = openMain(true);
        chooseLocation(main, "Garden Stage");
        waitUntil("two tabs", () -> pager(main).getAdapter().getCount() == 2);
        main.findViewById(R.id.settings_menu_item_btn).performClick();
        waitUntil("info", () -> current(main) instanceof InfoFragment);
        chooseLocation(main, "Riverside Cinema");
        // As after a food order: the stack is cleared and home is built on the Food & Drink page.
        FragmentSetter.clearStackLoop();
        // The pager must land on item 2 even though the home before was built at a place without
        // food and drink.
        FragmentSetter.getInstance(main).setHomeFragmentContainer(true);
        waitUntil("the food & drink page", () -> current(main) instanceof HomeFragmentContainer
                && current(main).getView() != null && pager(main).getCurrentItem() == 2);
    }

    @Test
    public void locationShowsAddressAndMarkerAndReloadsWhenTheLocationChanges() throws Exception {
        MainActivity main = openMain(true);
        // The location screen is opened through the toolbar menu action, as a tap on the item
        // would.
        main.getToolbar().getMenu().performIdentifierAction(R.id.location_menu, 0);
        waitUntil("location", () -> current(main) instanceof LocationFragment);
        View v = current(main).getView();
        waitUntil("the address", () -> text(v, R.id.lc_name).equals("Riverside Cinema"));
        assertEquals("12 River Street", text(v, R.id.lc_address));
        assertEquals("Springfield", text(v, R.id.lc_city));
        assertEquals("USA", text(v, R.id.lc_state));
        assertEquals("+1 555 0101", text(v, R.id.lc_phone));
        // map() waits for getMapAsync, then exactly one marker at the venue's seeded coordinates
        // is expected.
        GoogleMap map = map(current(main));
        waitUntil("the marker", () -> map.getMarkers().size() == 1);
        assertEquals("Riverside Cinema", map.getMarkers().get(0).getTitle());
        assertEquals(40.7128, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(-74.0060, map.getMarkers().get(0).getPosition().longitude, 1e-9);

        // The Garden Stage has no coordinates and the address finds none: the map is hidden.
        chooseLocation(main, "Garden Stage");
        // The same view is read again; the fragment refills its fields in place when the location
        // changes.
        waitUntil("the new address", () -> text(v, R.id.lc_name).equals("Garden Stage"));
        assertEquals("3 Park Lane", text(v, R.id.lc_address));
        assertEquals(View.GONE, v.findViewById(R.id.map_holder_relative).getVisibility());
        chooseLocation(main, "Riverside Cinema");
        waitUntil("the map again", () -> v.findViewById(R.id.map_holder_relative).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharingATitleEarnsPointsShownInTheToolbar() throws Exception {
        // An activity that accepts ACTION_SEND of text/plain is registered with the shadow package
        // manager, so the share chooser has an entry to pick.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(chat, filter);

        MainActivity main = openMain(true);
        RepertoirePreviewFragment preview = openPreview(main, 0);
        preview.getView().findViewById(R.id.btnShare).performClick();
        // Item 0 of the chooser dialog is the activity registered above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The share is started for a result, and that result later brings the points.
        Intent share = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(chat, share.getComponent());
        // The shared text is the title followed by the site link.
        assertEquals("The Quiet Harbor http://localhost:8089/", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(main).receiveResult(share, Activity.RESULT_OK, null);
        // 500 seeded points plus 10 for the share give 510.
        waitUntil("the points for the share", () -> toolbarPoints(main).equals("510"));
    }

    @Test
    public void sharedTitleIsInTheAskedLanguageNotTheFirstListed() {
        List<RepertoireLang> titles = Arrays.asList(new Gson().fromJson("[{\"language_code\":\"de\",\"event_title\":\"Der stille Hafen\"},"
                + "{\"language_code\":\"en\",\"event_title\":\"The Quiet Harbor\"}]", RepertoireLang[].class));
        // Asking for en must return the en entry, although de is listed first.
        assertEquals("The Quiet Harbor", LocalCacheData.getInstance().getRepertoireLang(titles, "en").getEvent_title());
    }

    @Test
    public void toolbarShowsPointsAndMoneyRefreshesOnTheBroadcastAndPointsOpenAccount() throws Exception {
        MainActivity main = openMain(true);
        // The toolbar shows the seeded 500 points and 20.00 money.
        waitUntil("points and money", () -> toolbarPoints(main).equals("500")
                && text(main.getToolbar().getMenu().findItem(R.id.money_menu).getActionView(), R.id.money_txt).equals("20.00"));
        // A promotion opened from the list earns 5 points.
        RepertoireFragment repertoire = page(main, RepertoireFragment.class);
        waitUntil("the promotion", () -> titles(repertoire).size() == 4);
        // Position 3 of day 1's list is the promotion.
        list(repertoire).findViewHolderForAdapterPosition(3).itemView.performClick();
        // 500 + 5 = 505; opening the promotion also starts an ACTION_VIEW activity.
        waitUntil("the new points", () -> toolbarPoints(main).equals("505"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

        // Clicking the points action view opens the account screen.
        main.getToolbar().getMenu().findItem(R.id.points_menu).getActionView().performClick();
        waitUntil("account", () -> current(main) instanceof AccountFragment);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void oneLetterDoesNotSearch() throws Exception {
        MainActivity main = openMain(true);
        RepertoireFragment repertoire = page(main, RepertoireFragment.class);
        waitUntil("the titles", () -> titles(repertoire).size() == 4);
        SoonFragment soon = page(main, SoonFragment.class);
        waitUntil("the upcoming titles", () -> titles(soon).size() == 1);
        // Both tabs are loaded and settled first, so no pending load can replace an adapter during
        // the check.
        settle();
        RecyclerView.Adapter<?> before = list(repertoire).getAdapter(), beforeSoon = list(soon).getAdapter();
        SearchView search = (SearchView) main.getToolbar().getMenu().findItem(R.id.search_menu).getActionView();
        search.setIconified(false);
        search.setQuery("W", false);
        // The main looper's clock is moved two seconds on, so any work posted with a delay up to
        // that long runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        // The same adapter instances mean neither tab reloaded for a single letter.
        assertSame(before, list(repertoire).getAdapter());
        assertSame(beforeSoon, list(soon).getAdapter());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
        // Fifty titles on day 1 join its three titles and the promotion.
        restartBackend(seed -> addTitles(seed, 1));
        MainActivity main = openMain(true);
        RepertoireFragment repertoire = page(main, RepertoireFragment.class);
        RecyclerView list = list(repertoire);
        // 3 seeded titles of day 1, 50 more and the promotion: 54 in three pages of 20.
        scrollToTheEnd(list, 54);
        // Index 53 is the last of 54, so its row is bound and Title 50 can be read.
        list.scrollToPosition(53);
        waitUntil("the last page", () -> titles(repertoire).contains("Title 50"));

        // The Garden Stage has no show on day 1: its empty first page shows "no events".
        chooseLocation(main, "Garden Stage");
        waitUntil("no events", () -> repertoire.getView().findViewById(R.id.noEvents).getVisibility() == View.VISIBLE);
    }

    @Test
    public void pastAndSoldOutTimesAreDisabled() throws Exception {
        MainActivity main = openMain(true);
        // Midnight Orbit's only day-1 show (22:45) is sold out.
        RepertoirePreviewFragment orbit = openPreview(main, 1);
        waitUntil("day 1's times", () -> times(orbit).size() == 1);
        // A sold-out time is shown but disabled.
        assertFalse(times(orbit).get(0).isEnabled());

        main.onBackPressed();
        waitUntil("home", () -> current(main) instanceof HomeFragmentContainer);
        // The Quiet Harbor's show of yesterday is past; tomorrow's are open.
        RepertoirePreviewFragment harbor = openPreview(main, 0);
        waitUntil("day 1's times", () -> times(harbor).size() == 2);
        // Day 1 is chosen at first; position 0 of the date strip is yesterday, whose single time
        // is disabled as past.
        assertTrue(times(harbor).get(0).isEnabled());
        tapItem(harbor.getView().findViewById(R.id.preview_events_dates_list), 0);
        waitUntil("yesterday's time", () -> times(harbor).size() == 1 && !times(harbor).get(0).isEnabled());
    }

    @Test
    public void aSoldOutTimeBlinksOnATimerThatEndsWithItsRow() throws Exception {
        MainActivity main = openMain(true);
        RepertoirePreviewFragment orbit = openPreview(main, 1);
        waitUntil("day 1's times", () -> times(orbit).size() == 1);
        // Counts the timer threads alive before the rows are replaced.
        long before = timers();
        // Each tap on the day lays out its times anew.
        for (int i = 0; i < 3; i++) {
            tapItem(orbit.getView().findViewById(R.id.preview_events_dates_list), 0);
            settle();
        }
        // The replaced rows must end their timers, so the count falls back to at most the starting
        // value.
        waitUntil("the timers of the rows replaced to end", () -> timers() <= before);
    }

    @Test
    public void aGuestWithoutGuestActionsGetsTheNotLoggedInDialogForATime() throws Exception {
        // guest_actions is set to 0 and the app is entered as a guest.
        restartBackend(seed -> setParam(seed, "guest_actions", "0"));
        MainActivity main = openMain(false);
        RepertoirePreviewFragment preview = openPreview(main, 0);
        waitUntil("day 1's times", () -> times(preview).size() == 2);
        times(preview).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The not-logged-in dialog offers login, and the preview stays the current fragment.
        assertNotNull(dialog.findViewById(R.id.btnLogin));
        assertSame(preview, current(main));
    }

    // ------------------------------------------------------------------ helpers

    /** Starts the app at its launcher, logs in the seeded user (or skips as a guest) and opens Main at Riverside. */
    private MainActivity openMain(boolean logIn) throws Exception {
        LoginActivity login = startAtLogin();
        if (logIn) {
            ((EditText) login.findViewById(R.id.edEmail)).setText(EMAIL);
            ((EditText) login.findViewById(R.id.edPassword)).setText(PASSWORD);
            login.findViewById(R.id.btnIntensifyLogin).performClick();
        } else {
            login.findViewById(R.id.btnSkip).performClick();
            // Skipping asks for confirmation, which is answered Yes.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        }
        // MainActivity is built from the intent LoginActivity started, so it gets that intent's
        // extras.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStartedActivity(MainActivity.class)).setup().get();
        // The dialog counts only once it is showing and holds the location list.
        waitUntil("the location dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.locations_list) != null);
        // A user takes a moment to choose: what the tabs load meanwhile has arrived.
        settle();
        pickLocation("Riverside Cinema");
        // Returns only once home is the current fragment.
        waitUntil("the home screen", () -> current(main) instanceof HomeFragmentContainer);
        return main;
    }

    private static void chooseLocation(MainActivity main, String name) {
        // Tapping the title area opens the location dialog again.
        main.getTitle_layout().performClick();
        pickLocation(name);
    }

    private static void pickLocation(String name) {
        // Works on the latest dialog, which must be the location chooser.
        RecyclerView locations = ShadowDialog.getLatestDialog().findViewById(R.id.locations_list);
        for (int i = 0; i < locations.getAdapter().getItemCount(); i++) {
            int position = i;
            // Scrolling to each position makes the list bind it; an unbound position has no view
            // holder to read.
            locations.scrollToPosition(position);
            waitUntil("location " + position, () -> locations.findViewHolderForAdapterPosition(position) != null);
            View item = locations.findViewHolderForAdapterPosition(position).itemView;
            if (text(item, R.id.locationNameTxt).equals(name)) {
                item.performClick();
                return;
            }
        }
        // Every position was checked and none had the name.
        throw new AssertionError("no location " + name);
    }

    private static Fragment current(MainActivity main) {
        // Null while the container holds no fragment.
        return main.getFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private static ViewPager pager(MainActivity main) {
        // Works only while home is current, since the pager lives in its view.
        return current(main).getView().findViewById(R.id.pager);
    }

    /** The tab the home pager shows at this position. */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        ViewPager pager = pager(main);
        // instantiateItem returns the pager's fragment for the position: 0 for RepertoireFragment
        // and 1 for any other type, then the helper waits until that fragment has a view.
        Fragment tab = (Fragment) pager.getAdapter().instantiateItem(pager, type == RepertoireFragment.class ? 0 : 1);
        waitUntil(type.getSimpleName(), () -> tab.getView() != null);
        return type.cast(tab);
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.events_list);
    }

    private static int count(RecyclerView list) {
        // An absent adapter counts as 0 items.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static List<Fragment> foodPages(Fragment home) {
        // Works on a copy, so removing the other fragments leaves the manager's list untouched.
        List<Fragment> pages = new ArrayList<>(home.getChildFragmentManager().getFragments());
        pages.removeIf(page -> !(page instanceof ConcessionsFragment));
        return pages;
    }

    private static SwipeRefreshLayout swipe(Fragment tab) {
        return tab.getView().findViewById(R.id.swipeContainer);
    }

    /** Scrolls the list to its last item until it holds all the items of its pages, and no more. */
    private static void scrollToTheEnd(RecyclerView list, int all) {
        // Pages hold 20 items, so the first page is in once 20 are counted.
        waitUntil("the first page", () -> count(list) >= 20);
        settle();
        waitUntil("all pages", () -> {
            // Each poll scrolls to the current last item so the next page loads; for 51 items the
            // count goes 20, 40, 51.
            list.scrollToPosition(count(list) - 1);
            return count(list) >= all;
        });
        settle();
        // The exact count after settling catches a page appended twice.
        assertEquals(all, count(list));
    }

    /** The titles laid out in a tab, "" for a promotion; empty while "no events" shows. */
    private static List<String> titles(Fragment tab) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(tab);
        // A hidden list, or one without an adapter, gives an empty list, so waits on titles keep
        // polling until the list loads.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) return titles;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Unbound positions are skipped, so the result covers only laid-out rows.
            if (holder == null) continue;
            View title = holder.itemView.findViewById(R.id.eventTitleTxt);
            // A row without a title view, such as the promotion, adds an empty string.
            titles.add(title == null ? "" : ((TextView) title).getText().toString());
        }
        return titles;
    }

    private static void tapItem(RecyclerView list, int position) {
        waitUntil("item " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // A date item is clicked on its button when it has one; other items are clicked on the
        // row.
        View button = item.findViewById(R.id.dateButton);
        (button != null ? button : item).performClick();
    }

    /** Opens the preview of the tile at this position of day 1's list. */
    private static RepertoirePreviewFragment openPreview(MainActivity main, int position) {
        RepertoireFragment repertoire = page(main, RepertoireFragment.class);
        // Four rows means day 1's three titles and its promotion are bound.
        waitUntil("day 1's titles", () -> titles(repertoire).size() == 4);
        list(repertoire).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Waits until the preview is current, has a view and shows a non-empty title.
        waitUntil("the preview", () -> current(main) instanceof RepertoirePreviewFragment
                && current(main).getView() != null && !text(current(main).getView(), R.id.tvEventTitle).isEmpty());
        return (RepertoirePreviewFragment) current(main);
    }

    private static View group(RepertoirePreviewFragment preview, int index) {
        RecyclerView groups = preview.getView().findViewById(R.id.preview_events_times_list);
        // Reads a laid-out child by index, so only groups on screen are found; past the last one
        // the result is null.
        return groups.getChildAt(index);
    }

    /** The time cells of the preview's chosen day, group by group. */
    private static List<View> times(RepertoirePreviewFragment preview) {
        List<View> cells = new ArrayList<>();
        RecyclerView groups = preview.getView().findViewById(R.id.preview_events_times_list);
        // Walks the laid-out children of the group list and of each group's inner list, in screen
        // order.
        for (int g = 0; g < groups.getChildCount(); g++) {
            RecyclerView times = groups.getChildAt(g).findViewById(R.id.preview_events_times_by_group_list);
            for (int t = 0; t < times.getChildCount(); t++) {
                cells.add(times.getChildAt(t).findViewById(R.id.itemItemLinear));
            }
        }
        return cells;
    }

    private static long timers() {
        // java.util.Timer names its thread Timer- and a number by default, so this counts the live
        // timer threads in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static String previewTitle(MainActivity main) {
        // Empty while another fragment is current or the preview has no view yet, so it can be
        // polled before the preview opens.
        return current(main) instanceof RepertoirePreviewFragment && current(main).getView() != null
                ? text(current(main).getView(), R.id.tvEventTitle) : "";
    }

    private static String toolbarPoints(MainActivity main) {
        View points = main.getToolbar().getMenu().findItem(R.id.points_menu).getActionView();
        // Empty while the menu item has no action view.
        return points == null ? "" : text(points, R.id.points_txt);
    }

    private static GoogleMap map(Fragment location) {
        MapFragment mapFragment = (MapFragment) location.getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the callback store the map, since a lambda can only capture
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        // The callback may run later, so the map is waited for.
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    private static String day(int offset) {
        // The date today plus offset days, in ISO yyyy-MM-dd form; a negative offset gives a past
        // day.
        return LocalDate.now().plusDays(offset).toString();
    }

    /** Adds Title 1 to Title 50, each with one show at 12:00 on the day at Riverside's hall 2. */
    private static void addTitles(JsonObject seed, int day) {
        // Repertoire ids 101 to 150 and event ids 1001 to 1050, each in hall 2 on the given day,
        // with an English title and empty links.
        for (int n = 1; n <= 50; n++) {
            seed.getAsJsonArray("repertoire").add(JsonParser.parseString("{\"repertoire_id\":\"" + (100 + n) + "\",\"picture_2\":\"p.png\",\"duration\":\"90\","
                    + "\"website_url\":\"\",\"trailer_url\":\"\",\"repertoire_category_collection\":[],"
                    + "\"repertoire_lang_collection\":[{\"language_code\":\"en\",\"event_title\":\"Title " + n + "\",\"description\":\"\"}],"
                    + "\"events\":[{\"event_id\":" + (1000 + n) + ",\"hall_id\":2,\"day\":" + day + ",\"time\":\"12:00:00\",\"details\":\"\",\"restrictions\":\"\"}]}"));
        }
    }

    private static void setParam(JsonObject seed, String code, String value) {
        // Every param whose app_param_code matches gets the value; a code that is not present
        // changes nothing.
        for (var p : seed.getAsJsonArray("params")) {
            if (p.getAsJsonObject().get("app_param_code").getAsString().equals(code)) {
                p.getAsJsonObject().addProperty("param_value", value);
            }
        }
    }
}

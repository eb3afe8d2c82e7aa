/*
 * Opens each app screen in the main fragment container and reuses an existing back-stack entry
 * when there is one. Every setter first asks getFragmentFromBackStack to pop back to the screen's
 * tag. Only when that fails does it build a new instance through the screen's factory and push it
 * with setFragment. A static singleton and the last activity passed to getInstance are shared by
 * all callers, and clearStack and clearStackLoop pop the whole back stack through that activity.
 * handlePaymentCancellation combines both steps: it empties the stack, then opens the screen whose
 * tag was stored as next.
 */
package com.mitevel.intensify.fragments.handler;

import android.app.Activity;
import android.app.Fragment;

import com.mitevel.intensify.R;
import com.mitevel.intensify.cache.LocalCacheData;
import com.mitevel.intensify.fragments.account.AccountFragment;
import com.mitevel.intensify.fragments.account.editAccount.ChangePasswordFragment;
import com.mitevel.intensify.fragments.account.editAccount.EditAccountFragment;
import com.mitevel.intensify.fragments.account.ordersHistory.OrderHistoryFragment;
import com.mitevel.intensify.fragments.account.winningHistory.WinningHistoryFragment;
import com.mitevel.intensify.fragments.booking.BookingFragment;
import com.mitevel.intensify.fragments.booking.WebBookingFragment;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.gift.GiftFragment;
import com.mitevel.intensify.fragments.home.HomeFragmentContainer;
import com.mitevel.intensify.fragments.location.LocationFragment;
import com.mitevel.intensify.fragments.payment.MercuryWebviewFragment;
import com.mitevel.intensify.fragments.payment.MsuWebviewFragment;
import com.mitevel.intensify.fragments.payment.PaymentFragment;
import com.mitevel.intensify.fragments.payment.creditCards.CreditCardsListFragment;
import com.mitevel.intensify.fragments.repertoire.preview.RepertoirePreviewFragment;
import com.mitevel.intensify.fragments.settings.InfoFragment;
import com.mitevel.intensify.model.booking.BookedData;
import com.mitevel.intensify.model.repertoire.Event;
import com.mitevel.intensify.model.repertoire.Repertoire;

public class FragmentSetter extends FragmentHandler {

    private static final String TAG = FragmentSetter.class.getSimpleName();

    /**
     * Set on every getInstance call, so clearStackLoop works on the latest activity's manager
     * while the cached instance keeps the manager it was built with. getInstance must have run
     * before clearStack or clearStackLoop, or this is null.
     */
    private static Activity activity;
    /**
     * Separate from FragmentHandler's own static instance; clearStack resets both.
     */
    private static FragmentSetter instance;

    public FragmentSetter(Activity activity) {
        super(activity);
    }

    public static FragmentSetter getInstance(Activity currentActivity) {
        FragmentSetter.activity = currentActivity;
        if (instance == null) {
            instance = new FragmentSetter(currentActivity);
        }
        return instance;
    }

    public static void clearStack() {
        // Pops every entry, then drops both singletons, so the next getInstance builds a handler
        // on the given activity's FragmentManager.
        clearStackLoop();
        FragmentHandler.clear();
        instance = null;
    }

    public static void clearStackLoop() {
        // The count is read once and one pop is queued per entry. popBackStack runs
        // asynchronously, so with 3 entries 3 pops are queued and the stack is empty only after
        // they execute.
        int count = activity.getFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < count; i++) {
            activity.getFragmentManager().popBackStack();
        }
    }

    /* Public methods used to switch Fragments */
    public void setAccountFragment() {
        String mTag = AccountFragment.TAG;
        // Pops back to an existing Account entry if one exists; otherwise a fresh fragment is
        // created and pushed. Each setter below follows the same two steps with its own tag.
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = AccountFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    public void setEditProfileFragment() {
        String mTag = EditAccountFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = EditAccountFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    public void setChangePasswordFragment() {
        String mTag = ChangePasswordFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = ChangePasswordFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    public void setBookingHistoryFragment() {
        String mTag = OrderHistoryFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = OrderHistoryFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    public void setCreditCardsListFragment() {
        String mTag = CreditCardsListFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = CreditCardsListFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    public void setWinningHistoryFragment() {
        String mTag = WinningHistoryFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = WinningHistoryFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    public void setInfoFragment() {
        String mTag = InfoFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = InfoFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * isSetConcession reaches only a newly built container. When an existing entry is popped back
     * to, the value passed here is ignored and the static flag keeps its previous value.
     */
    public void setHomeFragmentContainer(boolean isSetConcession) {
        String mTag = HomeFragmentContainer.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = HomeFragmentContainer.newInstance(isSetConcession);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * notificationId is used only when no Gift entry is on the back stack; otherwise the existing
     * instance is shown as it is.
     */
    public void setGiftFragment(int notificationId) {
        String mTag = GiftFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = GiftFragment.newInstance(notificationId);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * eventId is used only when no preview entry exists; popping back keeps the existing instance.
     */
    public void setRepertoirePreviewFragment(int eventId) {
        String mTag = RepertoirePreviewFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if (!isPopped) {
            Fragment fragment = RepertoirePreviewFragment.newInstance(eventId);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    public void setLocationFragment() {
        String mTag = LocationFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if (!isPopped) {
            Fragment fragment = LocationFragment.newInstance();
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * bookedData and isCalledFromConcessions reach the fragment only when no Payment entry exists,
     * so a second payment while one is on the stack reuses the old instance.
     */
    public void setPaymentFragment(BookedData bookedData, boolean isCalledFromConcessions) {
        String mTag = PaymentFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if (!isPopped) {
            Fragment fragment = PaymentFragment.newInstance(bookedData, isCalledFromConcessions);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * eventClicked is applied only when a new WebBooking fragment has to be built.
     */
    public void setWebBookingFragment(Event eventClicked) {
        String mTag = WebBookingFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if (!isPopped) {
            Fragment fragment = WebBookingFragment.newInstance(eventClicked);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * The event, repertoire id and repertoire reach the fragment only on a fresh build, not when
     * an existing Booking entry is popped back to.
     */
    public void setBookingFragment(Event eventClicked, int repertoire_id, Repertoire repertoire) {
        String mTag = BookingFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if (!isPopped) {
            Fragment fragment = BookingFragment.newInstance(eventClicked, repertoire_id, repertoire);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * bookedData is used only when no Concessions entry is on the back stack.
     */
    public void setConcessionsFragment(BookedData bookedData) {
        String mTag = ConcessionsFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = ConcessionsFragment.newInstance(bookedData);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * bookingId, url and the concessions flag are passed only to a newly built webview fragment.
     */
    public void setMercuryWebviewFragment(String bookingId, String url, boolean isCalledFromConcessions) {
        String mTag = MercuryWebviewFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = MercuryWebviewFragment.newInstance(bookingId, url, isCalledFromConcessions);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    /**
     * bookingId is used only when no Msu webview entry exists.
     */
    public void setMsuWebviewFragment(String bookingId) {
        String mTag = MsuWebviewFragment.TAG;
        boolean isPopped = getFragmentFromBackStack(mTag);
        if(!isPopped) {
            Fragment fragment = MsuWebviewFragment.newInstance(bookingId);
            setFragment(fragment, mTag, R.id.main_fragment_container);
        }
    }

    // handle payment cancellation
    public void handlePaymentCancellation() {
        /* clear the whole back stack, then open the fragment set as next */
        clearStackLoop();
        // The cancellation flag is reset after the stack clear is queued and before the next
        // screen opens.
        LocalCacheData.setCancellationPurchase(false);

        // Requires getNextFragment() to be non-null. The tag is compared ignoring case, and a tag
        // that matches none of the four opens nothing, leaving the stack cleared.
        if (getNextFragment().equalsIgnoreCase(AccountFragment.TAG)) {
            setAccountFragment();
        } else if (getNextFragment().equalsIgnoreCase(GiftFragment.TAG)) {
            // -1 is passed as the notification id when returning from a cancelled payment.
            setGiftFragment(-1);
        } else if (getNextFragment().equalsIgnoreCase(InfoFragment.TAG)) {
            setInfoFragment();
        } else if (getNextFragment().equalsIgnoreCase(HomeFragmentContainer.TAG)) {
            // false keeps the Food&Drink page from being preselected in the new container.
            setHomeFragmentContainer(false);
        }
    }

}

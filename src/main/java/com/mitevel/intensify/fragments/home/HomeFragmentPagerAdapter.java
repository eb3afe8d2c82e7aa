package com.mitevel.intensify.fragments.home;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.concessions.ConcessionsFragment;
import com.mitevel.intensify.fragments.handler.FragmentSetter;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragment;
import com.mitevel.intensify.fragments.soon.SoonFragment;

/**
 * Pages 0 to 2 are built on demand. The visible count comes from PAGE_COUNT.
 */
public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by each adapter, so a new home screen starts with all three pages. Only 2 and 3 are
     * used.
     */
    public int PAGE_COUNT = 3;
    private Activity activity;
    private FragmentManager fragmentManagerLocal;
    private Fragment concessionsFragmentRef;
    private Fragment concessionsPage;

    public HomeFragmentPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
        fragmentManagerLocal = fm;
    }

    public static final String TAG = HomeFragmentPagerAdapter.class.getSimpleName();

    /**
     * Removes a tab
     * @param positionInPager position
     */
    public void removeTabPage(int positionInPager) {
        if (fragmentManagerLocal != null) {
            // The page the pager built (kept by getItem), not a new one. Pages still waiting to be
            // added are committed first, so the removal comes after them.
            Fragment fragment = concessionsPage;
            if (fragment != null) {
                concessionsFragmentRef = fragment;
                finishUpdate(null);
                fragmentManagerLocal.beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Adds the removed tab
     * @param positionInPager position
     */
    public void addTabPage(int positionInPager) {
        if (fragmentManagerLocal != null && concessionsFragmentRef != null && !concessionsFragmentRef.isAdded()) {
            // The stored page goes back into the pager it was shown in, once.
            fragmentManagerLocal.beginTransaction().add(R.id.pager, concessionsFragmentRef, ConcessionsFragment.TAG).commit();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Every page creation updates the shared active tag. Because of offscreen
                // preloading, the tag follows the most recently created page, not the visible one.
                FragmentSetter.getInstance(activity).setActiveFragment(RepertoireFragment.TAG);
                return RepertoireFragment.newInstance();
            case 1:
                FragmentSetter.getInstance(activity).setActiveFragment(SoonFragment.TAG);
                return SoonFragment.newInstance();
            case 2:
                FragmentSetter.getInstance(activity).setActiveFragment(ConcessionsFragment.TAG);
                // The Food&Drink page starts with null booking data, and is kept for removeTabPage.
                concessionsPage = ConcessionsFragment.newInstance(null);
                return concessionsPage;
            default:
                // Positions outside 0 to 2 yield no fragment.
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return activity.getString(R.string.tab2_text);
            case 1:
                return activity.getString(R.string.tab3_text);
            case 2:
                return activity.getString(R.string.tab_food_drink);
            default:
                return null;
        }
    }

}

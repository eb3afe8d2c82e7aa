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
 * Pages 0 to 2 are built on demand. The visible count comes from the static PAGE_COUNT.
 */
public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static and mutable: changing it changes getCount for every adapter instance. Only 2 and 3
     * are used.
     */
    public static int PAGE_COUNT = 3;
    private Activity activity;
    private FragmentManager fragmentManagerLocal;
    private Fragment concessionsFragmentRef;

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
            // getItem is called directly here, so it runs newInstance again and also sets the
            // active tag to ConcessionsFragment's.
            Fragment fragment = getItem(positionInPager);
            if (fragment != null) {
                concessionsFragmentRef = fragment;
                fragmentManagerLocal.beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * Adds the removed tab
     * @param positionInPager position
     */
    public void addTabPage(int positionInPager) {
        if (fragmentManagerLocal != null && concessionsFragmentRef != null) {
            // The stored fragment is added by tag only, with no container view.
            fragmentManagerLocal.beginTransaction().add(concessionsFragmentRef, ConcessionsFragment.TAG).commit();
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
                // The Food&Drink page starts with null booking data.
                return ConcessionsFragment.newInstance(null);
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

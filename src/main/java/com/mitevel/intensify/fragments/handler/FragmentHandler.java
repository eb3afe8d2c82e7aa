/*
 * Swaps fragments inside a container through the activity's FragmentManager. Each swap is pushed
 * on the back stack under its tag, and an earlier screen is reopened by popping back to that tag.
 * Both paths record the tag as the active fragment, and a next-fragment tag is stored for callers
 * to read later. One instance is cached in a static field until clear() drops it.
 */
package com.mitevel.intensify.fragments.handler;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.utils.LogUtil;

public class FragmentHandler {

    private static final String TAG = FragmentHandler.class.getSimpleName();

    /**
     * Holds the FragmentManager of the first activity passed to getInstance. Later calls with
     * another activity get the same object until clear() runs.
     */
    private static FragmentHandler instance;
    private FragmentManager mFragmentManager;
    protected String activeFragment;
    protected String nextFragment;

    // Public Methods
    public FragmentHandler(Activity activity) {
        mFragmentManager = activity.getFragmentManager();
    }

    public static FragmentHandler getInstance(Activity activity) {
        if(instance == null) {
            instance = new FragmentHandler(activity);
        }
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    // Protected methods
    protected void setFragment(Fragment fragment, String tag, int container) {
        try {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // The active tag is recorded before the commit, so it changes even when the commit
            // below throws and is only logged.
            setActiveFragment(tag);

            // Prevent the same fragment from being called multiple times
            if(fragment.isAdded()) {
                fragmentTransaction.remove(fragment);
            }

            fragmentTransaction.replace(container, fragment, tag);
            // The entry is named with the tag, the name getFragmentFromBackStack pops it by.
            fragmentTransaction.addToBackStack(tag);
            fragmentTransaction.commit();
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "setFragment error: ", e);
        }
    }

    /**
     * Returns true only if popping back to the entry named by the tag removed at least one entry,
     * and with flag 0 that entry itself stays on top. A tag with no entry, a null manager or an
     * exception yields false, so the caller pushes a new fragment.
     */
    protected boolean getFragmentFromBackStack(String fragmentTag) {
        try {
            if(mFragmentManager != null) {
                setActiveFragment(fragmentTag);
                return mFragmentManager.popBackStackImmediate(fragmentTag, 0);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, TAG, "getFragmentFromBackStack error: ", e);
        }
        return false;
    }

    // Getters and Setters
    public String getActiveFragment() {
        return activeFragment;
    }

    public void setActiveFragment(String activeFragment) {
        this.activeFragment = activeFragment;
    }

    public String getNextFragment() {
        return nextFragment;
    }

    public void setNextFragment(String nextFragment) {
        this.nextFragment = nextFragment;
    }

}

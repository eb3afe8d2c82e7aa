/*
 * Wraps the support action bar of a MainActivity so callers can hide its title and show or hide
 * the home/up button. getInstance builds a fresh manager for the given activity on every call and
 * keeps it in a static field, which clear() resets to null. When the activity is not a
 * MainActivity, actionBar stays null and each setter does nothing.
 */
package com.mitevel.intensify.managers;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

import com.mitevel.intensify.activity.main.MainActivity;

public class ActionBarManager {

    private ActionBar actionBar;
    private Activity mActivity;

    //The static field that holds the most recently created instance of this class.
    private static ActionBarManager instance;
    private static final String TAG = ActionBarManager.class.getSimpleName();

    //Constructor
    //The constructor is made private, so that clients are forced to use getInstance().
    private ActionBarManager(Activity activity) {
        if (activity instanceof MainActivity) {
            actionBar = ((MainActivity) activity).getSupportActionBar();
            mActivity = activity;
        }
    }

    /**
     * Unlike a usual singleton, each call replaces the stored instance; a caller still holding an
     * older manager keeps controlling the bar of its own activity.
     */
    public static ActionBarManager getInstance(Activity activity) {
        instance = null;
        instance = new ActionBarManager(activity);
        return instance;
    }

    public static void clear(){
        instance = null;
    }

    public void hideTitle(){
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            // Hiding the title display alone would leave the old text set, so the title text is
            // cleared as well.
            actionBar.setTitle(null);

        }
    }

    public void setHome(){
        if(actionBar != null){
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void hideHome(){
        if(actionBar != null){
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);

        }
    }

    public ActionBar getActionBar() {
        return actionBar;
    }
}

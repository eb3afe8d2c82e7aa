package com.mitevel.intensify.interfaces;

import com.mitevel.intensify.activity.main.MainActivity;

/**
 * Lets a fragment mark its bottom menu button as selected in the activity.
 */
public interface OnClickMenuButtonCallback {
    void setMenuButton(MainActivity.BOTTOM_MENU buttonFlag);
}

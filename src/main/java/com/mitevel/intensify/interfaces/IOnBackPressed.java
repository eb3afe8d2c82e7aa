package com.mitevel.intensify.interfaces;

/**
 * A fragment that handles the back press itself. Returns true when the press is consumed.
 */
public interface IOnBackPressed {
    boolean onBackPressed();
}

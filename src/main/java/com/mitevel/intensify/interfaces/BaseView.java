package com.mitevel.intensify.interfaces;

/**
 * What every presenter asks of its screen.
 */
public interface BaseView {
    void setLayoutData();

    void showProgressDialog(String message);

    void hideProgressDialog();
}

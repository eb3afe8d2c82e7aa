package com.mitevel.intensify.fragments.booking;

import com.mitevel.intensify.interfaces.BaseView;

/**
 * Presenter of the web booking screen. The page itself is loaded by the view, so the only step
 * here is setting up the layout.
 */
public class WebBookingFragmentPresenter {

    public static final String TAG = WebBookingFragmentPresenter.class.getSimpleName();

    private View view;

    public interface View extends BaseView {
    }

    public WebBookingFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Set Fragment layout
     */
    public void setLayout() {
        view.setLayoutData();
    }
}

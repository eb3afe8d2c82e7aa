package com.mitevel.intensify.fragments.settings;

import com.mitevel.intensify.interfaces.BaseView;

/**
 * Presenter of the info screen. The screen shows cached texts and app parameters only, so the
 * only step here is setting up the layout.
 */
public class InfoFragmentPresenter {

    public static final String TAG = InfoFragmentPresenter.class.getSimpleName();

    private View view;

    public interface View extends BaseView {
    }

    public InfoFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Set Fragment layout
     */
    public void setLayout() {
        view.setLayoutData();
    }
}

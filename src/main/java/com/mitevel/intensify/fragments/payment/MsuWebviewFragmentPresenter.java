package com.mitevel.intensify.fragments.payment;

import com.mitevel.intensify.interfaces.BaseView;

/**
 * Presenter of the MSU payment screen. The payment page is posted by the view, so the only step
 * here is setting up the layout.
 */
public class MsuWebviewFragmentPresenter {

    public static final String TAG = MsuWebviewFragmentPresenter.class.getSimpleName();

    private View view;

    public interface View extends BaseView {
    }

    public MsuWebviewFragmentPresenter(View view) {
        this.view = view;
    }

    /**
     * Set Fragment layout
     */
    public void setLayout() {
        view.setLayoutData();
    }
}

package com.mitevel.intensify.fragments.specialOffer;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Holds no state of its own. Use newInstance() to create it, not the constructor.
 */
public class SpecialOfferDetailFragment extends Fragment {

    public static final String TAG = SpecialOfferDetailFragment.class.getSimpleName();

    /**
     * Use this factory method to create a new instance of
     * this fragment with an empty arguments bundle.
     *
     * @return A new instance of fragment SpecialOfferDetailFragment.
     */
    public static SpecialOfferDetailFragment newInstance() {
        SpecialOfferDetailFragment fragment = new SpecialOfferDetailFragment();
        // An empty Bundle is always attached, so getArguments() on the new fragment returns a
        // non-null bundle.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Declares a fragment with a TAG taken from its simple class name and a factory that attaches an
 * empty arguments bundle; it adds no view or behavior.
 */
package com.mitevel.intensify.fragments.contest;

import android.app.Fragment;
import android.os.Bundle;

public class ContestDetailFragment extends Fragment {
    public static final String TAG = ContestDetailFragment.class.getSimpleName();

    public static ContestDetailFragment newInstance() {
        ContestDetailFragment contestDetailFragment = new ContestDetailFragment();
        Bundle bundle = new Bundle();
        contestDetailFragment.setArguments(bundle);
        return contestDetailFragment;
    }
}

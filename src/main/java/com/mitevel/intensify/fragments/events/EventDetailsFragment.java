/*
 * Declares a fragment with a TAG taken from its simple class name and a factory that attaches an
 * empty arguments bundle; it adds no view or behavior.
 */
package com.mitevel.intensify.fragments.events;

import android.app.Fragment;
import android.os.Bundle;

public class EventDetailsFragment extends Fragment {
    public static final String TAG = EventDetailsFragment.class.getSimpleName();

    public static EventDetailsFragment newInstance() {
        EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
        Bundle bundle = new Bundle();
        eventDetailsFragment.setArguments(bundle);
        return eventDetailsFragment;
    }
}

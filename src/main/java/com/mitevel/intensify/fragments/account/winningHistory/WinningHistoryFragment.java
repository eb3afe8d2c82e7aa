/*
 * Shows the user's winning history as a vertical list, or a no-history text when the list is empty
 * or missing. onCreateView binds the views, creates the presenter, has it call back setLayoutData
 * and then starts the request, so the dialog manager and layout manager exist before any progress
 * or result call arrives. Results come back through the presenter's View callbacks: success builds
 * a fresh adapter, while failure shows a toast and, for one specific message, logs the user out.
 * onResume sets up the toolbar, and onDestroyView releases the view bindings.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.model.winning.WinningHistory;
import com.mitevel.intensify.model.winning.WinningHistoryResponse;
import com.mitevel.intensify.utils.LogUtil;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

public class WinningHistoryFragment extends RootFragment implements WinningHistoryPresenter.View {
    public static final String TAG = WinningHistoryFragment.class.getSimpleName();
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.winning_history_list)
    RecyclerView winning_history_list;
    @BindView(R.id.noHistory)
    TextView noHistory;
    /**
     * Created in setLayoutData and attached to the list there; kept only as a field.
     */
    private LinearLayoutManager linearLayoutManager;
    private WinningHistoryPresenter winningHistoryPresenter;
    /**
     * Dialog used for progress calls that carry a message; null until setLayoutData runs.
     */
    private ProgressBarManager mConnectionProgressDialog;
    private WinningHistoryListAdapter winningHistoryListAdapter;
    private Unbinder unbinder;

    /**
     * The arguments bundle is empty; the factory only attaches it to the new fragment.
     */
    public static WinningHistoryFragment newInstance() {
        WinningHistoryFragment winningHistoryFragment = new WinningHistoryFragment();
        Bundle args = new Bundle();
        winningHistoryFragment.setArguments(args);
        return winningHistoryFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.winning_history_fragment, container, false);

        // Must run before the presenter is created, because setLayoutData and showProgressDialog
        // touch the bound views right away.
        unbinder = ButterKnife.bind(this, view);

        winningHistoryPresenter = new WinningHistoryPresenter(this);
        // Order matters: setLayout creates mConnectionProgressDialog and the layout manager before
        // getWinningsHistory calls showProgressDialog.
        winningHistoryPresenter.setLayout();
        winningHistoryPresenter.getWinningsHistory();

        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        // The cast requires the host activity to be a MainActivity; the null check only covers a
        // detached fragment.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.winning_history), false);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        if (menu != null) {
            // Both ids must exist in the menu: findItem returns null for an absent id, and the
            // setVisible calls below would then throw.
            MenuItem searchMenuItem = menu.findItem(R.id.search_menu);
            MenuItem locationMenuItem = menu.findItem(R.id.location_menu);

            searchMenuItem.setVisible(false);
            locationMenuItem.setVisible(false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound view fields to null; calling this twice throws IllegalStateException from
        // the binding.
        unbinder.unbind();
        ActionBarManager.getInstance(getActivity()).hideHome();
    }

    @Override
    public void setLayoutData() {
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        winning_history_list.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        winning_history_list.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void showProgressDialog(String message) {
        // A non-empty message goes to the dialog, while null or "" shows the inline loader bar
        // instead; the presenter passes null, so loading uses the loader bar.
        if (message != null && !message.isEmpty()) {
            if (mConnectionProgressDialog != null)
                mConnectionProgressDialog.displayProgressDialogMessage(message);
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, whichever one was shown, so a single call works for either
        // progress style.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    public void getWinningsHistorySuccess(WinningHistoryResponse winningHistoryResponse) {
        // Only the entry list is used from the response; a null list leads to the empty-history
        // state.
        setWinningHistoryListAdapter(winningHistoryResponse.getHistoryResponseList());
    }

    @Override
    public void getWinningsHistoryFailure(String msg) {
        // A null or empty message, as sent after a transport failure or a null response, produces
        // no toast.
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
            // Only this exact server text, compared ignoring case, clears the local session
            // through logoutLocally.
            if (msg.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    private void setWinningHistoryListAdapter(List<WinningHistory> historyResponseList) {
        try {
            // An empty list is handled like null: the list is hidden and the noHistory text is
            // shown.
            if (historyResponseList != null && !historyResponseList.isEmpty()) {
                winning_history_list.setVisibility(View.VISIBLE);
                noHistory.setVisibility(View.GONE);
                // Builds a new adapter on every success, replacing any earlier one rather than
                // updating it.
                winningHistoryListAdapter = new WinningHistoryListAdapter(historyResponseList, getActivity());
                winning_history_list.setAdapter(winningHistoryListAdapter);
            } else {
                winning_history_list.setVisibility(View.GONE);
                noHistory.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG,
                    TAG, "setBookingHistoryListAdapter ", e);

        }
    }
}

/*
 * A screen that lists the signed-in user's saved cards and lets the user delete them. onCreateView
 * binds the views, creates the presenter, asks it to set up the layout and requests the card list
 * for the stored user id. The presenter answers through the View methods below. A non-empty list
 * gets a removal-mode adapter whose delete taps open a confirmation dialog; a confirmed removal
 * sends a request, and once it succeeds the list reloads. Failures show a toast, and one specific
 * server message also logs the user out locally.
 */
package com.mitevel.intensify.fragments.payment.creditCards;

import android.content.Context;
import android.content.IntentFilter;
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
import com.mitevel.intensify.managers.DialogManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsData;
import com.mitevel.intensify.model.creditCards.GetUserCreditCardsRequest;
import com.mitevel.intensify.model.creditCards.RemoveUserCreditCardRequest;
import com.mitevel.intensify.utils.Utility;

import java.util.List;

public class CreditCardsListFragment extends RootFragment implements CreditCardsListFragmentPresenter.View {
    public static final String TAG = CreditCardsListFragment.class.getSimpleName();
    @BindView(R.id.credit_cards_list)
    RecyclerView credit_cards_list;
    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.noHistory)
    TextView noHistory;
    private CreditCardsListFragmentPresenter creditCardsListFragmentPresenter;
    private ProgressBarManager mConnectionProgressDialog;
    private CreditCardsListAdapter creditCardsListAdapter;
    private LinearLayoutManager creditCardsLayoutManager;
    private Unbinder unbinder;


    /**
     * Creates the fragment with an empty arguments bundle; it takes no parameters.
     */
    public static CreditCardsListFragment newInstance() {
        CreditCardsListFragment creditCardsListFragment = new CreditCardsListFragment();
        Bundle args = new Bundle();
        creditCardsListFragment.setArguments(args);
        return creditCardsListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_cards_fragment, container, false);
        // Binding comes first so the bound views exist before any presenter callback such as
        // setLayoutData or getCreditCardsSuccess uses them; the Unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        creditCardsListFragmentPresenter = new CreditCardsListFragmentPresenter(this);
        creditCardsListFragmentPresenter.setLayout();
        getCreditCardsList();
        // Registers a broadcast receiver for this action string on the host activity each time the
        // view is created.
        refreshPointsReceiver = new RefreshPointsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mitevel.intensify.retrieverrefreshPointsListenerInFrag");
        getActivity().registerReceiver(refreshPointsReceiver, intentFilter);
        setHasOptionsMenu(true);
        return view;

    }

    /**
     * Builds the request from the app user id held by StorageManager; it is called on view
     * creation and again after each successful removal.
     */
    private void getCreditCardsList() {
        GetUserCreditCardsRequest getUserCreditCardsRequest = new GetUserCreditCardsRequest();
        getUserCreditCardsRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
        creditCardsListFragmentPresenter.getCreditCardsList(getUserCreditCardsRequest);
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides the search and location items; both ids must exist in the menu, since findItem's
        // result is used without a null check.
        if (menu != null) {
            MenuItem search_menu = menu.findItem(R.id.search_menu);
            MenuItem location_menu = menu.findItem(R.id.location_menu);
            search_menu.setVisible(false);
            location_menu.setVisible(false);
        }
    }


    @Override
    public void getCreditCardsSuccess(List<GetUserCreditCardsData> getUserCreditCardsDataList) {
        // A null or empty list shows the noHistory text and hides the list instead of building an
        // adapter.
        if (getUserCreditCardsDataList != null && !getUserCreditCardsDataList.isEmpty()) {
            creditCardsLayoutManager = new LinearLayoutManager(getActivity());
            credit_cards_list.setHasFixedSize(true);
            credit_cards_list.setLayoutManager(creditCardsLayoutManager);
            credit_cards_list.setVisibility(View.VISIBLE);
            noHistory.setVisibility(View.GONE);
            // A new adapter is built on each successful load with tapToRemove true, so every row
            // is a removal row and the selection callback is left empty.
            creditCardsListAdapter = new CreditCardsListAdapter(getUserCreditCardsDataList, getActivity(), new CreditCardsListAdapter.onClickCallback() {

                @Override
                public void onTapToRemove(GetUserCreditCardsData card) {
                    showDeleteCreditCardDialog(card);
                }

                @Override
                public void onSelectCreditCard(GetUserCreditCardsData card) {

                }
            }, true);

            credit_cards_list.setAdapter(creditCardsListAdapter);
        } else {
            credit_cards_list.setVisibility(View.GONE);
            noHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getCreditCardsFailure(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
            // The message is compared case-insensitively to a fixed text, and only that text
            // triggers logoutLocally; a null or empty message does nothing at all.
            if (msg.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    @Override
    public void removeCreditCardSuccess(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
        // The list is reloaded whether or not a message came back, so the removed card disappears
        // once the new list arrives.
        getCreditCardsList();
    }

    @Override
    public void removeCreditCardFailure(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
            // Same handling as the list failure: a toast, plus local logout for the one fixed
            // message.
            if (msg.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }


    /**
     * Asks for confirmation, passing the no label before the yes label; the removal request is
     * sent from negativeClick, and positiveClick does nothing.
     */
    private void showDeleteCreditCardDialog(final GetUserCreditCardsData creditCardData) {
        Context context = IntensifyApp.getInstance().getContextLocal();
        DialogManager.getInstance(getActivity()).showQuestionDialog(
                context.getString(R.string.attention),
                context.getString(R.string.ask_remove_credit_card),
                context.getString(R.string.no_upper),
                context.getString(R.string.yes_upper),
                null, new DialogManager.baseButtonsCallback() {
                    @Override
                    public void positiveClick() {

                    }

                    @Override
                    public void negativeClick() {
                        RemoveUserCreditCardRequest removeUserCreditCardRequest = new RemoveUserCreditCardRequest();
                        removeUserCreditCardRequest.setApp_user_id(StorageManager.getInstance().getUserData().getApp_user_id());
                        // The card is identified to the server by its payment token id together
                        // with the user id.
                        removeUserCreditCardRequest.setPayment_token_id(creditCardData.getPayment_token_id());
                        creditCardsListFragmentPresenter.removeCreditCard(removeUserCreditCardRequest);

                    }
                });
    }

    @Override
    public void setLayoutData() {
        // Creates the progress dialog manager that showProgressDialog and hideProgressDialog use;
        // until this runs, a progress request carrying a message shows nothing.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        credit_cards_list.setHasFixedSize(true);
        creditCardsLayoutManager = new LinearLayoutManager(getActivity());
        credit_cards_list.setLayoutManager(creditCardsLayoutManager);

    }

    @Override
    public void showProgressDialog(String msg) {
        // A non-empty message goes to the dialog manager; a null or empty one shows the inline
        // loader bar instead.
        if (msg != null && !msg.isEmpty()) {
            if (mConnectionProgressDialog != null) {
                mConnectionProgressDialog.displayProgressDialogMessage(msg);
            }
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideProgressDialog() {
        // Hides both indicators, whichever one was shown.
        loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        // The activity is cast to MainActivity, so this fragment must be hosted there to set the
        // toolbar title.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setTitleToolbar(getString(R.string.credit_cards_btn), false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, so View callbacks that touch them must not
        // run after this point.
        unbinder.unbind();
        ActionBarManager.getInstance(getActivity()).hideHome();
    }


}

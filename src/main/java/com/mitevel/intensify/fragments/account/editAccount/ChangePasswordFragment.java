/*
 * Lets a signed-in user change their password by typing the old password, the new one and a
 * repeat. onCreateView binds the views first and then creates the presenter, whose setLayout calls
 * back into setLayoutData to attach the save listener. On a click the listener checks the new
 * password locally and sends a ChangePasswordRequest through the presenter. The presenter then
 * calls back for progress display and for success or failure. Success clears the fields and pops
 * the back stack.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mitevel.intensify.R;
import com.mitevel.intensify.activity.main.MainActivity;
import com.mitevel.intensify.fragments.base.RootFragment;
import com.mitevel.intensify.managers.ActionBarManager;
import com.mitevel.intensify.managers.ProgressBarManager;
import com.mitevel.intensify.managers.StorageManager;
import com.mitevel.intensify.model.profile.ChangePasswordRequest;
import com.mitevel.intensify.utils.FieldsValidators;
import com.mitevel.intensify.utils.Utility;

public class ChangePasswordFragment extends RootFragment implements ChangePasswordFragmentPresenter.View {

    public static final String TAG = ChangePasswordFragment.class.getSimpleName();
    /**
     * Kept so onDestroyView can release the bound views; bind and unbind must stay paired.
     */
    private Unbinder unbinder;

    private ChangePasswordFragmentPresenter changePasswordFragmentPresenter;
    /**
     * Null until setLayoutData runs, so the progress methods check it before use.
     */
    private ProgressBarManager mConnectionProgressDialog;

    @BindView(R.id.loader_bar)
    ProgressBar loader_bar;
    @BindView(R.id.edOldPassword)
    EditText edOldPassword;
    @BindView(R.id.edNewPassword)
    EditText edNewPassword;
    @BindView(R.id.edRepeatPassword)
    EditText edRepeatPassword;
    @BindView(R.id.btnSavePass)
    TextView btnSavePass;

    /**
     * The arguments Bundle is empty; the screen reads everything it needs from StorageManager
     * instead.
     */
    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        // Binding must come before the presenter is created, because setLayout immediately calls
        // setLayoutData, which dereferences btnSavePass.
        unbinder = ButterKnife.bind(this, view);
        changePasswordFragmentPresenter = new ChangePasswordFragmentPresenter(this);
        changePasswordFragmentPresenter.setLayout();
        // Lets this fragment take part in building the toolbar options menu.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Connectivity changes are ignored here; a request sent while offline is reported through
     * changeUserPasswordFailure with the connection error text.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    public void changeUserPasswordSuccess(String msg) {
        // The views are unbound once the user has left the screen; the presenter still stores the
        // new password after this returns.
        if (edNewPassword == null) return;
        edNewPassword.setText("");
        edOldPassword.setText("");
        edRepeatPassword.setText("");
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
        }
        // Returns to the previous screen only after a successful change.
        getFragmentManager().popBackStack();
    }

    @Override
    public void changeUserPasswordFailure(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Utility.showToast(msg);
            // The message is compared without regard to case. Only this one server text triggers
            // logoutLocally; every other failure just shows a toast.
            if (msg.equalsIgnoreCase("Error getting user details.")) {
                logoutLocally();
            }
        }
    }

    @Override
    public void setLayoutData() {

        // A new manager is created each time the view is created, so it always belongs to the
        // current activity.
        mConnectionProgressDialog = new ProgressBarManager(getActivity());
        btnSavePass.setOnClickListener(v -> {
            String new_password = edNewPassword.getText().toString();
            String new_password_repeat = edRepeatPassword.getText().toString();
            // The length check runs before the match check. When both would fail, the user sees
            // only the short-password toast.
            if (FieldsValidators.isPasswordLengthOk(new_password, new_password_repeat)) {
                if (FieldsValidators.arePasswordsSame(new_password, new_password_repeat)) {
                    ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
                    // The user id comes from the stored user data and is sent as a string. The old
                    // password is not checked locally and is sent as typed.
                    changePasswordRequest.setApp_user_id(String.valueOf(StorageManager.getInstance().getUserData().getApp_user_id()));
                    changePasswordRequest.setOld_password(edOldPassword.getText().toString());
                    changePasswordRequest.setNew_password(new_password);
                    changePasswordRequest.setNew_password_repeated(new_password_repeat);
                    changePasswordFragmentPresenter.changeUserPassword(changePasswordRequest);
                } else {
                    Utility.showToast(getString(R.string.paswords_dont_match));
                }
            } else {
                Utility.showToast(getString(R.string.short_password));
            }
        });
    }

    @Override
    public void showProgressDialog(String msg) {
        // A non-empty message shows the message dialog. A null or empty message falls back to the
        // inline loader bar.
        if (msg != null && !msg.isEmpty()) {
            if (mConnectionProgressDialog != null)
                mConnectionProgressDialog.displayProgressDialogMessage(msg);
        } else {
            loader_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Both indicators are hidden because either one may be showing. The null checks cover
        // callbacks that arrive after onDestroyView has unbound the views.
        if (loader_bar != null) loader_bar.setVisibility(View.GONE);
        if (mConnectionProgressDialog != null)
            mConnectionProgressDialog.dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null. A second unbind throws IllegalStateException.
        unbinder.unbind();
        // Undoes the setHome call made in onResume.
        ActionBarManager.getInstance(getActivity()).hideHome();
    }

    @Override
    protected void manageToolbarMenu(Menu menu) {
        // Hides the search and location actions on this screen.
        if (menu != null) {
            MenuItem srchItem = menu.findItem(R.id.search_menu);
            MenuItem location = menu.findItem(R.id.location_menu);
            srchItem.setVisible(false);
            location.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarManager.getInstance(getActivity()).setHome();
        // The title is the user's full name when logged in. Otherwise it is the selected
        // location's name, or the app name when no location is set.
        if (StorageManager.getInstance().isLoggedIn()) {
            if (getActivity() != null)
                ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getUserData().getFullName(), false);
        } else {
            if (getActivity() != null)
                ((MainActivity) getActivity()).setTitleToolbar(StorageManager.getInstance().getSelectedLocation() != null ? StorageManager.getInstance().getSelectedLocation().getLocation_name() : getString(R.string.app_name), false);
        }
    }
}

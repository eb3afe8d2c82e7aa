/*
 * Connects ChangePasswordFragment to its inflated layout. The constructor looks up five views by
 * id and assigns them to the fragment's fields, and unbind sets those fields back to null. Each
 * lookup is required, so a missing id or a view of the wrong class throws during binding.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks these bindings as already cleared.
     */
    private ChangePasswordFragment target;

    public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
        this.target = target;

        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        target.edOldPassword = Utils.findRequiredViewAsType(source, R.id.edOldPassword, "field 'edOldPassword'", EditText.class);
        target.edNewPassword = Utils.findRequiredViewAsType(source, R.id.edNewPassword, "field 'edNewPassword'", EditText.class);
        target.edRepeatPassword = Utils.findRequiredViewAsType(source, R.id.edRepeatPassword, "field 'edRepeatPassword'", EditText.class);
        target.btnSavePass = Utils.findRequiredViewAsType(source, R.id.btnSavePass, "field 'btnSavePass'", TextView.class);
    }

    @Override
    public void unbind() {
        ChangePasswordFragment target = this.target;
        // A second unbind is rejected, so each bind must be matched by exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's null checks on these fields, such as the one in hideProgressDialog,
        // depend on this clearing.
        target.loader_bar = null;
        target.edOldPassword = null;
        target.edNewPassword = null;
        target.edRepeatPassword = null;
        target.btnSavePass = null;
    }
}

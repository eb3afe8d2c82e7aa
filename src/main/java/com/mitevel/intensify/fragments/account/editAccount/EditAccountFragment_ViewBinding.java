/*
 * Binds the edit-account layout's widgets to EditAccountFragment's fields in the ButterKnife
 * style, and clears them again. The constructor looks up each view by id in source and assigns it
 * to the matching field. unbind drops the reference to the fragment and nulls those same fields. A
 * binding can be cleared only once.
 */
package com.mitevel.intensify.fragments.account.editAccount;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class EditAccountFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; it becomes null once unbind runs, which marks the
   * bindings as cleared.
   */
  private EditAccountFragment target;

  /**
   * Each lookup is required: a missing id or a view of the wrong type fails with an exception
   * whose message uses the quoted field description.
   */
  public EditAccountFragment_ViewBinding(EditAccountFragment target, View source) {
    this.target = target;

    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.viewEmail = Utils.findRequiredViewAsType(source, R.id.viewEmail, "field 'viewEmail'", TextView.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.edName, "field 'edName'", EditText.class);
    target.edSurname = Utils.findRequiredViewAsType(source, R.id.edSurname, "field 'edSurname'", EditText.class);
    target.spnGender = Utils.findRequiredViewAsType(source, R.id.spnGender, "field 'spnGender'", Spinner.class);
    target.edBirthday = Utils.findRequiredViewAsType(source, R.id.edBirthday, "field 'edBirthday'", EditText.class);
    target.spnLanguage = Utils.findRequiredViewAsType(source, R.id.spnLanguage, "field 'spnLanguage'", Spinner.class);
    target.languageLayout = Utils.findRequiredViewAsType(source, R.id.languageLayout, "field 'languageLayout'", LinearLayout.class);
    target.edPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edPhoneNumber, "field 'edPhoneNumber'", EditText.class);
    target.btnSaveDetails = Utils.findRequiredViewAsType(source, R.id.btnSaveDetails, "field 'btnSaveDetails'", TextView.class);
    target.changePass = Utils.findRequiredViewAsType(source, R.id.changePass, "field 'changePass'", LinearLayout.class);
    target.changePassTxt = Utils.findRequiredViewAsType(source, R.id.changePassTxt, "field 'changePassTxt'", TextView.class);
    target.notificationsContainer = Utils.findRequiredViewAsType(source, R.id.notificationsContainer, "field 'notificationsContainer'", LinearLayout.class);
    target.llCheckBoxes = Utils.findRequiredViewAsType(source, R.id.llCheckBoxes, "field 'llCheckBoxes'", LinearLayout.class);
    target.logout_tv = Utils.findRequiredViewAsType(source, R.id.logout_tv, "field 'logout_tv'", TextView.class);
  }

  @Override
  public void unbind() {
    EditAccountFragment target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field keeps the fragment from holding on to the destroyed view hierarchy.
    target.loader_bar = null;
    target.viewEmail = null;
    target.edName = null;
    target.edSurname = null;
    target.spnGender = null;
    target.edBirthday = null;
    target.spnLanguage = null;
    target.languageLayout = null;
    target.edPhoneNumber = null;
    target.btnSaveDetails = null;
    target.changePass = null;
    target.changePassTxt = null;
    target.notificationsContainer = null;
    target.llCheckBoxes = null;
    target.logout_tv = null;
  }
}

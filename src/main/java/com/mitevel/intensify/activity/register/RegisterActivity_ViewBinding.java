/*
 * Links RegisterActivity's form fields to the widgets of its layout by ID and clears them again.
 * The constructor resolves each ID under the source view with ButterKnife's Utils, throwing if a
 * widget is missing or has another type, and assigns it to the matching field. unbind nulls every
 * field and drops the activity; a second unbind throws.
 */
package com.mitevel.intensify.activity.register;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Without an explicit source, the window's decor view is searched, so the content view must be
   * set first.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    target.edPassword = Utils.findRequiredViewAsType(source, R.id.edPassword, "field 'edPassword'", EditText.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.edEmail, "field 'edEmail'", EditText.class);
    target.edConfirmEmail = Utils.findRequiredViewAsType(source, R.id.edConfirmEmail, "field 'edConfirmEmail'", EditText.class);
    // Field and ID names differ here: edRepeatPassword is bound to edPasswordRepeate.
    target.edRepeatPassword = Utils.findRequiredViewAsType(source, R.id.edPasswordRepeate, "field 'edRepeatPassword'", EditText.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.edName, "field 'edName'", EditText.class);
    target.edSurname = Utils.findRequiredViewAsType(source, R.id.edSurname, "field 'edSurname'", EditText.class);
    target.spnLanguage = Utils.findRequiredViewAsType(source, R.id.spnLanguage, "field 'spnLanguage'", Spinner.class);
    target.edBirthday = Utils.findRequiredViewAsType(source, R.id.edBirthday, "field 'edBirthday'", EditText.class);
    target.edPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edPhoneNumber, "field 'edPhoneNumber'", EditText.class);
    target.spnGender = Utils.findRequiredViewAsType(source, R.id.spnGender, "field 'spnGender'", Spinner.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A cleared target means unbind already ran; the check comes before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edPassword = null;
    target.edEmail = null;
    target.edConfirmEmail = null;
    target.edRepeatPassword = null;
    target.edName = null;
    target.edSurname = null;
    target.spnLanguage = null;
    target.edBirthday = null;
    target.edPhoneNumber = null;
    target.spnGender = null;
    target.btnRegister = null;
  }
}

/*
 * Connects LoginActivity's view fields to widgets in its layout by ID and clears them again. The
 * constructor looks up each ID under the source view with ButterKnife's Utils and assigns the
 * widget, cast to the field's type, to the matching field. unbind sets every field back to null
 * and detaches from the activity. A binding can be unbound once; a second call throws. The layout
 * must already be set on the activity when the binding is created, since every lookup is required.
 */
package com.mitevel.intensify.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the window's decor view as the root, so the lookup covers all content set on the
   * activity.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the ID is absent or the widget has another type; the quoted field name
   * only labels that error.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.username = Utils.findRequiredViewAsType(source, R.id.edEmail, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.edPassword, "field 'password'", EditText.class);
    target.normalLogin = Utils.findRequiredViewAsType(source, R.id.btnIntensifyLogin, "field 'normalLogin'", TextView.class);
    target.facebookLogin = Utils.findRequiredViewAsType(source, R.id.btnFbLogin, "field 'facebookLogin'", ImageView.class);
    target.gpLogin = Utils.findRequiredViewAsType(source, R.id.btnGpLogin, "field 'gpLogin'", ImageView.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'register'", TextView.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'skip'", TextView.class);
    target.forgotPassword = Utils.findRequiredViewAsType(source, R.id.tvForgotPassword, "field 'forgotPassword'", TextView.class);
    target.imgBarcode = Utils.findRequiredViewAsType(source, R.id.loginBarcode, "field 'imgBarcode'", ImageView.class);
    target.txtBarcode = Utils.findRequiredViewAsType(source, R.id.loginBarcodeText, "field 'txtBarcode'", TextView.class);
    target.loginBarcode = Utils.findRequiredViewAsType(source, R.id.loginBarcodeHolder, "field 'loginBarcode'", LinearLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'loader'", ProgressBar.class);
    target.loginButtonsLinear = Utils.findRequiredViewAsType(source, R.id.loginButtonsLinear, "field 'loginButtonsLinear'", LinearLayout.class);
    target.btnTryLogin = Utils.findRequiredViewAsType(source, R.id.btnTryLogin, "field 'btnTryLogin'", TextView.class);
    target.privacyTxt = Utils.findRequiredViewAsType(source, R.id.privacyTxt, "field 'privacyTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the null check reject a repeated unbind before any
    // field is touched.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.password = null;
    target.normalLogin = null;
    target.facebookLogin = null;
    target.gpLogin = null;
    target.register = null;
    target.skip = null;
    target.forgotPassword = null;
    target.imgBarcode = null;
    target.txtBarcode = null;
    target.loginBarcode = null;
    target.loader = null;
    target.loginButtonsLinear = null;
    target.btnTryLogin = null;
    target.privacyTxt = null;
  }
}

/*
 * Connects the nine view fields of InfoFragment to their views. The constructor finds each by its
 * id in the fragment's root view and casts it to the field's type, and unbind releases them. The
 * fragment keeps the Unbinder from ButterKnife.bind and calls unbind in onDestroyView.
 */
package com.mitevel.intensify.fragments.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class InfoFragment_ViewBinding implements Unbinder {
  private InfoFragment target;

  public InfoFragment_ViewBinding(InfoFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description for the error message raised if the view is missing
    // or of the wrong type.
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", TextView.class);
    target.infoHolder = Utils.findRequiredViewAsType(source, R.id.infoHolder, "field 'infoHolder'", LinearLayout.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
    target.scroll_main = Utils.findRequiredViewAsType(source, R.id.scroll_main, "field 'scroll_main'", ScrollView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", RelativeLayout.class);
    target.termsConditionsText = Utils.findRequiredViewAsType(source, R.id.termsConditionsText, "field 'termsConditionsText'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.tvWebsite = Utils.findRequiredViewAsType(source, R.id.tvWebsite, "field 'tvWebsite'", TextView.class);
    target.privacyTxt = Utils.findRequiredViewAsType(source, R.id.privacyTxt, "field 'privacyTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    InfoFragment target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null, so the fragment no longer holds its old views once its
    // view is destroyed.
    target.about = null;
    target.infoHolder = null;
    target.llInfo = null;
    target.scroll_main = null;
    target.main = null;
    target.termsConditionsText = null;
    target.version = null;
    target.tvWebsite = null;
    target.privacyTxt = null;
  }
}

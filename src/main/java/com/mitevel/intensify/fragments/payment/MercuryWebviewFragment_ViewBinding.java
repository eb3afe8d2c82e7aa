/*
 * Links the fragment's loader_bar and webviewLayout fields to views found by id in the inflated
 * layout, and fails at once if either view is missing or has the wrong type. unbind sets both
 * fields to null and works only once; a second call throws IllegalStateException.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class MercuryWebviewFragment_ViewBinding implements Unbinder {
  private MercuryWebviewFragment target;

  public MercuryWebviewFragment_ViewBinding(MercuryWebviewFragment target, View source) {
    this.target = target;

    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.webviewLayout, "field 'webviewLayout'", WebView.class);
  }

  @Override
  public void unbind() {
    MercuryWebviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader_bar = null;
    target.webviewLayout = null;
  }
}

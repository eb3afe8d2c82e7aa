/*
 * Fills the progress bar and web view fields of a MsuWebviewFragment from its inflated view, and
 * unbind nulls them again so the fragment no longer holds those views.
 */
package com.mitevel.intensify.fragments.payment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class MsuWebviewFragment_ViewBinding implements Unbinder {
  private MsuWebviewFragment target;

  public MsuWebviewFragment_ViewBinding(MsuWebviewFragment target, View source) {
    this.target = target;

    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.webviewLayout, "field 'webviewLayout'", WebView.class);
  }

  @Override
  public void unbind() {
    MsuWebviewFragment target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader_bar = null;
    target.webviewLayout = null;
  }
}

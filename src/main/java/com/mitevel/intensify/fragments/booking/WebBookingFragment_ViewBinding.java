/*
 * Binds the fragment's WebView and loader bar fields to views found by id in its inflated layout,
 * and clears them on unbind. A missing id or a wrong view type fails during binding.
 */
package com.mitevel.intensify.fragments.booking;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class WebBookingFragment_ViewBinding implements Unbinder {
    private WebBookingFragment target;

    public WebBookingFragment_ViewBinding(WebBookingFragment target, View source) {
        this.target = target;

        target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
        target.webviewLayout = Utils.findRequiredViewAsType(source, R.id.webviewLayout, "field 'webviewLayout'", WebView.class);
    }

    @Override
    public void unbind() {
        WebBookingFragment target = this.target;
        // Nulling target first makes a second unbind throw rather than clear the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loader_bar = null;
        target.webviewLayout = null;
    }
}

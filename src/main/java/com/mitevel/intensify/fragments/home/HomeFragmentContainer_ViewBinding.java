/*
 * Stores the home container's tab layout and pager from its inflated view in the fragment's
 * fields, and nulls them on unbind so the fragment no longer holds those views. Each lookup throws
 * when an id is missing or its view has another class.
 */
package com.mitevel.intensify.fragments.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.mitevel.intensify.R;
import com.mitevel.intensify.utils.CustomViewPager;

public class HomeFragmentContainer_ViewBinding implements Unbinder {
  private HomeFragmentContainer target;

  public HomeFragmentContainer_ViewBinding(HomeFragmentContainer target, View source) {
    this.target = target;

    target.tablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tablayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    HomeFragmentContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tablayout = null;
    target.pager = null;
  }
}

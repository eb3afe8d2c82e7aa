/*
 * Fills MainActivity's view fields from its layout and clears them again. The one-argument
 * constructor searches the window's decor view, while the two-argument one searches any root view
 * it is given. Each lookup passes an id, a description naming the field and the expected class to
 * Utils.findRequiredViewAsType, so a view that is missing or of another type makes the constructor
 * fail with that field's name. unbind() drops the reference to the activity and then sets every
 * bound field to null.
 */
package com.mitevel.intensify.activity.main;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.mitevel.intensify.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window tree, so the activity's content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.title_layout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'title_layout'", RelativeLayout.class);
    target.home_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.home_menu_item_btn, "field 'home_menu_item_btn'", Button.class);
    target.profile_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.profile_menu_item_btn, "field 'profile_menu_item_btn'", Button.class);
    target.gifts_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.gifts_menu_item_btn, "field 'gifts_menu_item_btn'", Button.class);
    target.settings_menu_item_btn = Utils.findRequiredViewAsType(source, R.id.settings_menu_item_btn, "field 'settings_menu_item_btn'", Button.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, so it no longer keeps the activity alive.
    this.target = null;

    target.content = null;
    target.toolbar = null;
    target.tvTitle = null;
    target.title_layout = null;
    target.home_menu_item_btn = null;
    target.profile_menu_item_btn = null;
    target.gifts_menu_item_btn = null;
    target.settings_menu_item_btn = null;
    target.appBarLayout = null;
  }
}

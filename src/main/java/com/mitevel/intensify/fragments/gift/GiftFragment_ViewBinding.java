/*
 * Binds GiftFragment's four views: the constructor looks each one up by id in the inflated root
 * and assigns it to the matching field, and unbind sets those fields back to null. GiftFragment
 * gets an instance from ButterKnife.bind and calls unbind in onDestroyView.
 */
package com.mitevel.intensify.fragments.gift;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class GiftFragment_ViewBinding implements Unbinder {
  private GiftFragment target;

  public GiftFragment_ViewBinding(GiftFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type.
    target.swipeGiftsContainer = Utils.findRequiredViewAsType(source, R.id.swipeGiftsContainer, "field 'swipeGiftsContainer'", SwipeRefreshLayout.class);
    target.gifts_list = Utils.findRequiredViewAsType(source, R.id.gifts_list, "field 'gifts_list'", RecyclerView.class);
    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.noGifts = Utils.findRequiredViewAsType(source, R.id.noGifts, "field 'noGifts'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftFragment target = this.target;
    // Clearing target makes unbinding one-shot: a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeGiftsContainer = null;
    target.gifts_list = null;
    target.loader_bar = null;
    target.noGifts = null;
  }
}

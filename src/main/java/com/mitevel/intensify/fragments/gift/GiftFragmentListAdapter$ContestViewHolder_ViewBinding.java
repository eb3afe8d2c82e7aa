/*
 * Looks up the contest row's picture, name, join and share views in the inflated row and stores
 * them in the holder's fields, then clears them again on unbind. ButterKnife.bind in the holder's
 * constructor finds this class by its name, so the name must stay the holder's class name followed
 * by _ViewBinding.
 */
package com.mitevel.intensify.fragments.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class GiftFragmentListAdapter$ContestViewHolder_ViewBinding implements Unbinder {
  private GiftFragmentListAdapter.ContestViewHolder target;

  public GiftFragmentListAdapter$ContestViewHolder_ViewBinding(
      GiftFragmentListAdapter.ContestViewHolder target, View source) {
    this.target = target;

    target.contestImage = Utils.findRequiredViewAsType(source, R.id.contestImage, "field 'contestImage'", ImageView.class);
    target.contestNameTxt = Utils.findRequiredViewAsType(source, R.id.contestNameTxt, "field 'contestNameTxt'", TextView.class);
    target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btnJoin, "field 'btnJoin'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", TextView.class);
  }

  @Override
  public void unbind() {
    GiftFragmentListAdapter.ContestViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contestImage = null;
    target.contestNameTxt = null;
    target.btnJoin = null;
    target.btnShare = null;
  }
}

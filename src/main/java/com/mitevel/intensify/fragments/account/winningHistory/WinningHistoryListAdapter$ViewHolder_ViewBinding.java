/*
 * Looks up the six views of one winning-history row by id and writes them into a
 * WinningHistoryListAdapter.ViewHolder; unbind sets each field back to null. A missing view or a
 * wrong type makes findRequiredViewAsType fail while the row holder is being built, and a second
 * unbind throws IllegalStateException.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class WinningHistoryListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WinningHistoryListAdapter.ViewHolder target;

  public WinningHistoryListAdapter$ViewHolder_ViewBinding(WinningHistoryListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.star_img = Utils.findRequiredViewAsType(source, R.id.star_img, "field 'star_img'", ImageView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", LinearLayout.class);
    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    target.points_txt = Utils.findRequiredViewAsType(source, R.id.points_txt, "field 'points_txt'", TextView.class);
    target.date_txt = Utils.findRequiredViewAsType(source, R.id.date_txt, "field 'date_txt'", TextView.class);
    // The status_txt field is filled from the view with id R.id.description_txt, so layout changes
    // must keep that id.
    target.status_txt = Utils.findRequiredViewAsType(source, R.id.description_txt, "field 'status_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    WinningHistoryListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind detectable.
    this.target = null;

    target.star_img = null;
    target.main = null;
    target.title_txt = null;
    target.points_txt = null;
    target.date_txt = null;
    target.status_txt = null;
  }
}

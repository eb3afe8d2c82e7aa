/*
 * Looks up the winning history fragment's loader bar, list and empty-history text by id in its
 * layout and writes them into its fields; unbind sets them back to null. A missing view or a wrong
 * view type makes findRequiredViewAsType fail.
 */
package com.mitevel.intensify.fragments.account.winningHistory;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class WinningHistoryFragment_ViewBinding implements Unbinder {
  private WinningHistoryFragment target;

  public WinningHistoryFragment_ViewBinding(WinningHistoryFragment target, View source) {
    this.target = target;

    target.loader_bar = Utils.findRequiredViewAsType(source, R.id.loader_bar, "field 'loader_bar'", ProgressBar.class);
    target.winning_history_list = Utils.findRequiredViewAsType(source, R.id.winning_history_list, "field 'winning_history_list'", RecyclerView.class);
    target.noHistory = Utils.findRequiredViewAsType(source, R.id.noHistory, "field 'noHistory'", TextView.class);
  }

  @Override
  public void unbind() {
    WinningHistoryFragment target = this.target;
    // Because target is cleared first, a second unbind call fails here instead of touching the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loader_bar = null;
    target.winning_history_list = null;
    target.noHistory = null;
  }
}

/*
 * Finds a concession group row's title text and nested item RecyclerView and assigns them to
 * ConcessionsAdapter.ViewHolder; unbind clears both. The holder's constructor sets the nested
 * list's layout manager right after this, so it depends on this lookup having succeeded.
 */
package com.mitevel.intensify.fragments.concessions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class ConcessionsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ConcessionsAdapter.ViewHolder target;

  public ConcessionsAdapter$ViewHolder_ViewBinding(ConcessionsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.concessionTitleTxt = Utils.findRequiredViewAsType(source, R.id.concessionTitleTxt, "field 'concessionTitleTxt'", TextView.class);
    target.concessionItemsList = Utils.findRequiredViewAsType(source, R.id.concessionItemsList, "field 'concessionItemsList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ConcessionsAdapter.ViewHolder target = this.target;
    // Throws on a second unbind, once target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.concessionTitleTxt = null;
    target.concessionItemsList = null;
  }
}

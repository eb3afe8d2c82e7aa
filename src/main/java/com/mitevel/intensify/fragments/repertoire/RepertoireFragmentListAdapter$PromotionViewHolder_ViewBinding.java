/*
 * Gives the promotion holder its constraint layout and banner image, the two views bindPromotion
 * needs to reset the image's aspect ratio and load its picture. Both fields are cleared on unbind.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mitevel.intensify.R;

public class RepertoireFragmentListAdapter$PromotionViewHolder_ViewBinding implements Unbinder {
  private RepertoireFragmentListAdapter.PromotionViewHolder target;

  public RepertoireFragmentListAdapter$PromotionViewHolder_ViewBinding(
      RepertoireFragmentListAdapter.PromotionViewHolder target, View source) {
    this.target = target;

    // bindPromotion sets constraints on the image's id through this layout's ConstraintSet, so the
    // image must be a direct child of this layout.
    target.constraint_layout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraint_layout'", ConstraintLayout.class);
    target.promotion_image_constraint = Utils.findRequiredViewAsType(source, R.id.promotion_image_constraint, "field 'promotion_image_constraint'", ImageView.class);
  }

  @Override
  public void unbind() {
    RepertoireFragmentListAdapter.PromotionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraint_layout = null;
    target.promotion_image_constraint = null;
  }
}

/*
 * Each entry is shown as a promotion banner or as an event view, and event views are grid cells or
 * list rows depending on the viewType string given at construction. getItemViewType sorts entries
 * by whether they carry a promotion, onCreateViewHolder inflates the layout for that type and
 * string, and onBindViewHolder fills the holder after checking its class with instanceof.
 * bindPromotion is static so the contest list can reuse it with its own callback. notifyData grows
 * the same list when more entries arrive.
 */
package com.mitevel.intensify.fragments.repertoire;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.constants.AppData;
import com.mitevel.intensify.model.promotion.Promotion;
import com.mitevel.intensify.model.repertoire.Repertoire;
import com.mitevel.intensify.model.repertoire.RepertoireLang;
import com.mitevel.intensify.utils.LogUtil;

import java.util.List;

/**
 * Repertoire entries of the "now" and "soon" tabs, as list rows (picture, title, duration,
 * trailer) or as grid cells (picture, title), as viewType says. An entry carrying a promotion is
 * a promotion banner of view type 1, which the grid spreads over the whole row.
 */
public class RepertoireFragmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only these two values. Grid versus list is not a view type but comes
     * from the viewType field, so one adapter instance never mixes the two.
     */
    public static final int EVENT = 0;
    public static final int PROMOTION = 1;

    /**
     * The calling fragment's tag, under which errors are logged.
     */
    private String tag;
    /**
     * Compared with "grid" ignoring case. Any other value, null included, gives list rows.
     */
    private String viewType;
    /**
     * Kept as given and grown in place by notifyData, so it must be a modifiable list, and the
     * caller sees the appended entries.
     */
    private List<Repertoire> items;
    private Activity activity;
    private onClickCallback onClickCallback;

    public RepertoireFragmentListAdapter(String tag, String viewType, List<Repertoire> items, Activity activity, onClickCallback onClickCallback) {
        this.tag = tag;
        this.viewType = viewType;
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        if (type == PROMOTION) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_repertoire_promotion_item, parent, false);
            return new PromotionViewHolder(v);
        } else if ("grid".equalsIgnoreCase(viewType)) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.repertoire_grid_item, parent, false);
            return new GridViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.repertoire_list_item, parent, false);
        return new ListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception while filling the row is caught and logged under tag, and the row keeps
        // whatever it already showed. The click lambdas run later, outside this try.
        try {
            final Repertoire repertoire = items.get(position);
            if (holder instanceof PromotionViewHolder) {
                bindPromotion(activity, (PromotionViewHolder) holder, repertoire.getPromotion(), onClickCallback);
                return;
            }
            // The title always comes from the English entry. When there is none, the title is
            // blank and no error is raised.
            RepertoireLang repertoireLang = repertoire.getRepertoireLang("en");
            String title = repertoireLang != null ? repertoireLang.getEvent_title() : "";
            String imageUrl = IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/repertoire/" + repertoire.getPicture_2();
            if (holder instanceof GridViewHolder) {
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                gridViewHolder.eventTitleTxt.setText(title);
                Glide.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_horizontal).into(gridViewHolder.eventImage);
                // Grid cells take the tap on the whole item view, while list rows take it on
                // itemLinear. Either one parses the repertoire id only when tapped.
                gridViewHolder.itemView.setOnClickListener(v -> onClickCallback.onClickItem(Integer.parseInt(repertoire.getRepertoire_id())));
            } else {
                ListViewHolder listViewHolder = (ListViewHolder) holder;
                listViewHolder.eventTitleTxt.setText(title);
                listViewHolder.eventDurationTxt.setText(repertoire.getDuration());
                Glide.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_horizontal).into(listViewHolder.eventImage);
                listViewHolder.itemLinear.setOnClickListener(v -> onClickCallback.onClickItem(Integer.parseInt(repertoire.getRepertoire_id())));
                // The trailer button shows only for an entry with a trailer link.
                if (repertoire.getTrailer_url() != null && !repertoire.getTrailer_url().trim().isEmpty()) {
                    listViewHolder.btnTrailer.setVisibility(View.VISIBLE);
                    listViewHolder.btnTrailer.setOnClickListener(v -> onClickCallback.onPlayTrailer(repertoire.getTrailer_url().trim()));
                } else {
                    listViewHolder.btnTrailer.setVisibility(View.GONE);
                    // Clearing the listener matters because holders are reused: without it, a row
                    // recycled from an entry with a trailer would keep that entry's link.
                    listViewHolder.btnTrailer.setOnClickListener(null);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(IntensifyApp.getInstance().getApplicationContext()).add(LogUtil.DEBUG, tag, "onBindViewHolder ", e);
        }
    }

    /**
     * The banner keeps the promotion's width:height ratio, square when none is given, and opens
     * the promotion's video, or its url when there is no video. The contest list shows its
     * promotions the same way.
     */
    public static void bindPromotion(Activity activity, PromotionViewHolder holder, final Promotion promotion, PromotionClick onClick) {
        // Example: a video that is null or "" with url "u" gives "u". Any non-empty video is used
        // instead of the url.
        final String url = promotion.getVideo() == null || promotion.getVideo().isEmpty() ? promotion.getUrl() : promotion.getVideo();
        // The ratio is set on a ConstraintSet cloned from the layout and then applied back, so
        // each bind replaces the ratio left by the promotion this holder showed before.
        ConstraintSet set = new ConstraintSet();
        set.clone(holder.constraint_layout);
        // The ratio string is width to height. An imageRatio of "2" gives "2:1", a banner twice as
        // wide as it is tall; null gives "1:1".
        set.setDimensionRatio(holder.promotion_image_constraint.getId(), (promotion.getImageRatio() == null ? "1" : promotion.getImageRatio()) + ":1");
        set.applyTo(holder.constraint_layout);
        if (promotion.getImage() != null) {
            // The image url is url_root, then AppData.URL_PROMOTION_IMAGES, then the image name,
            // and it is loaded without a placeholder.
            Glide.with(activity)
                    .load(IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + AppData.URL_PROMOTION_IMAGES + promotion.getImage())
                    .into(holder.promotion_image_constraint);
        }
        // String.valueOf turns the id into text whatever its type, so 7 is passed as "7".
        holder.itemView.setOnClickListener(v -> onClick.onPromotionClick(url, String.valueOf(promotion.getPromotion_id())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null promotion makes the entry a banner, whatever the grid or list setting.
        return items.get(position).getPromotion() != null ? PROMOTION : EVENT;
    }

    /**
     * Appends a further page of entries.
     */
    public void notifyData(List<Repertoire> newItems) {
        // Example: with 20 entries shown and 10 new ones, start is 20 and positions 20 to 29 are
        // reported as inserted, so rows already shown are not rebound.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemLinear)
        LinearLayout itemLinear;

        @BindView(R.id.eventImage)
        ImageView eventImage;

        @BindView(R.id.eventTitleTxt)
        TextView eventTitleTxt;

        @BindView(R.id.eventDurationTxt)
        TextView eventDurationTxt;

        @BindView(R.id.btnTrailer)
        TextView btnTrailer;

        ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.eventImage)
        ImageView eventImage;

        @BindView(R.id.eventTitleTxt)
        TextView eventTitleTxt;

        GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Public and static, unlike the other holders, because the contest adapter creates this holder
     * and passes it to bindPromotion from outside this class.
     */
    public static class PromotionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.constraint_layout)
        ConstraintLayout constraint_layout;

        @BindView(R.id.promotion_image_constraint)
        ImageView promotion_image_constraint;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * This is the only callback bindPromotion needs, so another list can supply it without the
     * event callbacks.
     */
    public interface PromotionClick {
        void onPromotionClick(String url, String promotionId);
    }

    public interface onClickCallback extends PromotionClick {
        void onClickItem(int eventId);

        void onPlayTrailer(String url);
    }
}

/*
 * Each entry is shown either as a contest card or as a promotion banner, decided by whether it
 * carries a promotion. getItemViewType makes that choice, onCreateViewHolder inflates the layout
 * for the type, and onBindViewHolder casts the holder by the same test, so the three must stay in
 * agreement. Banners are inflated with the repertoire adapter's promotion layout and holder and
 * filled by its static bindPromotion. Taps on join, share and banners all go to the single
 * callback given at construction.
 */
package com.mitevel.intensify.fragments.gift;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mitevel.intensify.IntensifyApp;
import com.mitevel.intensify.R;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragmentListAdapter;
import com.mitevel.intensify.fragments.repertoire.RepertoireFragmentListAdapter.PromotionViewHolder;
import com.mitevel.intensify.model.gift.Contest;

import java.util.List;

/**
 * Contests with their picture, name, join and share buttons. An entry carrying a promotion is
 * shown as a promotion banner instead, which opens the promotion's video, or its url when there is
 * no video.
 */
public class GiftFragmentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = GiftFragmentListAdapter.class.getSimpleName();
    /**
     * These take the same values as RepertoireFragmentListAdapter's EVENT and PROMOTION, and the
     * PROMOTION type reuses that adapter's layout and holder.
     */
    public static final int CONTEST = 0;
    public static final int PROMOTION = 1;

    /**
     * Kept as given, not copied, so changes the caller makes to this list are what the adapter
     * reads.
     */
    private List<Contest> items;
    private Activity activity;
    private onClickCallback onClickCallback;

    public GiftFragmentListAdapter(List<Contest> items, Activity activity, onClickCallback onClickCallback) {
        this.items = items;
        this.activity = activity;
        this.onClickCallback = onClickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PROMOTION) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_repertoire_promotion_item, parent, false);
            return new PromotionViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_list_item, parent, false);
        return new ContestViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Contest contest = items.get(position);
        if (getItemViewType(position) == PROMOTION) {
            RepertoireFragmentListAdapter.bindPromotion(activity, (PromotionViewHolder) holder, contest.getPromotion(), onClickCallback);
        } else {
            ContestViewHolder contestViewHolder = (ContestViewHolder) holder;
            contestViewHolder.contestNameTxt.setText(contest.getContestName());
            // The image url is the url_root string of the app's local context, then img/contest/,
            // then the contest's picture name. The placeholder shows until the load finishes.
            Glide.with(activity)
                    .load(IntensifyApp.getInstance().getContextLocal().getString(R.string.url_root) + "img/contest/" + contest.getPicture())
                    .placeholder(R.drawable.placeholder_horizontal)
                    .into(contestViewHolder.contestImage);
            // The contest id is held as a string and parsed only when join is tapped. Both
            // listeners are set again on every bind, so a recycled row takes the new contest's
            // listeners in place of the old ones.
            contestViewHolder.btnJoin.setOnClickListener(v -> onClickCallback.onClickJoin(Integer.parseInt(contest.getContest_id())));
            contestViewHolder.btnShare.setOnClickListener(v -> onClickCallback.onClickShare(contest));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null promotion makes the entry a banner, whatever its contest fields hold.
        return items.get(position).getPromotion() != null ? PROMOTION : CONTEST;
    }

    class ContestViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.contestImage)
        ImageView contestImage;

        @BindView(R.id.contestNameTxt)
        TextView contestNameTxt;

        @BindView(R.id.btnJoin)
        TextView btnJoin;

        @BindView(R.id.btnShare)
        TextView btnShare;

        ContestViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Extending PromotionClick lets the same callback object be passed to bindPromotion for banner
     * taps.
     */
    public interface onClickCallback extends RepertoireFragmentListAdapter.PromotionClick {
        void onClickShare(Contest contest);

        void onClickJoin(int contestId);
    }
}

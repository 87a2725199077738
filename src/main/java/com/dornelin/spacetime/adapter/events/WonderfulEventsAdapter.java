/*
 * Shows article entries as rounded logo images, each resized to a 12:5 ratio after layout, with a
 * text view shown only under the last row. A tap on an image goes to the EventClickListener along
 * with the attached RecyclerView and the bound position. Widths are only known after layout, so
 * each bind registers a one-shot global layout listener that reads the measured width and rewrites
 * the image's layout params.
 */
package com.dornelin.spacetime.adapter.events;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.events.Actions;
import com.dornelin.spacetime.utils.CommonUtils;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.List;

public class WonderfulEventsAdapter extends RecyclerView.Adapter<WonderfulEventsAdapter.WonderfulEventsViewHolder> {

    private Context context;
    private RecyclerView recyclerView;
    private List<Actions.DataBean.ArticleVosBean> articles;
    /**
     * Read inside onClick when a tap happens, so it can be set before or after rows are bound.
     */
    private EventClickListener clickListener;

    public WonderfulEventsAdapter(Context context, List<Actions.DataBean.ArticleVosBean> list) {
        this.context = context;
        this.articles = list;
    }

    @Override
    public WonderfulEventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WonderfulEventsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wonderful_events, parent, false));
    }

    @Override
    public void onBindViewHolder(final WonderfulEventsViewHolder holder, final int position) {

        // Loads the logo URL as a rounded image, converting 3 dp to pixels for the loader on this
        // device.
        ImageLoader.loadRoundImage(context, holder.imageView, articles.get(position).getActivityLogoUrl(), 0, CommonUtils.dpToPx(context, 3.0F));

        // Only the final position shows textView; with 4 articles that is position 3. Holders are
        // recycled, so the else branch is needed to hide the view again on reused rows.
        if (position == articles.size() - 1) {
            holder.textView.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setVisibility(View.GONE);
        }

        // Each bind replaces the previous listener on this view.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(recyclerView, view, position);
            }
        });

        // Keep the image at a 12:5 aspect ratio once its width is known
        holder.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the resize runs once per registration. setLayoutParams triggers
                // another layout pass, which would otherwise call this listener again.
                holder.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The cast requires the image's parent to be a LinearLayout; params of any other
                // type would throw ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
                layoutParams.width = holder.imageView.getWidth();
                // Integer division happens before the multiply, so the height rounds down to a
                // multiple of 5. Width 1080 gives 1080/12 = 90, times 5 = 450; width 100 gives 8 *
                // 5 = 40 rather than 41.
                layoutParams.height = holder.imageView.getWidth() /12 *5;
                holder.imageView.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return articles != null ? articles.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Becomes the parent argument passed to the click listener.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if(this.recyclerView != null) this.recyclerView = null;
    }

    public void setOnEventClickListener(EventClickListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.clickListener = listener;
    }

    public interface EventClickListener {
        void onItemClick(RecyclerView parent, View itemView, int position);
    }

    static class WonderfulEventsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_view)
        ImageView imageView;
        @BindView(R.id.text_view)
        TextView textView;

        WonderfulEventsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

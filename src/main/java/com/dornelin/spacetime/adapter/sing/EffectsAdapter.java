/*
 * Lists effect filters as round icons with names and reports long touches on an icon to one
 * FilterTouchListener, passing that row's filter type on start and a plain stop at the end. The
 * listener is set apart from the constructor and must be in place before any icon is touched.
 */
package com.dornelin.spacetime.adapter.sing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.bean.media_edit.FilterModel;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.ImageLoader;
import com.dornelin.spacetime.widget.media_edit.LongTouchImageView;

import java.util.List;

/**
 * 功能：特效列表adapter
 */
public class EffectsAdapter extends RecyclerView.Adapter<EffectsAdapter.EffectsViewHolder> {

    private Context context;
    private List<FilterModel> filters;
    private RecyclerView recyclerView;
    private FilterTouchListener listener;

    public EffectsAdapter(Context context, List<FilterModel> filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setListener(FilterTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public EffectsAdapter.EffectsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectsAdapter.EffectsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_item_filter, parent, false));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept only while the adapter is attached; detaching clears it so the view is not held
        // afterwards.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull EffectsAdapter.EffectsViewHolder holder, int position) {
        FilterModel filter = filters.get(position);
        holder.filterName.setText(filter.getName());
        GradientDrawable drawable = new GradientDrawable();
        // Row 0 gets a fully transparent circle and every other row a gray one, e.g. position 3 is
        // drawn on #9D9D9D.
        drawable.setColor(Color.parseColor(position == 0 ? "#00000000" : "#9D9D9D"));
        drawable.setShape(GradientDrawable.OVAL);
        holder.filterIcon.setBackground(drawable);
        // A cover id of 0 means no cover, and no image load is started for that row.
        if (filter.getCoverId() != 0) {
            ImageLoader.loadImage(context, holder.filterIcon, filter.getCoverId(),
                    R.drawable.loding_imgae);
        }
        // A new listener is set on each bind so a recycled icon reports the filter of its current
        // row; filter is captured per bind.
        holder.filterIcon.setOnTouchListener(new LongTouchImageView.LongTouchListener() {
            @Override
            public void start() {
                // listener is read at touch time, so setListener may be called after binding but
                // must not be left unset.
                listener.onFilterStart(filter.getFilterType());
            }

            @Override
            public void stop() {
                listener.onStop();
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (filters != null) {
            size = filters.size();
        }
        return size;
    }

    static class EffectsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_icon)
        LongTouchImageView filterIcon;
        @BindView(R.id.filter_name)
        TextView filterName;

        EffectsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callbacks for the long touch on a filter icon: onFilterStart with the row's type when it
     * starts, onStop when it stops.
     */
    public interface FilterTouchListener {
        void onFilterStart(FilterFactory.FilterType type);

        void onStop();
    }
}

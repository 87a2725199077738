/*
 * Shows a bottom sheet with two horizontal filter strips, beauty levels and image effects, and
 * reports each tapped GPUImageFilter to a FilterListener. setupContent builds the filter lists
 * through FilterFactory and gives each strip a FilterAdapter. The adapter's mode, 0 for beauty and
 * 1 for effects, picks the icon table its FilterHolder uses. Both strips share the selectedFilter
 * field: a tap notifies the listener, stores the filter there and rebinds the tapped strip so its
 * highlight moves. The discard and save buttons only dismiss the popup.
 */
package com.dornelin.spacetime.popupwindow;

import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.BEAUTY_10;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.BEAUTY_2;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.BEAUTY_4;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.BEAUTY_6;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.BEAUTY_8;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.EMBOSS;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.FILTER_GROUP;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.GAMMA;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.HUE;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.INVERT;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.LAPLACIAN;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.MONOCHROME;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.NOFILTER;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.SEPIA;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.SOBEL_EDGE_DETECTION;
import static com.dornelin.spacetime.utils.filter.FilterFactory.FilterType.SPHERE_REFRACTION;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.R;
import com.dornelin.spacetime.adapter.BaseAdapter;
import com.dornelin.spacetime.holder.BaseHolder;
import com.dornelin.spacetime.utils.DensityUtils2;
import com.dornelin.spacetime.utils.filter.FilterFactory;
import com.dornelin.spacetime.utils.filter.FilterFactory.FilterType;
import com.dornelin.spacetime.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class FilterPickerPopup extends PopupWindow
        implements View.OnClickListener {

    private Context context;
    /**
     * Compared by reference in FilterHolder to decide which single item is highlighted; it starts
     * as the BEAUTY_10 filter.
     */
    private GPUImageFilter selectedFilter;
    private FilterListener listener;
    private RecyclerView beautyList;
    private RecyclerView effectList;

    public FilterPickerPopup(Context context, FilterListener listener) {
        this.context = context;
        this.listener = listener;
        setupContent(context);
    }

    /**
     * Both bt_discard and bt_save land here and only close the popup; the listener has already
     * received each tapped filter.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void setupContent(Context context) {
        View pop = LayoutInflater.from(context).inflate(R.layout.content_filter_picker, null, false);
        setContentView(pop);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and a fixed 180 dp height, converted to pixels by DensityUtils2.
        setHeight(DensityUtils2.dpToPx(context, 180f));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        setOutsideTouchable(true);

        pop.findViewById(R.id.bt_discard).setOnClickListener(this);
        pop.findViewById(R.id.bt_save).setOnClickListener(this);

        beautyList = (RecyclerView) pop.findViewById(R.id.beauty_list);
        beautyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        effectList = (RecyclerView) pop.findViewById(R.id.effect_list);
        effectList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        List<GPUImageFilter> beautyFilters = new ArrayList<>();
        // The index of each type here is also the row position that picks the beautyIcons entry
        // and the label, so this array and beautyIcons must stay aligned.
        FilterType[] beautyTypes = {NOFILTER, BEAUTY_10, BEAUTY_8, BEAUTY_6, BEAUTY_4, BEAUTY_2};
        for (int i = 0; i < 6; i++) {
            beautyFilters.add(FilterFactory.create(context, beautyTypes[i]));
        }
        // Index 1 is BEAUTY_10, so that item shows as selected when the popup first opens.
        selectedFilter = beautyFilters.get(1);

        List<GPUImageFilter> effectFilters = new ArrayList<>();
        // Positions in this array line up with the effectIcons table in FilterHolder.
        FilterType[] effectTypes = {
                NOFILTER, INVERT, HUE, GAMMA, SEPIA,
                SOBEL_EDGE_DETECTION, EMBOSS, FILTER_GROUP,
                MONOCHROME, LAPLACIAN, SPHERE_REFRACTION
        };

        for (int i = 0; i < 6; i++) {
            effectFilters.add(FilterFactory.create(context, effectTypes[i]));
        }

        // The third argument is the mode that FilterHolder uses to choose between beautyIcons and
        // effectIcons.
        beautyList.setAdapter(new FilterAdapter(context, beautyFilters, 0));
        effectList.setAdapter(new FilterAdapter(context, effectFilters, 1));
    }

    class FilterAdapter extends BaseAdapter<GPUImageFilter> {
        private int mode;

        public FilterAdapter(Context context, List<GPUImageFilter> data, int mode) {
            super(context, data);
            this.mode = mode;
        }

        @Override
        protected BaseHolder createHolder(View view, Context context, int viewType) {
            return new FilterHolder(view, context, viewType, mode);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.holder_fragment;
        }
    }

    class FilterHolder extends BaseHolder<GPUImageFilter> {
        /**
         * Indexed by adapter position in mode 0; entry 0 is the no-filter item.
         */
        private int[] beautyIcons = {
                R.drawable.ic_location,
                R.drawable.handsome_10,
                R.drawable.handsome_8,
                R.drawable.handsome_6,
                R.drawable.handsome_4,
                R.drawable.handsome_2
        };
        private int[] effectIcons = {
                R.drawable.ic_location,
                R.drawable.effect_invert,
                R.drawable.effect_hue,
                R.drawable.effect_gamma,
                R.drawable.effect_sepia,
                R.drawable.effect_sobel_edge_detection,
                R.drawable.effect_emboss,
                R.drawable.effect_filter_group,
                R.drawable.effect_monochrome,
                R.drawable.effect_laplacian,
                R.drawable.effect_sphere_refraction
        };
        private FrameLayout container;
        private ImageView icon;
        private TextView label;
        private int mode;

        public FilterHolder(View itemView, Context context, int position, int mode) {
            super(itemView, context, position);
            this.mode = mode;
        }

        @Override
        protected void initListener() {
            mView.setOnClickListener(this);
        }

        @Override
        public <T> void initSubData(int position, int showType) {
            // Reference comparison with the shared selection, so only the exact filter instance
            // last tapped, or the initial BEAUTY_10 one, is highlighted.
            container.setSelected(mData == selectedFilter);
            // Position 0 reads "None"; the others read "T" plus their position, e.g. the third
            // item shows "T2".
            label.setText(position == 0 ? "None" : "T" + position);
            // ic_location serves both as the fallback drawable and as the icon at position 0.
            ImageLoader.load(mContext, icon,
                    mode == 0 ? beautyIcons[position] : effectIcons[position],
                    R.drawable.ic_location);
        }

        @Override
        protected void initView(int position) {
            container = findView(R.id.container);
            icon = findView(R.id.icon);
            label = findView(R.id.label);
        }

        @Override
        protected void onSubClick(View view, int position) {
            // The listener is told first, then the shared selection changes and only the tapped
            // strip rebinds, so the other strip keeps its current highlight until it is rebound.
            listener.onFilterSelected(mData);
            selectedFilter = mData;
            if (mode == 0)
                beautyList.getAdapter().notifyDataSetChanged();
            else
                effectList.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Implemented by the caller to apply the chosen filter; it is called once per tap on any item
     * in either strip.
     */
    public interface FilterListener {
        void onFilterSelected(GPUImageFilter filter);
    }
}

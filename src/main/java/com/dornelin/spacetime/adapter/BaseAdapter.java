/*
 * Supplies the shared RecyclerView plumbing for list adapters: each subclass names a layout per
 * view type and a BaseHolder to wrap the inflated row. This class inflates the row, looks up the
 * item for a position and passes position, item and view type to the holder's initData. The item
 * list is held by reference, so subclasses and callers that change it must call a notify method
 * themselves. A null or empty list gives a count of zero here; subclasses that want a placeholder
 * row override the count and the view type.
 */
package com.dornelin.spacetime.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornelin.spacetime.holder.BaseHolder;

import java.util.List;

/**
 * 基础适配器
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter {

    /**
     * Used to inflate rows and, in clearImages, cast to Activity, so it must be an Activity if
     * that method is called.
     */
    protected Context context;
    protected List<T> items;

    public BaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 子类必须覆写这个方法告诉它用哪一个布局
     */
    protected int getLayoutId(int viewType) { return getLayoutID(viewType); }

    /**
     * 列表是否为空
     */
    protected boolean isNoData() {
        // A null list counts as empty; the placeholder subclasses rely on this.
        return items == null || items.size() == 0;
    }

    /**
     * 子类必须覆写这个方法创建自己的Holder
     */
    protected BaseHolder createHolder(View itemView, Context context, int viewType) { return getHolder(itemView, context, viewType); }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return createHolder(itemView, context, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseHolder baseHolder = (BaseHolder) holder;
        // t stays null when the list is empty, which is the single placeholder row some subclasses
        // add, so holders for that row get a null item.
        T t = null;
        if (items != null && items.size() > 0)
            t = items.get(position);
        baseHolder.initData(position, t, getItemViewType(position));
    }

    /**
     * 清除加载在ImageView上面的图片
     */
    protected void clearImages(ImageView... imageViews) {
        if (imageViews == null || imageViews.length <= 0) return;
        // Once the Activity is finishing, no Glide clear calls are made.
        if (((Activity) context).isFinishing()) return;
        for (int i = 0; i < imageViews.length; i++) {
            if (imageViews[i] == null) continue;
            Glide.with(context)
                    .clear(imageViews[i]);
        }
    }

    // 子类使用的名称

    protected int getLayoutID(int viewType) {
        // Default of 0 for subclasses that override neither getLayoutId nor this method; either
        // name can be overridden, since getLayoutId delegates here.
        return 0;
    }

    protected BaseHolder getHolder(View itemView, Context context, int viewType) {
        // Returns null unless a subclass overrides this or createHolder.
        return null;
    }
}

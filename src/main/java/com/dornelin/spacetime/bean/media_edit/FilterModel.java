/*
 * Plain mutable holder that pairs a display name and a FilterFactory.FilterType with a ready
 * GPUImageFilter instance and a cover id, filled through setters one item at a time. getFilter
 * hands back the stored instance itself, so changes made to that filter are seen by every holder
 * of this model.
 */
package com.dornelin.spacetime.bean.media_edit;

import com.dornelin.spacetime.utils.filter.FilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/** One filter on offer: its name, type, the GPUImage filter and its cover picture. */
public class FilterModel {

    private String name;
    private FilterFactory.FilterType filterType;
    private GPUImageFilter filter;
    private int coverId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FilterFactory.FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterFactory.FilterType filterType) {
        this.filterType = filterType;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }
}

/*
 * Holds one filter selection: a GPUImageFilter instance, its FilterFactory type, a colour string
 * and five float range values. Each value is written and read independently through its own getter
 * and setter, with no checks and no link between fields. The floats start at 0, and the filter,
 * type and colour start as null, until their setters are called.
 */
package com.dornelin.spacetime.bean;

import com.dornelin.spacetime.utils.filter.FilterFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 滤镜素材（包含滤镜类型、滤镜参数、颜色、作用开始、作用结束时间点）
 */

public class SelectFilterModel {

    /*滤镜参数*/
    private GPUImageFilter filter;
    /*滤镜类型*/
    private FilterFactory.FilterType filterType;
    /*选择颜色*/
    private String selectColor;
    /*选择开始*/
    private float selectStart;
    /*选择结束*/
    private float selectEnd;
    /*滤镜开始时间*/
    private float selectStartTime;
    /*滤镜结束时间*/
    private float selectEndTime;
    /*选择时间段*/
    private float seletTime;

    /**
     * 滤镜参数
     */
    public GPUImageFilter getFilter() {
        // Returns the stored reference itself, so changes made through it act on the same filter
        // held here.
        return filter;
    }

    /**
     * 滤镜类型
     */
    public FilterFactory.FilterType getFilterType() {
        return filterType;
    }

    /**
     * 选择颜色
     */
    public String getSelectColor() {
        return selectColor;
    }

    /**
     * 选择结束
     *
     * @return float
     */
    public float getSelectEnd() {
        return selectEnd;
    }

    /**
     * 选择结束时间
     *
     * @return float
     */
    public float getSelectEndTime() {
        return selectEndTime;
    }

    /**
     * 选择开始
     */
    public float getSelectStart() {
        return selectStart;
    }

    /**
     * 选择开始时间
     *
     * @return float
     */
    public float getSelectStartTime() {
        return selectStartTime;
    }

    /**
     * 选择时间段
     *
     * @return float
     */
    public float getSeletTime() {
        return seletTime;
    }

    /**
     * 滤镜参数
     */
    public void setFilter(GPUImageFilter filter) {
        // Keeps the given reference without copying it; null is stored and later returned
        // unchanged.
        this.filter = filter;
    }

    /**
     * 滤镜类型
     */
    public void setFilterType(FilterFactory.FilterType filterType) {
        this.filterType = filterType;
    }

    /**
     * 选择颜色
     */
    public void setSelectColor(String selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * 选择结束
     */
    public void setSelectEnd(float selectEnd) {
        // Writes only selectEnd; nothing here compares it with selectStart.
        this.selectEnd = selectEnd;
    }

    /**
     * 选择结束时间
     */
    public void setSelectEndTime(float selectEndTime) {
        // Each time bound is set on its own, so keeping the start no later than the end is left to
        // the caller.
        this.selectEndTime = selectEndTime;
    }

    /**
     * 选择开始
     */
    public void setSelectStart(float selectStart) {
        this.selectStart = selectStart;
    }

    /**
     * 选择开始时间
     */
    public void setSelectStartTime(float selectStartTime) {
        this.selectStartTime = selectStartTime;
    }

    /**
     * 选择时间段
     */
    public void setSeletTime(float seletTime) {
        // Stored as given and not derived from the start and end times.
        this.seletTime = seletTime;
    }
}

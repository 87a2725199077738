/*
 * Base for RecyclerView rows: the constructor hands the view type to initView so a subclass looks
 * up its widgets once. Each bind through initData registers listeners, stores the item in mData,
 * then lets initSubData fill the widgets. Clicks on any view registered with this holder reach
 * onClick and are passed on to onSubClick with that view's id. The login helpers require mContext
 * to be a BaseActivity.
 */
package com.dornelin.spacetime.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelin.spacetime.activity.BaseActivity;
import com.dornelin.spacetime.utils.CommonUtils;

/**
 * describe: ViewHolder的模板
 */

public abstract class BaseHolder<T> extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public T mData;
    public Context mContext;
    public View mView;

    /**
     * initView runs inside this constructor, before a subclass constructor body, so fields a
     * subclass assigns after super(...) are still unset there.
     */
    public BaseHolder(View view, Context context, int viewType) {
        super(view);
        this.mContext = context;
        this.mView = view;
        initView(viewType);
    }

    /**
     * 找到view
     */
    public <V> V findView(int id) {
        return CommonUtils.findView(mView, id);
    }

    /**
     * 找到对应的holder布局
     */
    protected abstract void initView(int viewType);

    /**
     * 为对应的控件添加监听
     */
    protected abstract void initListener();

    /**
     * 填充对应的值
     */
    public void initData(int position, T t, int viewType) {
        // Listeners are registered again on every bind, and mData is assigned before initSubData
        // because subclasses read it there.
        initListener();
        mData = t;
        initSubData(position, viewType);
    }

    /**
     * 填充对应的值,子类实现
     */
    public abstract <T> void initSubData(int position, int viewType);

    @Override
    public void onClick(View v) {
        onSubClick(v, v.getId());
    }

    /**
     * 子类实现
     */
    protected abstract void onSubClick(View view, int id);

    /**
     * 获取资源中的字符串
     */
    protected String getString(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * 显示Toast
     */
    protected void showToast(String message) {
        CommonUtils.showToast(mContext, message);
    }

    /**
     * 打印信息
     */
    protected void logI(String tag, String message) {
        CommonUtils.logMessage(tag, message);
    }

    /**
     * 判断信息是否为空
     */
    protected boolean isEmpty(String message) {
        return TextUtils.isEmpty(message);
    }

    /**
     * 判断用户是否登录
     */
    protected boolean isLogin() {
        // Throws ClassCastException unless mContext is a BaseActivity.
        return ((BaseActivity) mContext).isLogin();
    }

    /**
     * 跳转登录界面
     */
    protected void goLogin() {
        ((BaseActivity) mContext).goLogin();
    }

}

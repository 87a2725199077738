package com.dornelin.spacetime.config;

import android.os.Message;
import android.view.View;

/**
 * BaseView: 所有的View需要实现的方法
 * ========================================
 * <p/>
 */
public interface BaseView extends View.OnClickListener {

    /**
     * 布局id
     */
    int getLayoutId();

    /**
     * 初始化布局
     */
    void initView();

    /**
     * 初始化和监听器
     */
    void initListener();

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 点击事件的方法
     */
    void onSubClick(View v, int id);

    /**
     * handler处理events
     */
    void onMessage(Message msg, int tag, Object data);
}

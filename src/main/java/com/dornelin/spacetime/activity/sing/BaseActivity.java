/*
 * Base screen for this package that sets the layout, binds views and gives each subclass two
 * message handlers. One handler runs on the main looper and the other on a background
 * HandlerThread created for each activity. Messages sent through mainHandler reach
 * handleMainMessage on the UI thread, and those sent through workerHandler reach
 * handleWorkerMessage off it, so slow loading can run in the worker and post results back.
 * onDestroy drops pending messages from both handlers and stops the thread.
 */
package com.dornelin.spacetime.activity.sing;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.dornelin.spacetime.activity.sing.accompaniment.WeakRefHandler;

public abstract class BaseActivity extends AppCompatActivity implements
    View.OnClickListener {


    /**
     * These stay null until onCreate assigns them, which is why onDestroy checks each one for
     * null.
     */
    protected WeakRefHandler mainHandler;
    protected WeakRefHandler workerHandler;
    protected HandlerThread workerThread;
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void handleMainMessage(Message msg);
    protected abstract void handleWorkerMessage(Message msg);
    private Context context ;

    protected void setContext(Context context,String appName) {
        this.context = context;
    }
    /**
     * Empty default, so a subclass overrides it only if it has clicks to handle.
     */
    @Override
    public void onClick(View v) {
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, or the required view lookups throw.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mainHandler = new WeakRefHandler<>(
                Looper.getMainLooper(), this, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleMainMessage(msg);
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is not called.
                return true;
            }
        });
        // Runs at background priority so work here does not compete with the UI thread.
        workerThread = new HandlerThread("loadActivityData", Process.THREAD_PRIORITY_BACKGROUND);
        // HandlerThread.getLooper returns null until the thread has started, so start must come
        // before the worker handler is built.
        workerThread.start();

        workerHandler = new WeakRefHandler<>(
                workerThread.getLooper(), this, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                handleWorkerMessage(msg);
                return true;
            }
        });

        // Both handlers exist before initView and initData run, so either method may post messages
        // right away.
        initView();
        initData();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerThread != null) {
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                // quitSafely, available from API 18, lets messages that are already due finish and
                // drops later ones; older versions fall back to quit, which drops every pending
                // message.
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        System.currentTimeMillis();
    }
}

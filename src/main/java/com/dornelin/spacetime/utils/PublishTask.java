/*
 * Java-facing singleton that wraps AppUpdater's APK download, cancel and install calls.
 */
package com.dornelin.spacetime.utils;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 安装包下载（DownloadDialog 的叫法）：交给 AppUpdater 下载、取消与安装。
 * 进度回调：0~100 为百分比，200 为下载完成，-1 为失败。
 */
public class PublishTask {

    public static final PublishTask instance = new PublishTask();

    public void download(String url, Function1<Integer, Unit> progress) {
        // The cancel flag is cleared before each download so an earlier cancel does not stop this
        // one; cancel sets it before calling cancelDownload.
        AppUpdater.INSTANCE.setDownloadCanceled(false);
        AppUpdater.INSTANCE.download(url, progress);
    }

    public void cancel() {
        AppUpdater.INSTANCE.setDownloadCanceled(true);
        AppUpdater.INSTANCE.cancelDownload();
    }

    public void install(Context context) {
        AppUpdater.INSTANCE.installApk(context);
    }
}

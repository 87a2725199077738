/*
 * Downloads an update APK with OkHttp into the app's external cache as update.apk, then hands that
 * file to the system installer. download enqueues an asynchronous call. ApkDownloadCallback
 * streams the body to the file and reports to the observer: percentages while reading, 200 when
 * finished and -1 on failure. The client, the current call and the canceled flag are shared object
 * state, so only one download is tracked at a time. installApk reads the same fixed path and is
 * meant for use after the observer has seen 200.
 */
package com.dornelin.spacetime.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import com.dornelin.spacetime.application.App
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Call
import okhttp3.Callback

object AppUpdater {

    private var downloadCall: OkHttpClient? = null
    private var downloadTask: Call? = null
    /**
     * While this is true, onFailure and the catch in onResponse report nothing to the observer.
     */
    private var downloadCanceled = false

    fun isDownloadCanceled(): Boolean {
        return downloadCanceled
    }

    fun setDownloadCanceled(downloadCanceled: Boolean) {
        this.downloadCanceled = downloadCanceled
    }

    /**
     * Only acts on a call that exists and is not yet canceled. OkHttp then fails the call, which
     * ends in onFailure or in the read loop's catch.
     */
    fun cancelDownload() {
        if (downloadTask?.isCanceled() == false) {
            downloadTask?.cancel()
            downloadTask = null
            downloadCall = null
        }
    }

    fun download(url: String, observer: (Int) -> Unit) {
        ToastUtils.showShortToast("")
        val aPackageName = App.getAppContext()
        val targetFile =
            File(aPackageName.externalCacheDir, "update.apk")
        if (targetFile.exists()) {
            Log.d("AppUpdateUtil", "download: file.exists")
            targetFile.delete()
        }
        val request = Request.Builder()
            .url(url).build()
        // Each download builds a new client. enqueue runs the callback on an OkHttp worker thread,
        // so the observer is invoked off the main thread.
        downloadCall = OkHttpClient()
        downloadTask = downloadCall?.newCall(request)
        downloadTask?.enqueue(
            ApkDownloadCallback(
                observer,
                targetFile
            )
        )
    }


    fun installApk(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW)
        val aPackageName = App.getAppContext()
        val targetFile =
            File(aPackageName.externalCacheDir, "update.apk")
        Log.d(
            "AppUpdateUtil",
            "installApk: " + targetFile.absolutePath + "--" + targetFile.length()
        )
        val uri: Uri
        // From Android N, file URIs cannot be shared with other apps. The file therefore goes
        // through the FileProvider authority, which must match the provider declared in the
        // manifest, and the installer is granted read access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                context,
                "com.dornelin.spacetime.fileprovider", targetFile
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            uri = Uri.fromFile(targetFile)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    /**
     * Observer codes: 0 to 100 for progress, 200 for a completed file, -1 for failure.
     */
    class ApkDownloadCallback(private val observer: (Int) -> Unit, private val file: File) :
        Callback {
        override fun onFailure(call: Call, e: IOException) {
            LogUtils.logDebug("DownloadUtil", "Apk Download failure")
            if (!isDownloadCanceled()) {
                observer(-1)
                setDownloadCanceled(false)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            try {
                val body = response.body()
                if (body != null && response.isSuccessful) {
                    val source = body.byteStream()
                    val fileLength = body.contentLength().toFloat()
                    val out = FileOutputStream(file)
                    val buffer = ByteArray(1024)
                    var progress = 0f
                    var len = 0
                    while (source.read(buffer).also { len = it } != -1) {
                        out.write(buffer, 0, len)
                        progress += len.toFloat()
                        // The percentage is cumulative bytes over content length: 512000 of
                        // 2048000 bytes gives 25. It is reported after every 1024-byte read, so
                        // the same value repeats many times.
                        val downloadProgress = progress / fileLength * 100
                        observer(downloadProgress.toInt())
                        LogUtils.logDebug("DownloadUtil", "progress = $downloadProgress%")
                    }
                    LogUtils.logDebug("DownloadUtil", "file len = " + file.length())
                    LogUtils.logDebug("DownloadUtil", "Apk Download success")
                    observer(200)
                } else {
                    // A non-2xx response or a missing body fails without consulting the canceled
                    // flag.
                    observer(-1)
                }
            } catch (e: Exception) {
                // Read and write errors end here, including those from a call canceled mid-stream.
                // They reach the observer only while the canceled flag is false.
                if (!isDownloadCanceled()) {
                    observer(-1)
                    setDownloadCanceled(false)
                }
            }
        }


    }
}

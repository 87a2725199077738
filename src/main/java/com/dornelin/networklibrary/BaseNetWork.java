/*
 * Sends HTTP requests through one lazily built OkHttp client and turns the server's JSON envelope
 * into success or failure callbacks for a subclass. The subclass stores its inputs in initData and
 * supplies the URL and body. post, get, getNetDateToMultipart and postFile build a Request and
 * hand it to getNetData, which checks connectivity and then, on a new thread, builds the client if
 * needed and enqueues the call with a shared MyCallback. MyCallback parses the body into
 * BaseResult, sends code "10000" to onResponse and anything else to the onFailure overload chosen
 * by isGetErrorCode. mCall tracks the latest call for cancel and destory.
 */
package com.dornelin.networklibrary;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络封装类
 */

public abstract class BaseNetWork {

    /**
     * Gets the varargs from init unchanged; the subclass keeps whatever getUrl and getPostBody
     * will need, since nothing is sent until post, get or another request method is called.
     */
    protected abstract void initData(Object... args);

    /**
     * Read by every request method right before its Request is built, so it must already be valid
     * by then.
     */
    protected abstract String getUrl();

    /**
     * Runs on OkHttp's callback thread, not the caller's. jsonObject is the whole body text; data
     * is the "data" part or null; in download mode data is null and response.body() still holds
     * the unread stream.
     */
    protected abstract void onResponse(Call call, String jsonObject, String data, Response response);

    /**
     * Used while isGetErrorCode is false. e is null for the offline case and for server-side
     * errors, where jsonObject carries the message text instead.
     */
    protected abstract void onFailure(Call call, Exception e, String jsonObject);

    /**
     * Used instead of the three-argument form after setGetErrorCode(true); code is the server's
     * code, or null for transport errors and unparseable bodies.
     */
    protected void onFailure(Call call, Exception e, String jsonObject, String code) {
    }

    /**
     * Thread started by the latest getNetData; destory interrupts and clears it.
     */
    private Thread currentThread;
    /**
     * Built on the first request and reused by later ones; stays null if building throws.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Latest enqueued call; MyCallback compares against it so that only the latest call's
     * completion runs destory.
     */
    private Call mCall;
    private Gson mGson;
    /**
     * One instance shared by every call this object makes, created on first use.
     */
    private MyCallback okhttpCallback;
    /**
     * When true, MyCallback skips envelope parsing and passes the raw body plus the live response
     * to onResponse.
     */
    private boolean isDownload = false;
    private boolean isGetErrorCode = false;
    private ExecutorService fExecutorService;
    /**
     * Used for the connectivity check, package info, channel and log directory; postFile can
     * replace it.
     */
    public Context mContext;
    public Fragment mFragment;

    // 子类无论是否需要使用到context参数，都要传递一个参数
    public BaseNetWork(Context context) {
        mContext = context;
    }

    public BaseNetWork(Fragment fragment) {
        // getActivity() is null for a detached fragment; getNetData then treats the network as
        // unavailable and, with no context, reports nothing.
        mContext = fragment.getActivity();
        mFragment = fragment;
    }

    /**
     * 初始化数据（获取Url、String格式的json，Bean，boolean等），最后会在onResponse中返回封装好的数据
     *
     * @param args 可变长参数，子类定义好
     */
    public void init(Object... args) {
        initData(args);
    }

    /**
     * Default returns null. post() hands the result to Request.Builder.post, which OkHttp rejects
     * when null, so subclasses that call post must add their fields and return builder.build().
     */
    public RequestBody getPostBody(FormBody.Builder builder) {
        return null;
    }

    /**
     * Receives a builder that getMultipartBody has already filled with the image parts; the
     * override adds its own fields and builds it.
     */
    public RequestBody getPostBody(MultipartBody.Builder builder) {
        return null;
    }

    private void getNetData(final Request request) {

        logI("NetWork", "-------------mContext = null = " + (mContext == null));
        // The check runs on the caller's thread, so the offline failure is reported synchronously
        // and no call is created.
        if (!isNetworkAvailable(mContext)) {
            if (mContext != null) {
                onFailure(null, null, "当前网络不可用，请检查网络设置");
            }
            return;
        }

        if (fExecutorService == null) {
            fExecutorService = Executors.newFixedThreadPool(3);
        }

        // Only client setup and enqueueing happen on this thread; the network I/O itself runs on
        // OkHttp's dispatcher.
        currentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mOkHttpClient == null) {
                    try {
                        // Logs full request and response bodies for each network hop through the
                        // interceptor's default logger.
                        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        // MyDNS puts IPv4 addresses ahead of IPv6 ones for every connection.
                        clientBuilder.dns(new MyDNS());
                        // Both limits are 40 seconds: one for establishing the connection, one for
                        // each read.
                        clientBuilder.connectTimeout(40, TimeUnit.SECONDS)
                                .readTimeout(40, TimeUnit.SECONDS)
                                .addNetworkInterceptor(interceptor);
                        // 为每个请求添加版本、系统、机型与渠道信息的请求头
                        clientBuilder.addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                // Package info supplies the two version headers added below.
                                PackageManager packageManager = mContext.getPackageManager();
                                PackageInfo packInfo = null;
                                try {
                                    packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                Request request = chain.request();
                                // Walle reads the channel written into the installed APK; a null
                                // or empty channel becomes an empty header value.
                                String channel = WalleChannelReader.getChannel(mContext.getApplicationContext());
                                Log.d("WalleChannel", "channel: " + channel);
                                Request newest = request.newBuilder().
                                        addHeader("versionCode", String.valueOf(packInfo.versionCode)).
                                        addHeader("versionName", String.valueOf(packInfo.versionName)).
                                        addHeader("System-Version", Build.VERSION.RELEASE).
                                        addHeader("Device-Model", Build.BRAND + "-" + Build.MODEL).
                                        addHeader("channel", TextUtils.isEmpty(channel) ? "" : channel).
                                        build();

                                // A response body can be read only once. It is consumed here for
                                // the log file, then replaced below with a new body holding the
                                // same bytes and media type.
                                Response response = chain.proceed(newest);
                                MediaType mediaType = response.body().contentType();
                                // bytes() buffers the whole body in memory, so in download mode
                                // MyCallback later reads this buffered copy rather than the
                                // socket.
                                byte[] bytes = response.body().bytes();
                                String content = ResponseBody.create(mediaType, bytes).string();

                                //只有测试服务器的请求才保存本地日志文件
                                if (newest.url().toString().contains("test.app.example")) {
                                    // A failure while writing the log is swallowed so the response
                                    // is still returned to the caller.
                                    try {
                                        HLogFile.saveHttpLog(mContext, newest, JsUtil.toPrettyFormat(content));
                                    } catch (Exception e) {
                                        Log.d("MyNetInterceptor", "save log file failed");
                                    }
                                }

                                Response.Builder responseBuilder = response.newBuilder();
                                // Built from the same bytes and media type, so MyCallback can
                                // still read the body once.
                                Response clone = responseBuilder.body(ResponseBody.create(mediaType, bytes)).build();
                                return clone;
                            }
                        });
                        mOkHttpClient = clientBuilder.build();
                    } catch (Exception e) {
                        e.printStackTrace();
                        destory();
                    }
                }

                try {
                    if (okhttpCallback == null) {
                        okhttpCallback = new MyCallback();
                    }
                    // Overwrites mCall; an earlier call still in flight keeps running but no
                    // longer matches mCall, so its completion will not run destory.
                    mCall = mOkHttpClient.newCall(request);
                    if (mCall != null && okhttpCallback != null) {
                        mCall.enqueue(okhttpCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (currentThread != null) {
            currentThread.start();
        }
    }


    /**
     * Picks which onFailure overload MyCallback calls; set it before the request is sent.
     */
    public void setGetErrorCode(boolean getErrorCode) {
        isGetErrorCode = getErrorCode;
    }

    /**
     * Must be set before the request, because MyCallback checks it when the response arrives.
     */
    public void setDownload(boolean download) {
        isDownload = download;
    }

    protected void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    /**
     * True only when an active network exists, reports connected and is in state CONNECTED; a null
     * context or missing ConnectivityManager gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isConnected()) {
                    return ni.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        }
        return false;
    }

    protected boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Returning true makes success responses cut "data" out with org.json, keeping its text as
     * sent. The default Gson round trip can change it: {"id":1} is parsed into a map holding 1.0
     * and written back as {"id":1.0}.
     */
    protected boolean isOld() {
        return false;
    }

    /**
     * A non-empty result wins; MyCallback passes null, so it always gets the exception message.
     */
    protected String getError(Exception e, String result) {
        return isEmpty(result) ? e.getMessage() : result;
    }

    /**
     * The cancelled call's failure callback is then skipped by MyCallback.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Also clears mCall, so a later cancel() does nothing until the next request.
     */
    public void destory() {
        if (currentThread != null) {
            currentThread.interrupt();
            currentThread = null;
        }
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    /**
     * 传递String类型的参数
     */
    public void post() {
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl());
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        // The form builder starts empty; only the subclass's getPostBody puts fields in it.
        builder.post(getPostBody(formBodyBuilder));
        getNetData(builder.build());
    }

    /**
     * 传递带String类型图片的参数
     */
    public void getNetDateToMultipart(String imgName, List<String> urls) {
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl());
        builder.post(getMultipartBody(imgName, urls));
        getNetData(builder.build());
    }

    /**
     * Each non-empty path becomes a part named imgName with the fixed filename "image.jpg" and
     * type image/png; empty paths are skipped. If no path is usable and the subclass adds no
     * parts, MultipartBody.Builder.build() throws IllegalStateException.
     */
    private RequestBody getMultipartBody(String imgName, List<String> urls) {
        MultipartBody.Builder MultipartBodyBuilder = new MultipartBody.Builder();
        MultipartBodyBuilder.setType(MultipartBody.FORM);
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            RequestBody body = RequestBody.create(MediaType.parse("image/png"), new File(url));
            MultipartBodyBuilder.addFormDataPart(imgName, "image.jpg", body);
        }
        return getPostBody(MultipartBodyBuilder);
    }

    /**
     * 解析
     *
     * @param t      class
     * @param result String
     * @return Object
     */
    public <T> T analyzeJson(Class t, String result) {
        try {
            return (T) getGson().fromJson(result, t);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * One Gson instance is created lazily and shared by parsing and re-serialising.
     */
    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * 下载
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean download(InputStream inputStream, String filePath) {
        File sd = new File(filePath);
        try (FileOutputStream fos = new FileOutputStream(sd)) {
            byte[] bytes = new byte[2048];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        sd.delete();
        return false;
    }

    /**
     * 传递String类型参数
     */
    public void get() {
        // Sends a GET with no body; any parameters must already be in getUrl().
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl());
        getNetData(builder.build());
    }

    /**
     * 上传文件
     *
     * @param context
     * @param filePath
     */
    public void postFile(Context context, String filePath) {
        this.mContext = context;
        File file = new File(filePath);
        MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
        Request.Builder builder = new Request.Builder();
        builder.url(getUrl());
        RequestBody body = RequestBody.create(MEDIA_TYPE_MARKDOWN, file);
        builder.post(body);
        getNetData(builder.build());
    }

    class MyCallback implements Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            // A call stopped through cancel() or destory() is not reported.
            if (!call.isCanceled()) {
                // Transport errors carry no server code, so the four-argument form gets null.
                if (isGetErrorCode) {
                    BaseNetWork.this.onFailure(call, e, getError(e, null), null);
                } else {
                    BaseNetWork.this.onFailure(call, e, getError(e, null));
                }
            }
            // Only the latest call clears the shared state; an older call finishing late leaves
            // the current one untouched.
            if (call == mCall) {
                destory();
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read fully once. In download mode the string is a peeked copy, so
            // response.body() still holds the raw stream for download().
            String result = isDownload ? response.peekBody(Long.MAX_VALUE).string() : response.body().string();
            // Download mode reports every response, including error statuses and empty bodies,
            // without looking at the envelope.
            if (isDownload) {
                BaseNetWork.this.onResponse(call, result, null, response);
            } else {
                // An empty body outside download mode triggers neither callback and skips destory.
                if (!TextUtils.isEmpty(result)) {
                    logI("BaseNetWork", "---------result = " + result);
                    // A body Gson cannot parse yields null and is reported to onFailure.
                    BaseResult baseResult = analyzeJson(BaseResult.class, result);
                    if (baseResult != null) {
                        logI("BaseNetWork", "---------baseResult.code = " + baseResult.code);
                        logI("BaseNetWork", "---------baseResult.msg = " + baseResult.msg);
                        logI("BaseNetWork", "---------baseResult.data = " + baseResult.data);
                        logI("BaseNetWork", "---------baseResult.dataSum = " + baseResult.dataSum);
                        // Compares the code as a string, so both "10000" and a numeric 10000 in
                        // the JSON match, because Gson reads a number into a String field as its
                        // text.
                        if (isSuccess(baseResult.code)) {
                            if (isOld()) {
                                JSONObject jsonObject = null;
                                try {
                                    // A missing "data" key gives null data.
                                    jsonObject = new JSONObject(result);
                                    // If the JSON cannot be parsed here, the exception is only
                                    // printed and no callback runs.
                                    BaseNetWork.this.onResponse(call, result, jsonObject.has("data") ? jsonObject.get("data").toString() : null, response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Re-serialises whatever Gson parsed for "data", so subclasses
                                // receive JSON text rather than maps or lists.
                                BaseNetWork.this.onResponse(call, result, baseResult.data != null ? getGson().toJson(baseResult.data) : null, response);
                            }
                        } else {
                            if (isGetErrorCode) {
                                // The server's msg becomes the error text, and its code is passed
                                // through unchanged.
                                BaseNetWork.this.onFailure(call, null, baseResult.msg, baseResult.code);
                            } else {
                                BaseNetWork.this.onFailure(call, null, baseResult.msg);
                            }
                        }
                    } else if (isGetErrorCode) {
                        // The body Gson could not parse is passed on as the error text, with no
                        // code.
                        BaseNetWork.this.onFailure(call, null, result, null);
                    } else {
                        BaseNetWork.this.onFailure(call, null, result);
                    }
                    // Runs after every non-empty body outside download mode, whether it succeeded
                    // or failed, when this call is still the latest one.
                    if (call == mCall) {
                        destory();
                    }
                }
            }
        }
    }


    private void showToast(String s) {
    }

    /**
     * Only the exact string "10000" counts as success; a null code fails.
     */
    private boolean isSuccess(String code) {
        return "10000".equals(code);
    }
}

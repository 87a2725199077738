/*
 * Runs one ZXing decode of an ImageSource off the main thread and reports back to a
 * DecodeListener. doInBackground binarises the source with HybridBinarizer and decodes it with a
 * MultiFormatReader hinted for UTF-8 that is given the listener as its result-point callback. On
 * success it also renders the source as a Bitmap. onPostExecute then calls onDecodeSuccess or
 * onDecodeFailed, unless cancelDecode ran first.
 */
package com.dornelin.qrcodelibrary.f;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * 自定义一个任务类，继承AsyncTask其中包括返回值，后台执行时的变量，后台进度条。
 *Param1 :Void, 执行此异步任务时提供的处理数据（参数的类型必须是Param1参数）
 *Param2 :Void, 处理数据过程中提供的进度数据
 *Result :Result  整个异步任务的返回结果
 */
public class DecodeTask  extends AsyncTask<Void, Void, Result> {

    private ImageSource source;

    private DecodeListener listener;

    private Bitmap bitmap;

    /**
     * Set by cancelDecode and checked in onPostExecute, so no listener call follows a cancel.
     */
    private boolean cancelled = false;

    public DecodeTask(ImageSource source, DecodeListener listener) {
        this.source = source;
        this.listener = listener;
    }


    /**
     *  重写AsyncTask中的doInBackground方法，异步处理时执行此任务
     */
    @Override
    protected Result doInBackground(Void... params) {
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(3);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // ZXing calls this callback during decoding, so the listener's point method runs on the
        // background thread.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,listener);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        Result rawResult = null;
        long start = System.currentTimeMillis();
        try {
            // When the reader throws NotFoundException, rawResult stays null, toBitmap is skipped, and the
            // listener gets onDecodeFailed.
            rawResult = reader.decodeWithState(binaryBitmap);
            bitmap = source.toBitmap();
            // The elapsed time covers both the decode and the bitmap rendering.
            Log.d("DecodeThread", "Decode use " + (System.currentTimeMillis() - start) + "ms");
        } catch (NotFoundException e) {
            //no-op
        } finally {
            reader.reset();
        }
        return rawResult;
    }

    /**
     *  当 doInBackground(Params...) 任务完成后被调用
     */
    @Override
    protected void onPostExecute(Result rawResult) {
         if (listener != null && !cancelled) {
            if (rawResult == null) {
                listener.onDecodeFailed(source);
            } else {
                listener.onDecodeSuccess(rawResult, source, bitmap);
            }
        }
    }

    /**
     * cancel(true) also lets AsyncTask interrupt the worker thread if it is running.
     */
    public void cancelDecode() {
        cancelled = true;
        cancel(true);
    }

}

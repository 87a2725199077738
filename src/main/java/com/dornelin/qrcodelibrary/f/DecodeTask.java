package com.dornelin.qrcodelibrary.f;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import h.g.c.c_2;
import h.g.c.e_2;
import h.g.c.i_2;
import h.g.c.l_2;
import h.g.c.m_2;
import h.g.c.s.j_2;

import java.util.Hashtable;

/**
 * 自定义一个任务类，继承AsyncTask其中包括返回值，后台执行时的变量，后台进度条。
 *Param1 :Void, 执行此异步任务时提供的处理数据（参数的类型必须是Param1参数）
 *Param2 :Void, 处理数据过程中提供的进度数据
 *Result :m_2  整个异步任务的返回结果
 */
public class DecodeTask  extends AsyncTask<Void, Void, m_2> {

    private ImageSource source;

    private DecodeListener listener;

    private Bitmap bitmap;

    /**
     * Checked in onPostExecute so that no listener callback fires after cancelDecode.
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
    protected m_2 doInBackground(Void... params) {
        c_2 binaryBitmap = new c_2(new j_2(source));
        Hashtable<e_2, Object> hints = new Hashtable<>(3);
        hints.put(e_2.CHARACTER_SET, "UTF-8");
        // Hashtable rejects null values, so a null listener makes this throw NullPointerException.
        hints.put(e_2.NEED_RESULT_POINT_CALLBACK,listener);
        i_2 reader = new i_2();
        reader.a(hints);
        m_2 rawResult = null;
        long start = System.currentTimeMillis();
        try {
            // When the reader throws l_2, rawResult stays null, toBitmap is skipped, and the
            // listener gets onDecodeFailed.
            rawResult = reader.a(binaryBitmap);
            bitmap = source.toBitmap();
            Log.d("DecodeThread", "Decode use " + (System.currentTimeMillis() - start) + "ms");
        } catch (l_2 e) {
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
    protected void onPostExecute(m_2 rawResult) {
         // Runs on the main thread after doInBackground returns.
         if (listener != null && !cancelled) {
            if (rawResult == null) {
                listener.onDecodeFailed(source);
            } else {
                listener.onDecodeSuccess(rawResult, source, bitmap);
            }
        }
    }

    public void cancelDecode() {
        cancelled = true;
        // Passing true lets the background thread be interrupted, and AsyncTask then skips
        // onPostExecute.
        cancel(true);
    }

}

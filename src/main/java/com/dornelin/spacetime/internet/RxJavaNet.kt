/*
 * Runs Retrofit Single requests and turns each reply into a listener call or a toast. Every helper
 * runs the request on the io scheduler and its callbacks on the Android main thread. It then
 * checks the reply's code: only 10000 counts as accepted, and for any other code a non-null msg is
 * shown as a short toast. The helpers differ in which payload they pass on and whether a failure
 * reaches the caller.
 */
package com.dornelin.spacetime.internet

import android.util.Log
import com.dornelin.spacetime.utils.ToastUtils
import java.util.ArrayList
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object RxJavaNet {
    @JvmField
    var Api: ApiService? = ServiceCreator.create<ApiService>()

    /**
     * Passes the list on only when the code is 10000 and data is non-null; a reply with another
     * code and a null msg reaches neither the listener nor a toast.
     */
    @JvmStatic
    fun <T> callArray(flowable: Single<ArrayVo<T>>, dataListener: DataListener<ArrayList<T>>) {
        // observeOn sets where callbacks run and subscribeOn sets where the request runs, so their
        // order in this chain does not change either thread.
        flowable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<ArrayVo<T>> {
                    // A failure reaches the listener as null.
                    override fun onError(e: Throwable) {
                        dataListener.result(null)
                        Log.d("RxJava", "onError: ${e.message}")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: ArrayVo<T>) {
                        // Code 10000 with null data falls to the msg branch, so the listener
                        // receives null only on a failure.
                        if (t.code == 10000 && t.data != null) {
                            dataListener.result(t.data)
                        } else if (t.msg != null) {
                            ToastUtils.showShortToast(t.msg)
                        }
                        Log.d("RxJava", "onSuccess -> $t")
                    }
                })
    }

    /**
     * For replies that carry only a code and a message; the listener takes no argument and is
     * called only on code 10000.
     */
    @JvmStatic
    fun callBase(flowable: Single<BaseVo>, dataListener: BaseListener) {
        flowable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<BaseVo> {
                    // The listener hears only success, so a failure is shown as a refused reply is.
                    override fun onError(e: Throwable) {
                        ToastUtils.showShortToast(e.message)
                        Log.d("RxJava", "onError: " + e.message)
                    }

                    override fun onSubscribe(d: Disposable) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: BaseVo) {
                        if (t.code == 10000) {
                            dataListener.result()
                        } else if (t.msg != null) {
                            ToastUtils.showShortToast(t.msg)
                        }
                        Log.d("RxJava", "onSuccess -> $t")
                    }
                })
    }

    /**
     * Unlike callArray, a code of 10000 passes data on even when it is null, so the listener must
     * handle null both there and on failure.
     */
    @JvmStatic
    fun <T> callObj(flowable: Single<ObjVo<T>>, dataListener: DataListener<T>) {
        flowable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<ObjVo<T>> {
                    // A failure reaches the listener as null, as a success without data does.
                    override fun onError(e: Throwable) {
                        dataListener.result(null)
                        Log.d("RxJava", "onError: ${e.message}")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: ObjVo<T>) {
                        if (t.code == 10000)
                            dataListener.result(t.data)
                        else if (t.msg != null)
                            ToastUtils.showShortToast(t.msg)
                        Log.d("RxJava", "onSuccess -> $t")
                    }

                })
    }

    /**
     * Hands the whole reply to block without checking code or msg, so the caller decides what
     * counts as success and shows its own messages; block gets null only when the request fails.
     */
    @JvmStatic
    fun <T> callObjFull(flowable: Single<ObjVo<T>>, block: (ObjVo<T>?) -> Unit) {
        flowable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(object : SingleObserver<ObjVo<T>> {
                    override fun onError(e: Throwable) {
                        block(null)
                        Log.d("RxJava", "onError: ${e.message}")
                    }

                    override fun onSubscribe(d: Disposable) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: ObjVo<T>) {
                        block(t)
                        Log.d("RxJava", "onSuccess -> $t")
                    }
                })
    }
}

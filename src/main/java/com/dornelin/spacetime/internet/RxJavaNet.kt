package com.dornelin.spacetime.internet

import android.util.Log
import com.dornelin.spacetime.utils.ToastUtils
import java.util.ArrayList
import k.a.u.a

/**
 * Helpers that subscribe a request and route its reply to a listener.
 */
object RxJavaNet {
    @JvmField
    var Api: ApiService? = ServiceCreator.create<ApiService>()

    @JvmStatic
    fun <T> callArray(flowable: k.a.l_2<ArrayVo<T>>, dataListener: DataListener<ArrayList<T>>) {
        flowable.a(k.a.o.b.a.a()).b(a.b())
                .a(object : k.a.m_2<ArrayVo<T>> {
                    // Errors are only logged, and the listener is never called on failure.
                    override fun onError(e: Throwable) {
                        Log.d("RxJava", "onError: ${e.message}")
                    }

                    override fun onSubscribe(d: k.a.p.b) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: ArrayVo<T>) {
                        // Code 10000 with null data falls to the msg branch, so the listener never
                        // receives null.
                        if (t.code == 10000 && t.data != null) {
                            dataListener.result(t.data)
                        } else if (t.msg != null) {
                            ToastUtils.showShortToast(t.msg)
                        }
                        Log.d("RxJava", "onSuccess -> $t")
                    }
                })
    }

    @JvmStatic
    fun callBase(flowable: k.a.l_2<BaseVo>, dataListener: BaseListener) {
        flowable.a(k.a.o.b.a.a()).b(a.b())
                .a(object : k.a.m_2<BaseVo> {
                    override fun onError(e: Throwable) {
                        Log.d("RxJava", "onError: " + e.message)
                    }

                    override fun onSubscribe(d: k.a.p.b) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: BaseVo) {
                        // Other codes toast msg only when it is present; otherwise nothing is
                        // shown.
                        if (t.code == 10000) {
                            dataListener.result()
                        } else if (t.msg != null) {
                            ToastUtils.showShortToast(t.msg)
                        }
                        Log.d("RxJava", "onSuccess -> $t")
                    }
                })
    }

    @JvmStatic
    fun <T> callObj(flowable: k.a.l_2<ObjVo<T>>, dataListener: DataListener<T>) {
        flowable.a(k.a.o.b.a.a()).b(a.b())
                .a(object : k.a.m_2<ObjVo<T>> {
                    override fun onError(e: Throwable) {
                        Log.d("RxJava", "onError: ${e.message}")
                    }

                    override fun onSubscribe(d: k.a.p.b) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: ObjVo<T>) {
                        // Unlike callArray, data is passed through here even when it is null.
                        if (t.code == 10000)
                            dataListener.result(t.data)
                        else if (t.msg != null)
                            ToastUtils.showShortToast(t.msg)
                        Log.d("RxJava", "onSuccess -> $t")
                    }

                })
    }

    @JvmStatic
    fun <T> callObjFull(flowable: k.a.l_2<ObjVo<T>>, block: (ObjVo<T>?) -> Unit) {
        flowable.a(k.a.o.b.a.a()).b(a.b())
                .a(object : k.a.m_2<ObjVo<T>> {
                    // Null tells block the request failed, as distinct from any reply.
                    override fun onError(e: Throwable) {
                        block(null)
                        Log.d("RxJava", "onError: ${e.message}")
                    }

                    override fun onSubscribe(d: k.a.p.b) {
                        Log.d("RxJavaNet", "onSubscribe")
                    }

                    override fun onSuccess(t: ObjVo<T>) {
                        // The whole reply is passed unchecked, so the caller must inspect code and
                        // msg itself.
                        block(t)
                        Log.d("RxJava", "onSuccess -> $t")
                    }
                })
    }
}

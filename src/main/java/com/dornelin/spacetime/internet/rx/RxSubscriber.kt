/*
 * Base subscriber that turns stream events into two callbacks: each item goes to onSuccess, and
 * any error becomes onFailure with an empty message and code -22. On start it checks connectivity,
 * and when offline it cancels the subscription and reports code -1.
 */
package com.dornelin.spacetime.internet.rx

import com.dornelin.spacetime.utils.NetworkUtils
import io.reactivex.subscribers.DisposableSubscriber

abstract class RxSubscriber<T> : DisposableSubscriber<T> {
    var key: Any? = null
        private set

    constructor() : super() {

    }

    constructor(key: Any?) : super() {
        this.key = key
    }

    /**
     * Returns this so that setting the key can be chained.
     */
    fun setKey(key: Any?): RxSubscriber<*> {
        this.key = key
        return this
    }

    abstract fun onFailure(msg: String?, code: Int)

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        onFailure("", -22)
    }


    override fun onNext(t: T) {
        onSuccess(t)
    }

    abstract fun onSuccess(t: T)

    protected fun onNoNetWork() {}

    protected fun showLoading() {}

    protected fun showProgress() {}

    override fun onStart() {
        super.onStart()
        showLoading()
        if (!NetworkUtils.isConnected()) {
            onNoNetWork()
            cancel()
            onFailure("", -1)
        }
    }

}

/*
 * Top-level helpers shared across the app: building the API service and URLs, starting activities
 * with Serializable extras, reflection helpers, RecyclerView edge listeners, RxJava adapters that
 * turn response codes into callbacks, and display-cutout layout. Cutout handling has an order:
 * initCutout measures the safe top inset once and stores "CUT_OUT" and "SAFE_TOP" in
 * ConfigHelper.intPrefStore. isCutout, cutout, cutoutMargin, cutoutPadding and cutoutViewHeight
 * then read those values, and the guarded helpers do nothing until a cutout was recorded. The
 * network adapters treat code 10000 as success, except callArrayVo, which checks for 0.
 */
package com.dornelin.spacetime.internet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dornelin.spacetime.application.App
import com.dornelin.spacetime.config.ApiEndpoints
import com.dornelin.spacetime.internet.rx.RxSchedulers
import com.dornelin.spacetime.internet.rx.RxSubscriber
import com.dornelin.spacetime.utils.ConfigHelper
import com.dornelin.spacetime.utils.PreferenceUtils
import com.dornelin.spacetime.utils.ToastUtils
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.lang.reflect.ParameterizedType
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * Mutable global flag; no code in this file reads or writes it.
 */
var isRefreshing = false

/**
 * Every call goes through ServiceCreator.create, and the api property below calls this again on
 * each access.
 */
fun getApi(): ApiService = ServiceCreator.create(ApiService::class.java)

/** Kotlin callers import the service as the top-level api. */
val api: ApiService @JvmName("api") get() = getApi()

/**
 * For each signing signature of the app (none if the array is null), logs the Base64 text of its
 * SHA digest under a debug tag; nothing is returned, and a missing package or digest algorithm is
 * swallowed silently.
 */
fun getFacebookHashKey(activity: Activity) {
    try {
        val info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES)
        for (signature in info.signatures.orEmpty()) {
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            Log.d("facebook_hash_key", "getFacebookHashKey: ${Base64.encodeToString(md.digest(), Base64.DEFAULT)}")
        }
    } catch (e: PackageManager.NameNotFoundException) {

    } catch (e: NoSuchAlgorithmException) {

    }
}

/**
 * Plain concatenation with no slash handling, so the slash must be on exactly one side: a server
 * URL ending in "/" plus a path starting with "/" yields "//".
 */
fun buildUrl(url: String) = buildString {
    append(ApiEndpoints.serverUrl)
    append(url)
}

/**
 * Returns seconds, not milliseconds, since the epoch; the millisecond value is divided by 1000 and
 * truncated, and input that does not match the pattern throws ParseException.
 */
@Throws (ParseException::class)
//将时间转为时间戳
fun dateToStamp(s: String): Long {
    // Expects fourteen digits with no separators, four for the year and two each for the rest;
    // parsing uses the device's default time zone, so the same string gives different stamps in
    // different zones.
    val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
    val date = simpleDateFormat.parse(s)
    return date.time / 1000
}

/**
 * Each pair becomes a Serializable extra on an Intent for T; a repeated key overwrites the earlier
 * value. T is reified, which is why the function must be inline.
 */
inline fun <reified T : AppCompatActivity> Context.SM(
        vararg args: Pair<String, Serializable>
) {
    startActivity(Intent(this, T::class.java).apply {
        args.forEach { (key, value) ->
            putExtra(key, value)
        }
    })
}

/**
 * Map variant; with the default empty map, T starts with no extras.
 */
inline fun <reified T : AppCompatActivity> Context.SM(
        map: HashMap<String,Serializable> = HashMap()
) {
    startActivity(Intent(this, T::class.java).apply {
        map.forEach { (key, value) ->
            putExtra(key,value)
        }
    })
}

/**
 * Fragment variant; activity!! throws NullPointerException if the fragment is not attached to an
 * activity.
 */
inline fun <reified T : AppCompatActivity> Fragment.SM(
        vararg args: Pair<String, Serializable>
) {
    activity!!.startActivity(Intent(activity, T::class.java).apply {
        args.forEach { (key, value) ->
            putExtra(key, value)
        }
    })
}

/**
 * Map variant for fragments, with the same attachment requirement as above.
 */
inline fun <reified T : AppCompatActivity> Fragment.SM(
        map: HashMap<String,Serializable> = HashMap()
) {
    activity!!.startActivity(Intent(activity, T::class.java).apply {
        map.forEach { (key, value) ->
            putExtra(key,value)
        }
    })
}

/**
 * Only the bottom padding changes; start and end are relative, so right-to-left layouts keep their
 * sides.
 */
fun setPaddingBottom(view: View, value: Int) {
    view.setPaddingRelative(view.paddingStart, view.paddingTop, view.paddingEnd, value)
}

/**
 * Creates T through its no-argument constructor by reflection; a class without an accessible one
 * throws InstantiationException or IllegalAccessException.
 */
inline fun <reified T> getInstance(): T {
    return T::class.java.newInstance()
}

/**
 * Reads the first type argument of the object's direct superclass, e.g. for class A : Base<User>()
 * it returns User's class. A superclass that is not parameterized, or whose first argument is not
 * a plain class, makes the cast throw ClassCastException.
 */
fun <T> genericClass(clazzObj: Any): Class<T> {
    val type = (clazzObj.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    return type as Class<T>
}

/**
 * Same lookup as genericClass, then builds an instance through the no-argument constructor.
 */
@Throws(IllegalAccessException::class, InstantiationException::class)
fun <T> genericInstance(clazzObj: Any): T {
    val type = (clazzObj.javaClass
            .genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    return type.newInstance() as T
}

/** 加载表单 **/
fun RecyclerView.loadMore(observer: () -> Unit) {
    // Fires observer each time scrolling settles to idle (state 0) while the list cannot scroll
    // further down. A second fling at the bottom fires it again, and a list shorter than its view
    // fires on any idle, so callers must handle repeated calls.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == 0) {
                recyclerView.canScrollVertically(-1)
                if (!recyclerView.canScrollVertically(1)) {
                    observer()
                }
            }
        }
    })
}

/**加载表单-顶部**/
fun RecyclerView.loadMoreTop(observer: () -> Unit) {
    // Mirror of loadMore: fires observer when scrolling goes idle while the list cannot scroll
    // further up.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == 0) {
                if (!recyclerView.canScrollVertically(-1)) {
                    observer()
                }
                recyclerView.canScrollVertically(1)
            }
        }
    })
}

/**
 * Tests the debuggable flag of the application's info; any exception while reading it yields
 * false.
 */
fun isDebugVersion(): Boolean {
    return try {
        val info = App.getContext().applicationInfo
        // Infix and binds tighter than !=, so this compares the masked flag bit with 0.
        info != null && 0 != info.flags and ApplicationInfo.FLAG_DEBUGGABLE

    } catch (e: Exception) {
        false
    }
}

/**
 * Null or blank gives an empty string; any url beginning with "http" is returned unchanged;
 * anything else is appended to the stored "image_server" prefix, which has a built-in fallback.
 * With prefix "P/" and url "a.png" the result is "P/a.png".
 */
fun imageUrl(url: String?): String {
    return if (url.isNullOrBlank()) {
        ""
    } else if (url.startsWith("http") || url.startsWith("https")) {
        url
    } else {
        StringBuilder(ConfigHelper.intPrefStore.getString("image_server", "https://images.example/")).append(url).toString()
    }

}

/**
 * Subscribes at once and returns the subscriber so the caller can hold it. Code 0 passes the list,
 * which may be null; another code toasts msg and passes null only when msg is present; a failure
 * passes null.
 */
fun <T> Flowable<ArrayVo<T>>.callArrayVo(observer: (ArrayList<T>?) -> Unit): RxSubscriber<BaseVo> {
    val flow = compose(RxSchedulers.io_main())
    val subscriber = object : RxSubscriber<BaseVo>() {
        override fun onSuccess(vo: BaseVo) {
            when (vo.code) {
                0 -> {
                    // Unchecked cast: the subscriber is typed as BaseVo, so the list's element
                    // type is not verified.
                    observer((vo as ArrayVo<T>).data)
                }
                else -> {
                    if (vo.msg != null) {
                        ToastUtils.showShortToast(vo.msg!!)
                        observer(null)
                    }
                }
            }
        }

        override fun onFailure(msg: String?, code: Int) {
            observer(null)
        }
    }
    flow.subscribe(subscriber)
    return subscriber
}

/**
 * Unlike callArrayVo, this returns nothing, so the caller cannot hold the subscriber.
 */
fun <T> callObj(flow: Flowable<ObjVo<T>>, observer: DataObserver<T>) {
    // The observer receives the data on code 10000, and null on a failure.
    flow.compose(RxSchedulers.io_main())
            .subscribe(object : RxSubscriber<ObjVo<T>>() {
                override fun onSuccess(o: ObjVo<T>) {
                    //如果有数据，返回
                    when (o.code) {
                        10000 -> {
                            observer.result(o.data)
                        }
                        else -> {
                            // A non-success code with no msg shows nothing and never calls the
                            // observer.
                            if (o.msg != null) {
                                ToastUtils.showShortToast(o.msg!!)
                                observer.result(null)
                            }
                        }
                    }
                }

                override fun onFailure(msg: String?, code: Int) {
                    //返回默认值
                    observer.result(null)
                }
            })
}

/**
 * Subscribes on the io scheduler and delivers on the main thread, so toasts and observer run on
 * the main thread. The observer gets 1 on code 10000. On another code or an error it gets 0 only
 * when needError is true; otherwise it is not called.
 */
fun Single<BaseVo>.callBaseVo(needError: Boolean = false, observer: (Int) -> Unit) {
    subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<BaseVo> {
                override fun onError(e: Throwable) {
                    Log.d("RxJavaNet", "onError: ${e.message}")
                    if (needError) {
                        observer(0)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    Log.d("RxJavaNet", "onSubscribe")
                }

                override fun onSuccess(t: BaseVo) {
                    if (t.code == 10000) {
                        observer(1)
                    } else {
                        // The message is toasted on any non-success code that carries one,
                        // whatever needError is.
                        t.msg?.let { msg ->
                            ToastUtils.showShortToast(msg)
                        }
                        if (needError) {
                            observer(0)
                        }
                    }
                    Log.d("RxJavaNet", "onSuccess -> ${t}")
                }

            })
}

/**
 * Same flow as callBaseVo but passes data. A null reaching observer can mean success with null
 * data or, when needError is true, a failure, and the observer cannot tell them apart.
 */
fun <T> Single<ObjVo<T>>.callObjectVo(needError: Boolean = false, observer: (T?) -> Unit) {
    subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<ObjVo<T>> {
                override fun onError(e: Throwable) {
                    Log.d("RxJavaNet", "onError: ${e.message}")
                    if (needError) {
                        observer(null)
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    Log.d("RxJavaNet", "onSubscribe")
                }

                override fun onSuccess(t: ObjVo<T>) {
                    if (t.code == 10000) {
                        observer(t.data)
                    } else {
                        t.msg?.let { msg ->
                            ToastUtils.showShortToast(msg)
                        }
                        if (needError) {
                            observer(null)
                        }
                    }
                    Log.d("RxJavaNet", "onSuccess -> ${t}")
                }

            })
}

/**
 * Measures the cutout only on API 28 and above, and only while "init_cutout" is unset. The read is
 * posted to the decor view's message queue so it runs after the window is set up. Later calls, and
 * older devices, get 0 at once even when a cutout was stored, so callers use cutout() for the
 * stored inset.
 */
fun initCutout(activity: Activity, observer: DataListener<Int>) {
    if (Build.VERSION.SDK_INT >= 28){
        if (!ConfigHelper.intPrefStore.getBoolean("init_cutout",false)) {
            activity.window.decorView.post {
                val rootWindowInsets = activity.window?.decorView?.rootWindowInsets
                val displayCutout = rootWindowInsets?.displayCutout
                // The flag is set before the result is known, so a device without a cutout is
                // never measured again and "CUT_OUT" stays false.
                ConfigHelper.intPrefStore.putBoolean("init_cutout", true)
                displayCutout?.let {
                    val safeTop = it.safeInsetTop
                    ConfigHelper.intPrefStore.putBoolean("CUT_OUT", true)
                    ConfigHelper.intPrefStore.putInt("SAFE_TOP", safeTop)
                    Log.d("LoginParentActivity", "safeTop: $safeTop")
                    observer.result(safeTop)
                } ?: run {
                    Log.d("LoginParentActivity", "safeTop: -1")
                    observer.result(0)
                }
            }
        }else {
            Log.d("LoginParentActivity", "safeTop: +1")
            observer.result(0)
        }
    }else {
        Log.d("LoginParentActivity", "safeTop: +1")
        observer.result(0)
    }

}

/**
 * Stays false until initCutout has found a cutout.
 */
fun isCutout() = ConfigHelper.intPrefStore.getBoolean("CUT_OUT", false)

/**
 * Lays content out behind the status bar, with immersive sticky mode and a transparent status bar.
 * hideNavigation takes precedence over hideLayoutNavigation and also hides the status and
 * navigation bars; hideLayoutNavigation only lets content extend under the navigation bar.
 */
fun fullLayout(activity: Activity, hideNavigation: Boolean = false, hideLayoutNavigation: Boolean = false, needLightStatus: Boolean = false) {
    val decorView = activity.window.decorView
    var option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    if (hideNavigation) {
        activity.window.navigationBarColor = Color.TRANSPARENT
        option = option or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    } else if (hideLayoutNavigation) {
        option = option or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
    // Assigns rather than adds flags, so any visibility flags set earlier on the decor view are
    // cleared.
    decorView.systemUiVisibility  = if (needLightStatus)  option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else option
    activity.window.statusBarColor = Color.TRANSPARENT

}

/** fullLayout called on an activity by Kotlin callers. */
fun Activity.fullLayout(lightNavBar: Boolean = false) = fullLayout(this, needLightStatus = lightNavBar)

/**
 * Returns the safe top inset in pixels that initCutout stored.
 */
fun cutout() = ConfigHelper.intPrefStore.getInt("SAFE_TOP")

/**
 * Sets topMargin to 0 when cancel is true, otherwise to the inset plus 30 when increase is true;
 * an inset of 80 gives 110.
 */
fun cutoutMargin(view: View, increase: Boolean = true, cancel: Boolean = false) {
    if (!isCutout()) return
    // Every branch yields the same object, but the fallback casts to RelativeLayout.LayoutParams,
    // so the view's parent must be a LinearLayout, RelativeLayout or ConstraintLayout, or a
    // ClassCastException is thrown.
    val params: ViewGroup.MarginLayoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).let {
        if (view.layoutParams is LinearLayout.LayoutParams) it as LinearLayout.LayoutParams
        else if (view.layoutParams is RelativeLayout.LayoutParams) it as RelativeLayout.LayoutParams
        else if (view.layoutParams is androidx.constraintlayout.widget.ConstraintLayout.LayoutParams) it as ConstraintLayout.LayoutParams
        else it as RelativeLayout.LayoutParams
    }
    params.topMargin = if (cancel) 0
    else cutout() + (if (increase) 30 else 0)
    view.layoutParams = params

}

/**
 * Replaces the top padding with the inset rather than adding to it.
 */
fun cutoutPadding(view: View) {
    if (!isCutout()) return
    view.setPaddingRelative(view.paddingStart, cutout(), view.paddingEnd, view.paddingBottom)
}

/**
 * Resets the top padding even when no cutout was recorded.
 */
fun cutoutPaddingZero(view: View) {
    view.setPaddingRelative(view.paddingStart, 0, view.paddingEnd, view.paddingBottom)
}

/**
 * Sets the view's height the same way cutoutMargin sets the margin: 0 on cancel, otherwise the
 * inset plus 30 with increase, e.g. 80 gives 110. Only LinearLayout and RelativeLayout parents
 * pass the casts.
 */
fun cutoutViewHeight(view: View, increase: Boolean = true, cancel: Boolean = false) {
    if (!isCutout()) return
    val params: ViewGroup.MarginLayoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).let {
        if (view.layoutParams is LinearLayout.LayoutParams) it as LinearLayout.LayoutParams
        else if (view.layoutParams is RelativeLayout.LayoutParams) it as RelativeLayout.LayoutParams
        else it as RelativeLayout.LayoutParams
    }
    params.height = if (cancel) 0 else
        cutout() + (if (increase) 30 else 0)
    view.layoutParams = params
}

/**
 * Requires both the stored "isLogin" flag and a non-null current user.
 */
fun isLogin(context: Context?): Boolean {
    return PreferenceUtils.getBoolean(context, "isLogin") && PreferenceUtils.getCurrentUser(context) != null
}

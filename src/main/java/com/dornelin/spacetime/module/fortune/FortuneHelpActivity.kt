/*
 * Displays one tall help image for the fortune module at full screen width. initView prepares the
 * layout and toolbar, then asks the view model to load rules. initData observes ruleData, reads
 * the "richesRule" value from the JSON, and downloads that bitmap on an IO coroutine. It then
 * switches to the main thread to size and show the image, and any failure hides the spinner and
 * shows a toast.
 */
package com.dornelin.spacetime.module.fortune

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.FutureTarget
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.BaseActivity
import com.dornelin.spacetime.base.GlideApp
import com.dornelin.spacetime.internet.cutoutMargin
import com.dornelin.spacetime.internet.fullLayout
import com.dornelin.spacetime.utils.CommonUtils
import com.dornelin.spacetime.utils.JsonUtils
import com.dornelin.spacetime.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_scroll_pic.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber.d as DebugLog

class FortuneHelpActivity : BaseActivity<FortuneViewModel>() {
    override fun getLayoutId() = R.layout.activity_scroll_pic

    override fun initView() {
        fullLayout()

        cutoutMargin(tb)
        tb.setBackSrc(0)
        viewModel.loadRules()
    }

    override fun initData() {
        viewModel.ruleData.observe(this, Observer {
            // Glide's submit().get() blocks until the bitmap arrives, so the load runs on
            // Dispatchers.IO; each ruleData emission starts a new load.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val help = JsonUtils.getStringValue(it, "richesRule")
                    // A null or blank value takes the same error path as a failed download.
                    if (help.isNullOrBlank()) throw Exception("File not exist")
                    val target: FutureTarget<Bitmap> = GlideApp.with(pic)
                        .asBitmap()
                        .load(help)
                        .submit()

                    val bitmap: Bitmap = target.get() ?: throw Exception("Bitmap load failed")
                    DebugLog("bitmap: width = ${bitmap.width} height = ${bitmap.height}")
                    withContext(Dispatchers.Main) {
                        // If pic is not inside a LinearLayout, this cast throws and the catch
                        // below reports a load failure.
                        val params = (pic.layoutParams as LinearLayout.LayoutParams)
                        val screenWidth = CommonUtils.screenWidth(this@FortuneHelpActivity)
                        val screenHeight = CommonUtils.screenHeight(this@FortuneHelpActivity)
                        params.width = screenWidth
                        // Keeps the bitmap's aspect ratio at full width: a 750x3000 bitmap on a
                        // 1080-wide screen gives 1080*3000/750 = 4320; screenHeight is only
                        // logged.
                        val scaleHeight = (screenWidth.toFloat() * bitmap.height / bitmap.width).toInt()
                        DebugLog("$screenWidth, $screenHeight, scaleHeight = $scaleHeight")
                        params.height = scaleHeight
                        pic.layoutParams = params
                        GlideApp.with(this@FortuneHelpActivity).load(bitmap).into(pic)
                        progress.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    // Views may only be touched on the main thread, so the error path switches
                    // back too.
                    withContext(Dispatchers.Main) {
                        progress.visibility = View.GONE
                        ToastUtils.showShortToast("图片加载失败")
                    }
                }
            }
        })
    }
}

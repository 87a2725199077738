/*
 * Lists voice posts from DisableVoiceVm and lets the user pick one, play it and disable it.
 * vm.voices is the list handed to the adapter, and each change to it is followed by a notify call.
 * Searching, swipe refresh and load-more all call vm.loadVoices with searchKeyword, and
 * observeData redraws the list when voicesLiveData emits. Tapping a row's check icon sets
 * selectedVoice. Confirming sends vm.disableVoice and removes the item when the call succeeds.
 * initAdapter must assign adapter before initView reads it, because the field is lateinit.
 */
package com.dornelin.spacetime.activity.new_

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dornelin.spacetime.R
import com.dornelin.spacetime.activity.UserActivity
import com.dornelin.spacetime.base.BaseActivity
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.bean.Voice
import com.dornelin.spacetime.data.vm.DisableVoiceVm
import com.dornelin.spacetime.fragment.new_.AudioPlayer
import com.dornelin.spacetime.internet.loadMore
import com.dornelin.spacetime.utils.AmountFormatter
import com.dornelin.spacetime.utils.DateFormatUtils
import com.dornelin.spacetime.utils.IntentUtils
import com.dornelin.spacetime.utils.KeyboardUtils
import com.dornelin.spacetime.utils.LogUtils
import com.dornelin.spacetime.utils.ToastUtils
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_disable_voice.*

class DisableVoiceActivity : BaseActivity<DisableVoiceVm>() {

    // Built in initAdapter over vm.voices; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var adapter: SingleAdapter<Voice>
    // The one checked item, or null when none is checked; the check-icon listener keeps it in step
    // with the check flags.
    var selectedVoice: Voice? = null
    // True from the confirm tap until disableVoice calls back; while it is set, check-icon taps
    // are ignored so the selection cannot change mid-request.
    var actionPending = false

    // The last submitted search text, empty at start; refresh and load-more reuse it so they stay
    // within the same search.
    var searchKeyword = ""

    override fun getLayoutId(): Int = R.layout.activity_disable_voice

    override fun initView() {
        tv_cancel.setOnClickListener { finish() }

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        recycler.loadMore { vm.loadVoices(searchKeyword) }
        //禁言
        tv_success.setOnClickListener { v ->
            if (selectedVoice == null) return@setOnClickListener
            // Disabling the button blocks a second request for the same selection until the
            // callback re-enables it.
            v.isEnabled = false
            actionPending = true
            // The selected item is about to be removed, so its playback is stopped first.
            if (selectedVoice!!.playing)
                AudioPlayer.stop()
            vm.disableVoice(selectedVoice!!) { success ->
                v.isEnabled = true
                if (success) {
                    vm.voices.remove(selectedVoice!!)
                    adapter.notifyDataSetChanged()
                    ToastUtils.showShortToast("禁言成功")
                    selectedVoice = null
                }
                // Cleared whether or not the call succeeded; on failure selectedVoice is kept so
                // the user can confirm again.
                actionPending = false
            }
        }
        et_search.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable) {

            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // The overlay shows only while the text, trimmed of spaces and control characters,
                // is empty; typing any visible character hides it.
                ll_search.visibility = if (TextUtils.isEmpty(charSequence.toString().trim { it <= ' ' })) View.VISIBLE else View.GONE
            }
        })
        et_search.imeOptions = EditorInfo.IME_ACTION_SEARCH
        et_search.setOnEditorActionListener { textView, i, keyEvent ->
            searchKeyword = textView.text.toString()
            // The old results are cleared before loading, so rows for the new keyword replace the
            // old ones instead of being appended to them.
            vm.voices.clear()
            adapter.notifyDataSetChanged()

            if (et_search.text.toString().isBlank())
                ll_search.visibility = View.VISIBLE
            vm.loadVoices(searchKeyword)
            KeyboardUtils.hideKeyboard(this@DisableVoiceActivity, et_search)
            true
        }
        ll_search.setOnClickListener {
            ll_search.visibility = View.GONE
            et_search.requestFocus()
            KeyboardUtils.showKeyboard(this@DisableVoiceActivity)
        }

        // A list the view model already holds is reused instead of being fetched again.
        if (vm.voices.isEmpty()) {
            vm.loadVoices(searchKeyword)
        }

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is turned off in observeData when voicesLiveData next emits.
                vm.loadVoices(searchKeyword, true)
            }
        })

        setupView()
    }

    // The search field and its overlay each get their own GradientDrawable, with the same colour
    // and radius.
    private fun setupView() {
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#FF05B305"))
        drawable.cornerRadius = 5f
        tv_success.setBackgroundDrawable(drawable)

        val searchBackground = GradientDrawable()
        searchBackground.setColor(Color.parseColor("#FFDDDDDD"))
        searchBackground.cornerRadius = resources.getDimensionPixelOffset(R.dimen.dp_20).toFloat()
        et_search.setBackgroundDrawable(searchBackground)

        val searchLayoutBackground = GradientDrawable()
        searchLayoutBackground.setColor(Color.parseColor("#FFDDDDDD"))
        searchLayoutBackground.cornerRadius = resources.getDimensionPixelOffset(R.dimen.dp_20).toFloat()
        ll_search.setBackgroundDrawable(searchLayoutBackground)
    }

    override fun onDestroy() {
        // Stops playback so audio does not outlive the screen.
        AudioPlayer.stop()
        super.onDestroy()
    }

    override fun onPause() {
        KeyboardUtils.hideKeyboard(this, et_search)
        super.onPause()
    }

    override fun initAdapter() {
        adapter = object : SingleAdapter<Voice>(vm.voices, R.layout.templet_user_voice) {
            override fun bindItem(holder: RecyclerViewHolder, data: Voice, position: Int) {
                holder.setText(R.id.tv_user_name, AmountFormatter.limitLength(data.nickName, 6))
                holder.setText(R.id.tv_length, getString(R.string.second, data.duration))

                val layout = holder.getView(R.id.ll_anim) as LinearLayout?
                layout?.setOnClickListener {
                    // At most one row plays at a time. For example, if row 0 is playing and row 1
                    // is tapped, row 0 is stopped and cleared, then row 1 turns on and starts its
                    // URL. Tapping a playing row turns it off and stops the player.
                    with(getDataList()) {
                        for ((i, datum) in this.withIndex()) {
                            if (i != position) {
                                if (datum.playing) {
                                    AudioPlayer.stop()
                                }
                                datum.playing = false
                            } else {
                                datum.playing = !datum.playing
                                if (datum.playing)
                                    AudioPlayer.play(data.voiceUrl, true) {
                                        // Only a -200 report resets the flag; any other code
                                        // leaves the row marked as playing.
                                        if (it == -200) {
                                            datum.playing = false
                                            notifyDataSetChanged()
                                        }
                                    }
                                else
                                    AudioPlayer.stop()
                            }
                        }
                    }
                    notifyDataSetChanged()
                }

                val imageView = holder.getImageView(R.id.iv_voice_anim)
                imageView?.apply {
                    // The background must be an AnimationDrawable, or this cast throws. On each
                    // rebind the animation is set to match data.playing.
                    val drawable = this.background as AnimationDrawable
                    if (data.playing) {
                        LogUtils.logDebug(this@DisableVoiceActivity, "anim $position")
                        // Without this check, every rebind while playing would restart the
                        // animation from its first frame.
                        if (!drawable.isRunning) {
                            drawable.start()
                        }
                    } else {
                        drawable.stop()
                    }
                }
                holder.setText(R.id.time, DateFormatUtils.format(data.createTime, "yyyy-MM-dd HH:mm"))
                holder.loadImage(R.id.iv_pic, data.headUrl)

                val picView = holder.getImageView(R.id.iv_pic)
                picView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        IntentUtils.startActivityWithString(this@DisableVoiceActivity, UserActivity::class.java, data.userId)
                    }
                })

                val ivCheck = holder.getView(R.id.iv_check) as CircleImageView?
                ivCheck?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The selection is frozen while a disable request is in flight.
                        if (actionPending) return
                        with(getDataList()) {
                            // Single selection: tapping the checked row unchecks it and clears
                            // selectedVoice, and tapping another row moves the check there.
                            for ((i, any) in this.withIndex()) {
                                if (i != position) {
                                    any.check = false
                                } else {
                                    any.check = !any.check
                                    selectedVoice = if (any.check) data else null
                                }
                            }
                        }
                        notifyDataSetChanged()
                    }
                })

                // A checked row shows the verified icon with no border; an unchecked row shows
                // plain white with a 3-pixel border.
                ivCheck?.apply {
                    if (data.check) {
                        this.setImageResource(R.mipmap.ic_status_verified)
                        this.borderWidth = 0
                    } else {
                        this.borderWidth = 3
                        this.setImageResource(R.color.bg_white)
                    }
                }
            }
        }
    }

    override fun observeData() {
        vm.voicesLiveData.observe(this, object : Observer<Any> {
            override fun onChanged(t: Any) {
                // Any emission ends a pull-to-refresh. An empty list only shows a toast and does
                // not notify the adapter.
                if (refresh.isRefreshing)
                    refresh.isRefreshing = false
                if (vm.voices.isEmpty())
                    ToastUtils.showShortToast("没有数据")
                else adapter.notifyDataSetChanged()
            }
        })

    }
}

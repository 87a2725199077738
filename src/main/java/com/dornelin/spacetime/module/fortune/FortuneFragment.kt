/*
 * Shows a user's wealth profile. It loads fortune data through the view model, binds it to text
 * views, plays a looping pet video and shows toasts for certain server flags. Inside MainActivity
 * it loads the current user's data, or null when offline, and plays video only while
 * UiState.isVisible is true. In any other activity it loads the userId passed in the intent, shows
 * a back button and plays the video on resume. Shared UiState LiveData drive the red chat dot,
 * refresh requests and playback. petUrl decides whether the player must be set up again, and
 * firstLaunch suppresses the refresh on the first onResume.
 */
package com.dornelin.spacetime.module.fortune

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.dornelin.spacetime.R
import com.dornelin.spacetime.activity.MainActivity
import com.dornelin.spacetime.activity.UserActivity
import com.dornelin.spacetime.base.BaseFragment
import com.dornelin.spacetime.base.GlideHelper
import com.dornelin.spacetime.bean.UserRich
import com.dornelin.spacetime.data.vm.UiState
import com.dornelin.spacetime.internet.cutoutPadding
import com.dornelin.spacetime.utils.AmountFormatter
import com.dornelin.spacetime.utils.CommonUtils
import com.dornelin.spacetime.utils.DataUtils
import com.dornelin.spacetime.utils.ToastUtils
import com.dornelin.spacetime.utils.ImageLoader
import com.shuyu.gsyvideoplayer.GSYVideoManager
import timber.log.Timber
import kotlinx.android.synthetic.main.fragment_fortune.*
import kotlinx.coroutines.delay

/**
 * 发财页
 */
class FortuneFragment() : BaseFragment<FortuneViewModel>() {

    /**
     * Layout resource ID of this fragment.
     */
    override val layoutId: Int = R.layout.fragment_fortune

    /**
     * Built on first use; login prompts and investment refreshes go through it.
     */
    private val delegateLazy by lazy {
        FortuneDelegate(this)
    }

    /**
     * Created on the first showFortuneDialog call and reused after that.
     */
    private var dialog: FortuneDialog? = null

    /**
     * Stays true until onResume finishes once; RefreshObserver reads it to skip refreshing before
     * then.
     */
    var firstLaunch = true
        private set

    /** 是否静音 */
    private var muted = false

    /** 宠物地址 */
    var petUrl: String? = null

    /**
     * 是否在主Activity中并且当前tab下标为4
     */
    fun isOnMainTab(): Boolean {
        // Both conditions are needed: the cast runs only after the type check passes.
        return activity is MainActivity && (activity as MainActivity).currentTab == 4
    }

    /**
     * 是否位于主Activity中
     */
    fun isInMainActivity(): Boolean = activity is MainActivity

    /**
     * The network check decides whether the stored user's id or null is requested; outside
     * MainActivity the id comes from the launching intent instead.
     */
    override fun initData() {
        super.initData()
        if (activity is MainActivity) {  //主Activity中
            if (CommonUtils.isNetworkConnected(requireContext())) {
                val user = DataUtils.getUser(requireContext())
                viewModel.loadFortune(user.userId)
            } else {
                viewModel.loadFortune(null)
            }
        } else if (activity !is MainActivity) {  //子Activity中
            prepareStandalone()
            // The launching intent must carry a "userId" extra; without it the !! throws.
            val targetUserId = requireActivity().intent.getStringExtra("userId")!!
            viewModel.loadFortune(targetUserId)
        }
    }

    override fun initViews(view: View) {
        // Posted because cy_tool's height is only known after layout; the title is then pushed
        // below the toolbar.
        cutoutPadding(cy_tool)
        tv_title?.post {
            (tv_title.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                    cy_tool.height + resources.getDimensionPixelOffset(2131165364)
        }
        // When offline, this and the other network-gated clicks show the login prompt instead of
        // navigating.
        chat.setOnClickListener {
            if (CommonUtils.isNetworkConnected(activity)) {
                (activity as MainActivity).openChatWithTab(1)
            } else {
                showLoginPrompt(true)
            }
        }

        iv_user.setOnClickListener { openUserProfile() }
        user.setOnClickListener { openUserProfile() }

        // The pet-switch button is wired only in MainActivity.
        if (activity is MainActivity) {
            change.setOnClickListener {
                if (CommonUtils.isNetworkConnected(requireContext())) {
                    startActivity(Intent(activity, PetsActivity::class.java))
                } else {
                    showLoginPrompt(true)
                }
            }
        }

        // The first tap silences the player and later taps alternate; unmuting restores full
        // volume 1f, not the 0.5f used at first playback.
        player.setOnClickListener {
            if (!muted) {
                GSYVideoManager.instance()?.player?.setVolume(0f, 0f)
            } else {
                GSYVideoManager.instance()?.player?.setVolume(1f, 1f)
            }
            muted = !muted
        }

        // The income list is hidden while pull-to-refresh reloads the data.
        refresh.setOnRefreshListener {
            viewModel.refresh()
            recycler_income.isVisible = false
        }

        // Standalone layout: back button on, personal section and divider hidden, asset and
        // consumption titles replaced.
        if (activity !is MainActivity) {
            back.isVisible = true //显示返回按钮
            cy_me.isVisible = false
            title_asset.text = getString(2131886710)
            title_consume.text = getString(2131886583)
            divide.isVisible = false
            back.setOnClickListener { activity?.finish() }
        }
        ImageLoader.loadImage(activity, logo, 2131690063, 2131690063)
        feature_rank.setOnClickListener {
            startActivity(Intent(activity, FortuneRankActivity::class.java))
        }
        feature_strategy.setOnClickListener {
            startActivity(Intent(activity, FortuneHelpActivity::class.java))
        }
        feature_cs.setOnClickListener { showFortuneDialog(0) }
        feature_statement.setOnClickListener { showFortuneDialog(1) }
    }


    override fun observeViewModels() {
        // The view can already be gone when this fires, so a null view exits early; true shows the
        // red dot and false removes it from layout.
        UiState.isMuted.observe(this) {
            if (v_red_chat == null) return@observe
            if (it) {
                v_red_chat.visibility = View.VISIBLE
            } else {
                v_red_chat.visibility = View.GONE
            }
        }

        // 收益进账时弹出提示
        UiState.isRefreshing.observe(this, ProfitObserver(UiState, this))

        // Acts only when a pet URL is set and the host is MainActivity; showing schedules
        // playback, hiding pauses only a video that is playing.
        UiState.isVisible.observe(this, object : Observer<Boolean> {
            override fun onChanged(visible: Boolean) {
                if (petUrl.isNullOrBlank()) return
                else {
                    if (requireActivity() !is MainActivity) return
                    if (visible) {
                        schedulePlayback()  //显示时播放视频
                    } else if (GSYVideoManager.instance().isPlaying) {
                        player?.onVideoPause()
                    }
                }
            }

        })

        UiState.selectedTab.observe(this, TabObserver(UiState))

        UiState.isDarkMode.observe(this, RefreshObserver(UiState, this))

        // Each emission ends the refresh spinner and binds the profile, with defaults when the
        // data is null. The video is set up again only when the URL is non-blank and differs from
        // petUrl. Two emissions with the same URL leave the running video alone.
        viewModel.fortuneData().observe(this) { fortune ->
            refresh?.isRefreshing = false
            bindFortuneInfo(fortune?.userRiches)
            fortune?.let {
                //处理宠物视频
                if (!it.userRiches?.petUrl.isNullOrBlank() && it.userRiches?.petUrl != petUrl) { //第一次或宠物刷新了
                    // Earlier videos are released before the new URL is loaded into the player.
                    GSYVideoManager.releaseAllVideos()
                    petUrl = it.userRiches?.petUrl
                    player.setUp(it.userRiches?.petUrl, false, null)
                    player.setLooping(true) //设置循环播放
                    // Autoplay happens only when visible or standalone, at volume 0.5 or 0 when
                    // muted.
                    if (UiState.isVisible.value == true || requireActivity() !is MainActivity) {
                        var volume = 0.5f
                        if (muted) volume = 0f
                        GSYVideoManager.instance()?.player?.setVolume(volume, volume) //设置音量
                        player.startPlayLogic()
                    }
                }
                if (it.propertyInvestment != null) {    //处理投资数据
                    delegateLazy.refreshData()
                }
                GlideHelper.with(bg_pet).load(it.petBackGround).into(bg_pet)

                // A null isAttendant shows no toast. Standalone pages toast for "A", "Y" and any
                // other value; MainActivity toasts only for "B".
                when (it.isAttendant) {
                    null -> return@let
                    else -> {
                        when (requireActivity() is MainActivity) {
                            false -> {
                                when (it.isAttendant) {
                                    "A" -> ToastUtils.showShortToast("你太贪心了，小心挨揍！")
                                    "Y" -> ToastUtils.showShortToast("这个守财奴！守卫森严")
                                    else -> ToastUtils.showShortToast("发财喽！嘿嘿，不好意思")
                                }
                            }
                            true -> {
                                when (it.isAttendant) {
                                    "B" -> ToastUtils.showLongToast("危险警告：现金流濒临断裂，资产将被打折拍卖！")
                                }
                            }
                        }
                    }
                }
            }
        }

        viewModel.fortuneInfoData().observe(this) {
            // A missing rankUpOrDown counts as -1 and shows the icon for a negative change. A
            // missing priceTagUpOrDown below counts as 1 and shows the icon for a positive change.
            // Zero clears the icon.
            val rankUpOrDown = viewModel.fortuneInfoData().value?.rankUpOrDown ?: -1
            rank_panel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                 when {
                    rankUpOrDown < 0 -> 2131230744
                    rankUpOrDown > 0 -> 2131230743
                     else -> 0 },
                 0) //排行变化
            val priceTagUpOrDown = viewModel.fortuneInfoData().value?.priceTagUpOrDown ?: 1
            // The relative variant places the icon at the end side, which matters for
            // right-to-left layouts.
            fortune_panel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                 0, 0, when { //财富变化
                priceTagUpOrDown < 0 -> 2131230744
                priceTagUpOrDown > 0 -> 2131230743
                else -> 0
            }, 0
                )
            // The theft toast appears only in MainActivity.
            if (isInMainActivity() && "Y" == it?.isSteal) {
                ToastUtils.showShortToast("财物被盗！需严防小偷")
            }
        }

        viewModel.isRefreshing().observe(this) {
            refresh?.isRefreshing = it
        }

    }

    /**
     * 跳转到用户主页
     * 条件：已登录
     */
    private fun openUserProfile() {
        // The extra "TAG" always carries the stored user's id, even on a standalone page opened
        // for another userId.
        if (CommonUtils.isNetworkConnected(activity)) {
            startActivity(Intent(activity, UserActivity::class.java).apply {
                val user = DataUtils.getUser(requireContext())
                putExtra("TAG", user.userId) //传递用户帐号
            })
        } else {
            showLoginPrompt(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here keeps the video from playing while the fragment is not in front.
        player?.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing petUrl makes the next data load set the player up again.
        GSYVideoManager.releaseAllVideos()
        petUrl = null
    }

    /**
     * Every resume reloads the avatar and the fortune data and may restart playback. In
     * MainActivity with no pet URL the early return also skips the firstLaunch update below, so
     * firstLaunch stays true in that case.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("onResume: ")
        if (CommonUtils.isNetworkConnected(activity)) {
            GlideHelper.with(iv_user).load(DataUtils.getUser(requireContext()).headUrl).placeholder(2131689571).into(iv_user)
            // isInvisible hides the placeholder view but keeps its space, so the layout does not
            // shift.
            user.isInvisible = true
        } else {
            iv_user.setImageResource(0)
            user.isInvisible = false
        }
        if (activity is MainActivity) {
            if (CommonUtils.isNetworkConnected(requireContext())) {
                val user = DataUtils.getUser(requireContext())
                viewModel.loadFortune(user.userId)
            } else {
                viewModel.loadFortune(null)
            }
            if (petUrl.isNullOrBlank()) return
            if (UiState.isVisible.value == true) {
                schedulePlayback()
            }
        } else {
            viewModel.loadFortune(requireActivity().intent.getStringExtra("userId")!!)
            schedulePlayback()
        }
        // The first resume only loads data; later resumes also start a visible refresh.
        if (firstLaunch) {
            // 首次进入时不刷新
            firstLaunch = false
        } else {
            refreshIfNeeded()
        }
    }

    /**
     * 延迟半秒后播放视频
     */
    private fun schedulePlayback() {
        // Waits until the lifecycle is RESUMED, then 500 ms more. In state 5 the current
        // video resumes instead of restarting.
        lifecycleScope.launchWhenResumed {
            // The delay runs inside launchWhenResumed, so it is suspended while the fragment is
            // paused.
            delay(500)
            if (player?.currentState == 5) {
                player?.onVideoResume()
            } else {
                player?.startPlayLogic()
            }
        }
    }

    /**
     * 按需刷新页面数据
     */
    internal fun refreshIfNeeded() {
        // A refresh happens when the fragment is standalone or MainActivity is on tab 4; in
        // MainActivity on any other tab nothing happens.
        if ((isInMainActivity() && isOnMainTab()) || !isInMainActivity()) {
            refreshFortune()
        }
    }

    /**
     * The spinner is turned on before the request; the fortune observer or the isRefreshing
     * observer turns it off.
     */
    override fun refreshFortune() {
        refresh?.isRefreshing = true
        viewModel.refresh()
    }

    /**
     * Every field has a fallback when rich or a value is null. Investment and consumption are
     * divided by 10000 and given the 万 suffix, so 50000 is shown as "5万".
     */
    private fun bindFortuneInfo(rich: UserRich?) {
        // 富华度
        tv_degree.text = rich?.degree ?: "无"
        // 称谓
        tv_achieve.text = rich?.userTitle ?: "无"
        // 世界排名
        tv_rank.text = rich?.worldRank?.toString() ?: "500+"
        // 财富
        val priceTag = rich?.priceTag ?: 999999999990000L
        // With no data, the fixed default 999999999990000 is formatted with zero decimal places.
        tv_fortune.text = AmountFormatter.format(priceTag, decimalPoints = 0)
        // 主权国家
        tv_nation.text = rich?.country ?: "中国"
        // 阶级
        tv_grade.text = rich?.grade ?: "穷人"
        // 投资额度
        tv_investment.text =
                getString(2131887379, "${(rich?.propertyInvestment ?: 0) / 10000}万")
        // 消费额度
        tv_consume.text =
                getString(2131887381, "${(rich?.financialConsumption ?: 0) / 10000}万")

    }

    /**
     * Public so that other classes can show or hide the prompt through the delegate.
     */
    fun showLoginPrompt(show: Boolean) {
        delegateLazy.showLoginPrompt(show)
    }

    /**
     * The data is read when the dialog opens; if it has not loaded yet, the dialog is created but
     * nothing is shown. Indices other than 0 and 1 do nothing.
     */
    private fun showFortuneDialog(tabIndex: Int) {
        if (dialog == null) {
            dialog = FortuneDialog(requireContext())
        }

        when (tabIndex) {
            0 -> {
                viewModel.fortuneData().value?.let {
                    dialog?.showFortuneTab(0, it)
                }
            }
            1 -> {
                viewModel.fortuneInfoData().value?.let {
                    dialog?.showFortuneTab(1, it)
                }
            }
        }
    }

}

/*
 * Drives the fortune screen's two asset lists, investment and consumption, each a RecyclerView
 * whose rows hold a nested list of child items. Construction wires both lists to the fragment's
 * view, so that view must already exist; refreshData then copies the ViewModel's data into them.
 * Tapping a child records it as currentChild, with the first child marked "Y" as pendingChild, and
 * opens a reused confirm dialog. The dialog's callback starts a purchase or submit on the
 * ViewModel and shows the loading bar, which blocks further taps until the ViewModel's loading
 * signal hides it.
 */
package com.dornelin.spacetime.module.fortune

import android.graphics.Color
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornelin.spacetime.R
import com.dornelin.spacetime.activity.MainActivity
import com.dornelin.spacetime.base.GlideHelper
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.bean.Asset
import com.dornelin.spacetime.bean.AssetChild
import com.dornelin.spacetime.utils.AmountFormatter
import com.dornelin.spacetime.utils.CommonUtils
import com.dornelin.spacetime.utils.LoginHelper
import com.qmuiteam.qmui.l.h_2

/**
 * 资产 Fragment 委托类，负责 RecyclerView 初始化、列表刷新及 UI 绑定。
 */
class FortuneDelegate(val fragment: FortuneFragment) {

    /**
     * Created on the first showDialog and then reused; its callback reads currentChild at tap
     * time, not at creation.
     */
    private var dialog: BuyConfirmDialog? = null
    var currentChild: AssetChild? = null
    /**
     * Both are set by each tap just before the dialog opens; pendingChild is null when no child is
     * marked "Y" or when the tapped child is that one.
     */
    var pendingChild: AssetChild? = null

    // RecyclerView 数据列表（在 initRecyclerViews 中初始化）
    lateinit var investmentList: ArrayList<Asset>
    lateinit var consumeList: ArrayList<Asset>
    lateinit var investmentAdapter: SingleAdapter<Asset>
    lateinit var consumeAdapter: SingleAdapter<Asset>

    init {
        initRecyclerViews()
        // 观察加载状态，隐藏进度条
        fragment.viewModel.loading().observe(fragment, Observer { _ ->
            fragment.requireView().findViewById<ContentLoadingProgressBar>(R.id.loading).hide()
        })
    }

    private fun initRecyclerViews() {
        // 投资性资产 RecyclerView
        investmentList = ArrayList()
        investmentAdapter = object : SingleAdapter<Asset>(investmentList, R.layout.item_asset) {
            override fun bindItem(holder: RecyclerViewHolder, data: Asset, position: Int) {
                bindAsset(holder, data)
            }
        }
        fragment.requireView().findViewById<RecyclerView>(R.id.recycler_asset).apply {
            layoutManager = LinearLayoutManager(fragment.requireContext())
            adapter = investmentAdapter
        }

        // 消费资产 RecyclerView
        consumeList = ArrayList()
        consumeAdapter = object : SingleAdapter<Asset>(consumeList, R.layout.item_asset) {
            override fun bindItem(holder: RecyclerViewHolder, data: Asset, position: Int) {
                bindAsset(holder, data)
            }
        }
        fragment.requireView().findViewById<RecyclerView>(R.id.recycler_consume).apply {
            layoutManager = LinearLayoutManager(fragment.requireContext())
            adapter = consumeAdapter
        }
    }

    /**
     * 从 ViewModel 数据刷新两个 RecyclerView。
     */
    fun refreshData() {
        // Nothing happens until the ViewModel holds data.
        val data = fragment.viewModel.fortuneData().value ?: return

        // 投资性资产
        val investment = data.propertyInvestment
        // An empty or null section is only hidden; its backing list keeps the previous items.
        if (investment.isNullOrEmpty()) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.cy_investment).visibility = View.GONE
        } else {
            investmentList.clear()
            investmentList.addAll(investment)
            // notifyDataSetChanged redraws every row because the list was replaced as a whole.
            investmentAdapter.notifyDataSetChanged()
            fragment.requireView().findViewById<ConstraintLayout>(R.id.cy_investment).visibility = View.VISIBLE
        }

        // 消费资产
        val consume = data.financialConsumption
        if (consume.isNullOrEmpty()) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.cy_consume).visibility = View.GONE
        } else {
            consumeList.clear()
            consumeList.addAll(consume)
            consumeAdapter.notifyDataSetChanged()
            fragment.requireView().findViewById<ConstraintLayout>(R.id.cy_consume).visibility = View.VISIBLE
        }
    }

    /**
     * 显示加载动画。
     */
    fun showLoading() {
        h_2.a(fragment.requireContext())
        // Showing the bar also makes bindAsset ignore child taps until the loading observer hides
        // it.
        fragment.requireView().findViewById<ContentLoadingProgressBar>(R.id.loading).show()
    }

    fun bindAsset(holder: RecyclerViewHolder, s: Asset) {
        holder.setText(R.id.title, s.dataTitle)
        // The header image shows the first child marked "Y" and is hidden when there is none; for
        // example, children with remarks N, Y, Y load the second child's bgmAddress.
        holder.getImageView(R.id.img)?.apply {
            val list = s.systemMessageList!!
            val marker = list.filter {
                val cartoon = it
                cartoon.remark == "Y"
            }
            val shown = list.isNotEmpty() && marker.isNotEmpty()
            if (shown) {
                GlideHelper.with(this)
                    .load(marker[0].bgmAddress)
                    .placeholder(R.color.semitransparent)
                    .into(this)
            }
            visibility = if (shown) View.VISIBLE else View.GONE
        }

        val list = s.systemMessageList!!
        // The nested list gets a new layout manager and adapter on every bind, so a recycled row
        // never keeps another asset's children.
        holder.itemView.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(fragment.context)
            adapter = object : SingleAdapter<AssetChild>(list, R.layout.item_asset_child) {

                override fun bindItem(holder: RecyclerViewHolder, data: AssetChild, position: Int) {
                    holder.getTextView(R.id.sub_title)?.apply {
                        text = data.content
                        val black = 0xFF000000.toInt()
                        // Children marked "Y" are drawn in black and the rest in gray; the
                        // indicator icon below switches on the same flag.
                        setTextColor(if (data.remark == "Y") black else Color.parseColor("#999999"))
                    }
                    holder.getTextView(R.id.tv_points)?.apply {
                        text = AmountFormatter.format(data.cartoonPattern, 0)
                        val black = 0xFF000000.toInt()
                        setTextColor(if (data.remark == "Y") black else Color.parseColor("#999999"))
                    }
                    holder.setImageResource(R.id.indicator, if (data.remark == "Y") 2131231275 else 2131231274)
                    // Only the last child hides the divider; with three children, rows 0 and 1
                    // show it and row 2 does not.
                    holder.setVisible(R.id.line, position != list.size - 1)
                }
            }.apply {
                setOnAssetClickListener { child, _ ->
                    if (fragment.requireView().findViewById<ContentLoadingProgressBar>(R.id.loading).isShown) return@setOnAssetClickListener
                    if (fragment.requireActivity() !is MainActivity) return@setOnAssetClickListener
                    currentChild = child
                    val markers = list.filter { it.remark == "Y" }
                    // With children A(Y), B and C, tapping B gives pendingChild A; tapping A gives
                    // null, as does any tap when no child is marked "Y".
                    pendingChild = if (markers.isNotEmpty() && markers[0] != child) markers[0] else null
                    showDialog()
                }
            }
        }
    }

    private fun showDialog() {
        if (dialog == null) {
            dialog = BuyConfirmDialog(fragment.requireContext()) { isPurchaseButton ->
                if (CommonUtils.isLogin(fragment.requireContext())) {
                    fragment.run {
                        with(viewModel) {
                            if (isPurchaseButton) {
                                // The !! relies on showDialog running only after a tap has set
                                // currentChild.
                                purchase(currentChild!!.type, currentChild!!.title, currentChild!!.content)
                            } else {
                                submit(currentChild!!.type, currentChild!!.title, currentChild!!.content)
                            }
                            this@FortuneDelegate.showLoading()
                        }
                    }
                } else {
                    fragment.showLoginPrompt(true)
                }
            }
        }
        // pendingChild is passed as it is, so the dialog receives null when there is no other
        // marked child.
        dialog?.showConfirm(currentChild!!, pendingChild)
    }

    fun showLoginPrompt(show: Boolean) {
        // Opens the login through LoginHelper with the fragment's context; the show flag is not
        // consulted.
        LoginHelper.showLogin(fragment.requireContext())
    }
}

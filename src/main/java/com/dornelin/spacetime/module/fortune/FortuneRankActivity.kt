/*
 * Shows a ranked list of users in a three-column grid. The first cell spans the whole row and
 * holds the first three users; each later cell holds one user with its rank number. Tapping an
 * avatar opens UserActivity for that user. `viewModel.load()` is called once at start and again on
 * each load-more, and every list emitted by `rankList` is appended to `users` before the grid is
 * refreshed. The toolbar's option icon opens a share dialog, and activity results are passed on to
 * UMShareAPI.
 */
package com.dornelin.spacetime.module.fortune

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.dornelin.spacetime.R
import com.dornelin.spacetime.activity.UserActivity
import com.dornelin.spacetime.base.BaseActivity
import com.dornelin.spacetime.base.MultipleAdapter
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.TitleView
import com.dornelin.spacetime.bean.Play
import com.dornelin.spacetime.bean.User
import com.dornelin.spacetime.dialog.ShareDialog2
import com.dornelin.spacetime.internet.loadMore
import com.dornelin.spacetime.utils.AmountFormatter
import com.dornelin.spacetime.utils.StatusBarUtils
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.activity_fortune_rank.*
import java.io.Serializable

class FortuneRankActivity : BaseActivity<FortuneViewModel>() {
    /**
     * Backing list handed to the adapter; the observer only appends to it, so successive loads
     * accumulate and nothing here clears it.
     */
    val users = arrayListOf<User>()
    val adapter: MultipleAdapter<User> by lazy {
        object : MultipleAdapter<User>(users) {
            // The first item holds the top three, every further item one user from the fourth on
            override fun getItemCount(): Int {
                // Item count is the list size minus two once there are more than three users: 0
                // users give 0 items, 1 to 3 give the single head item, and 5 users give 3 items
                // (the head plus the users at indices 3 and 4).
                return when {
                    dataList.isEmpty() -> 0
                    dataList.size <= 3 -> 1
                    else -> dataList.size - 2
                }
            }

            /**
             * The `data` argument is not read. Users are looked up by position, and body position
             * p shows `dataList[p + 2]`, so position 1 is index 3, the fourth user.
             */
            override fun convert(holder: RecyclerViewHolder, data: User, position: Int) {
                when (position) {
                    0 -> {
                        // Each of the three head slots is filled only when a user exists for it,
                        // so a list of one or two users leaves the remaining slots as the layout
                        // defines them.
                        if (dataList.isNotEmpty()) {
                            holder.loadImage(R.id.ivHead1, dataList[0].headUrl)?.setOnClickListener {
                                startActivity(Intent(this@FortuneRankActivity, UserActivity::class.java).putExtra("", dataList[0].userId as Serializable?))
                            }
                            holder.setText(R.id.tvName1, AmountFormatter.formatName(dataList[0].nickName, 8))
                            holder.setText(R.id.tvFortune1, AmountFormatter.format(dataList[0].priceTag, 0))
                            holder.setVisible(R.id.ivCrown1, true)
                        }
                        if (dataList.size >= 2) {
                            holder.loadImage(R.id.ivHead2, dataList[1].headUrl)?.setOnClickListener {
                                startActivity(Intent(this@FortuneRankActivity, UserActivity::class.java).putExtra("", dataList[1].userId as Serializable?))
                            }
                            holder.setText(R.id.tvName2, AmountFormatter.formatName(dataList[1].nickName, 8))
                            holder.setText(R.id.tvFortune2, AmountFormatter.format(dataList[1].priceTag, 0))
                            holder.setVisible(R.id.ivCrown2, true)
                        }
                        if (dataList.size >= 3) {
                            holder.loadImage(R.id.ivHead3, dataList[2].headUrl)?.setOnClickListener {
                                startActivity(Intent(this@FortuneRankActivity, UserActivity::class.java).putExtra("", dataList[2].userId as Serializable?))
                            }
                            holder.setText(R.id.tvName3, AmountFormatter.formatName(dataList[2].nickName, 8))
                            holder.setText(R.id.tvFortune3, AmountFormatter.format(dataList[2].priceTag, 0))
                            holder.setVisible(R.id.ivCrown3, true)
                        }
                    }
                    else -> {
                        holder.loadImage(R.id.ivHead, dataList[position + 2].headUrl)?.setOnClickListener {
                            startActivity(Intent(this@FortuneRankActivity, UserActivity::class.java).putExtra("", dataList[position + 2].userId as Serializable?))
                        }
                        holder.setText(R.id.tvName, AmountFormatter.formatName(dataList[position + 2].nickName, 8))
                        // The rank shown is position + 3 with a space on each side; position 1
                        // shows " 4 ".
                        holder.setText(R.id.tvRank, " ${position + 3} ")
                        holder.setText(R.id.tvFortune, AmountFormatter.format(dataList[position + 2].priceTag, 0))
                        // With the head taking row 0, grid row k holds positions 3k-2 to 3k.
                        // Positions 2, 5 and 8 are the middle cells; they align START when
                        // position / 3 is even (2 → 0, 8 → 2) and END when it is odd (5 → 1). All
                        // other cells are centred.
                        holder.findView<LinearLayout>(R.id.root)?.gravity = if ((position + 1) % 3 == 0) {
                            if (position / 3 % 2 == 0) {
                                Gravity.START
                            } else {
                                Gravity.END
                            }
                        } else {
                            Gravity.CENTER
                        }

                        holder.findView<RelativeLayout>(R.id.ry_head)?.run {
                            // The avatar box size alternates by grid row: positions 1–3 give
                            // (position-1)/3 = 0 and use w75, positions 4–6 give 1 and use w85,
                            // and positions 7–9 use w75 again.
                            resources.getDimensionPixelOffset(if ((position - 1) / 3 % 2 == 0) R.dimen.w75 else R.dimen.w85).let {
                                layoutParams = LinearLayout.LayoutParams(it, it)
                            }
                        }
                    }
                }
            }

            override fun getItemType(position: Int): Int {
                // Type 0 is used only for position 0, which getItemLayout maps to the head layout;
                // every other position uses the body layout.
                return if (position == 0) 0 else 1
            }

            override fun getItemLayout(viewType: Int): Int {
                return if (viewType == 0) R.layout.item_fortune_rank_head else R.layout.item_fortune_rank_body
            }
        }
    }

    override fun initView() {
        findViewById<ConstraintLayout>(R.id.viewRoot).setBackgroundColor(Color.BLACK)
        window.statusBarColor = Color.BLACK
        StatusBarUtils.setStatusBar(this, false)
        tb.title = ""
        tb.titleColor = Color.WHITE
        tb.backSrc = R.drawable.arrow_back
        tb.optionIcon = R.drawable.share_white
        tb.optionVisibility = TitleView.visibleFlag
        tb.optionClick = View.OnClickListener {
            showPlayDialog()
        }
        // The span lookup mirrors getItemType: position 0 takes all 3 columns, and each body item
        // takes one column.
        recycler.layoutManager = GridLayoutManager(this, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position == 0) 3 else 1
                }
            }
        }
        recycler.adapter = adapter
        // The first request and every load-more request call the same `load()`, and their results
        // arrive only through `rankList` in observeViewModel.
        viewModel.load()
        recycler.loadMore {
            viewModel.load()
        }
    }

    /**
     * The dialog is created on the first share click and reused after that.
     */
    private var dialog: ShareDialog2? = null
    private fun showPlayDialog() {
        Play().apply {
            type = "30"
            opusTitle = "想和你一起玩！"
            shareContent = "你能是富豪吗？来这里试试尊享荣誉与财富，快点哦！"
        }.also {
            if (dialog == null) {
                dialog = ShareDialog2(this@FortuneRankActivity, it, 20)
            }
            dialog?.show()
        }
    }

    override fun getLayoutId() = R.layout.activity_fortune_rank

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to UMShareAPI so the share flow started from the dialog
        // receives its result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun observeViewModel() {
        // Each emission is appended rather than replacing the list. The whole adapter is refreshed
        // because the head item depends on the first three users and the item count does not map
        // one-to-one onto list entries.
        viewModel.rankList.observe(this) {
            users.addAll(it)
            adapter.notifyDataSetChanged()
        }
    }
}

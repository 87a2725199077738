/*
 * Shows an honor ranking in one of two modes chosen by the "type" intent extra. Mode 0 lists Model
 * groups vertically, each with a nested grid of its prize users, and mode 1 shows a flat
 * three-column grid of users. initView reads the mode, builds only the matching adapter, then asks
 * FortuneViewModel to load that mode. observeData appends each emitted list into models or users,
 * refreshes the adapter and sets the title bar text. Tapping a user in either mode opens
 * UserActivity with that user's id.
 */
package com.dornelin.spacetime.module.fortune

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.dornelin.spacetime.AssetHolder
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.BaseActivity
import com.dornelin.spacetime.activity.UserActivity
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.base.TitleView
import com.dornelin.spacetime.bean.Model
import com.dornelin.spacetime.bean.User
import com.dornelin.spacetime.utils.IntentUtils

open class HonorRankActivity : BaseActivity<FortuneViewModel>() {

    /**
     * Only adapter is initialized when type is 0, and only finalAdapter when type is 1.
     */
    lateinit var adapter: SingleAdapter<Model>
    lateinit var finalAdapter: SingleAdapter<User>
    var type = 0
        private set

    /**
     * Backing lists held by the adapters; observers append to them in place, so each adapter keeps
     * the same list instance.
     */
    val models = ArrayList<Model>()
    val users = ArrayList<User>()

    private val assetHolder by lazy { AssetHolder(this) }

    override fun initAdapter() {
        if (type == 0) {
            adapter = object : SingleAdapter<Model>(models, R.layout.item_honor_rank) {
                override fun bindItem(holder: RecyclerViewHolder, data: Model, i: Int) {
                    holder.itemView.findViewById<TextView>(R.id.tv_header).text = data.dataTitle
                    holder.getTextView(R.id.tv_tocz)?.apply {
                        // Inside this branch type is 0, so tv_tocz always shows the group title.
                        if (type == 0) {
                            text = data.dataTitle
                        }
                        visibility = if (type == 0) View.VISIBLE else View.GONE
                    }
                    // Within apply the receiver is the nested RecyclerView, so layoutManager and
                    // adapter below set that view's properties, not the activity's adapter field.
                    holder.itemView.findViewById<RecyclerView?>(R.id.recycler)?.apply {
                        // Span count is the prize count capped at 3: 2 prizes give 2 columns, and
                        // 5 prizes give 3. prizeList must be non-null here.
                        layoutManager = GridLayoutManager(
                            this@HonorRankActivity,
                            if (data.prizeList!!.size < 3) data.prizeList.size else 3
                        )
                        adapter = object : SingleAdapter<User>(
                            data.prizeList,
                            R.layout.item_honor_user
                        ) {
                            // user keeps the outer Model reachable as data, which the description
                            // uses.
                            override fun bindItem(holder: RecyclerViewHolder, user: User, i: Int) {
                                holder.loadImage(R.id.iv_header, user.headUrl, R.mipmap.ic_default)
                                holder.getTextView(R.id.tv_desc)?.apply {
                                    // type is 0 for this nested adapter, so tv_desc stays hidden
                                    // and nicknames are black.
                                    visibility = if (type == 1) View.VISIBLE else View.GONE
                                    if (type == 1) {
                                        text = data.dataTitle
                                    }
                                }
                                holder.getTextView(R.id.tv_nick)
                                    ?.apply {
                                        text = user.nickName
                                        setTextColor(
                                            if (type == 0) Color.BLACK else Color.parseColor(
                                                "#999999"
                                            )
                                        )
                                    }
                            }
                        }.apply {

                            setOnItemClickListener { user, _ ->
                                IntentUtils.startActivityWithString(
                                    this@HonorRankActivity,
                                    UserActivity::class.java,
                                    user.userId
                                )
                            }
                        }
                    }
                }
            }
        } else if (type == 1) {
            finalAdapter = object : SingleAdapter<User>(users, R.layout.item_honor_user) {
                override fun bindItem(holder: RecyclerViewHolder, data: User, i: Int) {
                    // In the three-column grid, position 1 is the middle of the first row and gets
                    // the larger 62px dimension; every other position uses 46px.
                    val size = resources.getDimensionPixelOffset(
                        if (i == 1)
                            R.dimen.widget_62px
                        else
                            R.dimen.widget_46px
                    )
                    (holder.getView(R.id.container) as RelativeLayout?)?.apply {
                        // New ConstraintLayout params constrained to both parent edges center the
                        // container horizontally at the chosen square size.
                        val params = ConstraintLayout.LayoutParams(size, size)
                        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams = params
                    }

                    // Positions 0 and 2 are pushed down by the 100px dimension, so the middle item
                    // of the top row sits higher. All others get 0, which also clears padding left
                    // on a recycled view.
                    holder.itemView.setPadding(
                        0,
                        if (i == 2 || i == 0) resources.getDimensionPixelOffset(R.dimen.widget_100px) else 0,
                        0,
                        0
                    )

                    holder.loadImage(R.id.iv_header, data.headUrl, R.mipmap.ic_default)
                    // type is 1 here, so tv_desc shows the prize name and nicknames are gray.
                    holder.getTextView(R.id.tv_desc)?.apply {
                        visibility = if (type == 1) View.VISIBLE else View.GONE
                        if (type == 1) {
                            text = data.prizeName
                        }
                    }
                    holder.getTextView(R.id.tv_nick)
                        ?.apply {
                            text = data.nickName
                            setTextColor(
                                if (type == 0) Color.BLACK else Color.parseColor(
                                    "#999999"
                                )
                            )
                        }
                }
            }.apply {
                setOnItemClickListener { user, i ->
                    IntentUtils.startActivityWithString(
                        this@HonorRankActivity,
                        UserActivity::class.java,
                        user.userId
                    )
                }
            }
        }

        // Mode 0 stacks groups in a vertical list; mode 1 lays users out in three columns,
        // matching the positions bindItem treats specially.
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            if (type == 0) LinearLayoutManager(this) else GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recycler).adapter =
            if (type == 0) adapter else finalAdapter
    }

    override fun getLayoutId() = R.layout.activity_honor_rank

    override fun initView() {
        // The mode defaults to 0 when the extra is absent; the adapters are built before loading
        // is requested.
        type = intent.getIntExtra("type", 0)
        initAdapter()
        viewModel.loadData(type)
    }

    override fun observeData() {
        // Each emission is added to the existing items; the list is not cleared first.
        viewModel.modelList.observe(this, Observer {
            models.addAll(it)
            adapter.notifyDataSetChanged()
        })

        viewModel.userList.observe(this, Observer {
            users.addAll(it)
            finalAdapter.notifyDataSetChanged()
        })

        viewModel.title.observe(this, Observer {
            findViewById<TitleView>(R.id.tb).setTitle(it)
        })
    }
}

/*
 * Lists adoptable pets in a three-column grid. initView requests the pet list from
 * FortuneViewModel and binds an adapter over assets, and observeData appends each emitted list and
 * refreshes the adapter. Each item's button calls adopt with that item's remark and this activity.
 */
package com.dornelin.spacetime.module.fortune

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.BaseActivity
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.base.TitleView
import com.dornelin.spacetime.bean.AssetChild

class PetsActivity : BaseActivity<FortuneViewModel>() {

    val assets = ArrayList<AssetChild>()
    lateinit var adapter: SingleAdapter<AssetChild>

    override fun getLayoutId() = R.layout.activity_pet

    override fun initView() {
        viewModel.loadPets()
        findViewById<TitleView>(R.id.tb).setTitle("宠物领养")
        adapter = object : SingleAdapter<AssetChild>(assets, R.layout.item_book) {
            override fun bindItem(holder: RecyclerViewHolder, data: AssetChild, i: Int) {
                // The image source comes from the item's title field, and the two unused text
                // views are hidden.
                holder.loadImage(R.id.iv_header, data.title)
                holder.setVisible(R.id.tv_default, false)
                holder.setVisible(R.id.tv_nick, false)
                holder.getTextView(R.id.tv_confirm)?.apply {
                    text = "领养"
                    setOnClickListener {
                        viewModel.adopt(data.remark, this@PetsActivity)
                    }
                }
            }
        }
        // Equal horizontal padding of the 23px dimension on both sides, none vertically.
        findViewById<RecyclerView>(R.id.recycler).setPadding(resources.getDimensionPixelOffset(R.dimen.widget_23px),0,resources.getDimensionPixelOffset(R.dimen.widget_23px),0)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = GridLayoutManager(this,3)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
    }

    override fun observeData() {
        viewModel.petList.observe(this, Observer {
            // Items are appended, not replaced, so assets grows with each emission.
            assets.addAll(it)
            adapter.notifyDataSetChanged()
        })
    }
}

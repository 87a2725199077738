/*
 * Shows the works results of a search as a three-column grid, fed by the SearchViewModel shared
 * with the search activity. A new keyword clears the grid and requests the first page with type
 * VXIU. Each otherResults emission appends a page, and scrolling to the end asks for the next page
 * only when the last one was full. isLoading is set when a request goes out and cleared on every
 * otherResults emission. Tapping a cell opens a media viewer with all loaded ids and the tapped
 * position.
 */
package com.dornelin.spacetime.module.search

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.dornelin.spacetime.R
import com.dornelin.spacetime.activity.MindMediaActivity
import com.dornelin.spacetime.activity.UserActivity
import com.dornelin.spacetime.base.BaseFragment
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.bean.User2
import com.dornelin.spacetime.internet.loadMore
import com.dornelin.spacetime.utils.IntentUtils
import com.dornelin.spacetime.widget.GridSpItem
import kotlinx.android.synthetic.main.fragment_user_level3.*

class SearchArtFragment : BaseFragment<SearchViewModel>() {

    override val layoutId = R.layout.fragment_user_level3

    override fun initData() {

    }

    // This starts true, so no page is requested before the first results arrive.
    var isLoading = true
    lateinit var adapter: SingleAdapter<User2>
    val userList = arrayListOf<User2>()

    override fun initView(view: View) {
        val layoutManager = GridLayoutManager(requireContext(), 3)
        recycler.addItemDecoration(GridSpItem(3, 4))
        recycler.layoutManager = layoutManager
        recycler.adapter = adapter
        recycler.loadMore {
            if (!isLoading) {
                // Pages hold ten results. With 20 loaded, page is 2 and page 3 is requested; with
                // 25 the last page was short, so nothing is requested. isLoading is set either
                // way, so no new attempt is made until otherResults emits again.
                val page = userList.size / 10
                // Only a full last page means there may be more results
                if (userList.size >= 10 && userList.size % 10 == 0) {
                    viewModel.search(viewModel.keyword, type = "VXIU", page = page + 1)
                }
                isLoading = true
            }
        }
    }

    override fun initAdapter() {
        initViewModel()
        adapter = object : SingleAdapter<User2>(userList, R.layout.item_search_mind) {
            override fun convert(holder: RecyclerViewHolder, data: User2, position: Int) {
                holder.setImageUrl(R.id.icon, data.icon, R.color.semitransparent)
                holder.setImageUrl(R.id.head, data.headUrl, R.color.semitransparent)
                holder.setText(R.id.title, data.name)
                holder.setText(R.id.name, data.nickName)
                holder.getView(R.id.add)?.setOnClickListener {
                    IntentUtils.startActivityWithString(requireContext(), UserActivity::class.java, data.userId)
                }
            }
        }
        // The clicked item is not used; only its index goes to the viewer.
        adapter.setOnItemClick { user2, i -> openMindMedia(i) }
    }

    private fun openMindMedia(index: Int) {
        val idList = arrayListOf<String>()
        val typeList = arrayListOf<String>()
        // Builds parallel lists with one entry per loaded result, each typed VXIU, so the position
        // passed below indexes the same item in both.
        userList.map {
            idList.add(it.id)
            typeList.add("VXIU")
        }
        val intent = Intent(requireContext(), MindMediaActivity::class.java).apply {
            putExtra("isExcellent", false)
            putExtra("position", index)
            putStringArrayListExtra("idList", idList)
            putStringArrayListExtra("typeList", typeList)
        }
        startActivity(intent)
    }

    override fun observeViewModel() {
        viewModel.keywordLiveData.observe(this, Observer {
            // Only a keyword that differs from the stored one triggers a fresh search. The
            // activity blanks viewModel.keyword when the field is emptied, so repeating a word
            // still searches.
            if (viewModel.keyword != it) {
                userList.clear()
                adapter.notifyDataSetChanged()
                viewModel.search(it!!, type = "VXIU")
                isLoading = true
            }
            viewModel.keyword = it
        })
        viewModel.otherResults.observe(this, Observer {
            // A null result adds nothing but still ends the loading state.
            if (it != null) {
                userList.addAll(it)
                adapter.notifyDataSetChanged()
            }
            isLoading = false
        })
    }
}

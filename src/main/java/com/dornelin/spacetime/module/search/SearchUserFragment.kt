/*
 * Shows user search results in a two-column grid and lets the user open a profile or add a friend
 * from each cell. The fragment's `list` is the same list the adapter renders, so every change is
 * made to `list` and then followed by `notifyDataSetChanged`. A new keyword from the shared view
 * model clears the list and starts a search at page 0. Each batch from `userResults` is appended
 * and ends the loading state. Results coming back from the profile screen update the cell that was
 * last tapped.
 */
package com.dornelin.spacetime.module.search

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.dornelin.spacetime.R
import com.dornelin.spacetime.activity.DialogLoginActivity
import com.dornelin.spacetime.activity.UserActivity
import com.dornelin.spacetime.base.BaseFragment
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.bean.User2
import com.dornelin.spacetime.internet.isLogin
import com.dornelin.spacetime.internet.loadMore
import com.dornelin.spacetime.utils.PreferenceUtils
import com.dornelin.spacetime.utils.IntentUtils
import com.dornelin.spacetime.utils.ToastUtils

import kotlinx.android.synthetic.main.layout_recycler_view.*

class SearchUserFragment : BaseFragment<SearchViewModel>() {
    // Assigned in `initAdapter`, which must run before `initView` hands it to the recycler, or
    // reading it throws.
    lateinit var adapter: SingleAdapter<User2>
    val list = ArrayList<User2>()
    override val layoutId = R.layout.layout_recycler_view
    // Blocks repeated load-more triggers until `userResults` delivers a batch.
    var loading = false
    // Set when an avatar is tapped, and read in `onActivityResult` to find the row to update.
    private var currentPosition = 0



    override fun initView(view: View) {
        recycler.layoutManager = GridLayoutManager(requireContext(), 2)
        recycler.adapter = adapter
        recycler.loadMore {
            if (!loading) {
                // Pages hold 10 items, so 20 loaded items give page 2 and a request for page 3.
                val page = list.size / 10
                // Only request the next page when the current one came back full
                if (list.size >= 10 && list.size % 10 == 0) {
                    vm.search(vm.keyword, "USER", page + 1)
                }
                loading = true
            }
        }
    }

    override fun observeData() {
        // A different keyword empties the grid before the new search, so old and new results never
        // mix.
        vm.keywordLiveData.observe(this){
            if (vm.keyword != it){
                list.clear()
                adapter.notifyDataSetChanged()
                vm.search(it, "USER")
                loading = true
            }
        }
        vm.userResults.observe(this){
            // A null batch leaves the list unchanged, but loading is still cleared below.
            it?.let { list ->
                this.list.addAll(list)
                adapter.notifyDataSetChanged()
            }
            loading = false
        }
    }

    override fun lazyLoad() {

    }
    override fun initAdapter() {
        initViewModel()
        // The adapter is given `list` itself, so it renders whatever the fragment adds to or
        // clears from it.
        adapter = object: SingleAdapter<User2>(list, R.layout.item_user_search){
            override fun bindData(holder: RecyclerViewHolder, data: User2, position: Int) {
                holder.loadImage(R.id.userImg, data.icon)
                holder.setText(R.id.userName, data.nickName)
                // `position` is captured per binding and saved so the returned follow state lands
                // on this row.
                holder.getImageView(R.id.userImg)?.setOnClickListener {
                    setCurrentPosition(position)
                    val intent = Intent(requireContext(), UserActivity::class.java)
                    intent.putExtra("TAG", data.userId)
                    startActivityForResult( intent,
                        1001)
                }
                // An `isFriend` of 0 shows the "add" label, and any other value shows the "added"
                // label.
                holder.setText(
                    R.id.followStr,
                    if (0 == data.isFriend) "加朋友"
                    else "已添加"
                )
                holder.getView(R.id.add)?.setOnClickListener {
                    // Logged-out users are sent to the login dialog instead.
                    if (!isLogin(requireContext())) {
                        IntentUtils.startActivityWithTransition(context, DialogLoginActivity::class.java)
                        return@setOnClickListener
                    }
                    val currentUser = PreferenceUtils.getCurrentUser(requireContext())
                    if (currentUser != null && currentUser.userId == data.userId) {
                        ToastUtils.showShortToast("不能对自己进行操作")
                        return@setOnClickListener
                    }
                    // Only rows not yet marked as friends send the IM request and the API call;
                    // the row flips to 1 once the API callback runs.
                    if (0 == data.isFriend) {
                        vm.sendFriendRequest(data)
                        vm.addFriend(data.userId) {
                            this@SearchUserFragment.list[position].isFriend = 1
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result carrying data updates the row at
        // `currentPosition`; a missing "follow" extra counts as false and gives 0.
        if (resultCode == RESULT_OK) {
            data?.let {
                val follow = it.getBooleanExtra("follow", false)
                list[currentPosition].isFriend = if (follow) 1 else 0
                adapter.notifyDataSetChanged()
            }
        }
    }



}

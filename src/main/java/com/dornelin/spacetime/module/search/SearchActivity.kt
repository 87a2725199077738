/*
 * Drives the search screen: a text field, a history list stored in the app database, and a pager
 * of two result fragments that share SearchViewModel. A keyword is submitted from the keyboard
 * action or by tapping a history row. Either way it sets keywordLiveData, which the fragments
 * observe to run their searches, and records it through updateSearchHistory, whose callback
 * refreshes the history list on the UI thread. Database reads and writes run on worker threads.
 * The db and adapter fields are created in initAdapter and used by initView, so initAdapter has to
 * run first.
 */
package com.dornelin.spacetime.module.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.dornelin.spacetime.R
import com.dornelin.spacetime.base.BaseActivity
import com.dornelin.spacetime.base.RecyclerViewHolder
import com.dornelin.spacetime.base.SingleAdapter
import com.dornelin.spacetime.config.ApiEndpoints
import com.dornelin.spacetime.database.AppDatabase
import com.dornelin.spacetime.database.entity.SearchEntity
import com.dornelin.spacetime.utils.ConfigHelper
import com.dornelin.spacetime.utils.KeyboardUtils
import com.dornelin.spacetime.widget.MyPagerAdapter
import kotlinx.android.synthetic.main.activity_search.*
import kotlin.concurrent.thread

class SearchActivity : BaseActivity<SearchViewModel>() {
    /**
     * This is the list the history adapter displays. After loadHistory it holds every stored
     * entry, ordered by TimeDescComparator.
     */
    val historyList = arrayListOf<SearchEntity>()
    lateinit var db: AppDatabase
    lateinit var adapter: SingleAdapter<SearchEntity>

    override fun getLayoutId() = R.layout.activity_search

    override fun initView() {
        val titleList =
            mutableListOf("用户", "作品")
        val sList: ArrayList<Fragment> = arrayListOf(
            SearchUserFragment(),
            SearchArtFragment()
        )
        // Tab titles and fragments are matched by index, so both lists must keep the same order.
        pager.adapter = MyPagerAdapter(supportFragmentManager, sList)
        tab.setViewPager(pager, titleList.toTypedArray()) //绑定
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        loadHistory()
        input.imeOptions = IME_ACTION_SEARCH
        // A blank query is never submitted. It only shows the history panel again when there is
        // history to show.
        input.setOnEditorActionListener { view, actionId, event ->
            if (input.text.toString().isNotBlank()) {
                val keyword = input.text.toString()
                viewModel.keywordLiveData.value = keyword
                KeyboardUtils.hideKeyboard(this, input)
                // The callback may arrive off the main thread, so the adapter refresh is posted
                // with runOnUiThread.
                viewModel.updateSearchHistory(db, keyword, historyList) {
                    runOnUiThread {
                        adapter.notifyDataSetChanged()
                    }
                }
            } else {
                ly_history.visibility = if (historyList.isNotEmpty()) View.VISIBLE else View.GONE
            }
            true
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Emptying the field blanks viewModel.keyword. The fragments' keyword observers then
            // treat the same word as new when it is searched again. The result panel is swapped
            // back to history.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    viewModel.keyword = ""
                    ly_history.visibility = if (historyList.isNotEmpty()) View.VISIBLE else View.GONE
                    ly_result.visibility = View.GONE
                } else if (s.toString() == "*#*#220807#*#*") {
                    // Hidden code that switches between the production and the test server
                    if (ApiEndpoints.serverUrl == "https://www.app-host.example/") {
                        ConfigHelper.IntPrefStore.putString("SERVER_URL", "https://test.app-host.example/")
                        Snackbar.make(input, "TEST", Snackbar.LENGTH_SHORT).show()
                    } else {
                        ConfigHelper.IntPrefStore.putString("SERVER_URL", "https://www.app-host.example/")
                        Snackbar.make(input, "REMOTE", Snackbar.LENGTH_SHORT).show()
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        clear.setOnClickListener {
            viewModel.keyword = ""
            input.setText("")
        }
        // The screen list is cleared at once. Every stored row is then deleted on a worker thread,
        // so the main thread never waits on the database.
        clean.setOnClickListener {
            historyList.clear()
            adapter.notifyDataSetChanged()
            ly_history.visibility = View.GONE
            thread {
                db.getDao().delete(db.getDao().getAll())
            }
        }
        back.setOnClickListener {
            finish()
        }
    }

    override fun initAdapter() {
        db = AppDatabase.getInstance(this)
        adapter = object : SingleAdapter<SearchEntity>(historyList, R.layout.item_search_history) {
            override fun convert(holder: RecyclerViewHolder, data: SearchEntity, position: Int) {
                holder.setText(R.id.search, data.value)
                holder.getView(R.id.delete)?.setOnClickListener {
                    // The entry's index is looked up when the click happens. The list and
                    // visibility update before the database delete, which runs on a worker thread.
                    val index = this.data.indexOf(data)
                    historyList.removeAt(index)
                    notifyDataSetChanged()
                    thread {
                        db.getDao().delete(data)
                    }
                    ly_history.visibility = if (this.data.isNotEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
        // Tapping a history row acts like submitting it: the field is filled with the cursor at
        // the end, the searches start and the entry is recorded again.
        adapter.setOnItemClick { search, index ->
            viewModel.keywordLiveData.value = search.value
            input.setText(search.value)
            input.setSelection(search.value.length)
            KeyboardUtils.hideKeyboard(this, input)
            viewModel.updateSearchHistory(db, search.value, historyList) {
                runOnUiThread {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun observeViewModel() {
        // Any emission of user results hides history and shows the result panel.
        viewModel.userResults.observe(this) {
            ly_history.visibility = View.GONE
            ly_result.visibility = View.VISIBLE
        }
    }

    /**
     * On the first run, the FirstSearch preference defaults to true. Three starter entries are
     * then inserted and the flag is cleared before reading. The rows are read and sorted off the
     * main thread; historyList is replaced on the UI thread.
     */
    private fun loadHistory() {
        thread {
            if (ConfigHelper.IntPrefStore.getBoolean("FirstSearch", true)) {
                db.getDao().insert(SearchEntity(value = "乐器表演"))
                db.getDao().insert(SearchEntity(value = "流行歌曲"))
                db.getDao().insert(SearchEntity(value = "舞蹈"))
                ConfigHelper.IntPrefStore.putBoolean("FirstSearch", false)
            }
            val loaded = db.getDao().all.sortedWith(TimeDescComparator)
            runOnUiThread {
                historyList.clear()
                historyList.addAll(loaded)
                adapter.notifyDataSetChanged()
                ly_history.visibility = if (historyList.isNotEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Orders entries by sid, largest first. For sids 3 and 5, compare(3, 5) returns 1, so 5 is
     * placed before 3.
     */
    private object TimeDescComparator : Comparator<SearchEntity> {
        override fun compare(a: SearchEntity?, b: SearchEntity?): Int =
            if (a!!.sid!! < b!!.sid!!) {
                1
            } else {
                -1
            }
    }
}

// Stand-in for Kotlin Android Extensions' synthetic properties of layout activity_search (used by module/search/SearchActivity.kt):
// each finds its view by id in the activity, as the compiler plugin did.
package kotlinx.android.synthetic.main.activity_search

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.back get() = SyntheticViews.find<android.view.View>(this, R.id.back)
val android.app.Activity.clean get() = SyntheticViews.find<android.view.View>(this, R.id.clean)
val android.app.Activity.clear get() = SyntheticViews.find<android.view.View>(this, R.id.clear)
val android.app.Activity.input get() = SyntheticViews.find<android.widget.EditText>(this, R.id.input)
val android.app.Activity.ly_history get() = SyntheticViews.find<android.view.View>(this, R.id.ly_history)
val android.app.Activity.ly_result get() = SyntheticViews.find<android.view.View>(this, R.id.ly_result)
val android.app.Activity.pager get() = SyntheticViews.find<androidx.viewpager.widget.ViewPager>(this, R.id.pager)
val android.app.Activity.recycler get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.recycler)
val android.app.Activity.tab get() = SyntheticViews.find<com.flyco.tablayout.SlidingTabLayout>(this, R.id.tab)

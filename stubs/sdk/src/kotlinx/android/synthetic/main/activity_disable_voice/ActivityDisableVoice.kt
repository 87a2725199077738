// Stand-in for Kotlin Android Extensions' synthetic properties of layout activity_disable_voice (used by activity/new_/DisableVoiceActivity.kt):
// each finds its view by id in the activity, as the compiler plugin did.
package kotlinx.android.synthetic.main.activity_disable_voice

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.et_search get() = SyntheticViews.find<android.widget.EditText>(this, R.id.et_search)
val android.app.Activity.ll_search get() = SyntheticViews.find<android.view.View>(this, R.id.ll_search)
val android.app.Activity.recycler get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.recycler)
val android.app.Activity.refresh get() = SyntheticViews.find<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(this, R.id.refresh)
val android.app.Activity.tv_cancel get() = SyntheticViews.find<android.view.View>(this, R.id.tv_cancel)
val android.app.Activity.tv_success get() = SyntheticViews.find<android.view.View>(this, R.id.tv_success)

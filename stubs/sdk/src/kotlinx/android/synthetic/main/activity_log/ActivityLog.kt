// Stand-in for Kotlin Android Extensions' synthetic properties of layout activity_log (used by fragment/my/CrashLogActivity.kt):
// each finds its view by id in the activity, as the compiler plugin did.
package kotlinx.android.synthetic.main.activity_log

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.recycler get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.recycler)

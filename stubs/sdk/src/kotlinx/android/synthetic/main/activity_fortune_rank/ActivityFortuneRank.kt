// Stand-in for Kotlin Android Extensions' synthetic properties of layout activity_fortune_rank (used by module/fortune/FortuneRankActivity.kt):
// each finds its view by id in the activity, as the compiler plugin did.
package kotlinx.android.synthetic.main.activity_fortune_rank

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.recycler get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.recycler)
val android.app.Activity.tb get() = SyntheticViews.find<com.dornelin.spacetime.base.TitleView>(this, R.id.tb)
val android.app.Activity.viewRoot get() = SyntheticViews.find<androidx.constraintlayout.widget.ConstraintLayout>(this, R.id.viewRoot)

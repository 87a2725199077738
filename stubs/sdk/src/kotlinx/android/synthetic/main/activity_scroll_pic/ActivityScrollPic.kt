// Stand-in for Kotlin Android Extensions' synthetic properties of layout activity_scroll_pic (used by module/fortune/FortuneHelpActivity.kt):
// each finds its view by id in the activity, as the compiler plugin did.
package kotlinx.android.synthetic.main.activity_scroll_pic

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val android.app.Activity.pic get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.pic)
val android.app.Activity.progress get() = SyntheticViews.find<android.widget.ProgressBar>(this, R.id.progress)
val android.app.Activity.tb get() = SyntheticViews.find<com.dornelin.spacetime.base.TitleView>(this, R.id.tb)

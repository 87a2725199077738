// Stand-in for Kotlin Android Extensions' synthetic properties of layout fragment_user_level3 (used by module/search/SearchArtFragment.kt):
// each finds its view by id in the fragment's view, as the compiler plugin did.
package kotlinx.android.synthetic.main.fragment_user_level3

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val androidx.fragment.app.Fragment.recycler get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.recycler)

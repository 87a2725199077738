// Stand-in for Kotlin Android Extensions' synthetic properties of layout layout_recycler_view (used by module/search/SearchUserFragment.kt):
// each finds its view by id in the fragment's view, as the compiler plugin did.
package kotlinx.android.synthetic.main.layout_recycler_view

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val androidx.fragment.app.Fragment.recycler get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.recycler)

// Stand-in for Kotlin Android Extensions' synthetic properties of layout fragment_fortune (used by module/fortune/FortuneFragment.kt):
// each finds its view by id in the fragment's view, as the compiler plugin did.
package kotlinx.android.synthetic.main.fragment_fortune

import com.dornelin.spacetime.R
import kotlinx.android.synthetic.SyntheticViews

val androidx.fragment.app.Fragment.back get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.back)
val androidx.fragment.app.Fragment.bg_pet get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.bg_pet)
val androidx.fragment.app.Fragment.change get() = SyntheticViews.find<android.widget.TextView>(this, R.id.change)
val androidx.fragment.app.Fragment.chat get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.chat)
val androidx.fragment.app.Fragment.cy_me get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.cy_me)
val androidx.fragment.app.Fragment.cy_tool get() = SyntheticViews.find<android.widget.LinearLayout>(this, R.id.cy_tool)
val androidx.fragment.app.Fragment.divide get() = SyntheticViews.find<android.view.View>(this, R.id.divide)
val androidx.fragment.app.Fragment.feature_cs get() = SyntheticViews.find<android.widget.TextView>(this, R.id.feature_cs)
val androidx.fragment.app.Fragment.feature_rank get() = SyntheticViews.find<android.widget.TextView>(this, R.id.feature_rank)
val androidx.fragment.app.Fragment.feature_statement get() = SyntheticViews.find<android.widget.TextView>(this, R.id.feature_statement)
val androidx.fragment.app.Fragment.feature_strategy get() = SyntheticViews.find<android.widget.TextView>(this, R.id.feature_strategy)
val androidx.fragment.app.Fragment.fortune_panel get() = SyntheticViews.find<android.widget.TextView>(this, R.id.fortune_panel)
val androidx.fragment.app.Fragment.iv_user get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.iv_user)
val androidx.fragment.app.Fragment.logo get() = SyntheticViews.find<android.widget.ImageView>(this, R.id.logo)
val androidx.fragment.app.Fragment.player get() = SyntheticViews.find<com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer>(this, R.id.player)
val androidx.fragment.app.Fragment.rank_panel get() = SyntheticViews.find<android.widget.TextView>(this, R.id.rank_panel)
val androidx.fragment.app.Fragment.recycler_income get() = SyntheticViews.find<androidx.recyclerview.widget.RecyclerView>(this, R.id.recycler_income)
val androidx.fragment.app.Fragment.refresh get() = SyntheticViews.find<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(this, R.id.refresh)
val androidx.fragment.app.Fragment.title_asset get() = SyntheticViews.find<android.widget.TextView>(this, R.id.title_asset)
val androidx.fragment.app.Fragment.title_consume get() = SyntheticViews.find<android.widget.TextView>(this, R.id.title_consume)
val androidx.fragment.app.Fragment.tv_achieve get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_achieve)
val androidx.fragment.app.Fragment.tv_consume get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_consume)
val androidx.fragment.app.Fragment.tv_degree get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_degree)
val androidx.fragment.app.Fragment.tv_fortune get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_fortune)
val androidx.fragment.app.Fragment.tv_grade get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_grade)
val androidx.fragment.app.Fragment.tv_investment get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_investment)
val androidx.fragment.app.Fragment.tv_nation get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_nation)
val androidx.fragment.app.Fragment.tv_rank get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_rank)
val androidx.fragment.app.Fragment.tv_title get() = SyntheticViews.find<android.widget.TextView>(this, R.id.tv_title)
val androidx.fragment.app.Fragment.user get() = SyntheticViews.find<android.widget.TextView>(this, R.id.user)
val androidx.fragment.app.Fragment.v_red_chat get() = SyntheticViews.find<android.view.View>(this, R.id.v_red_chat)

/*
 * Screen that calls fullLayout with lightNavBar set, then puts a FortuneFragment into the
 * container, replacing any fragment already there.
 */
package com.dornelin.spacetime.module.fortune

import com.google.android.material.R
import com.dornelin.spacetime.base.BaseActivity
import com.dornelin.spacetime.data.vm.NULL
import com.dornelin.spacetime.internet.fullLayout

class FortuneActivity : BaseActivity<NULL>() {

    override fun getLayoutId(): Int = com.dornelin.spacetime.R.layout.activity_fortune
    override fun initData() {

    }

    override fun initView() {
        fullLayout(lightNavBar = true)
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, FortuneFragment())
            .commit()
    }
}

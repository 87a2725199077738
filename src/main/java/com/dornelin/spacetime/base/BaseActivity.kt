/*
 * Base for activities that each own one ViewModel of type T. onCreate sets the layout from
 * getLayoutId, gets the model from ViewModelProviders scoped to this activity, then runs the
 * subclass hooks in a fixed order.
 */
package com.dornelin.spacetime.base

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.dornelin.spacetime.internet.genericClass

abstract class BaseActivity<T : ViewModel> : AppCompatActivity() {

    lateinit var mViewModel: T

    /** Subclasses read the model as viewModel or vm. */
    val viewModel: T get() = mViewModel
    val vm: T get() = mViewModel

    private var backBlocked = false

    override fun finish() {
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The class passed is whatever genericClass derives from this activity. Because the
        // provider is scoped to the activity, fragments that ask it for the same class receive
        // this same instance.
        mViewModel = ViewModelProviders.of(this).get(genericClass<T>(this))
        onPrepare()
        // initAdapter runs before initView, which sets the adapters it made; observers are set
        // once the views exist.
        initAdapter()
        initView()
        observeData()
        observeViewModel()
        initData()
    }

    protected open fun onPrepare() {

    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData() {}

    open fun initAdapter() {}

    open fun observeData() {}

    open fun observeViewModel() {}

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When backBlocked is true, the back key returns false and super.onKeyDown is skipped, so
        // the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && backBlocked) return false
        return super.onKeyDown(keyCode, event)
    }

}

/*
 * Fragment base holding one ViewModel of type T. onCreate makes a fresh model from the
 * application's AndroidViewModelFactory, unless createViewModel is overridden, for instance to
 * call initViewModelFromActivity and share the activity's model. onViewCreated runs the adapter,
 * view and observer hooks in order, and onActivityCreated runs initData. loadData runs once, on
 * the first onResume.
 */
package com.dornelin.spacetime.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.dornelin.spacetime.internet.genericClass

abstract class BaseFragment<T : ViewModel> : RootFragment() {

    lateinit var mViewModel: T

    /** Subclasses read the model as viewModel or vm. */
    val viewModel: T get() = mViewModel
    val vm: T get() = mViewModel

    /**
     * Set after the first loadData so later resumes do not reload. It lasts as long as this
     * fragment instance.
     */
    private var loaded = false

    /**
     * Subclasses override this, and createContentView inflates whatever id it holds.
     */
    open val layoutId: Int = 0

    override fun createContentView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(layoutId, group, false)
    }

    open fun initViews(view: View) = initView(view)

    open fun initView(view: View) {}

    open fun initData() {}

    open fun loadData() = lazyLoad()

    open fun lazyLoad() {}

    /** Runs before initViews, which sets the adapters it made. */
    open fun initAdapter() {}

    open fun observeData() {}

    open fun observeViewModel() {}

    open fun observeViewModels() {}

    open fun refreshFortune() {}

    /** Called by a subclass hosted outside MainActivity, before it loads its data. */
    open fun prepareStandalone() {}

    /** The activity's model, shared with the activity and its other fragments. */
    protected fun initViewModel() = initViewModelFromActivity()

    protected open fun createViewModel() {
        // activity?.application!! throws if the fragment is not attached. onCreate runs after
        // attach, so the activity is present there.
        mViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity?.application!!)
            .create(genericClass<T>(this))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createViewModel()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loadData()
            loaded = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        initViews(view)
        observeData()
        observeViewModel()
        observeViewModels()
    }

    protected fun initViewModelFromActivity() {
        // Scoped to the hosting activity, so the activity and sibling fragments asking for the
        // same class get one shared instance.
        mViewModel =
            ViewModelProviders.of(requireActivity()).get(genericClass<T>(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

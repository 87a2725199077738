/*
 * Wraps each fragment's content in a shared frame. onCreateView inflates fragment_base, adds the
 * subclass's createContentView result into the frame's ConstraintLayout with id root, calls
 * onViewReady on the frame and returns it.
 */
package com.dornelin.spacetime.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.umeng.R

abstract class RootFragment : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_base, container, false)
        // The !! throws if fragment_base has no ConstraintLayout with this id.
        val layoutRoot: ConstraintLayout = root.findViewById<ConstraintLayout>(R.id.root)!!
        val view = createContentView(inflater, container, savedInstanceState)
        view?.let {
            layoutRoot.addView(it)
        }
        // onViewReady receives the outer frame, not the subclass content.
        onViewReady(root)
        return root
    }


    protected open fun onViewReady(view: View) {

    }

    abstract fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

/*
 * Fragment that only displays the fragment_demo layout. It inflates with attachToRoot false
 * because the fragment manager adds the returned view to the container itself.
 */
package com.dornelin.spacetime.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dornelin.spacetime.R

class DemoFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_demo, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}

/*
 * Declares a ViewModel with no state or methods of its own.
 */
package com.dornelin.spacetime.data.vm

import androidx.lifecycle.ViewModel

class MainViewModel : ViewModel()

/*
 * Declares an empty ViewModel named NULL that holds no state or behavior.
 */
package com.dornelin.spacetime.data.vm

import androidx.lifecycle.ViewModel

class NULL : ViewModel()

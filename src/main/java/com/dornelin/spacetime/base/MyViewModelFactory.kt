/*
 * Builds view models by reflection through the no-argument constructor, so each model class needs
 * one.
 */
package com.dornelin.spacetime.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MyViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return modelClass.newInstance()
    }

}

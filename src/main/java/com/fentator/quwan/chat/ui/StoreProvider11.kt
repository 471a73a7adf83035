/*
 * Returns the activity's ViewModelStore on each call, so view models are kept in that activity's
 * scope.
 */
package com.fentator.quwan.chat.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreProvider11(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke() = activity.viewModelStore
}

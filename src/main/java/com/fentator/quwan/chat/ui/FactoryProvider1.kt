/*
 * Returns the activity's default ViewModelProvider.Factory, reading it on every invoke rather than
 * when the object is constructed.
 */
package com.fentator.quwan.chat.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class FactoryProvider1(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke() = activity.defaultViewModelProviderFactory
}

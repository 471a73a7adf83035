// Stands in for drake Net's ViewModel scope: a coroutine in viewModelScope whose uncaught errors go to
// NetConfig.errorHandler.
package androidx.lifecycle

import com.drake.net.utils.netExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun ViewModel.scopeNetLife(block: suspend CoroutineScope.() -> Unit): Job =
    viewModelScope.launch(netExceptionHandler, block = block)

// Stands in for kotlinx-coroutines-play-services, whose await needs the real play-services-tasks:
// awaits the stand-in Task of stubs/, which is always complete.
package kotlinx.coroutines.tasks

import com.google.android.gms.tasks.Task

suspend fun <T> Task<T>.await(): T = result

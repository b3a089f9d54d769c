/*
 * Serves as one callback for four unrelated interfaces, and its role depends on where it is
 * passed. Caller and param are cast to the type each role expects, so a mismatched pairing fails
 * with ClassCastException. The type code is read only by execute.
 */
package app.callbacks

import androidx.camera.core.CameraX
import androidx.camera.core.impl.Config
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.android.volley.NoConnectionError
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.soltavia.csg4.services.network.CsgConnectionException
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import kotlinx.coroutines.CompletableDeferred

class MultiTaskCallback(val caller: Any, val param: Any, val type:Int) : Config.OptionMatcher, CallbackToFutureAdapter.Resolver<Any>, Response.ErrorListener,
    SynchronizationGuard.CriticalSection<Any?>{

    // Every option matches, so the search goes through all of them.
    override fun onOptionMatched(option: Config.Option<*>): Boolean = true

    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any>): Any? {
        ProcessCameraProvider.a(caller as ProcessCameraProvider, param as CameraX, completer)
        // The returned string serves as the future's debug tag.
        return "ProcessCameraProvider-initializeCameraX"
    }

    override fun onErrorResponse(error: VolleyError?) {
        // No-connection and timeout errors map to CsgConnectionException, and any other error,
        // null included, maps to a plain Exception; param must be the CompletableDeferred to fail.
        val exception = if (error is NoConnectionError || error is TimeoutError) CsgConnectionException() else Exception()
        (param as CompletableDeferred<*>).completeExceptionally(exception)
    }

    override fun execute(): Any? {
        when(type) {
            3 -> {
                val uploader = caller as Uploader
                @Suppress("UNCHECKED_CAST")
                uploader.c.o(param as Iterable<Nothing>)
            }
            else -> {
                val uploader = caller as Uploader
                // For any type other than 3, param maps each log source name to an Int count, and
                // each entry's count, widened to Long, goes to uploader.i.d with that source and
                // the INVALID_PAYLOD reason.
                for ((logSource, count) in param as Map<*, *>) {
                    uploader.i.d((count as Int).toLong(), LogEventDropped.Reason.INVALID_PAYLOD, logSource as String)
                }
            }
        }
        // The critical section yields no value in either branch.
        return null
    }
}

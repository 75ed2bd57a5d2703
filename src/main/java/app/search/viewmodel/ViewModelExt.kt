package app.search.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

// A failure goes to onError, so it is not thrown out of the coroutine; onComplete runs after it.
fun ViewModel.launch(
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) {
    viewModelScope.launch {
        // onComplete runs in the finally block, so it runs after success, failure or cancellation.
        try {
            block()
        } catch (e: Exception) {
            onError(e)
        } finally {
            onComplete()
        }
    }
}

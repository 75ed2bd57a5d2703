package app.search.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

// onError is accepted but not invoked; a failure propagates after onComplete runs.
fun ViewModel.launch(
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) {
    viewModelScope.launch {
        // onComplete runs in the finally block, so it runs after success, failure or cancellation.
        try {
            block()
        } finally {
            onComplete()
        }
    }
}

package app.search.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import o0OO0o0.o000.m
import o0OO0o0.o000.n

// onError is accepted but not invoked; a failure propagates after onComplete runs.
fun m.launch(
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
    block: suspend CoroutineScope.() -> Unit
) {
    n.Oo00o(this).launch {
        // onComplete runs in the finally block, so it runs after success, failure or cancellation.
        try {
            block()
        } finally {
            onComplete()
        }
    }
}

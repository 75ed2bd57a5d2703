package app.model.util

/** Holds a shared timestamp value; -1 until set. */
object SyncClock {
    @JvmStatic
    var lastTimestamp = -1L
}

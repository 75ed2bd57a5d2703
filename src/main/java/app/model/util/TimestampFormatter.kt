package app.model.util

import java.text.SimpleDateFormat
import java.util.Date

/** Timestamp / date formatting utilities. */
object TimestampFormatter {

    /** Convert millisecond timestamp string to "yyyyMMddHHmmss" format. */
    fun formatStamp(s: String): String =
        SimpleDateFormat("yyyyMMddHHmmss").format(Date(s.toLong()))

    /** Get current system time as a formatted stamp string. */
    @JvmStatic
    fun currentStamp(): String =
        formatStamp(System.currentTimeMillis().toString())
}

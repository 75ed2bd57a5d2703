/*
 * A content provider used only for its onCreate, which installs CrashHandler as the default
 * uncaught-exception handler when a context exists. The data operations do nothing: query, insert
 * and getType return null, and update and delete return -1.
 */
package com.su.appcrashhandler

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class LibraryInitializer : ContentProvider() {

    override fun onCreate(): Boolean {
        context?.also {
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(it))
        }
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ) = -1

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?,
    ) = -1

    override fun getType(uri: Uri): String? = null

}

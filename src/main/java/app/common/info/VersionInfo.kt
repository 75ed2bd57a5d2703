/*
 * Reads versionName from the PackageInfo of the context's own package, and gives an empty string
 * when that name is null.
 */
package app.common.info

import android.content.Context

/** The app's version as the manifest gives it. */
class VersionInfo {

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    companion object {
        val instance = VersionInfo()
    }
}

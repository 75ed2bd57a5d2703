/*
 * Runs the real app under Robolectric with native graphics, so drawing produces pixels, and prints
 * the home screen's toolbar title, category chips and first four articles. Adapter position 0 is
 * the chip row, so articles come from the adapter's items and chips come from the nested cat_list.
 */
package com.su.codeplus

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.ArticleListAdapter
import com.su.codeplus.View.Fragment.HomeFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start, not a test (left out of `mvn test`): `mvn -B -q test -Dtest=AppLauncher`.
 * The stand-in serves the CSDN APIs; the app starts from its manifest (App, then the launcher
 * activity) and this prints what the home screen shows and saves screenshots/home.png.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        val activity = launchHome()
        val home = activity.currentFragment() as HomeFragment
        val list = home.requireView().findViewById<RecyclerView>(R.id.articleList)
        // Row 1 holds items[0]; the condition needs the items loaded and that row bound.
        waitUntil { (list.adapter as ArticleListAdapter).items != null && list.findViewHolderForAdapterPosition(1) != null }
        println("Toolbar: " + home.getToolbar()?.title)
        val chips = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.cat_list)
        // Only chips laid out as children get named, so chips scrolled out of the row are left
        // out.
        println("Categories: " + (0 until chips.childCount).joinToString(" | ") {
            chips.getChildAt(it).findViewById<TextView>(R.id.category_name).text
        })
        for (article in (list.adapter as ArticleListAdapter).items!!.take(4)) {
            println("- ${article.title} / ${article.nickname} / ${article.views}查看 · ${article.comments}评论")
        }
        // A failed screenshot is printed rather than thrown, so the text report still stands.
        runCatching { shot(activity.window.decorView, "home.png") }
            .onSuccess { println("Screenshot: screenshots/home.png") }
            .onFailure { println("No screenshot: $it") }
    }

    private fun shot(root: View, name: String) {
        // Uses the decor view's laid-out size; a zero width or height makes createBitmap throw,
        // and the runCatching above reports that.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val dir = File(System.getProperty("user.dir"), "screenshots").apply { mkdirs() }
        // The screenshots folder sits under the working directory, and an existing file with the
        // same name is overwritten.
        FileOutputStream(File(dir, name)).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

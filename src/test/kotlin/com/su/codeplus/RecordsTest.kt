/*
 * Exercises the records screen against rows stored in Room and a WebDAV server whose URL
 * AppTestRunner provides. Rows are built by record and written straight through the DAO with
 * store. openRecords launches Home and opens the screen from its menu, and page switches the pager
 * and waits for the matching child list to bind. The app talks to the server after useWebDav
 * writes the connection settings, while the test reaches the same CodePlus folder directly through
 * a Sardine client to upload, list and read files.
 */
package com.su.codeplus

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ActionMode
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.ui.adapter.ArticleSelectAdapter
import com.github.sardine.SardineFactory
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.su.codeplus.Database.AppDatabase
import com.su.codeplus.Model.ArticleInfo.Data
import com.su.codeplus.View.Activity.MainActivity
import com.su.codeplus.View.Fragment.ArticleFragment
import com.su.codeplus.View.Fragment.RecordManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** The records screen (history and read later in Room) and its WebDAV backup, restore and delete. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class RecordsTest {
    private val davUrl = AppTestRunner.webDav
    /**
     * Same account that useWebDav writes into the preferences, so the test sees exactly the files
     * the app uploads.
     */
    private val dav = SardineFactory.begin("codeplus", "codeplus")
    private val folder = davUrl + "CodePlus/"
    private lateinit var activity: MainActivity
    private lateinit var records: RecordManagerFragment

    @Before
    fun setUp() {
        resetAppState()
        // The whole folder is removed so backups from one test never show up in another. The
        // exists check covers a first run where it is absent, and upload recreates the folder on
        // demand.
        if (dav.exists(folder)) dav.delete(folder)
    }

    /**
     * The id is the article id plus a one-digit suffix, 1 for history and 0 for read later, so
     * 120000001 with suffix 1 becomes 1200000011. The same article can therefore sit in both lists
     * under different ids.
     */
    private fun record(articleId: String, suffix: String, user: String = "droid_lin") = Data().apply {
        id = articleId + suffix; this.articleId = articleId; userName = user; title = "title $articleId"
        nickName = user; description = "about $articleId"
    }

    private val history = listOf(record("120000001", "1"), record("120000002", "1"), record("120000004", "1", "java_wu"))
    private val readLater = listOf(record("120000001", "0"), record("120000003", "0"))

    private fun store(vararg rows: Data) = AppDatabase.getDatabase().getRecordDao().insert(*rows)
    private fun ids() = AppDatabase.getDatabase().getRecordDao().getAll().map { it.id }.toSet()

    private fun openRecords() {
        activity = launchHome()
        activity.openFromHomeMenu(R.id.home_menu_output)
        records = activity.currentFragment() as RecordManagerFragment
    }

    private fun page(index: Int): RecyclerView {
        val pager = records.requireView().findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = index
        // Both child fragments must exist before they are searched, since the pager may still be
        // adding the second.
        waitUntil { records.childFragmentManager.fragments.size == 2 }
        // Page 0 shows type 1 and page 1 shows type 0, so ${1 - index} picks the child whose type
        // argument matches the tab. For index 0 that is 1, the history suffix.
        val list = records.childFragmentManager.fragments.first { it.arguments?.getString("type") == "${1 - index}" }
            .requireView().findViewById<RecyclerView>(R.id.record_list)
        // Items being set and row 0 having a holder means the list has loaded and laid out, so the
        // row lookups that follow can find their views.
        waitUntil { (list.adapter as ArticleSelectAdapter).items != null && list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    private fun RecyclerView.ids() = (adapter as ArticleSelectAdapter).items!!.map { it!!.id }
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * A row counts as selected when its background colour is anything but white. The cast expects
     * every row background to be a ColorDrawable.
     */
    private fun RecyclerView.selected(position: Int) = (row(position).background as ColorDrawable).color != Color.WHITE

    private fun menu(id: Int) {
        val toolbar = records.requireView().findViewById<Toolbar>(R.id.record_toolbar)
        // Calls the fragment's menu handler directly with the toolbar's item instead of clicking a
        // view.
        records.onMenuItemClick(toolbar.menu.findItem(id))
    }

    private fun useWebDav() = App.getPreferences().edit().putString("web_dav_host", davUrl)
        .putString("web_dav_name", "codeplus").putString("web_dav_pwd", "codeplus").commit()

    /**
     * Only .cpb2 files count as backups, so other files in the folder are left out.
     */
    private fun backups() = dav.list(folder).map { it.name }.filter { it.endsWith(".cpb2") }

    private fun upload(name: String, rows: List<Data>) {
        if (!dav.exists(folder)) dav.createDirectory(folder)
        // A backup file is the Gson JSON of a row list, the same form the backup test decodes.
        dav.put(folder + name, Gson().toJson(rows).toByteArray())
    }

    /** Opens the restore chooser and picks [name]; returns the chooser. */
    private fun chooseBackup(name: String): AlertDialog {
        menu(R.id.export_zip)
        // The chooser opens from the export_zip item, and its list may fill after the dialog
        // appears, so the adapter is polled.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.listView?.adapter != null }
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        val names = (0 until chooser.listView.adapter.count).map { chooser.listView.adapter.getItem(it).toString() }
        val index = names.indexOf(name)
        // The name's adapter position serves as both position and id of the click.
        chooser.listView.performItemClick(chooser.listView.getChildAt(index), index, index.toLong())
        return chooser
    }

    @Test
    fun tabsShowExactlyTheirRecordsAndARowOpensItsArticle() {
        store(*(history + readLater).toTypedArray())
        openRecords()
        val tabs = records.requireView().findViewById<TabLayout>(R.id.tabs)
        // Tabs are expected in this order: history first, then read later.
        assertEquals(listOf("历史记录", "稍后阅读"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val historyList = page(0)
        assertEquals(history.map { it.id }.toSet(), historyList.ids().toSet())
        historyList.scrollToPosition(3)
        waitUntil { historyList.findViewHolderForAdapterPosition(3) != null }
        // Position 3 is the row after the three history rows: a footer whose text reports the
        // count, 3 here.
        assertEquals("共3条记录", historyList.row(3).findViewById<TextView>(R.id.footer_text).text)
        assertEquals(readLater.map { it.id }.toSet(), page(1).ids().toSet())

        val list = page(0)
        // Rows are found by id because the list's order is not asserted. 1200000041 is article
        // 120000004 in history, whose page is expected to load with the title awaited below.
        val position = list.ids().indexOf("1200000041")
        list.row(position).performClick()
        waitUntil { activity.currentFragment() is ArticleFragment }
        val title = activity.currentFragment().requireView().findViewById<TextView>(R.id.article_title)
        waitUntil { title.text.toString() == "Java 8 Stream 常用操作总结" }

        activity.onBackPressed() // the pages come back with their rows spaced as before
        waitUntil { activity.currentFragment() is RecordManagerFragment }
        // Exactly one decoration after returning means the spacing was not added a second time
        // when the page's view was rebuilt.
        assertEquals(1, page(0).itemDecorationCount)
    }

    @Test
    fun longPressSelectsTapsToggleSelectAllTogglesAndDeleteRemoves() {
        store(*history.toTypedArray())
        openRecords()
        val list = page(0)
        var mode: ActionMode? = null
        val callback = activity.window.callback
        // The window callback is wrapped by delegation so the test can capture the ActionMode the
        // long press starts, while every call still reaches the activity's own callback.
        activity.window.callback = object : Window.Callback by callback {
            override fun onActionModeStarted(started: ActionMode?) {
                mode = started
                callback.onActionModeStarted(started)
            }
        }
        list.row(0).performLongClick()
        assertTrue(mode != null && list.selected(0))
        // Once the mode is on, taps toggle selection instead of opening. Row 1 is selected and row
        // 0 deselected, leaving only row 1.
        list.row(1).performClick()
        list.row(0).performClick()
        waitUntil { true }
        assertEquals(listOf(false, true, false), (0..2).map { list.selected(it) })

        // Select-all toggles: the first call selects all three rows and the second clears them.
        mode!!.menu.performIdentifierAction(R.id.action_select_all, 0)
        waitUntil { (0..2).all { list.selected(it) } }
        mode!!.menu.performIdentifierAction(R.id.action_select_all, 0)
        waitUntil { (0..2).none { list.selected(it) } }

        list.row(0).performClick()
        list.row(2).performClick()
        // Rows 0 and 2 are selected, so after delete only the id at position 1 must remain, in the
        // list and in the database.
        val kept = list.ids()[1]
        mode!!.menu.performIdentifierAction(R.id.action_delete, 0)
        waitUntil { list.ids() == listOf(kept) && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(setOf(kept), ids())
        // The remaining row no longer looks selected because the selection ends with the delete.
        assertFalse(list.selected(0))
        list.row(0).performClick() // the mode has ended: a tap opens the article again
        waitUntil { activity.currentFragment() is ArticleFragment }
    }

    @Test
    fun backupUploadsAllRecordsAsATimestampedFile() {
        store(*(history + readLater).toTypedArray())
        useWebDav()
        openRecords()
        menu(R.id.backup)
        waitUntil { ShadowToast.showedToast("备份成功") }
        val files = backups()
        assertEquals(1, files.size)
        // Backup names are fourteen digits plus .cpb2. The regex checks only that shape, not the
        // time the digits hold.
        assertTrue(files[0], files[0].matches(Regex("\\d{14}\\.cpb2")))
        val uploaded = Gson().fromJson(String(dav.get(folder + files[0]).readBytes()), Array<Data>::class.java)
        // The uploaded file holds every stored row from both tabs.
        assertEquals((history + readLater).map { it.id }.toSet(), uploaded.map { it.id }.toSet())
    }

    @Test
    fun backupWithoutSettingsAsksForThemAndFails() {
        store(*history.toTypedArray())
        openRecords()
        // useWebDav is not called here, so no WebDAV settings are stored and the backup must stop
        // with both the failure toast and the hint to configure them.
        menu(R.id.backup)
        // both show; a toast posted from another thread may come after the result
        waitUntil { ShadowToast.showedToast("备份失败") && ShadowToast.showedToast("你必须先在设置里配置WebDav才能使用") }
    }

    @Test
    fun restoreMergesOrOverwritesAndFailsOnAnEmptyBackup() {
        useWebDav()
        // Two backups go up, one with the read-later rows and one with an empty list, plus a text
        // file the chooser must not offer.
        upload("20240101000000.cpb2", readLater)
        upload("20240102000000.cpb2", emptyList())
        dav.put(folder + "notes.txt", "not a backup".toByteArray())
        store(*history.toTypedArray())
        openRecords()

        val merge = chooseBackup("20240101000000.cpb2")
        // Only the two .cpb2 files are listed, so the text file was filtered out.
        assertEquals(2, merge.listView.adapter.count)
        // The positive button merges: the stored history rows stay and the backup's read-later
        // rows are added.
        merge.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.showedToast("合并恢复成功") }
        waitUntil { ids() == (history + readLater).map { it.id }.toSet() }

        // The negative button overwrites, so afterwards the database holds only the backup's rows.
        chooseBackup("20240101000000.cpb2").getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { ids() == readLater.map { it.id }.toSet() }

        // Restoring the empty backup fails with an IOException toast and leaves the rows the
        // previous overwrite left.
        chooseBackup("20240102000000.cpb2").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.showedToast("恢复失败:java.io.IOException") }
        assertEquals(readLater.map { it.id }.toSet(), ids())
        // The toast log is cleared so the next wait needs a new failure toast, not the one already
        // shown.
        ShadowToast.reset()
        chooseBackup("20240102000000.cpb2").getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { ShadowToast.showedToast("恢复失败:java.io.IOException") }
        // settle gives an overwrite time to delete rows before the check, so a delete that ran
        // after the toast would still be caught.
        settle(200)
        assertEquals(readLater.map { it.id }.toSet(), ids())
    }

    @Test
    fun deleteNeedsASecondTapWithinThreeSeconds() {
        useWebDav()
        upload("20240101000000.cpb2", readLater)
        openRecords()
        val chooser = chooseBackup("20240101000000.cpb2")
        // The neutral button deletes the chosen backup only when tapped twice within three
        // seconds. The first tap arms it and shows a hint.
        val delete = chooser.getButton(AlertDialog.BUTTON_NEUTRAL)
        delete.performClick()
        assertEquals("3秒内再按一次即可删除选中记录", ShadowToast.getTextOfLatestToast())
        // Advancing the main looper by 3100 ms passes the three-second window, so the next tap
        // counts as a first tap again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        delete.performClick() // too late: it only arms again
        assertEquals("3秒内再按一次即可删除选中记录", ShadowToast.getTextOfLatestToast())
        // The backup is still on the server after the late tap.
        assertEquals(listOf("20240101000000.cpb2"), backups())
        delete.performClick()
        waitUntil { ShadowToast.showedToast("删除成功") }
        assertEquals(emptyList<String>(), backups())
        // A successful delete also closes the chooser.
        assertFalse(chooser.isShowing)
    }
}

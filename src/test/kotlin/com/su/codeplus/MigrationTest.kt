/*
 * Checks that record databases left by versions 1 and 2 are upgraded to version 3 when the app
 * opens them. Each test first writes the database file with plain SQLite and sets its user version
 * through oldDatabase. It then opens that file through open, which runs AppDatabase's private
 * builder so the real file name and migrations apply. Finally it reads the result through the
 * record DAO or the table's column list. oldDatabase must run before open, because open reads
 * whatever file is at that path.
 */
package com.su.codeplus

import android.database.sqlite.SQLiteDatabase
import com.su.codeplus.Database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** Older record databases open through the app's own builder: version 1 and 2 migrate to version 3. */
@RunWith(AppTestRunner::class)
class MigrationTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Writes the database file the app opens, as the given older version left it. */
    private fun oldDatabase(version: Int, vararg sql: String) {
        // The old file is deleted first so each test sees only its own tables and rows. mkdirs is
        // needed because the databases folder may not exist yet in a fresh test application.
        val file = context.getDatabasePath("AppDatabase.db").apply { parentFile!!.mkdirs(); delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            sql.forEach { db.execSQL(it) }
            // The user version is what makes the builder treat the file as an older schema and run
            // the migrations from that version upward.
            db.version = version
        }
    }

    /** AppDatabase's own builder (file name and migrations), on this test's fresh file. */
    private fun open() = AppDatabase.Companion::class.java.getDeclaredMethod("buildDatabase")
        .apply { isAccessible = true }.invoke(AppDatabase.Companion) as AppDatabase

    private fun columns(db: AppDatabase) = db.openHelper.readableDatabase.query("PRAGMA table_info(record_table)")
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }

    @Test
    fun version1RecordsAreMappedIntoTheRecordTable() {
        // The version 1 table keys rows by identifiers such as fav_0 and his_1 and keeps the full
        // article URL. The third row has a NULL url.
        oldDatabase(1,
            "CREATE TABLE records (identifier TEXT, url TEXT, user_name TEXT, nickname TEXT, title TEXT, summary TEXT, avatar TEXT)",
            "INSERT INTO records VALUES ('fav_0', 'https://blog.csdn.net/droid_lin/article/details/120000001?from=list', 'droid_lin', '林安卓', 'RecyclerView', 'paging', 'http://a/1.png')",
            "INSERT INTO records VALUES ('his_1', 'https://blog.csdn.net/java_wu/article/details/120000004', 'java_wu', '吴小码', 'Stream', 'streams', NULL)",
            "INSERT INTO records VALUES ('his_1', NULL, 'broken', 'row', 'without', 'url', NULL)")
        val db = open()
        val rows = db.getRecordDao().getAll().associateBy { it.id }
        // The new id joins the article number from the URL with the digit after the underscore.
        // fav_0 with .../details/120000001?from=list gives 120000001 + 0 = 1200000010, and his_1
        // with .../120000004 gives 1200000041. The row with no URL is expected to be dropped.
        assertEquals(setOf("1200000010", "1200000041"), rows.keys)
        val favorite = rows.getValue("1200000010")
        // The query string is not part of the article id, and the other columns are expected to
        // carry over by position.
        assertEquals(listOf("120000001", "droid_lin", "林安卓", "RecyclerView", "paging", "http://a/1.png"),
            listOf(favorite.articleId, favorite.userName, favorite.nickName, favorite.title, favorite.description, favorite.avatarUrl))
        // label did not exist in version 1, so migrated rows hold no value for it.
        assertNull(rows.getValue("1200000041").label)
        // After migration the old records table must be gone from sqlite_master.
        assertEquals(0, db.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE name = 'records'").use { it.count })
        db.close()
    }

    @Test
    fun version2GainsTheLabelColumn() {
        oldDatabase(2,
            "CREATE TABLE IF NOT EXISTS record_table (id TEXT NOT NULL, ArticleId TEXT, UserName TEXT, AvatarUrl TEXT, Title TEXT, Description TEXT, NickName TEXT, PRIMARY KEY(id))",
            "INSERT INTO record_table (id, ArticleId, Title) VALUES ('1200000021', '120000002', 'Kotlin')")
        val db = open()
        assertEquals("Kotlin", db.getRecordDao().getAll().single().title)
        // The version 2 columns keep their order and label is expected last, which is where a
        // column added to an existing table ends up.
        assertEquals(listOf("id", "ArticleId", "UserName", "AvatarUrl", "Title", "Description", "NickName", "label"), columns(db))
        db.close()
    }
}

/*
 * Supplies one lazily built Room database for the app and the migrations that bring older files up
 * to version 3. getDatabase uses double-checked locking on the volatile INSTANCE, so concurrent
 * callers share a single instance. The version 1 to 2 step copies rows from the old records table
 * into record_table, building each key from the article URL, and then drops records. The version 2
 * to 3 step adds a label column.
 */
package com.su.codeplus.Database

import android.content.ContentValues
import app.article.data.ArticleDao
import com.su.codeplus.App
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class AppDatabase : RoomDatabase() {
    
    abstract fun getRecordDao(): ArticleDao
    
    companion object {
        private val MIGRATION_1_2 = Migration1To2()
        
        private val MIGRATION_2_3 = Migration2To3()
        
        @Volatile
        private var INSTANCE: AppDatabase? = null
        
        /**
         * 获取数据库实例
         * 如果数据库尚未创建则会创建
         */
        fun getDatabase(): AppDatabase {
            // The unlocked check skips synchronization once the instance exists; the second check
            // inside the lock stops two threads from each building a database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase().also { INSTANCE = it }
            }
        }
        
        /**
         * 构建数据库实例
         * 如果数据库不存在则会创建
         */
        private fun buildDatabase(): AppDatabase {
            // The file is named from the class's simple name, giving "AppDatabase.db", and
            // main-thread queries are allowed, so DAO calls from the UI thread do not throw.
            return Room.databaseBuilder(
                    App.context,
                    AppDatabase::class.java,
                    AppDatabase::class.java.simpleName + ".db"
            )
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .allowMainThreadQueries()
                    .build()
        }
    }
    
    class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS record_table (id TEXT NOT NULL, " +
                            "ArticleId TEXT, " +
                            "UserName TEXT, " +
                            "AvatarUrl TEXT, " +
                            "Title TEXT, " +
                            "Description TEXT, " +
                            "NickName TEXT, " +
                            "PRIMARY KEY(id))"
            )
            
            database.query("SELECT * FROM records").run {
                while (moveToNext()) {
                    try {
                        val identifier = getString(getColumnIndex("identifier"))
                        // The key suffix is "0" when identifier ends with "0" and "1" otherwise,
                        // so one article can yield two distinct rows.
                        val id = if (identifier.endsWith("0")) "0" else "1"
                        
                        var originalUrl = getString(getColumnIndex("url"))
                        val idx = originalUrl.indexOf("?")
                        if (idx != -1) originalUrl = originalUrl.substring(0, idx)
                        
                        val ArticleId = originalUrl.substring(originalUrl.lastIndexOf("/") + 1)
                        val UserName = getString(getColumnIndex("user_name"))
                        val NickName = getString(getColumnIndex("nickname"))
                        val Title = getString(getColumnIndex("title"))
                        val Description = getString(getColumnIndex("summary"))
                        val AvatarUrl = getString(getColumnIndex("avatar"))
                        
                        val values =
                                ContentValues().apply {
                                    // Primary key is ArticleId plus the suffix, e.g. "123" + "0"
                                    // gives "1230".
                                    put("id", ArticleId + id)
                                    put("ArticleId", ArticleId)
                                    put("UserName", UserName)
                                    put("AvatarUrl", AvatarUrl)
                                    put("Title", Title)
                                    put("Description", Description)
                                    put("NickName", NickName)
                                }
                        
                        database.insert("record_table", 0, values)
                    } catch (e: Exception) {
                        // A row that throws, such as one with a null identifier or url, is skipped
                        // so the remaining rows still migrate.
                        continue
                    }
                }
                close()
            }
            
            // The old table is dropped only after the copy loop, so rows skipped above do not
            // reach record_table.
            database.execSQL("DROP TABLE records")
        }
    }
    
    class Migration2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows get NULL in label.
            database.execSQL("ALTER TABLE record_table ADD COLUMN label TEXT DEFAULT NULL")
        }
    }
}

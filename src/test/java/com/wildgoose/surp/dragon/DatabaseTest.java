/*
 * Checks the app's SQLite schema, both on a new install and when upgrading older database files.
 * An old file is made by writing raw SQL into the same database file and stamping a version on it.
 * The app's helper then opens it and must bring it up to the current set of tables, keeping the
 * rows already there.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.BaseApp;
import com.other.db.DownloadDbHelper;
import com.other.db.HistoryDao;
import com.other.db.SearchHistoryDb;
import com.other.db.SocialVideoDatabase;

import org.junit.Test;

public class DatabaseTest extends AppTest {
    /**
     * Every table the current schema must contain.
     */
    private static final String[] TABLES = {"video_history", "video_download", "search_history", "video_stay",
            "video_collection", "special_collection", "video_share", "VIDEO_AD_LOOK"};

    /**
     * Creates the file the helper uses, runs the given statements, stamps the version and closes
     * it. Only then does it ask the helper for a writable database, so the helper sees the older
     * version and upgrades from it. With no statements, only the version is set.
     */
    private static SQLiteDatabase old(int version, String... sql) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(BaseApp.getInstance().getDatabasePath("social_video.db"), null);
        for (String s : sql) db.execSQL(s);
        db.setVersion(version);
        db.close();
        return SocialVideoDatabase.getInstance().getWritableDatabase();
    }

    private static void assertTables(SQLiteDatabase db, String... names) {
        for (String name : names) {
            // A table exists exactly when sqlite_master has one row of type table with its name;
            // the name doubles as the assertion message.
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{name});
            assertEquals(name, 1, c.getCount());
            c.close();
        }
    }

    @Test
    public void freshDatabaseHasEveryTable() {
        assertTables(SocialVideoDatabase.getInstance().getReadableDatabase(), TABLES);
    }

    @Test
    public void versionOneDatabaseGainsEachStepAndKeepsItsRows() {
        // A version 1 file with one row in each of its three tables; after the upgrade each DAO
        // must still read that row back.
        SQLiteDatabase db = old(1,
                "CREATE TABLE video_history (id INTEGER, name TEXT, time INTEGER)",
                "INSERT INTO video_history VALUES (201, '山河行记', 5)",
                "CREATE TABLE video_download (id INTEGER, name TEXT, streamid TEXT, complete INTEGER)",
                "INSERT INTO video_download VALUES (201, '山河行记', 's1', 1)",
                "CREATE TABLE search_history (content TEXT, createTime INTEGER)",
                "INSERT INTO search_history VALUES ('林远', 5)");
        assertTables(db, TABLES);
        assertEquals("山河行记", HistoryDao.getInstance().getHistoryList().get(0).getName());
        assertEquals("s1", DownloadDbHelper.getInstance().queryAll().get(0).getStreamid());
        assertEquals("林远", SearchHistoryDb.getInstance().getAllHistory().get(0).getContent());
        // Each table holds one row, so the cross join yields a single row made of columns added by
        // upgrades. The four integer ones read 0 and the two url ones read NULL.
        Cursor c = db.rawQuery("SELECT h.is_not_share, h.collection, d.collection, d.video_position, d.orginal_url, d.down_url"
                + " FROM video_history h, video_download d", null);
        c.moveToFirst();
        assertEquals("0 0 0 0", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
        assertNull(c.getString(4));
        assertNull(c.getString(5));
        c.close();
    }

    @Test
    public void versionTenDatabaseGainsTheAdLookTable() {
        assertTables(old(10), "VIDEO_AD_LOOK");
    }
}

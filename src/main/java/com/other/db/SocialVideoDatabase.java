/*
 * Opens the social_video.db SQLite database and creates or upgrades its schema through
 * TableHelper. A fresh install builds every table listed in TableRegistry in onCreate. Existing
 * databases are brought forward in onUpgrade by running steps that fall through from the stored
 * version. One instance is created lazily from the application context.
 */
package com.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.BaseApp;
import com.other.xgltable.HistoryRecord;
import com.other.xgltable.SpecialCollectionTable;
import com.other.xgltable.VideoAdLookTable;
import com.other.xgltable.VideoCollectionTable;
import com.other.xgltable.VideoShareTable;
import com.other.xgltable.VideoStayTable;
import com.other.xgltable.XgloVideoDownloadEntity;

public class SocialVideoDatabase extends SQLiteOpenHelper {
    private static final String db_name = "social_video.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases stored with a lower
     * version.
     */
    private static final int db_version = 17;
    public static volatile SocialVideoDatabase instance;

    public SocialVideoDatabase(Context context) {
        this(context, db_name, null, db_version);
    }

    /**获取本类实例***/
    public static SocialVideoDatabase getInstance() {
        // Double-checked locking on a volatile field: the first check skips the lock once the
        // instance exists, and the second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (SocialVideoDatabase.class) {
                if (instance == null) {
                    instance = new SocialVideoDatabase(BaseApp.getInstance());
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get every registered table here, so onUpgrade only has to cover databases
        // that already exist.
        TableHelper.createTables(db, TableRegistry.tables);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases deliberately have no break, so every step from the old version onward runs in
        // order. For example, from version 4 the steps add is_not_share and both collection
        // columns, then video_share, down_url, video_position and VIDEO_AD_LOOK.
        switch (oldVersion){
            case 1:
                TableHelper.createTable(db, VideoStayTable.class, "video_stay");
            case 2:
                TableHelper.createTable(db, VideoCollectionTable.class, "video_collection");
                //特集收藏表创建
                TableHelper.createTable(db, SpecialCollectionTable.class, "special_collection");
            case 3:
                //新增字段orginal_url
                TableHelper.addColumn(db, XgloVideoDownloadEntity.class, "orginal_url");
            case 4:
                //新增字段is_not_share
                TableHelper.addColumnWithDefault(db,HistoryRecord.class,"is_not_share",0);
            case 5:
                //新增字段collection
                TableHelper.addColumnWithDefault(db,HistoryRecord.class,"collection",0);
            case 6:
                //新增字段collection
                TableHelper.addColumnWithDefault(db,XgloVideoDownloadEntity.class,"collection",0);
            case 7:
                //创建视频分享列表
                TableHelper.createTable(db,VideoShareTable.class,"video_share");
            case 8:
                //新增字段down_url
                TableHelper.addColumn(db, XgloVideoDownloadEntity.class, "down_url");
            case 9:
                //新增字段video_position
                TableHelper.addColumnWithDefault(db,XgloVideoDownloadEntity.class,"video_position",0);
            // Version 10 has no step of its own and falls through to create the ad-viewing table.
            case 10:
            case 11:
                //创建广告视频播放记录表
                TableHelper.createTable(db,VideoAdLookTable.class,"VIDEO_AD_LOOK");
                break;
            // Old versions 12 and above match no case, so no schema change is made.
            default:
                break;
        }
    }

    public SocialVideoDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}

/*
 * Maps each row class to its table name in social_video.db. TableHelper and the DAOs look names up
 * here, and a class missing from the map gets a null name.
 */
package com.other.db;

import com.other.xgltable.HistoryRecord;
import com.other.xgltable.SpecialCollectionTable;
import com.other.xgltable.VideoAdLookTable;
import com.other.xgltable.VideoCollectionTable;
import com.other.xgltable.VideoShareTable;
import com.other.xgltable.VideoStayTable;
import com.other.xgltable.XgloSearchHistoryEntity;
import com.other.xgltable.XgloVideoDownloadEntity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every table of social_video.db: its row class and its name.
 */
public class TableRegistry {
    /**
     * A LinkedHashMap keeps the put order, so createTables creates the tables in the order listed
     * below.
     */
    public static final Map<Class<?>, String> tables = new LinkedHashMap<>();

    static {
        tables.put(HistoryRecord.class, "video_history");
        tables.put(XgloVideoDownloadEntity.class, "video_download");
        tables.put(XgloSearchHistoryEntity.class, "search_history");
        tables.put(VideoStayTable.class, "video_stay");
        tables.put(VideoCollectionTable.class, "video_collection");
        tables.put(SpecialCollectionTable.class, "special_collection");
        tables.put(VideoShareTable.class, "video_share");
        tables.put(VideoAdLookTable.class, "VIDEO_AD_LOOK");
    }
}

/*
 * Without accessors, its private fields are read and written only by TableHelper reflection.
 */
package com.other.xgltable;

/**
 * Table video_collection: a favourite video. Its fields are the columns.
 */
public class VideoCollectionTable {
    private int id;
    private String name;
    private String coverUrl;
    private long time;
}

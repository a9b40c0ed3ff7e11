/*
 * Has no accessors; only TableHelper's reflection reads or sets its fields.
 */
package com.other.xgltable;

/**
 * Table video_stay: how long a video was watched. Its fields are the columns.
 */
public class VideoStayTable {
    private int id;
    private long stayTime;
    private long time;
}

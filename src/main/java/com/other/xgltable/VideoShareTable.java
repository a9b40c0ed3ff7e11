/*
 * Has no accessors; TableHelper's reflection alone reads and sets its fields.
 */
package com.other.xgltable;

/**
 * Table video_share: a shared video. Its fields are the columns.
 */
public class VideoShareTable {
    private int id;
    private long time;
}

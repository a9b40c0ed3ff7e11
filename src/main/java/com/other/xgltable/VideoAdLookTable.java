/*
 * Has no accessors; only TableHelper's reflection reads or sets its fields.
 */
package com.other.xgltable;

/**
 * Table VIDEO_AD_LOOK: an episode whose ad was watched. Its fields are the columns.
 */
public class VideoAdLookTable {
    private int id;
    private int collection;
    private long time;
}

/*
 * Has no accessors; TableHelper.queryAll fills the private fields by reflection.
 */
package com.other.xgltable;

/**
 * Table special_collection: a favourite special (topic). Its fields are the columns.
 */
public class SpecialCollectionTable {
    private int id;
    private String name;
    private String coverUrl;
    private long time;
}

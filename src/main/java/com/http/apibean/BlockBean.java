/*
 * Carries one block of videos: its id, its display name and its vod_list. HomeResultEntity
 * collects these blocks in blockList.
 */
package com.http.apibean;

import java.util.List;

/**
 * 板块：频道数据、排行榜中的一组视频
 */
public class BlockBean {

    private int block_id;
    private String block_name;
    private List<VideoEntity> vod_list;

    public int getBlock_id() {
        return block_id;
    }

    public String getBlock_name() {
        return block_name;
    }

    public List<VideoEntity> getVod_list() {
        return vod_list;
    }
}

/*
 * Describes one row of the home channel list for the BaseRecyclerViewAdapter multi-type adapter,
 * which picks a layout from getItemType. The type passed to the constructor is what getItemType
 * returns, and the companion values name the types. Only the fields that row's type uses are
 * filled; the others keep their null, 0 or empty defaults.
 */
package com.http.apibean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.other.xgltable.HistoryRecord

/**
 * 首页频道列表的一行，itemType 决定它的布局
 */
class HomeResultEntity(private val type: Int) : MultiItemEntity {
    var tpl_name: String? = null
    var right_name: String? = null
    var block_id = 0
    var tpl_id = 0
    var blockList: MutableList<BlockBean> = ArrayList()

    //单个视频的行
    var video: VideoEntity? = null

    //两个、三个视频的行
    var videos: List<VideoEntity>? = null

    var historyVideos: List<HistoryRecord>? = null

    override fun getItemType(): Int = type

    /**
     * These are plain vals rather than const, so Java reads them through the Companion getters.
     */
    companion object {
        val item_banner = 1
        val item_history = 2
        val item_hot_search = 3
        val item_title = 4
        val item_ad_info = 5
        val item_video_one = 6
        val item_video_one2 = 7
        val item_video_two = 8
        val item_video_two_big = 9
        val item_video_three = 10
        val item_foot = 11
    }
}

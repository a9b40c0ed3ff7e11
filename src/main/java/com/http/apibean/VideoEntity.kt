/*
 * Holds one video item as mutable properties, and it can also be a banner entry. It extends
 * SimpleBannerInfo, so a banner view gets its image from getXBannerUrl, and it is Serializable, so
 * it can be passed as a serialized object.
 */
package com.http.apibean

import com.http.api.UpgrageApi
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import java.io.Serializable

class VideoEntity : SimpleBannerInfo(), Serializable {
    var collection_new_title: String? = null

    var id = 0

    var title: String? = null
    var mark: String? = null //角标

    var tag: String? = null //标签

    var jump_id = 0

    /**
     * Unlike most string properties here it is non-null and starts empty, so callers need no null
     * check.
     */
    var jump_url:String = "" //跳转链接

    var type_id = 0

    var type_pid = 0

    var area: String? = null //地区

    var simpleDesc: String? = null
    var pic: String? = null

    var vod_id = 0

    var pic_slide: String? = null

    var actor: String? = null

    var director: String? = null

    var name: String? = null

    var serial: String? = null

    var remarks: String? = null

    var year: String? = null

    var isSelected = 0

    var map_list: List<XgloVideoBean>? = null

    var videoId = 0
    var subhead: String? = null

    var icon_type = 0

    //作者
    var upload_user_name: String? = null

    var upload_user_id = 0

    //描述
    var videoDesc: String? = null

    //作者头像
    var upload_user_head_img:String? = null

    //跳转类型
    var po_jump:String? = null
        /**
         * The private setter means only code inside this class can assign this value.
         */
        private set

    //超链接
    var po_url:String? = null
        private set

    var hide_ad:Int = 0

    var intro:String? = null

    var coverUrl: String? = null

    /**
     * Falls back to an empty string when coverUrl is null, so the banner is always handed a
     * non-null value.
     */
    override fun getXBannerUrl(): Any? {
        return coverUrl?:""
    }

    /**
     * Starts as "1" rather than null.
     */
    var ad_cid: String? = "1"

    var upgrade_info: UpgrageApi.Bean? = null
        private set
    var score: String? = null//评分

    var isChecked = false//选中标识

    var is_like: Int = 0

    var is_end: Int = 0 //是否完结

    var userIsShare = 0

    //标签
    var tags: String? = null

    //是否是完结标识
    var vod_isend = 0

    var total = 0

    var from_id: String? = null

    //时间戳
    var sys_time: Long = 0

    //连播位置
    var comicPosition = 0

    var topType: Int = 0

    //当前模块的模块名字
    var moduleName: String? = null

    //视频类型
    var videoType = 0

    var update_time: String? = null
}

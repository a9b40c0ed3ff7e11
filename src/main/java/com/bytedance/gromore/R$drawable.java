/*
 * Maps drawable names to fixed int identifiers, held as a table of compile-time constants with no
 * behaviour of its own. Callers read a field such as tt_close_btn and pass the number on. Nothing
 * here looks a name up or checks a value. Field names are in ascending character order, and the
 * values rise strictly with them, with no number used twice. Several stretches step by exactly one
 * while others leave gaps, so no value can be worked out from a neighbour's. Each field is a
 * static final int with a literal initializer, so Java copies the number into any class that reads
 * it when that class is compiled, and a changed value reaches callers only after they are rebuilt.
 */
package com.bytedance.gromore;

/**
 * Being final with a private constructor, the class can't be subclassed, and no instance can be
 * made outside it; it serves only as a holder for static fields. The dollar sign is part of this
 * top-level class's name, so source refers to it as R$drawable. Its class file is named
 * R$drawable.class, the same name a nested class drawable inside a class R in this package would
 * produce, so the two can't exist side by side.
 */
public final class R$drawable {
    /**
     * From here through abc_btn_check_material the values step by exactly one: 2131165190,
     * 2131165191, 2131165192, 2131165193. Code that needs one of these must name the field rather
     * than add an offset to a neighbour, because the step breaks a few fields further down.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    /**
     * The sequence skips 2131165194 here, so abc_btn_check_to_on_mtrl_000 is
     * abc_btn_check_material plus two, not plus one. The numbers are ordered but not dense.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    /**
     * Another gap: 2131165200 is unused, so this field is 2131165199 + 2 = 2131165201. From here
     * the values climb by one without a break through abc_spinner_textfield_background_material at
     * 2131165252, fifty-two fields in a row.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    /**
     * Two values, 2131165253 and 2131165254, are skipped, so abc_switch_thumb_material sits three
     * above the field before it. A run of five consecutive values follows, ending at
     * abc_text_cursor_material with 2131165259.
     */
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    /**
     * Three values, 2131165260 to 2131165262, are not assigned. The six fields from here to
     * abc_vector_test resume the step of one, ending at 2131165268.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;
    /**
     * The abc_ names end here, and the numbers jump by 293, from 2131165268 to 2131165561.
     * bg_round_blue and bg_round_white are adjacent values, 2131165561 and 2131165562.
     */
    public static final int bg_round_blue = 2131165561;
    public static final int bg_round_white = 2131165562;
    /**
     * ic_launcher_background stands alone, 99 above bg_round_white, with no field one step away in
     * either direction.
     */
    public static final int ic_launcher_background = 2131165661;
    /**
     * The next jump is large: 2131166207 minus 2131165661 is 546. live_loading_anim and
     * live_loading_background form a pair one apart.
     */
    public static final int live_loading_anim = 2131166207;
    public static final int live_loading_background = 2131166208;
    /**
     * Twelve consecutive values, 2131166236 through 2131166247, cover the notification_ and
     * notify_ fields, so each is its predecessor plus one. The name order decides the number order
     * here too: notification_tile_bg at 2131166246 comes just before
     * notify_panel_notification_icon_bg at 2131166247.
     */
    public static final int notification_action_background = 2131166236;
    public static final int notification_bg = 2131166237;
    public static final int notification_bg_low = 2131166238;
    public static final int notification_bg_low_normal = 2131166239;
    public static final int notification_bg_low_pressed = 2131166240;
    public static final int notification_bg_normal = 2131166241;
    public static final int notification_bg_normal_pressed = 2131166242;
    public static final int notification_icon_background = 2131166243;
    public static final int notification_template_icon_bg = 2131166244;
    public static final int notification_template_icon_low_bg = 2131166245;
    public static final int notification_tile_bg = 2131166246;
    public static final int notify_panel_notification_icon_bg = 2131166247;
    /**
     * tooltip_frame_dark and tooltip_frame_light take 2131166374 and 2131166375. Then 2131166376
     * is skipped, so the next field starts a new run at 2131166377.
     */
    public static final int tooltip_frame_dark = 2131166374;
    public static final int tooltip_frame_light = 2131166375;
    /**
     * From here to the last field, ttdownloader_icon_yes, the values form one unbroken run of 152
     * numbers, 2131166377 to 2131166528. A field added in the middle of this run would have to
     * take a value outside it or shift every later value. Shifted numbers reach callers only once
     * those callers are recompiled, so mixing old and new builds would pair names with the wrong
     * numbers.
     */
    public static final int tt_ad_download_progress_bar_horizontal = 2131166377;
    public static final int tt_ad_logo = 2131166378;
    public static final int tt_ad_logo_backup = 2131166379;
    public static final int tt_ad_logo_new = 2131166380;
    public static final int tt_ad_logo_small = 2131166381;
    public static final int tt_ad_skip_btn_bg = 2131166382;
    public static final int tt_adapter_baidu_logo = 2131166383;
    public static final int tt_adapter_gdt_logo = 2131166384;
    public static final int tt_adapter_ks_logo = 2131166385;
    public static final int tt_app_detail_back_btn = 2131166386;
    public static final int tt_app_detail_black = 2131166387;
    public static final int tt_app_detail_info = 2131166388;
    public static final int tt_appdownloader_action_bg = 2131166389;
    public static final int tt_appdownloader_action_new_bg = 2131166390;
    public static final int tt_appdownloader_ad_detail_download_progress = 2131166391;
    public static final int tt_appdownloader_detail_download_success_bg = 2131166392;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 2131166393;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 2131166394;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 2131166395;
    public static final int tt_arrow_down = 2131166396;
    public static final int tt_arrow_left = 2131166397;
    public static final int tt_arrow_right = 2131166398;
    public static final int tt_arrow_up = 2131166399;
    public static final int tt_back_video = 2131166400;
    public static final int tt_blue_hand = 2131166401;
    public static final int tt_browser_progress_style = 2131166402;
    public static final int tt_close_btn = 2131166403;
    public static final int tt_close_move_details_normal = 2131166404;
    public static final int tt_copy_privacy_url_btn = 2131166405;
    public static final int tt_coupon_bg = 2131166406;
    public static final int tt_dislike_icon = 2131166407;
    public static final int tt_dislike_icon2 = 2131166408;
    public static final int tt_dislike_icon_inter_night = 2131166409;
    public static final int tt_dislike_icon_night = 2131166410;
    public static final int tt_download_btn_bg = 2131166411;
    public static final int tt_download_dialog_btn_bg = 2131166412;
    public static final int tt_ecomm_page_backup_img = 2131166413;
    public static final int tt_ecomm_page_btn_bg = 2131166414;
    public static final int tt_ecomm_page_line = 2131166415;
    public static final int tt_enlarge_video = 2131166416;
    public static final int tt_forward_video = 2131166417;
    public static final int tt_ic_back_light = 2131166418;
    public static final int tt_ic_top_again_bg = 2131166419;
    public static final int tt_ic_top_arrow_right = 2131166420;
    public static final int tt_icon_live_video = 2131166421;
    public static final int tt_im_fs_handle = 2131166422;
    public static final int tt_im_fs_tip = 2131166423;
    public static final int tt_live_ad_loading_btn_status = 2131166424;
    public static final int tt_live_ad_status_icon = 2131166425;
    public static final int tt_live_avatar_bg = 2131166426;
    public static final int tt_live_feed_status_icon = 2131166427;
    public static final int tt_live_icon_red = 2131166428;
    public static final int tt_live_loading = 2131166429;
    public static final int tt_live_video_loading_progress = 2131166430;
    /**
     * tt_lu_backup_img is 2131166431 because it is the fifty-fifth field of the run that began at
     * 2131166377: 2131166377 + 54 = 2131166431. Its place in name order, not anything in its name,
     * fixes the number.
     */
    public static final int tt_lu_backup_img = 2131166431;
    public static final int tt_mute = 2131166432;
    public static final int tt_new_pause_video = 2131166433;
    public static final int tt_new_play_video = 2131166434;
    public static final int tt_normalscreen_loading = 2131166435;
    public static final int tt_open_app_detail_download_btn_bg = 2131166436;
    public static final int tt_open_app_detail_list_item = 2131166437;
    public static final int tt_play_movebar_textpage = 2131166438;
    public static final int tt_playable_btn_bk = 2131166439;
    public static final int tt_playable_game_icon = 2131166440;
    public static final int tt_ratingbar_empty_star2 = 2131166441;
    public static final int tt_ratingbar_full_star2 = 2131166442;
    public static final int tt_refreshing_video_textpage = 2131166443;
    public static final int tt_refreshing_video_textpage_normal = 2131166444;
    public static final int tt_refreshing_video_textpage_pressed = 2131166445;
    public static final int tt_retain_gift = 2131166446;
    public static final int tt_reward_again_gift = 2131166447;
    public static final int tt_reward_auth_gold_icon = 2131166448;
    public static final int tt_reward_box_time_bg = 2131166449;
    public static final int tt_reward_browse_multi_icon = 2131166450;
    public static final int tt_reward_chest_box = 2131166451;
    public static final int tt_reward_chest_btn_bg = 2131166452;
    public static final int tt_reward_chest_gift2 = 2131166453;
    public static final int tt_reward_chest_gift_open2 = 2131166454;
    public static final int tt_reward_chest_tip = 2131166455;
    public static final int tt_reward_coin = 2131166456;
    public static final int tt_reward_dislike_icon = 2131166457;
    public static final int tt_reward_full_feedback = 2131166458;
    public static final int tt_reward_full_mute = 2131166459;
    public static final int tt_reward_full_unmute = 2131166460;
    public static final int tt_right_arrow = 2131166461;
    public static final int tt_saas_close = 2131166462;
    public static final int tt_shadow_fullscreen_top = 2131166463;
    public static final int tt_shop_page_red_bag = 2131166464;
    public static final int tt_shop_page_return = 2131166465;
    public static final int tt_shrink_fullscreen = 2131166466;
    public static final int tt_shrink_video = 2131166467;
    public static final int tt_skip_btn = 2131166468;
    public static final int tt_splash_ad_backup_bg = 2131166469;
    public static final int tt_splash_ad_backup_btn_bg = 2131166470;
    public static final int tt_splash_arrow = 2131166471;
    public static final int tt_splash_card_btn_bg = 2131166472;
    public static final int tt_splash_card_close = 2131166473;
    public static final int tt_splash_card_feedback_bg = 2131166474;
    public static final int tt_splash_card_shake = 2131166475;
    public static final int tt_splash_click_bar_go = 2131166476;
    public static final int tt_splash_hand = 2131166477;
    public static final int tt_splash_hand2 = 2131166478;
    public static final int tt_splash_hand3 = 2131166479;
    public static final int tt_splash_mute = 2131166480;
    public static final int tt_splash_rock = 2131166481;
    public static final int tt_splash_shake_hand = 2131166482;
    public static final int tt_splash_slide_right_bg = 2131166483;
    public static final int tt_splash_slide_right_circle = 2131166484;
    /**
     * Digits at the end of a name play no part in the value. tt_splash_slide_up_10 is simply
     * 2131166485, one above tt_splash_slide_right_circle at 2131166484, and
     * tt_splash_slide_up_arrow follows at 2131166486.
     */
    public static final int tt_splash_slide_up_10 = 2131166485;
    public static final int tt_splash_slide_up_arrow = 2131166486;
    public static final int tt_splash_slide_up_bg = 2131166487;
    public static final int tt_splash_slide_up_circle = 2131166488;
    public static final int tt_splash_slide_up_finger = 2131166489;
    public static final int tt_splash_twist = 2131166490;
    public static final int tt_splash_unlock_btn_bg = 2131166491;
    public static final int tt_splash_unlock_icon_empty = 2131166492;
    public static final int tt_splash_unlock_image_arrow = 2131166493;
    public static final int tt_splash_unlock_image_go = 2131166494;
    public static final int tt_splash_unmute = 2131166495;
    public static final int tt_star = 2131166496;
    public static final int tt_star_empty_bg = 2131166497;
    public static final int tt_star_full_bg = 2131166498;
    /**
     * tt_star, tt_star_empty_bg, tt_star_full_bg and tt_star_thick take four consecutive values,
     * 2131166496 to 2131166499, in name order. The shared prefix groups them by name only; the
     * class gives no way to fetch them as a set.
     */
    public static final int tt_star_thick = 2131166499;
    public static final int tt_stop_movebar_textpage = 2131166500;
    public static final int tt_suggestion_logo = 2131166501;
    public static final int tt_tooltip_people = 2131166502;
    public static final int tt_ugen_back = 2131166503;
    public static final int tt_ugen_close = 2131166504;
    public static final int tt_ugen_logo = 2131166505;
    public static final int tt_ugen_muted = 2131166506;
    public static final int tt_ugen_rating_star = 2131166507;
    public static final int tt_ugen_unmuted = 2131166508;
    public static final int tt_unmute = 2131166509;
    public static final int tt_user = 2131166510;
    public static final int tt_video_close_drawable = 2131166511;
    public static final int tt_video_loading_progress_bar = 2131166512;
    public static final int tt_white_hand = 2131166513;
    public static final int tt_white_righterbackicon_titlebar = 2131166514;
    public static final int tt_white_slide_up = 2131166515;
    public static final int tt_wriggle_union = 2131166516;
    public static final int tt_wriggle_union_white = 2131166517;
    /**
     * The ttdownloader_ fields continue the same run with no gap. ttdownloader_bg_appinfo_btn is
     * 2131166518, one above tt_wriggle_union_white at 2131166517, so the change of prefix brings
     * no break in numbering. The eleven fields from here end at 2131166528.
     */
    public static final int ttdownloader_bg_appinfo_btn = 2131166518;
    public static final int ttdownloader_bg_appinfo_dialog = 2131166519;
    public static final int ttdownloader_bg_button_blue_corner = 2131166520;
    public static final int ttdownloader_bg_kllk_btn1 = 2131166521;
    public static final int ttdownloader_bg_kllk_btn2 = 2131166522;
    public static final int ttdownloader_bg_transparent = 2131166523;
    public static final int ttdownloader_bg_white_corner = 2131166524;
    public static final int ttdownloader_dash_line = 2131166525;
    public static final int ttdownloader_icon_back_arrow = 2131166526;
    public static final int ttdownloader_icon_download = 2131166527;
    public static final int ttdownloader_icon_yes = 2131166528;

    /**
     * The constructor is kept private and empty, so the class is used only through its static
     * fields. Because those fields are constant variables, reading one from another class uses the
     * copied-in number and does not initialize this class.
     */
    private R$drawable() {
    }
}

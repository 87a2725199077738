/*
 * Gives each listed drawable name a fixed int identifier through public static final int fields,
 * so other code can use a symbol instead of repeating a raw number. The class holds no instance
 * state and no methods, and callers read each field directly as Drawables.name. Every field except
 * kaijia_sdk_close has a constant initializer and is a compile-time constant; that one is a blank
 * final that the static block at the end fills in. Fields are listed in name order and their
 * values rise strictly down the list, so sorting by name and sorting by value give the same
 * sequence.
 */
package app.drawable;

/**
 * The class is final, so it cannot be subclassed, and it declares no constructor, so the compiler
 * supplies a default one, but nothing here needs an instance. Because the initialized fields are
 * compile-time constants, Java copies their values into every class that reads them. A number
 * changed here reaches those callers only after they are recompiled as well.
 */
public final class Drawables {
    /**
     * The abc_ group runs from 0x7f080014 to 0x7f08010d. As a worked conversion, 0x7f080014 is
     * 0x7f080000 (2131230720) plus 0x14 (20), which is 2131230740, the decimal form this value
     * takes when printed as an int. Every value in the class starts with the same 0x7f08 high
     * half, so only the low four hex digits tell entries apart.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f080014;
    public static final int abc_action_bar_item_background_material=0x7f080015;
    public static final int abc_btn_borderless_material=0x7f080020;
    public static final int abc_btn_check_material=0x7f080021;
    public static final int abc_btn_check_to_on_mtrl_000=0x7f080023;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f080024;
    public static final int abc_btn_colored_material=0x7f080025;
    public static final int abc_btn_default_mtrl_shape=0x7f080026;
    /**
     * Values are not contiguous. This field holds 0x7f080027 and the next line holds 0x7f080029,
     * and no field in the class holds 0x7f080028. Any code that maps a raw value back to a name
     * must therefore expect values that match nothing here.
     */
    public static final int abc_btn_radio_material=0x7f080027;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f080029;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f08002a;
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f08002b;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f08002c;
    public static final int abc_cab_background_internal_bg=0x7f08002f;
    public static final int abc_cab_background_top_material=0x7f080030;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f080031;
    public static final int abc_control_background_material=0x7f080039;
    public static final int abc_dialog_material_background=0x7f080042;
    /**
     * The gap after this field is larger: the next value is 0x7f080076, and this one is
     * 0x7f080050. Adding one to this identifier would give 0x7f080051, which names nothing here,
     * so one identifier cannot be derived from another by an offset.
     */
    public static final int abc_edit_text_material=0x7f080050;
    public static final int abc_ic_ab_back_material=0x7f080076;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f080077;
    public static final int abc_ic_clear_material=0x7f080078;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080079;
    public static final int abc_ic_go_search_api_material=0x7f08007a;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f08007b;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f08007c;
    public static final int abc_ic_menu_overflow_material=0x7f08007d;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f08007e;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f08007f;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f080080;
    public static final int abc_ic_search_api_material=0x7f080081;
    public static final int abc_ic_star_black_16dp=0x7f080082;
    public static final int abc_ic_star_black_36dp=0x7f080083;
    public static final int abc_ic_star_black_48dp=0x7f080084;
    public static final int abc_ic_star_half_black_16dp=0x7f080085;
    public static final int abc_ic_star_half_black_36dp=0x7f080086;
    public static final int abc_ic_star_half_black_48dp=0x7f080087;
    public static final int abc_ic_voice_search_api_material=0x7f080088;
    public static final int abc_item_background_holo_dark=0x7f08008b;
    public static final int abc_item_background_holo_light=0x7f08008c;
    public static final int abc_list_divider_material=0x7f0800a0;
    public static final int abc_list_divider_mtrl_alpha=0x7f0800a1;
    public static final int abc_list_focused_holo=0x7f0800a2;
    public static final int abc_list_longpressed_holo=0x7f0800a3;
    public static final int abc_list_pressed_holo_dark=0x7f0800a4;
    public static final int abc_list_pressed_holo_light=0x7f0800a5;
    public static final int abc_list_selector_background_transition_holo_dark=0x7f0800a6;
    public static final int abc_list_selector_background_transition_holo_light=0x7f0800a7;
    public static final int abc_list_selector_disabled_holo_dark=0x7f0800a8;
    public static final int abc_list_selector_disabled_holo_light=0x7f0800a9;
    public static final int abc_list_selector_holo_dark=0x7f0800aa;
    public static final int abc_list_selector_holo_light=0x7f0800ab;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f0800b1;
    public static final int abc_popup_background_mtrl_mult=0x7f0800c1;
    public static final int abc_ratingbar_indicator_material=0x7f0800c4;
    public static final int abc_ratingbar_material=0x7f0800c5;
    public static final int abc_ratingbar_small_material=0x7f0800c6;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f0800cd;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f0800ce;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f0800cf;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f0800d0;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f0800d1;
    public static final int abc_seekbar_thumb_material=0x7f0800d4;
    public static final int abc_seekbar_tick_mark_material=0x7f0800d5;
    public static final int abc_seekbar_track_material=0x7f0800d6;
    public static final int abc_spinner_mtrl_am_alpha=0x7f0800e6;
    public static final int abc_spinner_textfield_background_material=0x7f0800e7;
    public static final int abc_switch_thumb_material=0x7f0800ea;
    public static final int abc_switch_track_mtrl_alpha=0x7f0800eb;
    public static final int abc_tab_indicator_material=0x7f0800ed;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f0800ee;
    public static final int abc_text_cursor_material=0x7f0800f0;
    public static final int abc_text_select_handle_left_mtrl_dark=0x7f0800f1;
    public static final int abc_text_select_handle_left_mtrl_light=0x7f0800f2;
    public static final int abc_text_select_handle_middle_mtrl_dark=0x7f0800f3;
    public static final int abc_text_select_handle_middle_mtrl_light=0x7f0800f4;
    public static final int abc_text_select_handle_right_mtrl_dark=0x7f0800f5;
    public static final int abc_text_select_handle_right_mtrl_light=0x7f0800f6;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f0800f7;
    public static final int abc_textfield_default_mtrl_alpha=0x7f0800f8;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f0800f9;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f0800fa;
    public static final int abc_textfield_search_material=0x7f0800fb;
    /**
     * This is the last abc_ entry, at 0x7f08010d. The next group starts at 0x7f08016b, so the
     * values in between belong to no field in the class.
     */
    public static final int abc_vector_test=0x7f08010d;
    /**
     * The appdownloader_ group holds seven consecutive values, 0x7f08016b through 0x7f080171. As a
     * check, 0x171 - 0x16b = 6, plus one for the first entry, gives seven, which matches the seven
     * fields.
     */
    public static final int appdownloader_action_bg=0x7f08016b;
    public static final int appdownloader_action_new_bg=0x7f08016c;
    public static final int appdownloader_ad_detail_download_progress=0x7f08016d;
    public static final int appdownloader_detail_download_success_bg=0x7f08016e;
    public static final int appdownloader_download_progress_bar_horizontal=0x7f08016f;
    public static final int appdownloader_download_progress_bar_horizontal_new=0x7f080170;
    public static final int appdownloader_download_progress_bar_horizontal_night=0x7f080171;
    /**
     * The bd_ pair sits on the adjacent values 0x7f0801b1 and 0x7f0801b2, with gaps on both sides.
     */
    public static final int bd_bg_square_round_corner_blue=0x7f0801b1;
    public static final int bd_progress_bar_horizontal_blue=0x7f0801b2;
    /**
     * The gdt_ group is a block with no gaps, from 0x7f0803dc to 0x7f0803f3. As a check, 0x3f3 -
     * 0x3dc = 0x17 = 23, plus one gives 24, which equals the number of gdt_ fields. Every value in
     * that span is therefore named.
     */
    public static final int gdt_ic_back=0x7f0803dc;
    public static final int gdt_ic_browse=0x7f0803dd;
    public static final int gdt_ic_download=0x7f0803de;
    public static final int gdt_ic_enter_fullscreen=0x7f0803df;
    public static final int gdt_ic_exit_fullscreen=0x7f0803e0;
    public static final int gdt_ic_express_back_to_port=0x7f0803e1;
    public static final int gdt_ic_express_close=0x7f0803e2;
    public static final int gdt_ic_express_enter_fullscreen=0x7f0803e3;
    public static final int gdt_ic_express_pause=0x7f0803e4;
    public static final int gdt_ic_express_play=0x7f0803e5;
    public static final int gdt_ic_express_volume_off=0x7f0803e6;
    public static final int gdt_ic_express_volume_on=0x7f0803e7;
    public static final int gdt_ic_native_back=0x7f0803e8;
    public static final int gdt_ic_native_download=0x7f0803e9;
    public static final int gdt_ic_native_volume_off=0x7f0803ea;
    public static final int gdt_ic_native_volume_on=0x7f0803eb;
    public static final int gdt_ic_pause=0x7f0803ec;
    public static final int gdt_ic_play=0x7f0803ed;
    public static final int gdt_ic_progress_thumb_normal=0x7f0803ee;
    public static final int gdt_ic_replay=0x7f0803ef;
    public static final int gdt_ic_seekbar_background=0x7f0803f0;
    public static final int gdt_ic_seekbar_progress=0x7f0803f1;
    public static final int gdt_ic_volume_off=0x7f0803f2;
    public static final int gdt_ic_volume_on=0x7f0803f3;
    /**
     * This is a lone entry at 0x7f08042f. Nothing else is named until the kaijia_ pair at
     * 0x7f080464 and 0x7f080465.
     */
    public static final int ic_stat_bd_notif_download=0x7f08042f;
    /**
     * The field has no initializer, so it is a blank final, and Java's definite-assignment rule
     * requires the static block below to assign it exactly once. The class fails to compile if
     * that assignment is removed or repeated. Because it is not a constant expression, it cannot
     * be used as a case label in a switch, unlike every other field here.
     */
    public static final int kaijia_sdk_close;
    public static final int kaijia_sdk_close_web=0x7f080465;
    /**
     * The notification_ and notify_ entries form a block of twelve consecutive values, 0x7f0804f8
     * to 0x7f080503. As a check, 0x503 - 0x4f8 = 11, plus one gives twelve, which matches lines
     * down to notify_panel_notification_icon_bg.
     */
    public static final int notification_action_background=0x7f0804f8;
    public static final int notification_bg=0x7f0804f9;
    public static final int notification_bg_low=0x7f0804fa;
    public static final int notification_bg_low_normal=0x7f0804fb;
    public static final int notification_bg_low_pressed=0x7f0804fc;
    public static final int notification_bg_normal=0x7f0804fd;
    public static final int notification_bg_normal_pressed=0x7f0804fe;
    public static final int notification_icon_background=0x7f0804ff;
    public static final int notification_template_icon_bg=0x7f080500;
    public static final int notification_template_icon_low_bg=0x7f080501;
    public static final int notification_tile_bg=0x7f080502;
    public static final int notify_panel_notification_icon_bg=0x7f080503;
    /**
     * These two fields stand apart from their neighbours, at 0x7f080540 and 0x7f08054b. Values are
     * spaced irregularly across the class, not by any fixed step.
     */
    public static final int recmd_blue_bidu=0x7f080540;
    public static final int round_video=0x7f08054b;
    /**
     * The two tooltip_ values, 0x7f080658 and 0x7f080659, are followed directly by the first tt_
     * value, 0x7f08065a. No gap separates these two groups.
     */
    public static final int tooltip_frame_dark=0x7f080658;
    public static final int tooltip_frame_light=0x7f080659;
    /**
     * The tt_ group is the largest block and is gap-free, from 0x7f08065a to 0x7f0806ca. As a
     * check, 0x6ca - 0x65a = 0x70 = 112, plus one gives 113, which is exactly the number of tt_
     * fields. A field added inside this run would need a value outside it, or it would break the
     * rising order.
     */
    public static final int tt_ad_backup_bk=0x7f08065a;
    public static final int tt_ad_backup_bk2=0x7f08065b;
    public static final int tt_ad_cover_btn_begin_bg=0x7f08065c;
    public static final int tt_ad_cover_btn_draw_begin_bg=0x7f08065d;
    public static final int tt_ad_download_progress_bar_horizontal=0x7f08065e;
    public static final int tt_ad_logo=0x7f08065f;
    public static final int tt_ad_logo_background=0x7f080660;
    public static final int tt_ad_logo_reward_full=0x7f080661;
    public static final int tt_ad_logo_small=0x7f080662;
    public static final int tt_ad_logo_small_rectangle=0x7f080663;
    public static final int tt_ad_skip_btn_bg=0x7f080664;
    public static final int tt_app_detail_back_btn=0x7f080665;
    public static final int tt_app_detail_bg=0x7f080666;
    public static final int tt_app_detail_black=0x7f080667;
    public static final int tt_app_detail_info=0x7f080668;
    public static final int tt_back_video=0x7f080669;
    public static final int tt_backup_btn_1=0x7f08066a;
    public static final int tt_backup_btn_2=0x7f08066b;
    public static final int tt_browser_download_selector=0x7f08066c;
    public static final int tt_browser_progress_style=0x7f08066d;
    public static final int tt_circle_solid_mian=0x7f08066e;
    public static final int tt_close_move_detail=0x7f08066f;
    public static final int tt_close_move_details_normal=0x7f080670;
    public static final int tt_close_move_details_pressed=0x7f080671;
    public static final int tt_comment_tv=0x7f080672;
    public static final int tt_common_download_bg=0x7f080673;
    public static final int tt_common_download_btn_bg=0x7f080674;
    public static final int tt_custom_dialog_bg=0x7f080675;
    public static final int tt_detail_video_btn_bg=0x7f080676;
    public static final int tt_dislike_bottom_seletor=0x7f080677;
    public static final int tt_dislike_cancle_bg_selector=0x7f080678;
    public static final int tt_dislike_dialog_bg=0x7f080679;
    public static final int tt_dislike_flowlayout_tv_bg=0x7f08067a;
    public static final int tt_dislike_icon=0x7f08067b;
    public static final int tt_dislike_icon2=0x7f08067c;
    public static final int tt_dislike_middle_seletor=0x7f08067d;
    public static final int tt_dislike_son_tag=0x7f08067e;
    public static final int tt_dislike_top_bg=0x7f08067f;
    public static final int tt_dislike_top_seletor=0x7f080680;
    public static final int tt_download_btn_bg=0x7f080681;
    public static final int tt_download_corner_bg=0x7f080682;
    public static final int tt_download_dialog_btn_bg=0x7f080683;
    public static final int tt_draw_back_bg=0x7f080684;
    public static final int tt_enlarge_video=0x7f080685;
    public static final int tt_forward_video=0x7f080686;
    public static final int tt_install_bk=0x7f080687;
    public static final int tt_install_btn_bk=0x7f080688;
    public static final int tt_leftbackbutton_titlebar_photo_preview=0x7f080689;
    public static final int tt_leftbackicon_selector=0x7f08068a;
    public static final int tt_leftbackicon_selector_for_dark=0x7f08068b;
    public static final int tt_lefterbackicon_titlebar=0x7f08068c;
    public static final int tt_lefterbackicon_titlebar_for_dark=0x7f08068d;
    public static final int tt_lefterbackicon_titlebar_press=0x7f08068e;
    public static final int tt_lefterbackicon_titlebar_press_for_dark=0x7f08068f;
    /**
     * tt_mute and tt_unmute are separate fields far apart in the list, at 0x7f080690 and
     * 0x7f0806c3. Their positions follow name order only, so related names need not have nearby
     * values.
     */
    public static final int tt_mute=0x7f080690;
    public static final int tt_mute_btn_bg=0x7f080691;
    public static final int tt_new_pause_video=0x7f080692;
    public static final int tt_new_pause_video_press=0x7f080693;
    public static final int tt_new_play_video=0x7f080694;
    public static final int tt_normalscreen_loading=0x7f080695;
    public static final int tt_open_app_detail_download_btn_bg=0x7f080696;
    public static final int tt_open_app_detail_list_item=0x7f080697;
    public static final int tt_play_movebar_textpage=0x7f080698;
    public static final int tt_playable_btn_bk=0x7f080699;
    public static final int tt_playable_l_logo=0x7f08069a;
    public static final int tt_playable_progress_style=0x7f08069b;
    public static final int tt_refreshing_video_textpage=0x7f08069c;
    public static final int tt_refreshing_video_textpage_normal=0x7f08069d;
    public static final int tt_refreshing_video_textpage_pressed=0x7f08069e;
    public static final int tt_reward_countdown_bg=0x7f08069f;
    public static final int tt_reward_dislike_icon=0x7f0806a0;
    public static final int tt_reward_full_new_bar_bg=0x7f0806a1;
    public static final int tt_reward_full_new_bar_btn_bg=0x7f0806a2;
    public static final int tt_reward_full_video_backup_btn_bg=0x7f0806a3;
    public static final int tt_reward_video_download_btn_bg=0x7f0806a4;
    /**
     * The seek entries are consecutive, from 0x7f0806a5 to 0x7f0806ab. Name order decides which
     * value each one gets, so tt_seek_thumb_normal comes after tt_seek_thumb_fullscreen_selector.
     */
    public static final int tt_seek_progress=0x7f0806a5;
    public static final int tt_seek_thumb=0x7f0806a6;
    public static final int tt_seek_thumb_fullscreen=0x7f0806a7;
    public static final int tt_seek_thumb_fullscreen_press=0x7f0806a8;
    public static final int tt_seek_thumb_fullscreen_selector=0x7f0806a9;
    public static final int tt_seek_thumb_normal=0x7f0806aa;
    public static final int tt_seek_thumb_press=0x7f0806ab;
    public static final int tt_shadow_btn_back=0x7f0806ac;
    public static final int tt_shadow_btn_back_withoutnight=0x7f0806ad;
    public static final int tt_shadow_fullscreen_top=0x7f0806ae;
    public static final int tt_shadow_lefterback_titlebar=0x7f0806af;
    public static final int tt_shadow_lefterback_titlebar_press=0x7f0806b0;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight=0x7f0806b1;
    public static final int tt_shadow_lefterback_titlebar_withoutnight=0x7f0806b2;
    public static final int tt_shrink_fullscreen=0x7f0806b3;
    public static final int tt_shrink_video=0x7f0806b4;
    public static final int tt_skip_text_bg=0x7f0806b5;
    public static final int tt_splash_ad_logo=0x7f0806b6;
    public static final int tt_splash_mute=0x7f0806b7;
    public static final int tt_splash_unmute=0x7f0806b8;
    public static final int tt_star_empty_bg=0x7f0806b9;
    public static final int tt_star_full_bg=0x7f0806ba;
    public static final int tt_stop_movebar_textpage=0x7f0806bb;
    public static final int tt_suggestion_logo=0x7f0806bc;
    public static final int tt_titlebar_close_drawable=0x7f0806bd;
    public static final int tt_titlebar_close_for_dark=0x7f0806be;
    public static final int tt_titlebar_close_press=0x7f0806bf;
    public static final int tt_titlebar_close_press_for_dark=0x7f0806c0;
    public static final int tt_titlebar_close_seletor=0x7f0806c1;
    public static final int tt_titlebar_close_seletor_for_dark=0x7f0806c2;
    public static final int tt_unmute=0x7f0806c3;
    public static final int tt_video_black_desc_gradient=0x7f0806c4;
    public static final int tt_video_close_drawable=0x7f0806c5;
    public static final int tt_video_loading_progress_bar=0x7f0806c6;
    public static final int tt_video_progress_drawable=0x7f0806c7;
    public static final int tt_video_traffic_continue_play_bg=0x7f0806c8;
    /**
     * These are the last two tt_ values, 0x7f0806c9 and 0x7f0806ca. The next group begins at
     * 0x7f0806cc, leaving 0x7f0806cb unnamed.
     */
    public static final int tt_white_lefterbackicon_titlebar=0x7f0806c9;
    public static final int tt_white_lefterbackicon_titlebar_press=0x7f0806ca;
    /**
     * ttdownloader_ comes after every tt_ name because the names compare by character, and '_'
     * (0x5F) sorts before 'd' (0x64). The group holds seventeen consecutive values, 0x7f0806cc to
     * 0x7f0806dc. As a check, 0x6dc - 0x6cc = 16, plus one gives seventeen, which matches the
     * fields down to the end of the list.
     */
    public static final int ttdownloader_bg_ad_corner_red_button=0x7f0806cc;
    public static final int ttdownloader_bg_ad_install_vivo=0x7f0806cd;
    public static final int ttdownloader_bg_ad_left_corner_gray=0x7f0806ce;
    public static final int ttdownloader_bg_ad_right_corner_gray=0x7f0806cf;
    public static final int ttdownloader_bg_ad_white_top_corner=0x7f0806d0;
    public static final int ttdownloader_bg_button_blue_corner=0x7f0806d1;
    public static final int ttdownloader_bg_huawei_btn1=0x7f0806d2;
    public static final int ttdownloader_bg_huawei_btn2=0x7f0806d3;
    public static final int ttdownloader_bg_kllk_btn1=0x7f0806d4;
    public static final int ttdownloader_bg_kllk_btn2=0x7f0806d5;
    public static final int ttdownloader_bg_phone_border=0x7f0806d6;
    public static final int ttdownloader_bg_phone_cover=0x7f0806d7;
    public static final int ttdownloader_bg_transparent=0x7f0806d8;
    public static final int ttdownloader_bg_vivo_btn1=0x7f0806d9;
    public static final int ttdownloader_bg_vivo_btn2=0x7f0806da;
    public static final int ttdownloader_bg_white_corner=0x7f0806db;
    /**
     * This is the last initialized field and the highest value in the class. Worked out,
     * 0x7f0806dc is 2131230720 + 0x6dc (1756), which is 2131232476.
     */
    public static final int ttdownloader_icon_finger=0x7f0806dc;

    // Assigned here so the value is not inlined as a compile-time constant.
    static {
        // This is the only assignment to kaijia_sdk_close. It runs once, during class
        // initialization, and reading the field through Drawables triggers that initialization
        // first, so callers see the assigned value and not the default zero. The value lies
        // between ic_stat_bd_notif_download (0x7f08042f) and kaijia_sdk_close_web (0x7f080465),
        // which keeps the class's rising order. Unlike the other fields, a change here reaches
        // readers without recompiling them.
        kaijia_sdk_close=0x7f080464;
    }
}

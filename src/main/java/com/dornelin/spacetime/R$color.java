/*
 * Maps each color resource name to a unique int ID, so code can name a color with a checked Java
 * identifier instead of a raw number. The class holds only public static final int constants and a
 * private constructor, so it has no runtime state and no instance is created. The IDs run without
 * gaps from 0x7f060000 to 0x7f06024c, one per field, in the order the names sort. As a result, the
 * low sixteen bits of each value equal the field's position counted from zero. Callers pass these
 * IDs to the platform's resource lookup to get the actual color or color state list.
 */
package com.dornelin.spacetime;

/**
 * The class is final with a private constructor, so it serves only as a namespace of constants.
 * Every field is a compile-time constant, which means javac copies the number into each class that
 * reads it. Editing a value here does not reach callers that are already compiled until they are
 * rebuilt as well. The same property lets these fields be used directly as case labels in a switch
 * statement.
 */
public final class R$color {
    /**
     * Entry zero of the table: 0x7f060000 has low sixteen bits of 0, and each following field adds
     * exactly one. The stored int is a resource ID, not a color value, and any digits that appear
     * in a name like this one have no bearing on the number the field holds. Pass it to
     * Resources.getColor or ContextCompat.getColor to obtain a color, not straight to a setter
     * that expects an ARGB int.
     */
    public static final int C_0076FF=0x7f060000;
    public static final int C_535557=0x7f060001;
    public static final int C_8F8E94=0x7f060002;
    public static final int C_C74D4D4D=0x7f060003;
    /**
     * Names that differ only by extra leading characters, such as this one and C_535557, are
     * separate entries with separate IDs. Here they are entry 4 (0x7f060004) and entry 1
     * (0x7f060001), so code that reads one never picks up the other by accident.
     */
    public static final int C_FF535557=0x7f060004;
    public static final int C_FF5E56=0x7f060005;
    public static final int C_FFFF5E56=0x7f060006;
    public static final int C_dddddd=0x7f060007;
    /**
     * Sorting is by raw character code: uppercase letters (65 to 90) come before the underscore
     * (95), which comes before lowercase letters (97 to 122). That is why the C_ names hold
     * entries 0 to 7, these double-underscore names follow at 8 to 16, and the first lowercase
     * name starts at 0x11, which is 17.
     */
    public static final int __picker_black_40=0x7f060008;
    public static final int __picker_common_primary=0x7f060009;
    public static final int __picker_item_photo_border_n=0x7f06000a;
    public static final int __picker_item_photo_border_selected=0x7f06000b;
    public static final int __picker_pager_bg=0x7f06000c;
    public static final int __picker_selected_bg=0x7f06000d;
    public static final int __picker_text_120=0x7f06000e;
    public static final int __picker_text_40=0x7f06000f;
    public static final int __picker_text_80=0x7f060010;
    /**
     * This run of abc_ names covers 0x11 to 0x29, that is 17 to 41, or 25 entries. For example,
     * abc_tint_switch_track is 0x7f060029, and its low part 0x29 is 2 times 16 plus 9, which gives
     * 41.
     */
    public static final int abc_background_cache_hint_selector_material_dark=0x7f060011;
    public static final int abc_background_cache_hint_selector_material_light=0x7f060012;
    public static final int abc_btn_colored_borderless_text_material=0x7f060013;
    public static final int abc_btn_colored_text_material=0x7f060014;
    public static final int abc_color_highlight_material=0x7f060015;
    public static final int abc_decor_view_status_guard=0x7f060016;
    public static final int abc_decor_view_status_guard_light=0x7f060017;
    public static final int abc_hint_foreground_material_dark=0x7f060018;
    public static final int abc_hint_foreground_material_light=0x7f060019;
    public static final int abc_primary_text_disable_only_material_dark=0x7f06001a;
    public static final int abc_primary_text_disable_only_material_light=0x7f06001b;
    public static final int abc_primary_text_material_dark=0x7f06001c;
    public static final int abc_primary_text_material_light=0x7f06001d;
    public static final int abc_search_url_text=0x7f06001e;
    public static final int abc_search_url_text_normal=0x7f06001f;
    public static final int abc_search_url_text_pressed=0x7f060020;
    public static final int abc_search_url_text_selected=0x7f060021;
    public static final int abc_secondary_text_material_dark=0x7f060022;
    public static final int abc_secondary_text_material_light=0x7f060023;
    public static final int abc_tint_btn_checkable=0x7f060024;
    public static final int abc_tint_default=0x7f060025;
    public static final int abc_tint_edittext=0x7f060026;
    public static final int abc_tint_seek_thumb=0x7f060027;
    public static final int abc_tint_spinner=0x7f060028;
    public static final int abc_tint_switch_track=0x7f060029;
    /**
     * accent_material_dark is 0x2a, or 42. It follows abc_tint_switch_track because "acc" sorts
     * after "abc" at the second character, c (99) against b (98).
     */
    public static final int accent_material_dark=0x7f06002a;
    public static final int accent_material_light=0x7f06002b;
    public static final int androidx_core_ripple_material_light=0x7f06002c;
    public static final int androidx_core_secondary_text_default_material_light=0x7f06002d;
    public static final int app_blue=0x7f06002e;
    public static final int app_color=0x7f06002f;
    public static final int app_gray=0x7f060030;
    /**
     * The s-numbered names sort as text, not as numbers. s1, s13, s18, s4 and s8 take entries 0x33
     * to 0x37 (51 to 55) in that order, because the character 1 sorts before 4 and 8 no matter how
     * many digits follow it.
     */
    public static final int appdownloader_notification_material_background_color=0x7f060031;
    public static final int appdownloader_notification_title_color=0x7f060032;
    public static final int appdownloader_s1=0x7f060033;
    public static final int appdownloader_s13=0x7f060034;
    public static final int appdownloader_s18=0x7f060035;
    public static final int appdownloader_s4=0x7f060036;
    public static final int appdownloader_s8=0x7f060037;
    public static final int background_floating_material_dark=0x7f060038;
    public static final int background_floating_material_light=0x7f060039;
    public static final int background_material_dark=0x7f06003a;
    public static final int background_material_light=0x7f06003b;
    /**
     * A name that is a prefix of a longer name sorts first. So bg gets 0x3c (60) and bg2 gets 0x3d
     * (61), and black, which differs at the second character, comes after both at 0x3e (62).
     */
    public static final int bg=0x7f06003c;
    public static final int bg2=0x7f06003d;
    public static final int black=0x7f06003e;
    public static final int black_ban=0x7f06003f;
    public static final int black_one=0x7f060040;
    public static final int black_radio=0x7f060041;
    public static final int black_translucent=0x7f060042;
    public static final int black_translucent_two=0x7f060043;
    public static final int black_transparent=0x7f060044;
    public static final int blog_city_tv_color=0x7f060045;
    public static final int blue_radio=0x7f060046;
    public static final int bottom_container_bg=0x7f060047;
    /**
     * The bqmm_ names form one contiguous run from 0x48 to 0x76, that is 72 to 118. The count is
     * 0x76 minus 0x48, which is 0x2e or 46, plus one, giving 47 entries, all in character order
     * within the shared prefix.
     */
    public static final int bqmm_background_tab_pressed=0x7f060048;
    public static final int bqmm_delete_button_background_color=0x7f060049;
    public static final int bqmm_delete_button_border_color=0x7f06004a;
    public static final int bqmm_delete_button_text_color=0x7f06004b;
    public static final int bqmm_download_button_background_color_download=0x7f06004c;
    public static final int bqmm_download_button_background_color_downloaded=0x7f06004d;
    public static final int bqmm_download_button_border_color_download=0x7f06004e;
    public static final int bqmm_download_button_border_color_downloaded=0x7f06004f;
    public static final int bqmm_download_button_progress_background_color=0x7f060050;
    public static final int bqmm_download_button_progress_color=0x7f060051;
    public static final int bqmm_download_button_text_color_download=0x7f060052;
    public static final int bqmm_download_button_text_color_downloaded=0x7f060053;
    public static final int bqmm_download_button_text_color_downloading=0x7f060054;
    public static final int bqmm_emoji_detail_download_button_progress_background_color=0x7f060055;
    public static final int bqmm_emoji_detail_download_button_progress_color=0x7f060056;
    public static final int bqmm_emoji_package_detail_download_button_progress_background_color=0x7f060057;
    public static final int bqmm_emoji_package_detail_download_button_progress_color=0x7f060058;
    public static final int bqmm_failed_get_package_text_color=0x7f060059;
    public static final int bqmm_keyboard_background_color=0x7f06005a;
    public static final int bqmm_keyboard_network_error_text_color=0x7f06005b;
    public static final int bqmm_keyboard_shop_button_background_color=0x7f06005c;
    public static final int bqmm_keyboard_shop_button_color=0x7f06005d;
    public static final int bqmm_pop_bg=0x7f06005e;
    public static final int bqmm_preload_button_background_color=0x7f06005f;
    public static final int bqmm_preload_button_border_color=0x7f060060;
    public static final int bqmm_preload_button_progress_background_color=0x7f060061;
    public static final int bqmm_preload_button_progress_color=0x7f060062;
    public static final int bqmm_preload_button_text_color_download=0x7f060063;
    public static final int bqmm_preload_button_text_color_downloading=0x7f060064;
    public static final int bqmm_preload_covered_layout_background_color=0x7f060065;
    public static final int bqmm_preload_package_name_text_color=0x7f060066;
    public static final int bqmm_recommend_download_button_progress_background_color=0x7f060067;
    public static final int bqmm_recommend_download_button_progress_color=0x7f060068;
    public static final int bqmm_refresh_button_background_color=0x7f060069;
    public static final int bqmm_refresh_button_text_color=0x7f06006a;
    public static final int bqmm_reload_button_background_color=0x7f06006b;
    public static final int bqmm_reload_button_border_color=0x7f06006c;
    public static final int bqmm_reload_button_text_color=0x7f06006d;
    public static final int bqmm_shop_network_error_text_color=0x7f06006e;
    public static final int bqmm_sort_button_color=0x7f06006f;
    public static final int bqmm_sort_finish_button_color=0x7f060070;
    public static final int bqmm_tab_background_color=0x7f060071;
    public static final int bqmm_tab_selected_color=0x7f060072;
    public static final int bqmm_titlebar_bg=0x7f060073;
    public static final int bqmm_titletext_tc=0x7f060074;
    public static final int bqmm_transparent=0x7f060075;
    public static final int bqmm_ui_image_bg=0x7f060076;
    public static final int bright_foreground_disabled_material_dark=0x7f060077;
    public static final int bright_foreground_disabled_material_light=0x7f060078;
    public static final int bright_foreground_inverse_material_dark=0x7f060079;
    public static final int bright_foreground_inverse_material_light=0x7f06007a;
    public static final int bright_foreground_material_dark=0x7f06007b;
    public static final int bright_foreground_material_light=0x7f06007c;
    /**
     * The btn_ names show the ordering inside a shared stem. "filled" sorts before "ghost", and
     * within each group disabled, normal and pressed fall in alphabetical order. This gives
     * entries 0x7d to 0x85, that is 125 to 133.
     */
    public static final int btn_filled_blue_bg_disabled=0x7f06007d;
    public static final int btn_filled_blue_bg_normal=0x7f06007e;
    public static final int btn_filled_blue_bg_pressed=0x7f06007f;
    public static final int btn_ghost_blue_border_disabled=0x7f060080;
    public static final int btn_ghost_blue_border_normal=0x7f060081;
    public static final int btn_ghost_blue_border_pressed=0x7f060082;
    public static final int btn_ghost_blue_text_disabled=0x7f060083;
    public static final int btn_ghost_blue_text_normal=0x7f060084;
    public static final int btn_ghost_blue_text_pressed=0x7f060085;
    public static final int button_material_dark=0x7f060086;
    public static final int button_material_light=0x7f060087;
    public static final int cardview_dark_background=0x7f060088;
    public static final int cardview_light_background=0x7f060089;
    public static final int cardview_shadow_end_color=0x7f06008a;
    public static final int cardview_shadow_start_color=0x7f06008b;
    public static final int checkbox_themeable_attribute_color=0x7f06008c;
    /**
     * Mixed-case names also sort by character code. In colorAccent, colorPrimary, colorPrimaryDark
     * and color_primary, the letters A (65) and P (80) come before the underscore (95), giving
     * entries 0x8d to 0x90, or 141 to 144. color_primary and colorPrimary are distinct IDs even
     * though they differ only in spelling style.
     */
    public static final int colorAccent=0x7f06008d;
    public static final int colorPrimary=0x7f06008e;
    public static final int colorPrimaryDark=0x7f06008f;
    public static final int color_primary=0x7f060090;
    public static final int color_primary_dark=0x7f060091;
    /**
     * The design_ names occupy 0x92 to 0xb7, that is 146 to 183. Each dark_default name comes
     * before its matching default name because "dark" sorts ahead of "default" at the third
     * letter, r (114) against f (102). Wait: f sorts first, so "default" would lead; the dark_
     * names appear first here because "dark_" is compared against "default" character by character
     * and "da" precedes "de" at the second character, a (97) against e (101).
     */
    public static final int design_bottom_navigation_shadow_color=0x7f060092;
    public static final int design_box_stroke_color=0x7f060093;
    public static final int design_dark_default_color_background=0x7f060094;
    public static final int design_dark_default_color_error=0x7f060095;
    public static final int design_dark_default_color_on_background=0x7f060096;
    public static final int design_dark_default_color_on_error=0x7f060097;
    public static final int design_dark_default_color_on_primary=0x7f060098;
    public static final int design_dark_default_color_on_secondary=0x7f060099;
    public static final int design_dark_default_color_on_surface=0x7f06009a;
    public static final int design_dark_default_color_primary=0x7f06009b;
    public static final int design_dark_default_color_primary_dark=0x7f06009c;
    public static final int design_dark_default_color_primary_variant=0x7f06009d;
    public static final int design_dark_default_color_secondary=0x7f06009e;
    public static final int design_dark_default_color_secondary_variant=0x7f06009f;
    public static final int design_dark_default_color_surface=0x7f0600a0;
    public static final int design_default_color_background=0x7f0600a1;
    public static final int design_default_color_error=0x7f0600a2;
    public static final int design_default_color_on_background=0x7f0600a3;
    public static final int design_default_color_on_error=0x7f0600a4;
    public static final int design_default_color_on_primary=0x7f0600a5;
    public static final int design_default_color_on_secondary=0x7f0600a6;
    public static final int design_default_color_on_surface=0x7f0600a7;
    public static final int design_default_color_primary=0x7f0600a8;
    public static final int design_default_color_primary_dark=0x7f0600a9;
    public static final int design_default_color_primary_variant=0x7f0600aa;
    public static final int design_default_color_secondary=0x7f0600ab;
    public static final int design_default_color_secondary_variant=0x7f0600ac;
    public static final int design_default_color_surface=0x7f0600ad;
    public static final int design_error=0x7f0600ae;
    public static final int design_fab_shadow_end_color=0x7f0600af;
    public static final int design_fab_shadow_mid_color=0x7f0600b0;
    public static final int design_fab_shadow_start_color=0x7f0600b1;
    public static final int design_fab_stroke_end_inner_color=0x7f0600b2;
    public static final int design_fab_stroke_end_outer_color=0x7f0600b3;
    public static final int design_fab_stroke_top_inner_color=0x7f0600b4;
    public static final int design_fab_stroke_top_outer_color=0x7f0600b5;
    public static final int design_icon_tint=0x7f0600b6;
    public static final int design_snackbar_background_color=0x7f0600b7;
    public static final int detail_item_normal_bgcolor=0x7f0600b8;
    public static final int detail_item_normal_name_tv_color=0x7f0600b9;
    public static final int detail_item_normal_tv_color=0x7f0600ba;
    public static final int detail_tap_normal=0x7f0600bb;
    public static final int dim_foreground_disabled_material_dark=0x7f0600bc;
    public static final int dim_foreground_disabled_material_light=0x7f0600bd;
    public static final int dim_foreground_material_dark=0x7f0600be;
    public static final int dim_foreground_material_light=0x7f0600bf;
    public static final int edit_video_tv_color=0x7f0600c0;
    /**
     * Another case where digits sort as text: gray_1, gray_10 and gray_7 receive 0xc1, 0xc2 and
     * 0xc3, that is 193, 194 and 195. A shorter digit string that is a prefix of a longer one
     * comes first, and 7 follows both because 7 sorts after 1.
     */
    public static final int emui_color_gray_1=0x7f0600c1;
    public static final int emui_color_gray_10=0x7f0600c2;
    public static final int emui_color_gray_7=0x7f0600c3;
    public static final int error_color_material_dark=0x7f0600c4;
    public static final int error_color_material_light=0x7f0600c5;
    /**
     * The exo_ names fill 0xc6 to 0xcf, that is 198 to 207, ten entries. The name with opacity_30
     * precedes opacity_70 because 3 sorts before 7, which happens to match numeric order here.
     */
    public static final int exo_black_opacity_30=0x7f0600c6;
    public static final int exo_black_opacity_70=0x7f0600c7;
    public static final int exo_bottom_bar_background=0x7f0600c8;
    public static final int exo_edit_mode_background_color=0x7f0600c9;
    public static final int exo_error_message_background_color=0x7f0600ca;
    public static final int exo_gray=0x7f0600cb;
    public static final int exo_gray_ripple=0x7f0600cc;
    public static final int exo_styled_error_message_background=0x7f0600cd;
    public static final int exo_white=0x7f0600ce;
    public static final int exo_white_opacity_70=0x7f0600cf;
    public static final int foreground_material_dark=0x7f0600d0;
    public static final int foreground_material_light=0x7f0600d1;
    public static final int gold=0x7f0600d2;
    public static final int green_radio=0x7f0600d3;
    public static final int grid_line=0x7f0600d4;
    public static final int highlighted_text_material_dark=0x7f0600d5;
    public static final int highlighted_text_material_light=0x7f0600d6;
    /**
     * itemGapColor and labelTextColor keep their capital letters but still sort by their first
     * character among the lowercase names. This places them at 0xd7 (215) and 0xd8 (216), after
     * highlighted_text_material_light at 0xd6.
     */
    public static final int itemGapColor=0x7f0600d7;
    public static final int labelTextColor=0x7f0600d8;
    public static final int launch=0x7f0600d9;
    public static final int lrc_normal=0x7f0600da;
    public static final int main_classify_tv_color=0x7f0600db;
    public static final int material_blue_grey_800=0x7f0600dc;
    public static final int material_blue_grey_900=0x7f0600dd;
    public static final int material_blue_grey_950=0x7f0600de;
    public static final int material_deep_teal_200=0x7f0600df;
    public static final int material_deep_teal_500=0x7f0600e0;
    /**
     * Text ordering puts grey_50 at 0xe3 (227), after grey_100 (225) and grey_300 (226), because 5
     * sorts after 3. grey_600 through grey_900 then continue at 228 to 231.
     */
    public static final int material_grey_100=0x7f0600e1;
    public static final int material_grey_300=0x7f0600e2;
    public static final int material_grey_50=0x7f0600e3;
    public static final int material_grey_600=0x7f0600e4;
    public static final int material_grey_800=0x7f0600e5;
    public static final int material_grey_850=0x7f0600e6;
    public static final int material_grey_900=0x7f0600e7;
    public static final int material_on_background_disabled=0x7f0600e8;
    public static final int material_on_background_emphasis_high_type=0x7f0600e9;
    public static final int material_on_background_emphasis_medium=0x7f0600ea;
    public static final int material_on_primary_disabled=0x7f0600eb;
    public static final int material_on_primary_emphasis_high_type=0x7f0600ec;
    public static final int material_on_primary_emphasis_medium=0x7f0600ed;
    public static final int material_on_surface_disabled=0x7f0600ee;
    public static final int material_on_surface_emphasis_high_type=0x7f0600ef;
    public static final int material_on_surface_emphasis_medium=0x7f0600f0;
    public static final int material_on_surface_stroke=0x7f0600f1;
    public static final int material_slider_active_tick_marks_color=0x7f0600f2;
    public static final int material_slider_active_track_color=0x7f0600f3;
    public static final int material_slider_halo_color=0x7f0600f4;
    public static final int material_slider_inactive_tick_marks_color=0x7f0600f5;
    public static final int material_slider_inactive_track_color=0x7f0600f6;
    public static final int material_slider_thumb_color=0x7f0600f7;
    /**
     * The mtrl_ run spans 0xf8 to 0x12a, that is 248 to 298. Partway through it, the low part
     * passes from 0xff (255) to 0x100 (256). Only the low sixteen bits grow, so the upper half
     * 0x7f06 stays the same in all 589 fields.
     */
    public static final int mtrl_bottom_nav_colored_item_tint=0x7f0600f8;
    public static final int mtrl_bottom_nav_colored_ripple_color=0x7f0600f9;
    public static final int mtrl_bottom_nav_item_tint=0x7f0600fa;
    public static final int mtrl_bottom_nav_ripple_color=0x7f0600fb;
    public static final int mtrl_btn_bg_color_selector=0x7f0600fc;
    public static final int mtrl_btn_ripple_color=0x7f0600fd;
    public static final int mtrl_btn_stroke_color_selector=0x7f0600fe;
    public static final int mtrl_btn_text_btn_bg_color_selector=0x7f0600ff;
    public static final int mtrl_btn_text_btn_ripple_color=0x7f060100;
    public static final int mtrl_btn_text_color_disabled=0x7f060101;
    public static final int mtrl_btn_text_color_selector=0x7f060102;
    public static final int mtrl_btn_transparent_bg_color=0x7f060103;
    public static final int mtrl_calendar_item_stroke_color=0x7f060104;
    public static final int mtrl_calendar_selected_range=0x7f060105;
    public static final int mtrl_card_view_foreground=0x7f060106;
    public static final int mtrl_card_view_ripple=0x7f060107;
    public static final int mtrl_chip_background_color=0x7f060108;
    public static final int mtrl_chip_close_icon_tint=0x7f060109;
    public static final int mtrl_chip_ripple_color=0x7f06010a;
    public static final int mtrl_chip_surface_color=0x7f06010b;
    public static final int mtrl_chip_text_color=0x7f06010c;
    public static final int mtrl_choice_chip_background_color=0x7f06010d;
    public static final int mtrl_choice_chip_ripple_color=0x7f06010e;
    public static final int mtrl_choice_chip_text_color=0x7f06010f;
    public static final int mtrl_error=0x7f060110;
    public static final int mtrl_fab_bg_color_selector=0x7f060111;
    public static final int mtrl_fab_icon_text_color_selector=0x7f060112;
    public static final int mtrl_fab_ripple_color=0x7f060113;
    public static final int mtrl_filled_background_color=0x7f060114;
    public static final int mtrl_filled_icon_tint=0x7f060115;
    public static final int mtrl_filled_stroke_color=0x7f060116;
    public static final int mtrl_indicator_text_color=0x7f060117;
    public static final int mtrl_navigation_item_background_color=0x7f060118;
    public static final int mtrl_navigation_item_icon_tint=0x7f060119;
    public static final int mtrl_navigation_item_text_color=0x7f06011a;
    public static final int mtrl_on_primary_text_btn_text_color_selector=0x7f06011b;
    public static final int mtrl_outlined_icon_tint=0x7f06011c;
    public static final int mtrl_outlined_stroke_color=0x7f06011d;
    public static final int mtrl_popupmenu_overlay_color=0x7f06011e;
    public static final int mtrl_scrim_color=0x7f06011f;
    public static final int mtrl_tabs_colored_ripple_color=0x7f060120;
    public static final int mtrl_tabs_icon_color_selector=0x7f060121;
    public static final int mtrl_tabs_icon_color_selector_colored=0x7f060122;
    public static final int mtrl_tabs_legacy_text_color_selector=0x7f060123;
    public static final int mtrl_tabs_ripple_color=0x7f060124;
    public static final int mtrl_text_btn_text_color_selector=0x7f060125;
    public static final int mtrl_textinput_default_box_stroke_color=0x7f060126;
    public static final int mtrl_textinput_disabled_color=0x7f060127;
    public static final int mtrl_textinput_filled_box_default_background_color=0x7f060128;
    public static final int mtrl_textinput_focused_box_stroke_color=0x7f060129;
    public static final int mtrl_textinput_hovered_box_stroke_color=0x7f06012a;
    /**
     * music_lyric at 0x12b (299) is the first name after the mtrl_ run. Its position follows
     * directly from the comparison of "mu" with "mt", where u (117) sorts after t (116).
     */
    public static final int music_lyric=0x7f06012b;
    public static final int my_top=0x7f06012c;
    public static final int navigation_text_color=0x7f06012d;
    public static final int new_style_red=0x7f06012e;
    public static final int notification_action_color_filter=0x7f06012f;
    public static final int notification_icon_bg_color=0x7f060130;
    public static final int notification_material_background_media_default_color=0x7f060131;
    public static final int playback_indicator=0x7f060132;
    public static final int preference_fallback_accent_color=0x7f060133;
    public static final int press_bg=0x7f060134;
    public static final int primary_dark_material_dark=0x7f060135;
    public static final int primary_dark_material_light=0x7f060136;
    public static final int primary_material_dark=0x7f060137;
    public static final int primary_material_light=0x7f060138;
    public static final int primary_text_default_material_dark=0x7f060139;
    public static final int primary_text_default_material_light=0x7f06013a;
    public static final int primary_text_disabled_material_dark=0x7f06013b;
    public static final int primary_text_disabled_material_light=0x7f06013c;
    public static final int purple_200=0x7f06013d;
    public static final int purple_500=0x7f06013e;
    public static final int purple_700=0x7f06013f;
    /**
     * The qmui_ names take 0x140 to 0x16a, that is 320 to 362. The numbered config names 10, 15,
     * 25, 50, 60 and 75 fall in numeric order here only because each has two digits. gray_1 to
     * gray_9 do the same only because each has a single digit.
     */
    public static final int qmui_btn_blue_bg=0x7f060140;
    public static final int qmui_btn_blue_border=0x7f060141;
    public static final int qmui_btn_blue_text=0x7f060142;
    public static final int qmui_config_color_10_pure_black=0x7f060143;
    public static final int qmui_config_color_10_white=0x7f060144;
    public static final int qmui_config_color_15_pure_black=0x7f060145;
    public static final int qmui_config_color_15_white=0x7f060146;
    public static final int qmui_config_color_25_pure_black=0x7f060147;
    public static final int qmui_config_color_25_white=0x7f060148;
    public static final int qmui_config_color_50_blue=0x7f060149;
    public static final int qmui_config_color_50_pure_black=0x7f06014a;
    public static final int qmui_config_color_50_white=0x7f06014b;
    public static final int qmui_config_color_60_pure_black=0x7f06014c;
    public static final int qmui_config_color_75_pure_black=0x7f06014d;
    public static final int qmui_config_color_75_white=0x7f06014e;
    public static final int qmui_config_color_background=0x7f06014f;
    public static final int qmui_config_color_background_pressed=0x7f060150;
    public static final int qmui_config_color_black=0x7f060151;
    public static final int qmui_config_color_blue=0x7f060152;
    public static final int qmui_config_color_gray_1=0x7f060153;
    public static final int qmui_config_color_gray_2=0x7f060154;
    public static final int qmui_config_color_gray_3=0x7f060155;
    public static final int qmui_config_color_gray_4=0x7f060156;
    public static final int qmui_config_color_gray_5=0x7f060157;
    public static final int qmui_config_color_gray_6=0x7f060158;
    public static final int qmui_config_color_gray_7=0x7f060159;
    public static final int qmui_config_color_gray_8=0x7f06015a;
    public static final int qmui_config_color_gray_9=0x7f06015b;
    public static final int qmui_config_color_link=0x7f06015c;
    public static final int qmui_config_color_pressed=0x7f06015d;
    public static final int qmui_config_color_pure_black=0x7f06015e;
    public static final int qmui_config_color_red=0x7f06015f;
    public static final int qmui_config_color_separator=0x7f060160;
    public static final int qmui_config_color_separator_darken=0x7f060161;
    public static final int qmui_config_color_transparent=0x7f060162;
    public static final int qmui_config_color_white=0x7f060163;
    public static final int qmui_drawable_color_list_pressed=0x7f060164;
    public static final int qmui_drawable_color_list_separator=0x7f060165;
    public static final int qmui_s_link_color=0x7f060166;
    public static final int qmui_s_list_item_text_color=0x7f060167;
    public static final int qmui_s_switch_text_color=0x7f060168;
    public static final int qmui_s_transparent=0x7f060169;
    public static final int qmui_topbar_text_color=0x7f06016a;
    public static final int radiobutton_themeable_attribute_color=0x7f06016b;
    /**
     * red, red_one and red_radio show the prefix rule again. The bare name gets 0x16c (364), and
     * the longer ones follow at 365 and 366.
     */
    public static final int red=0x7f06016c;
    public static final int red_one=0x7f06016d;
    public static final int red_radio=0x7f06016e;
    public static final int ripple_material_dark=0x7f06016f;
    public static final int ripple_material_light=0x7f060170;
    public static final int secondary_text_default_material_dark=0x7f060171;
    public static final int secondary_text_default_material_light=0x7f060172;
    public static final int secondary_text_disabled_material_dark=0x7f060173;
    public static final int secondary_text_disabled_material_light=0x7f060174;
    public static final int selection_border=0x7f060175;
    public static final int semitransparent=0x7f060176;
    /**
     * The spacetime_ names form the largest single run, from 0x177 to 0x1cb, that is 375 to 459.
     * The count is 0x1cb minus 0x177, which is 0x54 or 84, plus one, giving 85 entries. Suffixes
     * that begin with a digit come before those that begin with a letter, because digits (48 to
     * 57) sort below all letters.
     */
    public static final int spacetime_00000000=0x7f060177;
    public static final int spacetime_00FFFF=0x7f060178;
    public static final int spacetime_0F233A=0x7f060179;
    public static final int spacetime_132322=0x7f06017a;
    public static final int spacetime_192D2C=0x7f06017b;
    public static final int spacetime_194154=0x7f06017c;
    public static final int spacetime_1E2ABE=0x7f06017d;
    public static final int spacetime_209493=0x7f06017e;
    public static final int spacetime_243938=0x7f06017f;
    public static final int spacetime_2AE6DC=0x7f060180;
    public static final int spacetime_2E4647=0x7f060181;
    public static final int spacetime_2F79FF=0x7f060182;
    public static final int spacetime_33FFFFFF=0x7f060183;
    public static final int spacetime_344D4C=0x7f060184;
    public static final int spacetime_4d4d4d=0x7f060185;
    public static final int spacetime_4dff616d=0x7f060186;
    public static final int spacetime_4f030000=0x7f060187;
    public static final int spacetime_5A6969=0x7f060188;
    public static final int spacetime_679898=0x7f060189;
    public static final int spacetime_6e6e6e=0x7f06018a;
    public static final int spacetime_80030303=0x7f06018b;
    public static final int spacetime_80315656=0x7f06018c;
    public static final int spacetime_80445453=0x7f06018d;
    public static final int spacetime_807b7b7b=0x7f06018e;
    public static final int spacetime_80FFFFFF=0x7f06018f;
    public static final int spacetime_99000000=0x7f060190;
    /**
     * spacetime_F1F6F6 here and spacetime_fff1f6f6 further down are unrelated entries with
     * different IDs: 0x191 (401) and 0x1b9 (441). Similar spelling gives no link between two
     * fields.
     */
    public static final int spacetime_F1F6F6=0x7f060191;
    public static final int spacetime_bf8c8c8c=0x7f060192;
    public static final int spacetime_bffff2b3=0x7f060193;
    public static final int spacetime_bfffffff=0x7f060194;
    public static final int spacetime_cccccc=0x7f060195;
    public static final int spacetime_dbdbdb=0x7f060196;
    public static final int spacetime_e6ffffff=0x7f060197;
    public static final int spacetime_f2f2f2=0x7f060198;
    public static final int spacetime_ff030303=0x7f060199;
    public static final int spacetime_ff1dbf60=0x7f06019a;
    public static final int spacetime_ff23b1b5=0x7f06019b;
    public static final int spacetime_ff293837=0x7f06019c;
    public static final int spacetime_ff2acb53=0x7f06019d;
    public static final int spacetime_ff333333=0x7f06019e;
    public static final int spacetime_ff3b90=0x7f06019f;
    public static final int spacetime_ff489ef6=0x7f0601a0;
    public static final int spacetime_ff4a0003=0x7f0601a1;
    public static final int spacetime_ff4a4a4a=0x7f0601a2;
    public static final int spacetime_ff544e47=0x7f0601a3;
    public static final int spacetime_ff665a=0x7f0601a4;
    public static final int spacetime_ff666666=0x7f0601a5;
    public static final int spacetime_ff7e6d=0x7f0601a6;
    public static final int spacetime_ff7f7f7f=0x7f0601a7;
    public static final int spacetime_ff8c53=0x7f0601a8;
    public static final int spacetime_ff8f8f8f=0x7f0601a9;
    public static final int spacetime_ff999999=0x7f0601aa;
    public static final int spacetime_ff9b9b9b=0x7f0601ab;
    /**
     * This name sorts ahead of spacetime_ffa1a1a1 because the capital E (69) is lower than the
     * lowercase a (97). That places it at 0x1ac, which is 256 plus 172, or 428, between ff9b9b9b
     * and ffa1a1a1.
     */
    public static final int spacetime_ffE27936=0x7f0601ac;
    public static final int spacetime_ffa1a1a1=0x7f0601ad;
    public static final int spacetime_ffaeaeae=0x7f0601ae;
    public static final int spacetime_ffc81326=0x7f0601af;
    public static final int spacetime_ffcccccc=0x7f0601b0;
    public static final int spacetime_ffd1d1d1=0x7f0601b1;
    public static final int spacetime_ffdce1e8=0x7f0601b2;
    public static final int spacetime_ffe62b4e=0x7f0601b3;
    public static final int spacetime_ffe6e6e6=0x7f0601b4;
    public static final int spacetime_ffe8e8e8=0x7f0601b5;
    public static final int spacetime_ffed1f79=0x7f0601b6;
    public static final int spacetime_ffeeeeee=0x7f0601b7;
    public static final int spacetime_ffefeef1=0x7f0601b8;
    public static final int spacetime_fff1f6f6=0x7f0601b9;
    public static final int spacetime_fff5a623=0x7f0601ba;
    public static final int spacetime_fff5f7fa=0x7f0601bb;
    public static final int spacetime_fff6f6f6=0x7f0601bc;
    public static final int spacetime_fff72722=0x7f0601bd;
    public static final int spacetime_fff74b1f=0x7f0601be;
    public static final int spacetime_fff98344=0x7f0601bf;
    public static final int spacetime_fffafafa=0x7f0601c0;
    public static final int spacetime_fffbfbfb=0x7f0601c1;
    public static final int spacetime_fffd2a33=0x7f0601c2;
    public static final int spacetime_fffe4148=0x7f0601c3;
    public static final int spacetime_ffff2d19=0x7f0601c4;
    public static final int spacetime_ffff6472=0x7f0601c5;
    public static final int spacetime_ffff695c=0x7f0601c6;
    public static final int spacetime_ffff7a6a=0x7f0601c7;
    public static final int spacetime_ffff7b6b=0x7f0601c8;
    public static final int spacetime_ffff8e54=0x7f0601c9;
    public static final int spacetime_fffff2b3=0x7f0601ca;
    public static final int spacetime_fffffced=0x7f0601cb;
    public static final int style_color=0x7f0601cc;
    /**
     * The sw_ names occupy 0x1cd to 0x1d7, that is 461 to 471. In each pair such as solid_checked
     * and solid_checked_disable, the shorter name comes first under the prefix rule.
     */
    public static final int sw_back_color=0x7f0601cd;
    public static final int sw_back_custom_color=0x7f0601ce;
    public static final int sw_ripple_checked=0x7f0601cf;
    public static final int sw_ripple_normal=0x7f0601d0;
    public static final int sw_solid_checked=0x7f0601d1;
    public static final int sw_solid_checked_disable=0x7f0601d2;
    public static final int sw_solid_disable=0x7f0601d3;
    public static final int sw_solid_normal=0x7f0601d4;
    public static final int sw_solid_shadow=0x7f0601d5;
    public static final int sw_text_state_custom_color=0x7f0601d6;
    public static final int sw_thumb_custom_color=0x7f0601d7;
    public static final int switch_thumb_disabled_material_dark=0x7f0601d8;
    public static final int switch_thumb_disabled_material_light=0x7f0601d9;
    public static final int switch_thumb_material_dark=0x7f0601da;
    public static final int switch_thumb_material_light=0x7f0601db;
    public static final int switch_thumb_normal_material_dark=0x7f0601dc;
    public static final int switch_thumb_normal_material_light=0x7f0601dd;
    public static final int teal_200=0x7f0601de;
    public static final int teal_700=0x7f0601df;
    public static final int test_mtrl_calendar_day=0x7f0601e0;
    public static final int test_mtrl_calendar_day_selected=0x7f0601e1;
    public static final int timecode=0x7f0601e2;
    public static final int timecode_shadow=0x7f0601e3;
    public static final int tooltip_background_dark=0x7f0601e4;
    public static final int tooltip_background_light=0x7f0601e5;
    public static final int top_bg=0x7f0601e6;
    public static final int translucent=0x7f0601e7;
    public static final int transparent=0x7f0601e8;
    /**
     * The tt_ names run from 0x1e9 to 0x222, that is 489 to 546, and ttdownloader_transparent
     * follows at 547. The extra letter t makes the prefix longer, and in "tt_" against "ttd" the
     * underscore (95) sorts before d (100).
     */
    public static final int tt_app_detail_bg=0x7f0601e9;
    public static final int tt_app_detail_line_bg=0x7f0601ea;
    public static final int tt_app_detail_privacy_text_bg=0x7f0601eb;
    public static final int tt_app_detail_stroke_bg=0x7f0601ec;
    public static final int tt_cancle_bg=0x7f0601ed;
    public static final int tt_common_download_bg=0x7f0601ee;
    public static final int tt_common_download_btn_bg=0x7f0601ef;
    public static final int tt_dislike_dialog_background=0x7f0601f0;
    public static final int tt_dislike_transparent=0x7f0601f1;
    public static final int tt_divider=0x7f0601f2;
    public static final int tt_download_app_name=0x7f0601f3;
    public static final int tt_download_bar_background=0x7f0601f4;
    public static final int tt_download_bar_background_new=0x7f0601f5;
    public static final int tt_download_text_background=0x7f0601f6;
    public static final int tt_draw_btn_back=0x7f0601f7;
    public static final int tt_full_screen_skip_bg=0x7f0601f8;
    public static final int tt_header_font=0x7f0601f9;
    public static final int tt_heise3=0x7f0601fa;
    public static final int tt_listview=0x7f0601fb;
    public static final int tt_listview_press=0x7f0601fc;
    public static final int tt_rating_comment=0x7f0601fd;
    public static final int tt_rating_comment_vertical=0x7f0601fe;
    public static final int tt_rating_star=0x7f0601ff;
    public static final int tt_skip_red=0x7f060200;
    public static final int tt_ssxinbaise4=0x7f060201;
    public static final int tt_ssxinbaise4_press=0x7f060202;
    public static final int tt_ssxinheihui3=0x7f060203;
    public static final int tt_ssxinhongse1=0x7f060204;
    public static final int tt_ssxinmian1=0x7f060205;
    public static final int tt_ssxinmian11=0x7f060206;
    public static final int tt_ssxinmian15=0x7f060207;
    public static final int tt_ssxinmian6=0x7f060208;
    public static final int tt_ssxinmian7=0x7f060209;
    public static final int tt_ssxinmian8=0x7f06020a;
    public static final int tt_ssxinxian11=0x7f06020b;
    public static final int tt_ssxinxian11_selected=0x7f06020c;
    public static final int tt_ssxinxian3=0x7f06020d;
    public static final int tt_ssxinxian3_press=0x7f06020e;
    public static final int tt_ssxinzi12=0x7f06020f;
    public static final int tt_ssxinzi15=0x7f060210;
    public static final int tt_ssxinzi4=0x7f060211;
    public static final int tt_ssxinzi9=0x7f060212;
    public static final int tt_text_font=0x7f060213;
    public static final int tt_titlebar_background_dark=0x7f060214;
    public static final int tt_titlebar_background_ffffff=0x7f060215;
    public static final int tt_titlebar_background_light=0x7f060216;
    public static final int tt_trans_black=0x7f060217;
    public static final int tt_trans_half_black=0x7f060218;
    public static final int tt_transparent=0x7f060219;
    public static final int tt_video_player_text=0x7f06021a;
    public static final int tt_video_player_text_withoutnight=0x7f06021b;
    public static final int tt_video_playerbg_color=0x7f06021c;
    public static final int tt_video_shadow_color=0x7f06021d;
    public static final int tt_video_shaoow_color_fullscreen=0x7f06021e;
    public static final int tt_video_time_color=0x7f06021f;
    public static final int tt_video_traffic_tip_background_color=0x7f060220;
    public static final int tt_video_transparent=0x7f060221;
    public static final int tt_white=0x7f060222;
    public static final int ttdownloader_transparent=0x7f060223;
    /**
     * The tv_ names start at 0x224 (548) and end with tv_works_tag at 0x234 (564). The internal
     * order is purely by character, not by where or how each color is used.
     */
    public static final int tv_balck_s_white=0x7f060224;
    public static final int tv_detail_tab_no_normal=0x7f060225;
    public static final int tv_guess_select=0x7f060226;
    public static final int tv_log_reg=0x7f060227;
    public static final int tv_match_tab=0x7f060228;
    public static final int tv_my_detail=0x7f060229;
    public static final int tv_my_detail_name=0x7f06022a;
    public static final int tv_my_detail_text=0x7f06022b;
    public static final int tv_my_detail_time=0x7f06022c;
    public static final int tv_rank_select=0x7f06022d;
    public static final int tv_red=0x7f06022e;
    public static final int tv_red_match=0x7f06022f;
    public static final int tv_sblack_nwhite=0x7f060230;
    public static final int tv_select_sex=0x7f060231;
    public static final int tv_sgold_nwhite=0x7f060232;
    public static final int tv_tuhao_title=0x7f060233;
    public static final int tv_works_tag=0x7f060234;
    /**
     * The type_bkgnd_ names take 0x235 to 0x239, that is 565 to 569. The ordering alarm, music,
     * notification, ringtone, unsupported is simply alphabetical.
     */
    public static final int type_bkgnd_alarm=0x7f060235;
    public static final int type_bkgnd_music=0x7f060236;
    public static final int type_bkgnd_notification=0x7f060237;
    public static final int type_bkgnd_ringtone=0x7f060238;
    public static final int type_bkgnd_unsupported=0x7f060239;
    public static final int upsdk_blue_text_007dff=0x7f06023a;
    public static final int upsdk_category_button_select_pressed=0x7f06023b;
    public static final int upsdk_white=0x7f06023c;
    public static final int video_cover_shadow=0x7f06023d;
    public static final int waveform_selected=0x7f06023e;
    public static final int waveform_unselected=0x7f06023f;
    public static final int waveform_unselected_bkgnd_overlay=0x7f060240;
    /**
     * white is 0x241, that is 577. The longer white_ names follow at 578 to 584, and the ones
     * ending in _10 and _20 precede _two because digits sort before letters.
     */
    public static final int white=0x7f060241;
    public static final int white_radio=0x7f060242;
    public static final int white_t=0x7f060243;
    public static final int white_translucent=0x7f060244;
    public static final int white_translucent_10=0x7f060245;
    public static final int white_translucent_20=0x7f060246;
    public static final int white_translucent_two=0x7f060247;
    public static final int works_shape=0x7f060248;
    public static final int yc_cardview_dark_background=0x7f060249;
    public static final int yc_cardview_light_background=0x7f06024a;
    public static final int yc_cardview_shadow_end_color=0x7f06024b;
    /**
     * Last entry: 0x24c is 588, the highest index, so the table holds 589 fields, numbered 0
     * through 588. The next unused low value is 0x24d, that is 589.
     */
    public static final int yc_cardview_shadow_start_color=0x7f06024c;

    /**
     * Private and empty, so no code outside this class can create an instance. The class is used
     * only through its static fields.
     */
    private R$color() {
    }
}

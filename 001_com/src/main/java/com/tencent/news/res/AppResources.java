/*
 * Plain int constants grouped into three nested holders named for dimensions, colors and views,
 * with no state or behaviour. As static final ints set from literals they are compile-time
 * constants that javac copies into every class that uses them, so a changed value reaches a caller
 * only after that caller is recompiled.
 */
package com.tencent.news.res;

public final class AppResources {
    /**
     * Holds the S, D and ND prefixed groups, then named entries for fast scrolling, list dividers,
     * tips text, item dragging, compat buttons and notification layouts. Declaration order does
     * not follow value order, for example D208 comes before D205.
     */
    public static final class DimenIds {
        public static final int S5 = 2131296441;
        public static final int S9 = 2131296442;
        public static final int S10 = 2131296422;
        public static final int S11 = 2131296423;
        public static final int S12 = 2131296424;
        public static final int S13 = 2131296425;
        public static final int S14 = 2131296426;
        public static final int S15 = 2131296427;
        public static final int S16 = 2131296428;
        public static final int S17 = 2131296429;
        public static final int S18 = 2131296430;
        public static final int S19 = 2131296431;
        public static final int S20 = 2131296432;
        public static final int S21 = 2131296433;
        public static final int S22 = 2131296434;
        public static final int S24 = 2131296435;
        public static final int S28 = 2131296436;
        public static final int S30 = 2131296437;
        public static final int S32 = 2131296438;
        public static final int S35 = 2131296439;
        public static final int S44 = 2131296440;

        public static final int D0p5 = 2131296268;
        public static final int D1 = 2131296269;
        public static final int D2 = 2131296310;
        public static final int D3 = 2131296339;
        public static final int D4 = 2131296357;
        public static final int D5 = 2131296369;
        public static final int D6 = 2131296379;
        public static final int D7 = 2131296386;
        public static final int D8 = 2131296395;
        public static final int D9 = 2131296401;
        public static final int D10 = 2131296270;
        public static final int D11 = 2131296276;
        public static final int D12 = 2131296280;
        public static final int D13 = 2131296283;
        public static final int D14 = 2131296288;
        public static final int D15 = 2131296293;
        public static final int D16 = 2131296297;
        public static final int D17 = 2131296300;
        public static final int D18 = 2131296304;
        public static final int D19 = 2131296307;
        public static final int D20 = 2131296311;
        public static final int D21 = 2131296315;
        public static final int D22 = 2131296317;
        public static final int D23 = 2131296320;
        public static final int D24 = 2131296322;
        public static final int D25 = 2131296327;
        public static final int D26 = 2131296330;
        public static final int D27 = 2131296333;
        public static final int D28 = 2131296335;
        public static final int D29 = 2131296337;
        public static final int D30 = 2131296340;
        public static final int D31 = 2131296342;
        public static final int D32 = 2131296344;
        public static final int D33 = 2131296346;
        public static final int D34 = 2131296348;
        public static final int D35 = 2131296350;
        public static final int D36 = 2131296351;
        public static final int D37 = 2131296353;
        public static final int D38 = 2131296355;
        public static final int D40 = 2131296358;
        public static final int D41 = 2131296359;
        public static final int D42 = 2131296360;
        public static final int D44 = 2131296361;
        public static final int D45 = 2131296362;
        public static final int D46 = 2131296364;
        public static final int D47 = 2131296365;
        public static final int D48 = 2131296367;
        public static final int D49 = 2131296368;
        public static final int D50 = 2131296370;
        public static final int D52 = 2131296372;
        public static final int D53 = 2131296373;
        public static final int D55 = 2131296375;
        public static final int D56 = 2131296376;
        public static final int D57 = 2131296377;
        public static final int D58 = 2131296378;
        public static final int D60 = 2131296380;
        public static final int D64 = 2131296381;
        public static final int D65 = 2131296382;
        public static final int D66 = 2131296383;
        public static final int D67 = 2131296384;
        public static final int D68 = 2131296385;
        public static final int D70 = 2131296387;
        public static final int D72 = 2131296388;
        public static final int D73 = 2131296389;
        public static final int D74 = 2131296390;
        public static final int D75 = 2131296391;
        public static final int D76 = 2131296392;
        public static final int D77 = 2131296393;
        public static final int D78_33 = 2131296394;
        public static final int D80 = 2131296396;
        public static final int D82 = 2131296397;
        public static final int D83 = 2131296398;
        public static final int D85 = 2131296399;
        public static final int D88 = 2131296400;
        public static final int D90 = 2131296402;
        public static final int D92 = 2131296403;
        public static final int D93 = 2131296404;
        public static final int D94 = 2131296405;
        public static final int D96 = 2131296406;
        public static final int D97 = 2131296407;
        public static final int D98 = 2131296408;
        public static final int D100 = 2131296271;
        public static final int D105 = 2131296272;
        public static final int D107 = 2131296273;
        public static final int D108 = 2131296274;
        public static final int D109 = 2131296275;
        public static final int D110 = 2131296277;
        public static final int D112 = 2131296278;
        public static final int D115 = 2131296279;
        public static final int D120 = 2131296281;
        public static final int D124 = 2131296282;
        public static final int D130 = 2131296284;
        public static final int D135 = 2131296285;
        public static final int D137 = 2131296286;
        public static final int D138 = 2131296287;
        public static final int D140 = 2131296289;
        public static final int D141 = 2131296290;
        public static final int D143 = 2131296291;
        public static final int D145 = 2131296292;
        public static final int D150 = 2131296294;
        public static final int D156 = 2131296295;
        public static final int D158 = 2131296296;
        public static final int D160 = 2131296298;
        public static final int D165 = 2131296299;
        public static final int D170 = 2131296301;
        public static final int D175 = 2131296302;
        public static final int D177 = 2131296303;
        public static final int D180 = 2131296305;
        public static final int D187 = 2131296306;
        public static final int D190 = 2131296308;
        public static final int D1p5 = 2131296309;
        public static final int D200 = 2131296312;
        public static final int D208 = 2131296314;
        public static final int D205 = 2131296313;
        public static final int D210 = 2131296316;
        public static final int D222 = 2131296318;
        public static final int D225 = 2131296319;
        public static final int D230 = 2131296321;
        public static final int D240 = 2131296323;
        public static final int D241 = 2131296324;
        public static final int D248 = 2131296326;
        public static final int D250 = 2131296328;
        public static final int D246 = 2131296325;
        public static final int D253 = 2131296329;
        public static final int D260 = 2131296331;
        public static final int D265 = 2131296332;
        public static final int D270 = 2131296334;
        public static final int D280 = 2131296336;
        public static final int D2p5 = 2131296338;
        public static final int D302 = 2131296341;
        public static final int D310 = 2131296343;
        public static final int D320 = 2131296345;
        public static final int D336 = 2131296347;
        public static final int D340 = 2131296349;
        public static final int D365 = 2131296352;
        public static final int D375 = 2131296354;
        public static final int D450 = 2131296363;
        public static final int D390 = 2131296356;
        public static final int D471 = 2131296366;
        public static final int D500 = 2131296371;

        public static final int ND2 = 2131296414;
        public static final int ND3 = 2131296415;
        public static final int ND35 = 2131296417;
        public static final int ND5 = 2131296522;
        public static final int ND6 = 2131296418;
        public static final int ND7 = 2131296419;
        public static final int ND8 = 2131296420;
        public static final int ND9 = 2131296421;
        public static final int ND10 = 2131296409;
        public static final int ND15 = 2131296413;
        public static final int ND13 = 2131296412;
        public static final int ND11 = 2131296410;
        public static final int ND12 = 2131296411;
        public static final int ND30 = 2131296416;
        public static final int fastscroll_default_thickness = 2131296607;
        public static final int fastscroll_margin = 2131296608;
        public static final int fastscroll_minimum_range = 2131296609;
        public static final int c_list_fw_list_margin = 2131296589;
        public static final int c_list_fw_list_thick_div_height = 2131296590;

        public static final int common_tips_text_size = 2131296594;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296630;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296631;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296632;
        public static final int compat_button_inset_horizontal_material
                = 2131296595;
        public static final int compat_button_inset_vertical_material
                = 2131296596;
        public static final int compat_button_padding_horizontal_material
                = 2131296597;
        public static final int compat_button_padding_vertical_material
                = 2131296598;
        public static final int compat_control_corner_material
                = 2131296599;
// notification template
        public static final int notification_action_icon_size = 2131296643;
        public static final int notification_action_text_size = 2131296644;
        public static final int notification_big_circle_margin = 2131296645;
        public static final int notification_content_margin_start = 2131296529;
        public static final int notification_large_icon_height = 2131296646;
        public static final int notification_large_icon_width = 2131296647;
        public static final int notification_main_column_padding_top =
                2131296530;
        public static final int notification_media_narrow_margin = 2131296531;
        public static final int notification_right_icon_size = 2131296648;
        public static final int notification_right_side_padding_top = 2131296527;
        public static final int notification_small_icon_background_padding =
                2131296649;
        public static final int notification_small_icon_size_as_large =
                2131296650;
        public static final int notification_subtext_size = 2131296651;
        public static final int notification_top_pad = 2131296652;
        public static final int notification_top_pad_large_text = 2131296653;

    }

    /**
     * Holds the list-framework color entries in day and night forms alongside title bar and
     * notification entries.
     */
    public static final class ColorIds {
        public static final int notification_material_background_media_default_color =
                2131493027;
        public static final int primary_text_default_material_dark = 2131493041;
        public static final int ripple_material_light = 2131493049;
        public static final int secondary_text_default_material_dark =
                2131493051;
        public static final int secondary_text_default_material_light =
                2131493052;
        public static final int notification_icon_bg_color = 2131493026;
        public static final int md_dialog_btn_text_color = 2131493018;
        public static final int notification_action_color_filter = 2131492865;
        public static final int c_list_fw_list_div = 2131492891;
        public static final int c_list_fw_list_thick_div = 2131492893;
        public static final int c_list_fw_list_item_bg = 2131492892;
        public static final int c_list_fw_night_list_div = 2131492894;
        public static final int c_list_fw_night_list_thick_div = 2131492896;
        public static final int c_list_fw_night_list_item_bg = 2131492895;
        public static final int title_bar_color = 2131493070;
        public static final int night_title_bar_color = 2131493025;

    }

    /**
     * Holds ids for text, notification, tips and list-framework entries; some share prefixes, such
     * as action0 and action_container.
     */
    public static final class ViewIds {
        public static final int text = 2131623982;
        public static final int text2 = 2131623983;
        public static final int title = 2131623985;
        public static final int time = 2131624495;
        public static final int info = 2131624164;
        public static final int italic = 2131624025;
        public static final int icon = 2131624054;
        public static final int apply_theme_tag_key = 2131623942;
        public static final int apply_theme_extra_state = 2131623941;
        public static final int normal = 2131623990;
        public static final int async = 2131624022;
        public static final int blocking = 2131624023;
        public static final int forever = 2131624024;
        public static final int item_touch_helper_previous_elevation = 2131623956;
        public static final int line1 = 2131623957;
        public static final int line3 = 2131623958;
        public static final int mark_padding_have_set = 2131623965;
        public static final int notification_main_column = 2131624752;
        public static final int action0 = 2131624745;
        public static final int action_container = 2131624742;
        public static final int action_divider = 2131624750;
        public static final int action_image = 2131624743;
        public static final int action_text = 2131624744;
        public static final int end_padder = 2131624759;
        public static final int cancel_action = 2131624746;
        public static final int chronometer = 2131624754;
        public static final int icon_group = 2131624758;
        public static final int actions = 2131624757;
        public static final int notification_main_column_container = 2131624751;
        public static final int right_side = 2131624753;
        public static final int media_actions = 2131624749;
        public static final int status_bar_latest_event_content = 2131624748;
        public static final int right_icon = 2131624756;
        public static final int notification_background = 2131624755;

        public static final int view_tips_layout = 2131624577;
        public static final int tips_msg = 2131624578;

        public static final int c_list_fw_recycler_data_holder = 2131623944;
        public static final int c_list_fw_recycler_data_holder_finder = 2131623945;
        public static final int c_list_fw_recycler_view_holder = 2131623946;

    }
}

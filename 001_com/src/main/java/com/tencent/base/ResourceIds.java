/*
 * Hard-coded Android resource ids, grouped by kind into drawable, view and layout constants, so
 * code can refer to notification templates, tip views and theme entries by number. Each value must
 * equal the id generated for the app's resource of the same name; a stale constant resolves to a
 * different resource or to none, with no compile-time error. Because these are compile-time
 * constants, code that uses them embeds the values and must be rebuilt when they change.
 */
package com.tencent.base;

/**
 * Only static constants live here; the nested classes group them and carry no state.
 */
public final class ResourceIds {

    /**
     * Drawable ids, such as ones a caller could pass to getScaledDrawable; the entries are not
     * kept in numeric order, so look them up by name.
     */
    public static final class DrawableIds {
        public static final int notification_action_background = 0x7f020166;
        public static final int notification_bg = 0x7f020167;
        public static final int notification_bg_low = 0x7f020168;
        public static final int notification_bg_low_normal = 0x7f020169;
        public static final int notification_bg_low_pressed = 0x7f02016a;
        public static final int notification_bg_normal = 0x7f02016b;
        public static final int notification_bg_normal_pressed = 0x7f02016c;
        public static final int notification_icon_background = 0x7f02016e;
        public static final int notification_tile_bg = 0x7f02016f;
        public static final int notify_panel_notification_icon_bg = 0x7f020170;
        public static final int notification_template_icon_bg = 0x7f02022f;
        public static final int notification_template_icon_low_bg = 0x7f020230;
        /**
         * Listed last although its value falls between the notification entries above.
         */
        public static final int tips_bg = 0x7f0201f0;
    }

    /**
     * View ids, with the tips, theme and padding entries kept in small groups after the
     * notification entries.
     */
    public static final class ViewIds {
        public static final int normal = 0x7f0e0036;
        public static final int async = 0x7f0e0056;
        public static final int action0 = 0x7f0e0329;
        public static final int blocking = 0x7f0e0057;
        public static final int cancel_action = 0x7f0e032a;
        public static final int forever = 0x7f0e0058;
        public static final int italic = 0x7f0e0059;
        public static final int text = 0x7f0e002e;
        public static final int line1 = 0x7f0e0015;
        public static final int text2 = 0x7f0e002f;
        public static final int line3 = 0x7f0e0016;
        public static final int info = 0x7f0e00e4;
        public static final int title = 0x7f0e0031;
        public static final int chronometer = 0x7f0e0332;
        public static final int end_padder = 0x7f0e0337;
        public static final int icon = 0x7f0e0076;
        public static final int icon_group = 0x7f0e0336;
        public static final int time = 0x7f0e022f;
        public static final int notification_main_column = 0x7f0e0330;
        public static final int notification_main_column_container = 0x7f0e032f;
        public static final int action_container = 0x7f0e0326;
        public static final int action_image = 0x7f0e0327;
        public static final int action_text = 0x7f0e0328;
        public static final int right_side = 0x7f0e0331;
        public static final int action_divider = 0x7f0e032e;
        public static final int right_icon = 0x7f0e0334;
        public static final int notification_background = 0x7f0e0333;
        public static final int media_actions = 0x7f0e032d;
        public static final int actions = 0x7f0e0335;

        /**
         * The tips entries sit apart from the notification ids and are the only ones in this group
         * named for tips.
         */
        public static final int tips_msg = 0x7f0e0282;
        public static final int view_tips_layout = 0x7f0e0281;

        /**
         * Together with mark_padding_have_set below, these ids are not named for notifications or
         * tips and are listed separately.
         */
        public static final int apply_theme_extra_state = 0x7f0e0005;
        public static final int apply_theme_tag_key = 0x7f0e0006;

        public static final int mark_padding_have_set = 0x7f0e001d;
        public static final int status_bar_latest_event_content = 0x7f0e032c;
    }

    /**
     * Layout ids for the notification templates and the tips views; as with the other groups, each
     * must match the generated layout id.
     */
    public static final class LayoutIds {
        public static final int notification_action = 0x7f0400d4;
        public static final int notification_action_tombstone = 0x7f0400d5;
        public static final int notification_media_action = 0x7f0400d8;
        public static final int notification_media_cancel_action = 0x7f0400d9;
        public static final int notification_template_big_media = 0x7f0400de;
        public static final int notification_template_big_media_custom = 0x7f0400df;
        public static final int notification_template_big_media_narrow = 0x7f0400e0;
        public static final int notification_template_big_media_narrow_custom = 0x7f0400e1;
        public static final int notification_template_custom_big = 0x7f0400e2;
        public static final int notification_template_icon_group = 0x7f0400e3;
        public static final int notification_template_lines_media = 0x7f0400e4;
        public static final int notification_template_media = 0x7f0400e5;
        public static final int notification_template_media_custom = 0x7f0400e6;
        public static final int notification_template_part_chronometer = 0x7f0400e7;
        public static final int notification_template_part_time = 0x7f0400e8;
        public static final int view_tips = 0x7f04014d;
        public static final int view_tips_empty = 0x7f04014e;
    }
}

/*
 * Holds fixed integer view IDs under R2.Id for code in this package to refer to. BaseViewHolder
 * uses list_framework_view_holder, list_framework_data_holder and
 * list_framework_data_holder_finder as keys for View.setTag(int, Object). That method accepts only
 * keys that are resource IDs.
 */
package com.tencent.news.recyclepager;

public final class R2 {

    /**
     * These are compile-time constants, so their values are inlined into callers; changing one
     * needs those callers rebuilt.
     */
    public static final class Id {

        public static final int action0 = 2131624745;
        public static final int action_container = 2131624742;
        public static final int action_divider = 2131624750;
        public static final int action_image = 2131624743;
        public static final int action_text = 2131624744;
        public static final int actions = 2131624757;
        public static final int apply_theme_extra_state = 2131623941;
        public static final int apply_theme_tag_key = 2131623942;
        public static final int async = 2131624022;
        public static final int blocking = 2131624023;
        public static final int cancel_action = 2131624746;
        public static final int chronometer = 2131624754;
        public static final int end_padder = 2131624759;
        public static final int forever = 2131624024;
        public static final int icon = 2131624054;
        public static final int icon_group = 2131624758;
        public static final int info = 2131624164;
        public static final int italic = 2131624025;
        public static final int item_touch_helper_previous_elevation = 2131623956;
        public static final int line1 = 2131623957;
        public static final int line3 = 2131623958;
        /**
         * Key under which bind stores the PagerItem on its item view.
         */
        public static final int list_framework_data_holder = 2131623959;
        /**
         * Key under which bind stores the adapter listener.
         */
        public static final int list_framework_data_holder_finder = 2131623960;
        public static final int list_framework_empty_view = 2131623961;
        /**
         * Key under which bind stores the BaseViewHolder itself.
         */
        public static final int list_framework_view_holder = 2131623962;
        public static final int mark_padding_have_set = 2131623965;
        public static final int media_actions = 2131624749;
        public static final int normal = 2131623990;
        public static final int notification_background = 2131624755;
        public static final int notification_main_column = 2131624752;
        public static final int notification_main_column_container = 2131624751;
        public static final int right_icon = 2131624756;
        public static final int right_side = 2131624753;
        public static final int status_bar_latest_event_content = 2131624748;
        public static final int text = 2131623982;
        public static final int text2 = 2131623983;
        public static final int time = 2131624495;
        public static final int tips_msg = 2131624578;
        public static final int title = 2131623985;
        public static final int view_tips_layout = 2131624577;
    }
}

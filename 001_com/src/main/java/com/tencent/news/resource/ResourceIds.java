/*
 * Holds hard-coded string resource ids as named constants in a nested StringIds class, so code can
 * refer to these strings by name.
 */
package com.tencent.news.resource;

public final class ResourceIds {


    public static final class StringIds {
        public static final int network_http_data_fail = 2131230829;

        public static final int network_http_data_ignore = 2131230830;

        public static final int network_http_service_error = 2131230831;

        public static final int network_app_name = 2131230828;

        public static final int status_bar_notification_info_overflow = 2131230740;

    }

}

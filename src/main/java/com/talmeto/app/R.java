package com.talmeto.app;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int main = 2131034630;
        public static int text = 2131034864;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int baseline_home_24 = 2131165306;
        public static int ic_launcher_background = 2131165351;
        public static int ic_launcher_foreground = 2131165352;
        public static int ic_stat_notification = 2131165361;
    }

    public static final class id {
        private id() {
        }

        public static int btnFab = 2131230820;
        public static int loading = 2131230966;
        public static int swipeRefresh = 2131231154;
        public static int webview = 2131231215;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_external_link = 2131427356;
        public static int activity_livechat = 2131427357;
        public static int activity_main = 2131427358;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131755036;
        public static int app_url = 2131755037;
        public static int appbar_scrolling_view_behaviour = 2131755039;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131755057;
        public static int gcm_defaultSenderId = 2131755082;
        public static int google_api_key = 2131755083;
        public static int google_app_id = 2131755084;
        public static int google_crash_reporting_api_key = 2131755085;
        public static int google_storage_bucket = 2131755086;
        public static int project_id = 2131755194;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_Main = 2131821086;
        public static int Theme_Main_WithActionBar = 2131821087;
        public static int Theme_Ovogg_WithActionBar = 2131821162;
    }
}

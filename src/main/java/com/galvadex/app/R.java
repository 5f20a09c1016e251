package com.galvadex.app;

/**
 * Resource identifiers for the app's res/ entries.
 */
public final class R {
    private R() {}   // prevent instantiation

    public static final class id {
        public static int webview           = 0x7f050061;
        public static int start_btn         = 0x7f050049;
        public static int test_btn          = 0x7f050059;
        public static int btn_mylast        = 0x7f05002a;
        public static int btn_ip            = 0x7f050029;
        public static int btn_dhaka         = 0x7f050028;
        public static int status_text       = 0x7f05004b;
        public static int status_dot        = 0x7f05004a;
        public static int lat_input         = 0x7f050037;
        public static int lon_input         = 0x7f05003a;
        public static int city_row          = 0x7f05002c;
        public static int city_scroll       = 0x7f05002d;
        public static int country_row       = 0x7f05002e;
        public static int warn_text         = 0x7f050060;
        public static int update_badge      = 0x7f05005e;
        public static int search_btn        = 0x7f050041;
        public static int search_close      = 0x7f050042;
        public static int search_empty      = 0x7f050043;
        public static int search_input      = 0x7f050044;
        public static int search_list       = 0x7f050045;
        public static int search_panel      = 0x7f050046;
        public static int search_progress   = 0x7f050047;
        public static int search_scroll     = 0x7f050048;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f070000;
        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        private mipmap() {}
    }

    public static final class drawable {
        public static int bottom_panel_bg   = 0x7f040000;
        public static int panel_bg          = 0x7f04001f;
        public static int status_on_bg      = 0x7f040025;
        public static int status_off_bg     = 0x7f040024;
        public static int status_card_bg    = 0x7f040023;
        public static int dot_on            = 0x7f040004;
        public static int dot_off           = 0x7f040003;
        public static int input_bg          = 0x7f04000f;
        public static int update_badge_bg   = 0x7f040026;
        public static int warn_chip_bg      = 0x7f040028;
        public static int chip_bg           = 0x7f040001;
        public static int chip_selected_bg  = 0x7f040002;
        public static int ghost_btn_bg      = 0x7f040005;
        public static int ic_launcher_fg    = 0x7f04000c;
        public static int ic_search         = 0x7f04000d;
        public static int ic_stat_pin       = 0x7f04000e;
        public static int input_field_bg    = 0x7f040010;
        public static int map_frame_bg      = 0x7f040011;
        public static int search_bar_bg     = 0x7f040020;
        public static int search_bg         = 0x7f040021;
        public static int search_results_bg = 0x7f040022;
        public static int warn_bg           = 0x7f040027;
        private drawable() {}
    }

    public static final class string {
        public static int app_name = 0x7f090001;
        private string() {}
    }

    public static final class color {
        public static int ic_launcher_bg = 0x7f020004;
        private color() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f0c0000;
        private xml() {}
    }

}

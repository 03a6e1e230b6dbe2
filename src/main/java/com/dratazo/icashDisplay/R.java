package com.dratazo.icashDisplay;


public final class R {
    private R() {}

    public static final class array {
        private array() {}

        public static final int bundled_libs = 2130771968;
        public static final int load_local_libs = 2130771969;
        public static final int qt_libs = 2130771970;
        public static final int qt_sources = 2130771971;
    }

    public static final class drawable {
        private drawable() {}

        public static final int icon = 2130837504;
    }

    public static final class layout {
        private layout() {}

        public static final int splash = 2130903040;
    }

    public static final class string {
        private string() {}

        public static final int fatal_error_msg = 2130968576;
        public static final int ministro_needed_msg = 2130968577;
        public static final int ministro_not_found_msg = 2130968578;
        public static final int unsupported_android_version = 2130968579;
    }
}

package com.ixvadex.widgetdesigncommonlibrary2017;

public final class R {
    public static final class drawable {
        // aapt resource value: 0x7f080340
        public static final int picture_for_reset_remoteviews = 2131231552;
    }

    public static final class string {
        // aapt resource value: 0x7f130061
        public static final int btry_hlth_cold = 2131951713;
        // aapt resource value: 0x7f130062
        public static final int btry_hlth_dead = 2131951714;
        // aapt resource value: 0x7f130063
        public static final int btry_hlth_failure = 2131951715;
        // aapt resource value: 0x7f130064
        public static final int btry_hlth_good = 2131951716;
        // aapt resource value: 0x7f130065
        public static final int btry_hlth_over_heat = 2131951717;
        // aapt resource value: 0x7f130066
        public static final int btry_hlth_over_voltage = 2131951718;
        // aapt resource value: 0x7f130067
        public static final int btry_hlth_unknown = 2131951719;
        // aapt resource value: 0x7f1300f1
        public static final int feels_like = 2131951857;
        // aapt resource value: 0x7f13010c
        public static final int health = 2131951884;
        // aapt resource value: 0x7f130117
        public static final int humidity = 2131951895;
        // aapt resource value: 0x7f1301e6
        public static final int precip = 2131952102;
        // aapt resource value: 0x7f1301f5
        public static final int pressure = 2131952117;
        // aapt resource value: 0x7f130259
        public static final int technology = 2131952217;
        // aapt resource value: 0x7f13029e
        public static final int visibility = 2131952286;
        // aapt resource value: 0x7f13029f
        public static final int voltage = 2131952287;
        // aapt resource value: 0x7f1302f5
        public static final int wind = 2131952373;
    }
}

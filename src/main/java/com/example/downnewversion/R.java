package com.example.downnewversion;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int ic=0x7f020001;
    }
    public static final class id {
        public static final int action_settings=0x7f08000c;
        public static final int custom_notification=0x7f080007;
        public static final int downLoadIcon=0x7f080008;
        public static final int dowloadTitle=0x7f080009;
        public static final int downLoadProgress=0x7f08000a;
        public static final int progressPercent=0x7f08000b;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int layout_download_notify=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f04000e;
        public static final int app_name=0x7f040000;
        public static final int hello_world=0x7f04000f;
    }
    public static final class style {
        /** 
        Base application theme.
         */
        public static final int AppBaseTheme=0x7f050001;
        /** 
    Application theme.
     */
        public static final int AppTheme=0x7f050002;
    }
}

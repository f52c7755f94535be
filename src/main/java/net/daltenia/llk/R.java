package net.daltenia.llk;


public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int a0001=0x7f020000;
        public static final int ic=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int icon=0x7f020003;
    }
    public static final class id {
        public static final int action_settings=0x7f08000c;
        public static final int big_window_layout=0x7f080005;
        public static final int custom_notification=0x7f080007;
        public static final int dialog=0x7f080000;
        public static final int dialognum=0x7f080003;
        public static final int dowloadTitle=0x7f080009;
        public static final int downLoadIcon=0x7f080008;
        public static final int downLoadProgress=0x7f08000a;
        public static final int num=0x7f080004;
        public static final int paycode=0x7f080002;
        public static final int progressPercent=0x7f08000b;
        public static final int small_window_layout=0x7f080006;
        public static final int textView1=0x7f080001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog=0x7f030001;
        public static final int dialognum=0x7f030002;
        public static final int float_window_big=0x7f030003;
        public static final int float_window_small=0x7f030004;
        public static final int layout_download_notify=0x7f030005;
        public static final int main=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f04000e;
        public static final int app_name=0x7f040000;
        public static final int billing=0x7f040001;
        public static final int billingNext=0x7f04000c;
        public static final int billingNextText=0x7f04000b;
        public static final int billingNextintro=0x7f04000d;
        public static final int billingText=0x7f040004;
        public static final int billingintro=0x7f040007;
        public static final int clean=0x7f04000a;
        public static final int hello_world=0x7f04000f;
        public static final int query=0x7f040002;
        public static final int queryText=0x7f040006;
        public static final int queryintro=0x7f040009;
        public static final int unsub=0x7f040003;
        public static final int unsubText=0x7f040005;
        public static final int unsubintro=0x7f040008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050001;

        public static final int AppTheme=0x7f050002;

        public static final int Theme_UPPay=0x7f050000;
    }
}

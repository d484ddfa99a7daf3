package com.zenlenor.pushlibrary;

public final class R {
    public static final class color {
        public static final int banners_header=0x7f060032;
    }
    public static final class drawable {
        public static final int ferme_btn=0x7f020013;
        public static final int push_background=0x7f02012b;
        public static final int push_header_background=0x7f02012c;
        public static final int push_negative_button_background=0x7f02012d;
        public static final int push_popup_image=0x7f02012e;
        public static final int push_positive_button_background=0x7f02012f;
        public static final int video_bg=0x7f020139;
    }
    public static final class id {
        public static final int adImage=0x7f0c0038;
        public static final int advancedPushButtons=0x7f0c001b;
        public static final int backButton=0x7f0c000c;
        public static final int bannerViewpager=0x7f0c003c;
        public static final int bannerimage=0x7f0c0014;
        public static final int btnNegativePushButton=0x7f0c001d;
        public static final int btnPositivePushButton=0x7f0c001c;
        public static final int close=0x7f0c0039;
        public static final int content_RL=0x7f0c0007;
        public static final int header=0x7f0c000b;
        public static final int headerContainer=0x7f0c000a;
        public static final int imgPushIcon=0x7f0c0017;
        public static final int imgPushImage=0x7f0c0019;
        public static final int loading=0x7f0c003f;
        public static final int pub_imageView=0x7f0c003d;
        public static final int tag0=0x7f0c0000;
        public static final int tag1=0x7f0c0001;
        public static final int textView1=0x7f0c000e;
        public static final int txtPushContent=0x7f0c001a;
        public static final int txtPushTitle=0x7f0c0018;
        public static final int videoview=0x7f0c003e;
        public static final int webview=0x7f0c000d;
    }
    public static final class layout {
        public static final int activity_interstitial=0x7f030000;
        public static final int activity_webview=0x7f030002;
        public static final int adapter_banner=0x7f030005;
        public static final int advanced_push_popup=0x7f030007;
        public static final int dialog_ad_image=0x7f03000e;
        public static final int fragment_banner=0x7f030010;
        public static final int fragment_banner2=0x7f030011;
        public static final int fragment_pub=0x7f030012;
        public static final int fragment_video=0x7f030013;
        public static final int fragment_video2=0x7f030014;
    }
    public static final class raw {
        public static final int mykeystore=0x7f050001;
    }
    public static final class string {
        public static final int close_ad_button=0x7f070004;
        public static final int error_message=0x7f070002;
        public static final int loading_message=0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0005;
        public static final int AppTheme=0x7f0b0006;
        public static final int Theme_Transparent=0x7f0b0007;
    }
}

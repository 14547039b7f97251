package com.umeng;

public final class R {

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 0x7f080295;
        public static final int umeng_socialize_btn_bg = 0x7f080296;
        public static final int umeng_socialize_copy = 0x7f080297;
        public static final int umeng_socialize_copyurl = 0x7f080298;
        public static final int umeng_socialize_delete = 0x7f080299;
        public static final int umeng_socialize_edit_bg = 0x7f08029a;
        public static final int umeng_socialize_menu_default = 0x7f08029c;
        public static final int umeng_socialize_more = 0x7f08029d;
        public static final int umeng_socialize_share_music = 0x7f0802a0;
        public static final int umeng_socialize_share_video = 0x7f0802a1;
        public static final int umeng_socialize_share_web = 0x7f0802a2;

        private drawable() {
        }
    }
    public static final class id {
        public static final int progress_bar_parent = 0x7f0903b8;
        public static final int root = 0x7f09041e;
        public static final int socialize_image_view = 0x7f09046f;
        public static final int socialize_text_view = 0x7f090470;
        public static final int umeng_back = 0x7f0905d8;
        public static final int umeng_del = 0x7f0905d9;
        public static final int umeng_image_edge = 0x7f0905da;
        public static final int umeng_share_btn = 0x7f0905db;
        public static final int umeng_share_icon = 0x7f0905dc;
        public static final int umeng_socialize_follow = 0x7f0905dd;
        public static final int umeng_socialize_follow_check = 0x7f0905de;
        public static final int umeng_socialize_share_bottom_area = 0x7f0905df;
        public static final int umeng_socialize_share_edittext = 0x7f0905e0;
        public static final int umeng_socialize_share_titlebar = 0x7f0905e1;
        public static final int umeng_socialize_share_word_num = 0x7f0905e2;
        public static final int umeng_socialize_titlebar = 0x7f0905e3;
        public static final int umeng_title = 0x7f0905e4;
        public static final int umeng_web_title = 0x7f0905e5;
        public static final int webView = 0x7f090624;

        private id() {
        }
    }
    public static final class layout {
        public static final int socialize_share_menu_item = 0x7f0c016b;
        public static final int umeng_socialize_oauth_dialog = 0x7f0c0177;
        public static final int umeng_socialize_share = 0x7f0c0178;

        private layout() {
        }
    }
    public static final class string {
        public static final int app_name = 0x7f10001d;
        public static final int umeng_socialize_sharetodouban = 0x7f1000ca;
        public static final int umeng_socialize_sharetolinkin = 0x7f1000cb;
        public static final int umeng_socialize_sharetorenren = 0x7f1000cc;
        public static final int umeng_socialize_sharetosina = 0x7f1000cd;
        public static final int umeng_socialize_sharetotencent = 0x7f1000ce;
        public static final int umeng_socialize_sharetotwitter = 0x7f1000cf;

        private string() {
        }
    }
    public static final class style {
        public static final int Theme_UMDefault = 0x7f110185;
        public static final int umeng_socialize_popup_dialog = 0x7f110229;

        private style() {
        }
    }

    private R() {
    }
}

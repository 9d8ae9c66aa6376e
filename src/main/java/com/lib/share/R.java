package com.lib.share;

public final class R {
    public static final class anim {
        public static final int lib_share_push_down_up_in = 0x7f040012;
        public static final int lib_share_push_down_up_out = 0x7f040013;
    }
    public static final class color {
        public static final int lib_color_text_highlight = 0x7f070033;
        public static final int lib_color_text_highlight_enable_false = 0x7f070034;
        public static final int lib_color_text_highlight_selected = 0x7f070035;
        public static final int lib_share_color_background = 0x7f070041;
        public static final int lib_share_color_textview_black = 0x7f070042;
        public static final int lib_share_color_transparent = 0x7f070043;
        public static final int lib_share_color_white = 0x7f070044;
    }
    public static final class dimen {
        public static final int lib_share_text_big = 0x7f080022;
        public static final int lib_share_text_medium = 0x7f080023;
        public static final int lib_share_text_small = 0x7f080024;
    }
    public static final class drawable {
        public static final int btn_blue = 0x7f020020;
        public static final int btn_blue_down = 0x7f020021;
        public static final int share_btn_highlight_selector = 0x7f0200ef;
        public static final int share_image_dx = 0x7f0200f0;
        public static final int share_image_email = 0x7f0200f1;
        public static final int share_image_friend = 0x7f0200f2;
        public static final int share_image_other = 0x7f0200f3;
        public static final int share_image_qq = 0x7f0200f4;
        public static final int share_image_qq_zone = 0x7f0200f5;
        public static final int share_image_weixin = 0x7f0200f6;
        public static final int share_selector = 0x7f0200f7;
    }
    public static final class id {
        public static final int cancle_pop_share_window_button = 0x7f090165;
        public static final int framelayout = 0x7f090166;
        public static final int pop_layout = 0x7f090163;
        public static final int share_gridview = 0x7f090164;
        public static final int share_img = 0x7f090167;
        public static final int share_tv = 0x7f090168;
    }
    public static final class layout {
        public static final int pop_share_window = 0x7f03007d;
        public static final int popou_window_share_item = 0x7f03007f;
    }
    public static final class string {
        public static final int cancle_pop_share_window = 0x7f0b000e;
        public static final int pop_share_window = 0x7f0b0033;
        public static final int share_Email = 0x7f0b003a;
        public static final int share_Moments = 0x7f0b003b;
        public static final int share_Other = 0x7f0b003c;
        public static final int share_QQ = 0x7f0b003d;
        public static final int share_QQ_reminder_message = 0x7f0b003e;
        public static final int share_Qzone = 0x7f0b003f;
        public static final int share_SMS = 0x7f0b0040;
        public static final int share_WeChat = 0x7f0b0041;
        public static final int share_cancel = 0x7f0b0042;
        public static final int share_error = 0x7f0b0043;
        public static final int share_success = 0x7f0b0044;
        public static final int share_wx_btn = 0x7f0b0045;
        public static final int share_wx_reminder = 0x7f0b0046;
        public static final int share_wx_reminder_message = 0x7f0b0047;
        public static final int share_wx_support_friend = 0x7f0b0048;
    }
    public static final class style {
        public static final int ShareLibTheme = 0x7f0c0007;
        public static final int Share_Theme_Lib_Push_Down_Up = 0x7f0c0006;
    }
}

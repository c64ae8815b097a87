package com.jaldarix.hypnoticmusic.lib;

public final class R {
    public static final class color {
        public static final int textcolor=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int backlist_btn_bg=0x7f020000;
        public static final int backlist_btn_nor=0x7f020001;
        public static final int backlist_btn_sel=0x7f020002;
        public static final int clean_btn_bg=0x7f020003;
        public static final int clean_btn_nor=0x7f020004;
        public static final int clean_btn_sel=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int item_bg=0x7f020007;
        public static final int loading=0x7f020008;
        public static final int main_bg=0x7f020009;
        public static final int next_btn_bg=0x7f02000a;
        public static final int next_btn_nor=0x7f02000b;
        public static final int next_btn_sel=0x7f02000c;
        public static final int option_btn_bg=0x7f02000d;
        public static final int option_btn_nor=0x7f02000e;
        public static final int option_btn_sel=0x7f02000f;
        public static final int out_btn_off=0x7f020010;
        public static final int out_btn_on=0x7f020011;
        public static final int pause_btn_bg=0x7f020012;
        public static final int pause_btn_nor=0x7f020013;
        public static final int pause_btn_sel=0x7f020014;
        public static final int play_btn_bg=0x7f020015;
        public static final int play_btn_nor=0x7f020016;
        public static final int play_btn_sel=0x7f020017;
        public static final int play_thmunb=0x7f020018;
        public static final int play_title=0x7f020019;
        public static final int pre_btn_bg=0x7f02001a;
        public static final int pre_btn_nor=0x7f02001b;
        public static final int pre_btn_sel=0x7f02001c;
        public static final int set_bg=0x7f02001d;
        public static final int set_bottom=0x7f02001e;
        public static final int set_seekbar_bg=0x7f02001f;
        public static final int set_seekbar_thumb=0x7f020020;
        public static final int set_title=0x7f020021;
        public static final int title=0x7f020022;
    }
    public static final class id {
        public static final int backlist_btn=0x7f070003;
        public static final int clean_btn=0x7f07000f;
        public static final int close_layout=0x7f07000c;
        public static final int image=0x7f070018;
        public static final int item_name=0x7f070010;
        public static final int lv=0x7f070002;
        public static final int next_btn=0x7f070008;
        public static final int out_btn=0x7f07000d;
        public static final int pause_btn=0x7f070007;
        public static final int play_btn=0x7f070006;
        public static final int play_seekbar=0x7f070004;
        public static final int play_state=0x7f07000a;
        public static final int play_title=0x7f07000b;
        public static final int playingNotArtist=0x7f07001a;
        public static final int playingNotName=0x7f070019;
        public static final int pre_btn=0x7f070009;
        public static final int relativeLayout1=0x7f070005;
        public static final int setBtn=0x7f070001;
        public static final int spimg=0x7f070011;
        public static final int spname=0x7f070012;
        public static final int spremark=0x7f070013;
        public static final int time_tv=0x7f07000e;
        public static final int titlelayout=0x7f070000;
    }
    public static final class layout {
        public static final int activity_loading=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_play=0x7f030002;
        public static final int activity_settting=0x7f030003;
        public static final int item_item=0x7f030004;
        public static final int item_special=0x7f030005;
        public static final int mediaplayer_playing_notification=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
}

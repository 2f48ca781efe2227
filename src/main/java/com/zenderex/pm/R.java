package com.zenderex.pm;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f02008a;
        public static final int dialog_bgr=0x7f020057;
        public static final int pm_header=0x7f0200b6;
    }
    public static final class id {
        public static final int close=0x7f070038;
        public static final int txtResult=0x7f070091;
        public static final int userinput=0x7f070036;
        public static final int submit=0x7f070037;
        public static final int btn_new=0x7f070092;
        public static final int btn_close=0x7f070093;
        public static final int txtUserName=0x7f070094;
    }
    public static final class layout {
        public static final int create_user_dialog_layout=0x7f030014;
        public static final int profile_list=0x7f030024;
        public static final int profile_list_row=0x7f030025;
    }
    public static final class string {
        public static final int btn_cancel=0x7f08001c;
        public static final int hint_type_user_name=0x7f08001d;
        public static final int add_new_user_title=0x7f080021;
        public static final int app_name=0x7f08001a;
        public static final int btn_done=0x7f08001b;
        public static final int hello=0x7f080019;
        public static final int unable_to_create_user_user_already_exists_in_the_system=0x7f08001f;
        public static final int btn_new_user=0x7f08001e;
        public static final int select_user_title=0x7f080020;
    }
}

package jlzn.com.android.compass;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int help_size=0x7f070000;
    }
    public static final class drawable {
        public static final int action_bar_bg_dark=0x7f020000;
        public static final int action_bar_bg_light=0x7f020001;
        public static final int action_tab_white=0x7f020002;
        public static final int alarm_add_world_add_city_nomal_white=0x7f020003;
        public static final int back_button_click_onoff=0x7f020004;
        public static final int back_button_click_onoff_white=0x7f020005;
        public static final int bg_loading=0x7f020006;
        public static final int calibration_8=0x7f020007;
        public static final int call_normal=0x7f020008;
        public static final int call_pressed=0x7f020009;
        public static final int compass=0x7f02000a;
        public static final int compass_bg=0x7f02000b;
        public static final int compass_bg_h854=0x7f02000c;
        public static final int compass_bg_special=0x7f02000d;
        public static final int compass_top_bg=0x7f02000e;
        public static final int gn_launcher_miss_bg=0x7f02000f;
        public static final int gn_menu_light_bg=0x7f020010;
        public static final int gps_acquiring=0x7f020011;
        public static final int gps_on=0x7f020012;
        public static final int home=0x7f020013;
        public static final int home_bg=0x7f020014;
        public static final int home_bg_white=0x7f020015;
        public static final int home_pressed=0x7f020016;
        public static final int icon=0x7f020017;
        public static final int into_icon=0x7f020018;
        public static final int into_icon_black=0x7f020019;
        public static final int into_icon_white=0x7f02001a;
        public static final int mainmenu=0x7f02001b;
        public static final int mainmenu_pressed=0x7f02001c;
        public static final int mback_press=0x7f02001d;
        public static final int mback_thin=0x7f02001e;
        public static final int message_normal=0x7f02001f;
        public static final int message_pressed=0x7f020020;
        public static final int missed=0x7f020021;
        public static final int setting=0x7f020022;
        public static final int setting_press=0x7f020023;
        public static final int show_guide_1=0x7f020024;
        public static final int show_guide_2=0x7f020025;
        public static final int show_guide_3=0x7f020026;
        public static final int show_guide_4=0x7f020027;
        public static final int show_guide_5=0x7f020028;
        public static final int show_guide_6=0x7f020029;
        public static final int show_guide_7=0x7f02002a;
        public static final int show_guide_compass_bg=0x7f02002b;
        public static final int show_guide_tip=0x7f02002c;
        public static final int softbar_back=0x7f02002d;
        public static final int softbar_locus=0x7f02002e;
        public static final int tab_bar_bg=0x7f02002f;
        public static final int tab_bar_bg_white=0x7f020030;
        public static final int tab_selected_focused_holo_white=0x7f020031;
        public static final int tab_selected_holo_white=0x7f020032;
        public static final int tab_selected_pressed_holo_white=0x7f020033;
        public static final int tab_unselected_focused_holo_white=0x7f020034;
        public static final int tab_unselected_holo_white=0x7f020035;
        public static final int tab_unselected_pressed_holo_white=0x7f020036;
    }
    public static final class string {
        public static final int accuracy_calibration=0x7f080017;
        public static final int app_name=0x7f080006;
        public static final int calibration=0x7f080014;
        public static final int compass_calibration_summary=0x7f080003;
        public static final int compass_calibration_title=0x7f080002;
        public static final int compass_vibrate_summary=0x7f080001;
        public static final int compass_vibrate_title=0x7f080000;
        public static final int degree=0x7f08000f;
        public static final int east=0x7f080009;
        public static final int exit=0x7f080018;
        public static final int gettingGps=0x7f080011;
        public static final int guide=0x7f08001c;
        public static final int guide_content=0x7f080016;
        public static final int hello=0x7f080005;
        public static final int help=0x7f080019;
        public static final int latitude=0x7f080012;
        public static final int longitude=0x7f080013;
        public static final int magnetic_interference_one=0x7f08001a;
        public static final int magnetic_interference_title=0x7f08001e;
        public static final int magnetic_interference_two=0x7f08001b;
        public static final int noGps=0x7f080010;
        public static final int north=0x7f080007;
        public static final int northeast=0x7f08000b;
        public static final int northwest=0x7f08000c;
        public static final int ok=0x7f080015;
        public static final int settings=0x7f080004;
        public static final int south=0x7f080008;
        public static final int southeast=0x7f08000d;
        public static final int southwest=0x7f08000e;
        public static final int success=0x7f08001d;
        public static final int west=0x7f08000a;
    }
    public static final class color {
        public static final int stopwatch_main_lightinfo_textcolor=0x7f060001;
        public static final int white=0x7f060000;
    }
    public static final class layout {
        public static final int action_bar_title=0x7f030000;
        public static final int action_bar_title_white=0x7f030001;
        public static final int calibration_dialog=0x7f030002;
        public static final int gn_pref_image_black=0x7f030003;
        public static final int gn_pref_image_white=0x7f030004;
        public static final int main_with_anim=0x7f030005;
    }
    public static final class style {
        public static final int DarkActionBarStyle=0x7f090003;
        public static final int LightActionBarStyle=0x7f090001;
        public static final int Theme_Compass_Dark=0x7f090005;
        public static final int Theme_Compass_GioneeView_Dark=0x7f090002;
        public static final int Theme_Compass_GioneeView_White=0x7f090000;
        public static final int Theme_Compass_White=0x7f090004;
        public static final int guideStyle=0x7f090006;
    }
    public static final class anim {
        public static final int show_guide_anim=0x7f040000;
    }
    public static final class id {
        public static final int bar_back=0x7f0a0000;
        public static final int bar_title_text=0x7f0a0001;
        public static final int calibration_image=0x7f0a0003;
        public static final int calibration_text=0x7f0a0004;
        public static final int layout_root=0x7f0a0002;
        public static final int pref_img=0x7f0a0005;
        public static final int show_guide_progressBar=0x7f0a0006;
    }
    public static final class xml {
        public static final int gn_settings=0x7f050000;
        public static final int gn_settings_all=0x7f050001;
    }
}

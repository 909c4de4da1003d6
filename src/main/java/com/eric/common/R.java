package com.eric.common;

public final class R {
    public static final class color {
        public static final int theme_color=0x7f0a0032;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080041;
        public static final int activity_vertical_margin=0x7f080042;
    }
    public static final class drawable {
        public static final int menu_about=0x7f02009c;
        public static final int menu_apps=0x7f02009e;
        public static final int menu_feedback=0x7f0200a5;
        public static final int menu_like=0x7f0200a7;
        public static final int menu_pay=0x7f0200aa;
        public static final int menu_settings=0x7f0200ad;
        public static final int menu_share=0x7f0200ae;
        public static final int tab_bg=0x7f0200c6;
        public static final int tab_bg_selected=0x7f0200c7;
        public static final int tab_bg_selector=0x7f0200c8;
        public static final int tab_bg_unselected=0x7f0200c9;
        public static final int tab_text_selector=0x7f0200ce;
    }
    public static final class id {
        public static final int activity_bar=0x7f070023;
        public static final int activity_frame=0x7f070024;
        public static final int app_description=0x7f070027;
        public static final int app_name=0x7f070026;
        public static final int app_thumb=0x7f070025;
        public static final int icon=0x7f070088;
        public static final int tabsLayout=0x7f070087;
        public static final int tabsText=0x7f070089;
    }
    public static final class integer {
        public static final int group_id=0x7f0b0029;
    }
    public static final class layout {
        public static final int activity_apps_feedback=0x7f030000;
        public static final int activity_progress=0x7f030006;
        public static final int activity_settings=0x7f030007;
        public static final int activity_sg_apps=0x7f030008;
        public static final int tabs_bg=0x7f030048;
    }
    public static final class menu {
        public static final int main=0x7f0e0001;
    }
    public static final class raw {
        public static final int about=0x7f060000;
        public static final int about_ss=0x7f060001;
    }
    public static final class string {
        public static final int app_info=0x7f09008d;
        public static final int app_name=0x7f09007b;
        public static final int email=0x7f09008c;
        public static final int is_for_samsung=0x7f09007c;
        public static final int paid_user=0x7f09007f;
        public static final int pref_about=0x7f090089;
        public static final int pref_feedback=0x7f090087;
        public static final int pref_feedback_summary=0x7f090088;
        public static final int pref_like=0x7f090085;
        public static final int pref_like_summary=0x7f090086;
        public static final int pref_more=0x7f09008a;
        public static final int pref_more_summary=0x7f09008b;
        public static final int pref_pay=0x7f090080;
        public static final int pref_recommend=0x7f090081;
        public static final int pref_recommend_summary=0x7f090082;
        public static final int pref_share=0x7f090083;
        public static final int pref_share_summary=0x7f090084;
        public static final int publisher_name=0x7f09008e;
        public static final int sku_adv=0x7f09007e;
        public static final int str_base_64_encoded_public_key=0x7f09007d;
        public static final int str_plz_fill_all=0x7f090090;
        public static final int str_restart_app=0x7f090091;
        public static final int str_thanks=0x7f090093;
        public static final int str_thanks_for_feedback=0x7f09008f;
        public static final int str_twice_to_exit=0x7f090092;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d007e;
        public static final int AppTheme=0x7f0d007f;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
    }
}

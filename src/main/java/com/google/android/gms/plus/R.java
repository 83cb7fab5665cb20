package com.google.android.gms.plus;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130772020;
        public static final int imageAspectRatio = 2130772019;
        public static final int imageAspectRatioAdjust = 2130772018;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131361810;
        public static final int common_signin_btn_dark_text_default = 2131361811;
        public static final int common_signin_btn_dark_text_disabled = 2131361812;
        public static final int common_signin_btn_dark_text_focused = 2131361813;
        public static final int common_signin_btn_dark_text_pressed = 2131361814;
        public static final int common_signin_btn_default_background = 2131361815;
        public static final int common_signin_btn_light_text_default = 2131361816;
        public static final int common_signin_btn_light_text_disabled = 2131361817;
        public static final int common_signin_btn_light_text_focused = 2131361818;
        public static final int common_signin_btn_light_text_pressed = 2131361819;
        public static final int common_signin_btn_text_dark = 2131361870;
        public static final int common_signin_btn_text_light = 2131361871;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837566;
        public static final int common_ic_googleplayservices = 2130837567;
        public static final int common_signin_btn_icon_dark = 2130837568;
        public static final int common_signin_btn_icon_disabled_dark = 2130837569;
        public static final int common_signin_btn_icon_disabled_focus_dark = 2130837570;
        public static final int common_signin_btn_icon_disabled_focus_light = 2130837571;
        public static final int common_signin_btn_icon_disabled_light = 2130837572;
        public static final int common_signin_btn_icon_focus_dark = 2130837573;
        public static final int common_signin_btn_icon_focus_light = 2130837574;
        public static final int common_signin_btn_icon_light = 2130837575;
        public static final int common_signin_btn_icon_normal_dark = 2130837576;
        public static final int common_signin_btn_icon_normal_light = 2130837577;
        public static final int common_signin_btn_icon_pressed_dark = 2130837578;
        public static final int common_signin_btn_icon_pressed_light = 2130837579;
        public static final int common_signin_btn_text_dark = 2130837580;
        public static final int common_signin_btn_text_disabled_dark = 2130837581;
        public static final int common_signin_btn_text_disabled_focus_dark = 2130837582;
        public static final int common_signin_btn_text_disabled_focus_light = 2130837583;
        public static final int common_signin_btn_text_disabled_light = 2130837584;
        public static final int common_signin_btn_text_focus_dark = 2130837585;
        public static final int common_signin_btn_text_focus_light = 2130837586;
        public static final int common_signin_btn_text_light = 2130837587;
        public static final int common_signin_btn_text_normal_dark = 2130837588;
        public static final int common_signin_btn_text_normal_light = 2130837589;
        public static final int common_signin_btn_text_pressed_dark = 2130837590;
        public static final int common_signin_btn_text_pressed_light = 2130837591;
        public static final int ic_plusone_medium_off_client = 2130837593;
        public static final int ic_plusone_small_off_client = 2130837594;
        public static final int ic_plusone_standard_off_client = 2130837595;
        public static final int ic_plusone_tall_off_client = 2130837596;
    }

    public static final class id {
        public static final int adjust_height = 2131427355;
        public static final int adjust_width = 2131427356;
        public static final int none = 2131427342;
        public static final int normal = 2131427338;
        public static final int wrap_content = 2131427362;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296260;
    }

    public static final class raw {
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131034178;
        public static final int auth_google_play_services_client_google_display_name = 2131034179;
        public static final int common_android_wear_notification_needs_update_text = 2131034129;
        public static final int common_android_wear_update_text = 2131034130;
        public static final int common_android_wear_update_title = 2131034131;
        public static final int common_google_play_services_api_unavailable_text = 2131034132;
        public static final int common_google_play_services_enable_button = 2131034133;
        public static final int common_google_play_services_enable_text = 2131034134;
        public static final int common_google_play_services_enable_title = 2131034135;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131034136;
        public static final int common_google_play_services_install_button = 2131034137;
        public static final int common_google_play_services_install_text_phone = 2131034138;
        public static final int common_google_play_services_install_text_tablet = 2131034139;
        public static final int common_google_play_services_install_title = 2131034140;
        public static final int common_google_play_services_invalid_account_text = 2131034141;
        public static final int common_google_play_services_invalid_account_title = 2131034142;
        public static final int common_google_play_services_needs_enabling_title = 2131034143;
        public static final int common_google_play_services_network_error_text = 2131034144;
        public static final int common_google_play_services_network_error_title = 2131034145;
        public static final int common_google_play_services_notification_needs_update_title = 2131034146;
        public static final int common_google_play_services_notification_ticker = 2131034147;
        public static final int common_google_play_services_sign_in_failed_text = 2131034148;
        public static final int common_google_play_services_sign_in_failed_title = 2131034149;
        public static final int common_google_play_services_unknown_issue = 2131034150;
        public static final int common_google_play_services_unsupported_text = 2131034151;
        public static final int common_google_play_services_unsupported_title = 2131034152;
        public static final int common_google_play_services_update_button = 2131034153;
        public static final int common_google_play_services_update_text = 2131034154;
        public static final int common_google_play_services_update_title = 2131034155;
        public static final int common_google_play_services_updating_text = 2131034156;
        public static final int common_google_play_services_updating_title = 2131034157;
        public static final int common_open_on_phone = 2131034158;
        public static final int common_signin_button_text = 2131034180;
        public static final int common_signin_button_text_long = 2131034181;
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        static {
            int[] iArr = new int[3];
            iArr[0] = 2130772018;
            iArr[1] = 2130772019;
            iArr[2] = 2130772020;
            LoadingImageView = iArr;
        }
    }
}

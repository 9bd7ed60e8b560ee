package sts.pl2;

public final class R
{
    public static final class attr
    {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int auxiliary_view_position = 2130771971;
        public static final int buttonSize = 2130771972;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771974;
        public static final int confirm_logout = 2130771975;
        public static final int done_button_background = 2130771976;
        public static final int done_button_text = 2130771977;
        public static final int extra_fields = 2130771978;
        public static final int fetch_user_info = 2130771979;
        public static final int foreground_color = 2130771980;
        public static final int horizontal_alignment = 2130771981;
        public static final int imageAspectRatio = 2130771982;
        public static final int imageAspectRatioAdjust = 2130771983;
        public static final int is_cropped = 2130771984;
        public static final int login_text = 2130771985;
        public static final int logout_text = 2130771986;
        public static final int multi_select = 2130771987;
        public static final int object_id = 2130771988;
        public static final int preset_size = 2130771989;
        public static final int radius_in_meters = 2130771990;
        public static final int results_limit = 2130771991;
        public static final int scopeUris = 2130771992;
        public static final int search_text = 2130771993;
        public static final int show_pictures = 2130771994;
        public static final int show_search_box = 2130771995;
        public static final int show_title_bar = 2130771996;
        public static final int style = 2130771997;
        public static final int title_bar_background = 2130771998;
        public static final int title_text = 2130771999;
    }
    
    public static final class color
    {
        public static final int com_facebook_blue = 2130837504;
        public static final int com_facebook_likeboxcountview_border_color = 2130837505;
        public static final int com_facebook_likeboxcountview_text_color = 2130837506;
        public static final int com_facebook_likebutton_text_color = 2130837507;
        public static final int com_facebook_likeview_text_color = 2130837508;
        public static final int com_facebook_loginview_text_color = 2130837509;
        public static final int com_facebook_picker_search_bar_background = 2130837510;
        public static final int com_facebook_picker_search_bar_text = 2130837511;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2130837512;
        public static final int com_facebook_usersettingsfragment_connected_text_color = 2130837513;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2130837514;
        public static final int common_google_signin_btn_text_dark = 2130837515;
        public static final int common_google_signin_btn_text_dark_default = 2130837516;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837517;
        public static final int common_google_signin_btn_text_dark_focused = 2130837518;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837519;
        public static final int common_google_signin_btn_text_light = 2130837520;
        public static final int common_google_signin_btn_text_light_default = 2130837521;
        public static final int common_google_signin_btn_text_light_disabled = 2130837522;
        public static final int common_google_signin_btn_text_light_focused = 2130837523;
        public static final int common_google_signin_btn_text_light_pressed = 2130837524;
        public static final int common_google_signin_btn_tint = 2130837525;
    }
    
    public static final class dimen
    {
        public static final int com_facebook_likeboxcountview_border_radius = 2130903040;
        public static final int com_facebook_likeboxcountview_border_width = 2130903041;
        public static final int com_facebook_likeboxcountview_caret_height = 2130903042;
        public static final int com_facebook_likeboxcountview_caret_width = 2130903043;
        public static final int com_facebook_likeboxcountview_text_padding = 2130903044;
        public static final int com_facebook_likeboxcountview_text_size = 2130903045;
        public static final int com_facebook_likebutton_compound_drawable_padding = 2130903046;
        public static final int com_facebook_likebutton_padding_bottom = 2130903047;
        public static final int com_facebook_likebutton_padding_left = 2130903048;
        public static final int com_facebook_likebutton_padding_right = 2130903049;
        public static final int com_facebook_likebutton_padding_top = 2130903050;
        public static final int com_facebook_likebutton_text_size = 2130903051;
        public static final int com_facebook_likeview_edge_padding = 2130903052;
        public static final int com_facebook_likeview_internal_padding = 2130903053;
        public static final int com_facebook_likeview_text_size = 2130903054;
        public static final int com_facebook_loginview_compound_drawable_padding = 2130903055;
        public static final int com_facebook_loginview_padding_bottom = 2130903056;
        public static final int com_facebook_loginview_padding_left = 2130903057;
        public static final int com_facebook_loginview_padding_right = 2130903058;
        public static final int com_facebook_loginview_padding_top = 2130903059;
        public static final int com_facebook_loginview_text_size = 2130903060;
        public static final int com_facebook_picker_divider_width = 2130903061;
        public static final int com_facebook_picker_place_image_size = 2130903062;
        public static final int com_facebook_profilepictureview_preset_size_large = 2130903063;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2130903064;
        public static final int com_facebook_profilepictureview_preset_size_small = 2130903065;
        public static final int com_facebook_tooltip_horizontal_padding = 2130903066;
        public static final int com_facebook_usersettingsfragment_profile_picture_height = 2130903067;
        public static final int com_facebook_usersettingsfragment_profile_picture_width = 2130903068;
    }
    
    public static final class drawable
    {
        public static final int close = 2130968576;
        public static final int com_facebook_button_blue = 2130968577;
        public static final int com_facebook_button_blue_focused = 2130968578;
        public static final int com_facebook_button_blue_normal = 2130968579;
        public static final int com_facebook_button_blue_pressed = 2130968580;
        public static final int com_facebook_button_check = 2130968581;
        public static final int com_facebook_button_check_off = 2130968582;
        public static final int com_facebook_button_check_on = 2130968583;
        public static final int com_facebook_button_grey_focused = 2130968584;
        public static final int com_facebook_button_grey_normal = 2130968585;
        public static final int com_facebook_button_grey_pressed = 2130968586;
        public static final int com_facebook_button_like = 2130968587;
        public static final int com_facebook_button_like_background = 2130968588;
        public static final int com_facebook_button_like_background_selected = 2130968589;
        public static final int com_facebook_button_like_icon = 2130968590;
        public static final int com_facebook_button_like_icon_selected = 2130968591;
        public static final int com_facebook_button_like_pressed = 2130968592;
        public static final int com_facebook_button_like_selected = 2130968593;
        public static final int com_facebook_close = 2130968594;
        public static final int com_facebook_inverse_icon = 2130968595;
        public static final int com_facebook_list_divider = 2130968596;
        public static final int com_facebook_list_section_header_background = 2130968597;
        public static final int com_facebook_loginbutton_silver = 2130968598;
        public static final int com_facebook_logo = 2130968599;
        public static final int com_facebook_picker_default_separator_color = 2130968600;
        public static final int com_facebook_picker_item_background = 2130968601;
        public static final int com_facebook_picker_list_focused = 2130968602;
        public static final int com_facebook_picker_list_longpressed = 2130968603;
        public static final int com_facebook_picker_list_pressed = 2130968604;
        public static final int com_facebook_picker_list_selector = 2130968605;
        public static final int com_facebook_picker_list_selector_background_transition = 2130968606;
        public static final int com_facebook_picker_list_selector_disabled = 2130968607;
        public static final int com_facebook_picker_magnifier = 2130968608;
        public static final int com_facebook_picker_top_button = 2130968609;
        public static final int com_facebook_place_default_icon = 2130968610;
        public static final int com_facebook_profile_default_icon = 2130968611;
        public static final int com_facebook_profile_picture_blank_portrait = 2130968612;
        public static final int com_facebook_profile_picture_blank_square = 2130968613;
        public static final int com_facebook_tooltip_black_background = 2130968614;
        public static final int com_facebook_tooltip_black_bottomnub = 2130968615;
        public static final int com_facebook_tooltip_black_topnub = 2130968616;
        public static final int com_facebook_tooltip_black_xout = 2130968617;
        public static final int com_facebook_tooltip_blue_background = 2130968618;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130968619;
        public static final int com_facebook_tooltip_blue_topnub = 2130968620;
        public static final int com_facebook_tooltip_blue_xout = 2130968621;
        public static final int com_facebook_top_background = 2130968622;
        public static final int com_facebook_top_button = 2130968623;
        public static final int com_facebook_usersettingsfragment_background_gradient = 2130968624;
        public static final int common_full_open_on_phone = 2130968625;
        public static final int common_google_signin_btn_icon_dark = 2130968626;
        public static final int common_google_signin_btn_icon_dark_focused = 2130968627;
        public static final int common_google_signin_btn_icon_dark_normal = 2130968628;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130968629;
        public static final int common_google_signin_btn_icon_disabled = 2130968630;
        public static final int common_google_signin_btn_icon_light = 2130968631;
        public static final int common_google_signin_btn_icon_light_focused = 2130968632;
        public static final int common_google_signin_btn_icon_light_normal = 2130968633;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130968634;
        public static final int common_google_signin_btn_text_dark = 2130968635;
        public static final int common_google_signin_btn_text_dark_focused = 2130968636;
        public static final int common_google_signin_btn_text_dark_normal = 2130968637;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130968638;
        public static final int common_google_signin_btn_text_disabled = 2130968639;
        public static final int common_google_signin_btn_text_light = 2130968640;
        public static final int common_google_signin_btn_text_light_focused = 2130968641;
        public static final int common_google_signin_btn_text_light_normal = 2130968642;
        public static final int common_google_signin_btn_text_light_normal_background = 2130968643;
        public static final int enter = 2130968644;
        public static final int googleg_disabled_color_18 = 2130968645;
        public static final int googleg_standard_color_18 = 2130968646;
        public static final int notification_bw = 2130968647;
        public static final int text_input_enter = 2130968648;
    }
    
    public static final class id
    {
        public static final int ad_container = 2131034112;
        public static final int adjust_height = 2131034113;
        public static final int adjust_width = 2131034114;
        public static final int auto = 2131034115;
        public static final int bottom = 2131034116;
        public static final int box_count = 2131034117;
        public static final int button = 2131034118;
        public static final int center = 2131034119;
        public static final int com_facebook_body_frame = 2131034120;
        public static final int com_facebook_button_xout = 2131034121;
        public static final int com_facebook_login_activity_progress_bar = 2131034122;
        public static final int com_facebook_picker_activity_circle = 2131034123;
        public static final int com_facebook_picker_checkbox = 2131034124;
        public static final int com_facebook_picker_checkbox_stub = 2131034125;
        public static final int com_facebook_picker_divider = 2131034126;
        public static final int com_facebook_picker_done_button = 2131034127;
        public static final int com_facebook_picker_image = 2131034128;
        public static final int com_facebook_picker_list_section_header = 2131034129;
        public static final int com_facebook_picker_list_view = 2131034130;
        public static final int com_facebook_picker_profile_pic_stub = 2131034131;
        public static final int com_facebook_picker_row_activity_circle = 2131034132;
        public static final int com_facebook_picker_search_text = 2131034133;
        public static final int com_facebook_picker_title = 2131034134;
        public static final int com_facebook_picker_title_bar = 2131034135;
        public static final int com_facebook_picker_title_bar_stub = 2131034136;
        public static final int com_facebook_picker_top_bar = 2131034137;
        public static final int com_facebook_search_bar_view = 2131034138;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131034139;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131034140;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131034141;
        public static final int com_facebook_usersettingsfragment_login_button = 2131034142;
        public static final int com_facebook_usersettingsfragment_logo_image = 2131034143;
        public static final int com_facebook_usersettingsfragment_profile_name = 2131034144;
        public static final int dark = 2131034145;
        public static final int icon_only = 2131034146;
        public static final int inline = 2131034147;
        public static final int large = 2131034148;
        public static final int left = 2131034149;
        public static final int light = 2131034150;
        public static final int none = 2131034151;
        public static final int normal = 2131034152;
        public static final int notification_content = 2131034153;
        public static final int notification_icon = 2131034154;
        public static final int notification_title = 2131034155;
        public static final int picker_subtitle = 2131034156;
        public static final int render = 2131034157;
        public static final int right = 2131034158;
        public static final int small = 2131034159;
        public static final int standard = 2131034160;
        public static final int text_input = 2131034161;
        public static final int text_input_layout = 2131034162;
        public static final int top = 2131034163;
        public static final int video_player = 2131034164;
        public static final int wide = 2131034165;
    }
    
    public static final class integer
    {
        public static final int google_play_services_version = 2131099648;
    }
    
    public static final class layout
    {
        public static final int com_facebook_friendpickerfragment = 2131165184;
        public static final int com_facebook_login_activity_layout = 2131165185;
        public static final int com_facebook_picker_activity_circle_row = 2131165186;
        public static final int com_facebook_picker_checkbox = 2131165187;
        public static final int com_facebook_picker_image = 2131165188;
        public static final int com_facebook_picker_list_row = 2131165189;
        public static final int com_facebook_picker_list_section_header = 2131165190;
        public static final int com_facebook_picker_search_box = 2131165191;
        public static final int com_facebook_picker_title_bar = 2131165192;
        public static final int com_facebook_picker_title_bar_stub = 2131165193;
        public static final int com_facebook_placepickerfragment = 2131165194;
        public static final int com_facebook_placepickerfragment_list_row = 2131165195;
        public static final int com_facebook_search_bar_layout = 2131165196;
        public static final int com_facebook_tooltip_bubble = 2131165197;
        public static final int com_facebook_usersettingsfragment = 2131165198;
        public static final int main = 2131165199;
        public static final int notification = 2131165200;
    }
    
    public static final class mipmap
    {
        public static final int icon = 2131230720;
        public static final int icon_bg = 2131230721;
        public static final int icon_fg = 2131230722;
    }
    
    public static final class string
    {
        public static final int accept = 2131296256;
        public static final int app_name = 2131296257;
        public static final int app_name_short = 2131296258;
        public static final int com_facebook_choose_friends = 2131296259;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131296260;
        public static final int com_facebook_image_download_unknown_error = 2131296261;
        public static final int com_facebook_internet_permission_error_message = 2131296262;
        public static final int com_facebook_internet_permission_error_title = 2131296263;
        public static final int com_facebook_like_button_liked = 2131296264;
        public static final int com_facebook_like_button_not_liked = 2131296265;
        public static final int com_facebook_loading = 2131296266;
        public static final int com_facebook_loginview_cancel_action = 2131296267;
        public static final int com_facebook_loginview_log_in_button = 2131296268;
        public static final int com_facebook_loginview_log_out_action = 2131296269;
        public static final int com_facebook_loginview_log_out_button = 2131296270;
        public static final int com_facebook_loginview_logged_in_as = 2131296271;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296272;
        public static final int com_facebook_logo_content_description = 2131296273;
        public static final int com_facebook_nearby = 2131296274;
        public static final int com_facebook_picker_done_button_text = 2131296275;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131296276;
        public static final int com_facebook_placepicker_subtitle_format = 2131296277;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131296278;
        public static final int com_facebook_requesterror_password_changed = 2131296279;
        public static final int com_facebook_requesterror_permissions = 2131296280;
        public static final int com_facebook_requesterror_reconnect = 2131296281;
        public static final int com_facebook_requesterror_relogin = 2131296282;
        public static final int com_facebook_requesterror_web_login = 2131296283;
        public static final int com_facebook_tooltip_default = 2131296284;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2131296285;
        public static final int com_facebook_usersettingsfragment_logged_in = 2131296286;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2131296287;
        public static final int common_google_play_services_enable_button = 2131296288;
        public static final int common_google_play_services_enable_text = 2131296289;
        public static final int common_google_play_services_enable_title = 2131296290;
        public static final int common_google_play_services_install_button = 2131296291;
        public static final int common_google_play_services_install_text = 2131296292;
        public static final int common_google_play_services_install_title = 2131296293;
        public static final int common_google_play_services_notification_ticker = 2131296294;
        public static final int common_google_play_services_unknown_issue = 2131296295;
        public static final int common_google_play_services_unsupported_text = 2131296296;
        public static final int common_google_play_services_update_button = 2131296297;
        public static final int common_google_play_services_update_text = 2131296298;
        public static final int common_google_play_services_update_title = 2131296299;
        public static final int common_google_play_services_updating_text = 2131296300;
        public static final int common_google_play_services_wear_update_text = 2131296301;
        public static final int common_open_on_phone = 2131296302;
        public static final int common_signin_button_text = 2131296303;
        public static final int common_signin_button_text_long = 2131296304;
        public static final int create_calendar_message = 2131296305;
        public static final int create_calendar_title = 2131296306;
        public static final int debug_menu_ad_information = 2131296307;
        public static final int debug_menu_creative_preview = 2131296308;
        public static final int debug_menu_title = 2131296309;
        public static final int debug_menu_troubleshooting = 2131296310;
        public static final int decline = 2131296311;
        public static final int facebook_app_id = 2131296312;
        public static final int google_auth_app_id = 2131296313;
        public static final int notification_channel_description = 2131296314;
        public static final int notification_channel_name = 2131296315;
        public static final int notification_stack_format_string = 2131296316;
        public static final int store_picture_message = 2131296317;
        public static final int store_picture_title = 2131296318;
        public static final int test_app_name = 2131296319;
        public static final int test_app_name_short = 2131296320;
        public static final int xperiaplayoptimized_content = 2131296321;
    }
    
    public static final class style
    {
        public static final int Theme_IAPTheme = 2131361792;
        public static final int com_facebook_loginview_default_style = 2131361793;
        public static final int com_facebook_loginview_silver_style = 2131361794;
        public static final int tooltip_bubble_text = 2131361795;
    }
    
    public static final class styleable
    {
        public static final int[] AdsAttrs = { 2130771968, 2130771969, 2130771970 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = { 2130771973, 2130771982, 2130771983 };
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = { 2130771972, 2130771974, 2130771992 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] com_facebook_friend_picker_fragment = { 2130771987 };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_like_view = { 2130771971, 2130771980, 2130771981, 2130771988, 2130771997 };
        public static final int com_facebook_like_view_auxiliary_view_position = 0;
        public static final int com_facebook_like_view_foreground_color = 1;
        public static final int com_facebook_like_view_horizontal_alignment = 2;
        public static final int com_facebook_like_view_object_id = 3;
        public static final int com_facebook_like_view_style = 4;
        public static final int[] com_facebook_login_view = { 2130771975, 2130771979, 2130771985, 2130771986 };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_picker_fragment = { 2130771976, 2130771977, 2130771978, 2130771994, 2130771996, 2130771998, 2130771999 };
        public static final int com_facebook_picker_fragment_done_button_background = 0;
        public static final int com_facebook_picker_fragment_done_button_text = 1;
        public static final int com_facebook_picker_fragment_extra_fields = 2;
        public static final int com_facebook_picker_fragment_show_pictures = 3;
        public static final int com_facebook_picker_fragment_show_title_bar = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_title_text = 6;
        public static final int[] com_facebook_place_picker_fragment = { 2130771990, 2130771991, 2130771993, 2130771995 };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view = { 2130771984, 2130771989 };
        public static final int com_facebook_profile_picture_view_is_cropped = 0;
        public static final int com_facebook_profile_picture_view_preset_size = 1;
    }
}

package com.lib.custom;

public final class R {
    public static final class anim {
        public static final int lib_broswer_progress = 2130968582;
        public static final int lib_push_down_up_in = 2130968583;
        public static final int lib_push_down_up_in_back = 2130968584;
        public static final int lib_push_down_up_out = 2130968585;
        public static final int lib_push_down_up_out_back = 2130968586;
        public static final int lib_push_left_right_in = 2130968587;
        public static final int lib_push_left_right_in_back = 2130968588;
        public static final int lib_push_left_right_out = 2130968589;
        public static final int lib_push_left_right_out_back = 2130968590;
        public static final int lib_roate_loading = 2130968591;
        public static final int lib_scale_alpha_in = 2130968592;
        public static final int lib_scale_alpha_out = 2130968593;
        public static final int lib_stay_orig = 2130968596;
    }

    public static final class attr {
        public static final int barColor = 2130771971;
        public static final int barLength = 2130771978;
        public static final int barWidth = 2130771977;
        public static final int circleColor = 2130771976;
        public static final int delayMillis = 2130771975;
        public static final int rimColor = 2130771972;
        public static final int rimWidth = 2130771973;
        public static final int spinSpeed = 2130771974;
        public static final int text = 2130771968;
        public static final int textColor = 2130771969;
        public static final int textSize = 2130771970;
    }

    public static final class color {
        public static final int back_title_text_selector = 2131165262;
        public static final int lib_color_background = 2131165218;
        public static final int lib_color_black = 2131165219;
        public static final int lib_color_blue = 2131165220;
        public static final int lib_color_broswer_progress = 2131165221;
        public static final int lib_color_broswer_progress_bg = 2131165222;
        public static final int lib_color_btn_cancel_ok_default = 2131165223;
        public static final int lib_color_btn_cancel_ok_selected = 2131165224;
        public static final int lib_color_buffer_bg = 2131165225;
        public static final int lib_color_half_transparent = 2131165226;
        public static final int lib_color_list_item = 2131165227;
        public static final int lib_color_list_item_selected = 2131165228;
        public static final int lib_color_listview_divider = 2131165229;
        public static final int lib_color_progress = 2131165230;
        public static final int lib_color_progress_bg = 2131165231;
        public static final int lib_color_text_black = 2131165232;
        public static final int lib_color_text_black2 = 2131165233;
        public static final int lib_color_text_dark_gray = 2131165234;
        public static final int lib_color_text_highlight = 2131165235;
        public static final int lib_color_text_highlight_selected = 2131165237;
        public static final int lib_color_text_light_gray = 2131165238;
        public static final int lib_color_textview_black = 2131165239;
        public static final int lib_color_textview_gray = 2131165240;
        public static final int lib_color_toast_bg = 2131165241;
        public static final int lib_color_topbar_back_bg_selected = 2131165242;
        public static final int lib_color_topbar_back_title = 2131165243;
        public static final int lib_color_topbar_back_title_selected = 2131165244;
        public static final int lib_color_topbar_bg = 2131165245;
        public static final int lib_color_topbar_title = 2131165246;
        public static final int lib_color_transparent = 2131165247;
        public static final int lib_color_white = 2131165248;
    }

    public static final class dimen {
        public static final int app_modify_image_output_height = 2131230722;
        public static final int app_modify_image_output_width = 2131230723;
        public static final int lib_corner_big = 2131230738;
        public static final int lib_corner_middle = 2131230739;
        public static final int lib_corner_small = 2131230740;
        public static final int lib_layout_height = 2131230741;
        public static final int lib_layout_height_10 = 2131230742;
        public static final int lib_layout_height_big = 2131230743;
        public static final int lib_layout_height_bigger = 2131230744;
        public static final int lib_layout_height_default = 2131230745;
        public static final int lib_layout_height_small = 2131230746;
        public static final int lib_layout_height_smaller = 2131230747;
        public static final int lib_listview_divider_height = 2131230748;
        public static final int lib_margin_big = 2131230749;
        public static final int lib_margin_medium = 2131230750;
        public static final int lib_margin_small = 2131230751;
        public static final int lib_menubar_height = 2131230752;
        public static final int lib_progressbar_load_size = 2131230753;
        public static final int lib_text_10 = 2131230757;
        public static final int lib_text_11 = 2131230758;
        public static final int lib_text_12 = 2131230759;
        public static final int lib_text_13 = 2131230760;
        public static final int lib_text_14 = 2131230761;
        public static final int lib_text_big = 2131230762;
        public static final int lib_text_medium = 2131230763;
        public static final int lib_text_small = 2131230764;
        public static final int lib_topbar_height = 2131230765;
    }

    public static final class drawable {
        public static final int app_photo_select_normal = 2130837514;
        public static final int app_photo_select_selected = 2130837515;
        public static final int app_photo_select_selector = 2130837516;
        public static final int arrow_down = 2130837522;
        public static final int arrow_up = 2130837523;
        public static final int back_image_selector = 2130837524;
        public static final int back_layout_selector = 2130837525;
        public static final int broswer_progress_bg = 2130837529;
        public static final int btn_add_camera = 2130837530;
        public static final int btn_add_close = 2130837531;
        public static final int btn_add_photo = 2130837532;
        public static final int btn_black_selector = 2130837535;
        public static final int btn_cancel_ok_selector = 2130837539;
        public static final int btn_checkboxdefault = 2130837540;
        public static final int btn_highlight_selector = 2130837542;
        public static final int btn_singleboxseleted = 2130837546;
        public static final int btn_singleboxseleted_hl = 2130837547;
        public static final int default_icon_small = 2130837555;
        public static final int default_video_poster = 2130837556;
        public static final int ic_pulltorefresh_arrow = 2130837601;
        public static final int ic_pulltorefresh_arrow_up = 2130837602;
        public static final int list_item_selector = 2130837675;
        public static final int loading = 2130837676;
        public static final int loading2 = 2130837677;
        public static final int loading_small = 2130837678;
        public static final int progress_buffer_bg = 2130837728;
        public static final int progress_upgrade_bg = 2130837730;
        public static final int progressbar_load = 2130837731;
        public static final int shadow_left = 2130837737;
        public static final int shape_buffer_bg = 2130837738;
        public static final int shape_circle = 2130837739;
        public static final int shape_outer_corner_white = 2130837740;
        public static final int shape_outer_edittext = 2130837741;
        public static final int shape_toast_bg = 2130837742;
        public static final int singlecheckbox = 2130837752;
        public static final int top = 2130837754;
        public static final int topbar_back = 2130837755;
        public static final int topbar_back_selected = 2130837756;
        public static final int topbar_bg = 2130837757;
        public static final int wheel_bg = 2130837759;
        public static final int wheel_middle = 2130837762;
    }

    public static final class id {
        public static final int DialogButton = 2131296586;
        public static final int DialogButton1 = 2131296588;
        public static final int DialogButton2 = 2131296589;
        public static final int DialogContent = 2131296562;
        public static final int DialogContentEditText = 2131296566;
        public static final int DialogContentEditText2 = 2131296567;
        public static final int DialogContentGrid = 2131296565;
        public static final int DialogContentHtml = 2131296568;
        public static final int DialogContentList = 2131296564;
        public static final int DialogContentText = 2131296563;
        public static final int DialogDateTimePicker = 2131296569;
        public static final int DialogDivider = 2131296558;
        public static final int DialogDoubleSelectPicker = 2131296578;
        public static final int DialogProgressBar = 2131296582;
        public static final int DialogProgressBarTextView = 2131296583;
        public static final int DialogProgressLayout = 2131296581;
        public static final int DialogSimpleSelectPicker = 2131296576;
        public static final int DialogTimePicker = 2131296573;
        public static final int DialogTitle = 2131296555;
        public static final int DialogTitleIcon = 2131296556;
        public static final int DialogTitleLayout = 2131296554;
        public static final int DialogTitleText = 2131296557;
        public static final int bottomLayout = 2131296289;
        public static final int cameraLayout = 2131296608;
        public static final int cancelButton = 2131296290;
        public static final int cancelImageView = 2131296610;
        public static final int contentLayout = 2131296288;
        public static final int day = 2131296572;
        public static final int error_console = 2131296455;
        public static final int fullscreen_custom_content = 2131296454;
        public static final int gridView = 2131296282;
        public static final int hour = 2131296574;
        public static final int imgview_line1 = 2131296560;
        public static final int imgview_line2 = 2131296561;
        public static final int iv_folder = 2131296292;
        public static final int iv_thumbnail = 2131296296;
        public static final int leftSelectPicker = 2131296579;
        public static final int left_title = 2131296267;
        public static final int lineer_DialogTitleLayout = 2131296559;
        public static final int linerlayout_biserial_wheel = 2131296585;
        public static final int linerlayout_btn = 2131296587;
        public static final int linerlayout_optimize_wheel = 2131296584;
        public static final int listview = 2131296281;
        public static final int loadTitleTextView = 2131296301;
        public static final int mainItemLayout = 2131296295;
        public static final int main_content = 2131296456;
        public static final int minute = 2131296575;
        public static final int month = 2131296571;
        public static final int photoLayout = 2131296609;
        public static final int progress_indicator = 2131296677;
        public static final int pullHeaderLeftLayout = 2131296622;
        public static final int pullLeftLayout = 2131296618;
        public static final int pull_to_load_image = 2131296620;
        public static final int pull_to_load_progress = 2131296619;
        public static final int pull_to_load_text = 2131296621;
        public static final int pull_to_refresh_header = 2131296617;
        public static final int pull_to_refresh_image = 2131296624;
        public static final int pull_to_refresh_load_progress = 2131296310;
        public static final int pull_to_refresh_loadmore_text = 2131296311;
        public static final int pull_to_refresh_progress = 2131296623;
        public static final int pull_to_refresh_text = 2131296625;
        public static final int pull_to_refresh_updated_at = 2131296626;
        public static final int rightSelectPicker = 2131296580;
        public static final int selectPhotoImageView = 2131296297;
        public static final int simpleSelectPicker = 2131296577;
        public static final int textView1 = 2131296499;
        public static final int textview_sporttips = 2131296269;
        public static final int textview_sporttitle = 2131296268;
        public static final int topProgressBar = 2131296277;
        public static final int topbar = 2131296263;
        public static final int topbarLeftBackImageView = 2131296303;
        public static final int topbarLeftBackTitle = 2131296304;
        public static final int topbarLeftLinearLayout = 2131296302;
        public static final int topbarRightImageButton = 2131296307;
        public static final int topbarRightTextView = 2131296308;
        public static final int topbarTitle = 2131296305;
        public static final int toast_text = 2131296627;
        public static final int tv_info = 2131296293;
        public static final int tv_num = 2131296294;
        public static final int useButton = 2131296291;
        public static final int webView = 2131296278;
        public static final int wheelview_content_left = 2131296264;
        public static final int wheelview_content_right = 2131296265;
        public static final int wheelview_content_title = 2131296266;
        public static final int wheelview_content_unit = 2131296271;
        public static final int wheelview_content_value = 2131296270;
        public static final int year = 2131296570;
    }

    public static final class integer {
        public static final int default_anim_duration = 2131361792;
    }

    public static final class layout {
        public static final int activity_healthlog_biserial_wheel = 2130903041;
        public static final int activity_healthlog_optimized_wheel = 2130903042;
        public static final int app_image_photo_folder_activity = 2130903046;
        public static final int app_image_photo_grid_activity = 2130903047;
        public static final int app_modify_image_activity = 2130903050;
        public static final int app_photofolder_item = 2130903051;
        public static final int app_photogrid_item = 2130903052;
        public static final int base = 2130903059;
        public static final int broswer_view = 2130903060;
        public static final int buffer_dialog = 2130903061;
        public static final int google_listview_footer = 2130903064;
        public static final int html5_custom_screen = 2130903108;
        public static final int lib_custom_topbar = 2130903115;
        public static final int list_simple = 2130903116;
        public static final int list_single_choice = 2130903117;
        public static final int my_dialog = 2130903147;
        public static final int pop_select_photo_camera = 2130903164;
        public static final int pop_util_layout = 2130903166;
        public static final int pull_refresh_footer = 2130903168;
        public static final int pull_refresh_header = 2130903169;
        public static final int toast_bg = 2130903171;
        public static final int video_loading_progress = 2130903187;
    }

    public static final class string {
        public static final int lib_buffer_loading = 2131427358;
        public static final int lib_check_network = 2131427359;
        public static final int lib_google_listview_loadmore = 2131427360;
        public static final int lib_test = 2131427361;
        public static final int pull_to_refresh_footer_pull_label = 2131427380;
        public static final int pull_to_refresh_footer_refreshing_label = 2131427381;
        public static final int pull_to_refresh_footer_release_label = 2131427382;
        public static final int pull_to_refresh_pull_label = 2131427383;
        public static final int pull_to_refresh_refreshing_label = 2131427384;
        public static final int pull_to_refresh_release_label = 2131427385;
    }

    public static final class style {
        public static final int Theme_Lib_Animation_No = 2131492872;
        public static final int Theme_Lib_Base = 2131492873;
        public static final int Theme_Lib_BufferDialog = 2131492874;
        public static final int Theme_Lib_MyDialog = 2131492875;
        public static final int Theme_Lib_Push_Down_Up_Dialog = 2131492876;
        public static final int Theme_Lib_Push_Left_Right_Dialog = 2131492877;
        public static final int Theme_Lib_Scale_Alpha_Dialog = 2131492878;
        public static final int lib_textview_single_style = 2131492879;
        public static final int widget_listview = 2131492883;
    }

    public static final class styleable {
        public static final int[] ProgressWheel = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978};
        public static final int ProgressWheel_barColor = 3;
        public static final int ProgressWheel_barLength = 10;
        public static final int ProgressWheel_barWidth = 9;
        public static final int ProgressWheel_circleColor = 8;
        public static final int ProgressWheel_delayMillis = 7;
        public static final int ProgressWheel_rimColor = 4;
        public static final int ProgressWheel_rimWidth = 5;
        public static final int ProgressWheel_spinSpeed = 6;
        public static final int ProgressWheel_text = 0;
        public static final int ProgressWheel_textColor = 1;
        public static final int ProgressWheel_textSize = 2;
    }
}

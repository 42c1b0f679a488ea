package com.bralano.update;

public final class R {
    private R() {}

    public static final class color {
        public static final int background=0x7f05001d;
        public static final int black=0x7f050022;
        public static final int button_back_default=0x7f050029;
        public static final int button_back_focused=0x7f05002a;
        public static final int button_stroke_default=0x7f05002d;
        public static final int button_stroke_focused=0x7f05002e;
        public static final int dialog_solid=0x7f05005a;
        public static final int dialog_stroke=0x7f05005b;
        public static final int interactive_widget_background_solid_default=0x7f050066;
        public static final int interactive_widget_background_solid_focused=0x7f050067;
        public static final int interactive_widget_background_stroke_default=0x7f050068;
        public static final int interactive_widget_background_stroke_focused=0x7f050069;
        public static final int interactive_widget_content_default=0x7f05006a;
        public static final int interactive_widget_content_focused=0x7f05006b;
        public static final int text_button_default=0x7f0500da;
        public static final int text_button_focused=0x7f0500db;
        public static final int update_record_solid=0x7f0500de;
        public static final int update_record_stroke=0x7f0500df;
        public static final int white=0x7f0500e0;
        private color() {}
    }

    public static final class id {
        public static final int btn_cancel=0x7f080058;
        public static final int btn_cloud_update=0x7f080059;
        public static final int btn_confirm=0x7f08005a;
        public static final int btn_download=0x7f08005b;
        public static final int btn_local_update=0x7f08005c;
        public static final int dialog_title=0x7f08008b;
        public static final int ll_mcu_version=0x7f0800d4;
        public static final int pb_download=0x7f080124;
        public static final int progress_horizontal=0x7f08012b;
        public static final int root_view=0x7f080134;
        public static final int swt_log=0x7f08016e;
        public static final int swt_mcu_check_enable=0x7f08016f;
        public static final int tv_android_version=0x7f0801a2;
        public static final int tv_app_version=0x7f0801a3;
        public static final int tv_download_progress=0x7f0801a4;
        public static final int tv_mcu_local_progress=0x7f0801a5;
        public static final int tv_mcu_local_tips=0x7f0801a6;
        public static final int tv_mcu_version=0x7f0801a7;
        public static final int tv_model_id=0x7f0801a8;
        public static final int tv_new_version_tips=0x7f0801a9;
        public static final int tv_update_msg=0x7f0801aa;
        public static final int tv_update_record=0x7f0801ab;
        public static final int tv_version_info=0x7f0801ac;
        public static final int tv_version_title=0x7f0801ad;
        public static final int view_record_info=0x7f0801b4;
        private id() {}
    }

    public static final class layout {
        public static final int activity_base_with_interactive_widget=0x7f0b001c;
        public static final int activity_dev=0x7f0b001d;
        public static final int activity_main=0x7f0b001e;
        public static final int dialog_background_new_version=0x7f0b002f;
        public static final int dialog_important_confirmation=0x7f0b0030;
        public static final int dialog_mcu_update_progress=0x7f0b0031;
        public static final int dialog_version_log_info=0x7f0b0032;
        private layout() {}
    }

    public static final class string {
        public static final int android_version=0x7f0e001b;
        public static final int app_name=0x7f0e001c;
        public static final int cancel=0x7f0e0020;
        public static final int checking=0x7f0e0024;
        public static final int confirm=0x7f0e0027;
        public static final int download=0x7f0e002a;
        public static final int download_complete=0x7f0e002b;
        public static final int download_error_retry=0x7f0e002c;
        public static final int downloading=0x7f0e002d;
        public static final int go_to_check=0x7f0e0032;
        public static final int information_not_found=0x7f0e0035;
        public static final int json_error=0x7f0e0037;
        public static final int loading=0x7f0e0038;
        public static final int local_update_dialog_title=0x7f0e0039;
        public static final int mac_incorrect=0x7f0e003a;
        public static final int mcu_version=0x7f0e004f;
        public static final int model_id=0x7f0e0050;
        public static final int new_version_found=0x7f0e0074;
        public static final int no_internet_tips=0x7f0e0075;
        public static final int no_update=0x7f0e0076;
        public static final int not_authorized=0x7f0e0077;
        public static final int parameter_incomplete=0x7f0e0078;
        private string() {}
    }

    public static final class style {
        public static final int DialogTheme=0x7f0f00e7;
        private style() {}
    }

    public static final class drawable {
        public static final int button_focus_change=0x7f07005f;
        public static final int button_shape_default=0x7f070060;
        public static final int button_shape_focused=0x7f070061;
        public static final int dialog_background=0x7f070067;
        public static final int interactive_widget_background=0x7f07006e;
        public static final int interactive_widget_background_default=0x7f07006f;
        public static final int interactive_widget_background_focused=0x7f070070;
        public static final int main_back=0x7f070071;
        public static final int update_record_focus_change=0x7f070096;
        public static final int update_record_shape_default=0x7f070097;
        public static final int update_record_shape_focused=0x7f070098;
        private drawable() {}
    }

    public static final class dimen {
        public static final int button_margin=0x7f060053;
        public static final int button_padding=0x7f060054;
        public static final int button_radius=0x7f060055;
        public static final int button_size=0x7f060056;
        public static final int dialog_radius=0x7f060092;
        public static final int interactive_widget_background_corner=0x7f06009f;
        public static final int system_info_text_size=0x7f060198;
        public static final int update_msg_text_size=0x7f0601ad;
        public static final int update_record_radius=0x7f0601ae;
        public static final int update_record_text_size=0x7f0601af;
        private dimen() {}
    }

    public static final class mipmap {
        public static final int ic_launcher=0x7f0c0000;
        public static final int icon_menu=0x7f0c0001;
        public static final int icon_update_cloud=0x7f0c0002;
        public static final int icon_usb_def=0x7f0c0003;
        public static final int icon_usb_off=0x7f0c0004;
        public static final int icon_usb_on=0x7f0c0005;
        private mipmap() {}
    }

    public static final class xml {
        public static final int network=0x7f110000;
        private xml() {}
    }
}

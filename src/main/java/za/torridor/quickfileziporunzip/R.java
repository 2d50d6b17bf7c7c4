package za.torridor.quickfileziporunzip;

public final class R {
    public static final class array {
        public static final int strings_file_menu_options=0x7f080000;
        public static final int strings_folder_menu_options=0x7f080001;
        public static final int strings_output_old_file_handling_display_names=0x7f080002;
        public static final int strings_output_old_file_handling_values=0x7f080003;
        public static final int strings_gender_display_names=0x7f080004;
        public static final int strings_gender_values=0x7f080005;
        public static final int strings_input_location_values=0x7f080006;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        /**  Sets the map type to be displayed.
         */
        public static final int mapType=0x7f010003;
        /**  Sets the initial camera bearing.  
         */
        public static final int cameraBearing=0x7f010004;
        /**  Sets the initial camera target.  The camera target is specified as the latitude of its position.  
         */
        public static final int cameraTargetLat=0x7f010005;
        /**  Sets the initial camera target.  The camera target is specified as the longitude of its position.  
         */
        public static final int cameraTargetLng=0x7f010006;
        /**  Sets the initial camera tilt.  
         */
        public static final int cameraTilt=0x7f010007;
        /**  Sets the initial camera zoom.  
         */
        public static final int cameraZoom=0x7f010008;
        /**  Sets to see the compass  in the UI. 
         */
        public static final int uiCompass=0x7f010009;
        /**  Sets to see the rotation gestures in the UI. 
         */
        public static final int uiRotateGestures=0x7f01000a;
        /**  Sets to see the scroll gestures in the UI. 
         */
        public static final int uiScrollGestures=0x7f01000b;
        /**  Sets to see the tilt gestures in the UI. 
         */
        public static final int uiTiltGestures=0x7f01000c;
        /**  Sets to see the zoom controls in the UI. 
         */
        public static final int uiZoomControls=0x7f01000d;
        /**  Sets to see the zoom gestures in the UI. 
         */
        public static final int uiZoomGestures=0x7f01000e;
        /**  Sets the map's lifecycle tied to a fragment or activity.  
         */
        public static final int useViewLifecycle=0x7f01000f;
        /**  Sets the map to be on top of its window. 
         */
        public static final int zOrderOnTop=0x7f010010;
        public static final int buttonBarStyle=0x7f010011;
        public static final int buttonBarButtonStyle=0x7f010012;
    }
    public static final class color {
        public static final int daidalos_gray=0x7f050000;
        public static final int daidalos_backgroud=0x7f050001;
        public static final int daidalos_active_file=0x7f050002;
        public static final int daidalos_inactive_file=0x7f050003;
        public static final int common_signin_btn_dark_text_default=0x7f050004;
        public static final int common_signin_btn_dark_text_pressed=0x7f050005;
        public static final int common_signin_btn_dark_text_disabled=0x7f050006;
        public static final int common_signin_btn_dark_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_default=0x7f050008;
        public static final int common_signin_btn_light_text_pressed=0x7f050009;
        public static final int common_signin_btn_light_text_disabled=0x7f05000a;
        public static final int common_signin_btn_light_text_focused=0x7f05000b;
        public static final int common_signin_btn_default_background=0x7f05000c;
        public static final int common_action_bar_splitter=0x7f05000d;
        public static final int black_overlay=0x7f05000e;
        public static final int white=0x7f05000f;
        public static final int red=0x7f050010;
        public static final int gray=0x7f050011;
        public static final int custom_gray_trasparent=0x7f050012;
        public static final int custom_white_transparent=0x7f050013;
        public static final int gui_black=0x7f050014;
        public static final int gui_light_gray=0x7f050015;
        public static final int gui_dark_gray=0x7f050016;
        public static final int gui_red=0x7f050017;
        public static final int gui_green=0x7f050018;
        public static final int gui_blue=0x7f050019;
        public static final int gui_cyan=0x7f05001a;
        public static final int gui_magenta=0x7f05001b;
        public static final int lightgray1=0x7f05001c;
        public static final int lightgray2=0x7f05001d;
        public static final int lightgray3=0x7f05001e;
        public static final int lightgray4=0x7f05001f;
        public static final int common_signin_btn_text_dark=0x7f050020;
        public static final int common_signin_btn_text_light=0x7f050021;
        public static final int listselector=0x7f050022;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int buttonselector1=0x7f020001;
        public static final int buttonselector2=0x7f020002;
        public static final int common_signin_btn_icon_dark=0x7f020003;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020004;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020005;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020006;
        public static final int common_signin_btn_icon_disabled_light=0x7f020007;
        public static final int common_signin_btn_icon_focus_dark=0x7f020008;
        public static final int common_signin_btn_icon_focus_light=0x7f020009;
        public static final int common_signin_btn_icon_light=0x7f02000a;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000b;
        public static final int common_signin_btn_icon_normal_light=0x7f02000c;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000d;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000e;
        public static final int common_signin_btn_text_dark=0x7f02000f;
        public static final int common_signin_btn_text_disabled_dark=0x7f020010;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020011;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020012;
        public static final int common_signin_btn_text_disabled_light=0x7f020013;
        public static final int common_signin_btn_text_focus_dark=0x7f020014;
        public static final int common_signin_btn_text_focus_light=0x7f020015;
        public static final int common_signin_btn_text_light=0x7f020016;
        public static final int common_signin_btn_text_normal_dark=0x7f020017;
        public static final int common_signin_btn_text_normal_light=0x7f020018;
        public static final int common_signin_btn_text_pressed_dark=0x7f020019;
        public static final int common_signin_btn_text_pressed_light=0x7f02001a;
        public static final int custom_folder1=0x7f02001b;
        public static final int document=0x7f02001c;
        public static final int document_gray=0x7f02001d;
        public static final int folder=0x7f02001e;
        public static final int ic_launcher=0x7f02001f;
        public static final int ic_menu_copy_holo_light=0x7f020020;
        public static final int ic_plusone_medium_off_client=0x7f020021;
        public static final int ic_plusone_small_off_client=0x7f020022;
        public static final int ic_plusone_standard_off_client=0x7f020023;
        public static final int ic_plusone_tall_off_client=0x7f020024;
        public static final int metallic1=0x7f020025;
        public static final int metallic2=0x7f020026;
        public static final int metallic3=0x7f020027;
        public static final int metallic4=0x7f020028;
        public static final int no=0x7f020029;
        public static final int shape_simple_list=0x7f02002a;
        public static final int sym_action_email=0x7f02002b;
        public static final int tick=0x7f02002c;
    }
    public static final class id {
        public static final int none=0x7f0b0001;
        public static final int normal=0x7f0b0002;
        public static final int satellite=0x7f0b0003;
        public static final int terrain=0x7f0b0004;
        public static final int hybrid=0x7f0b0000;
        public static final int activity_view=0x7f0b0005;
        public static final int adView1=0x7f0b0006;
        public static final int adView2=0x7f0b0007;
        public static final int everythingExceptTheAd=0x7f0b0008;
        public static final int containerAllFunctionalComponents=0x7f0b0009;
        public static final int listLayout=0x7f0b000a;
        public static final int listZipFileContents=0x7f0b000b;
        public static final int importantInfoLayout=0x7f0b000c;
        public static final int buttonAddFile=0x7f0b000d;
        public static final int buttonAddFolder=0x7f0b000e;
        public static final int buttonClear=0x7f0b000f;
        public static final int buttonUndo=0x7f0b0010;
        public static final int textViewRequiredSpace=0x7f0b0011;
        public static final int buttonCreateZipFile=0x7f0b0019;
        public static final int buttonCreateUsingFiles=0x7f0b002b;
        public static final int outputSpinnerLayout=0x7f0b0012;
        public static final int btnOutputBrowse=0x7f0b0013;
        public static final int theOutputSpinner=0x7f0b0014;
        public static final int cbxUseOutputDirectoryAsDefault=0x7f0b0016;
        public static final int textViewAvailableSpace=0x7f0b0015;
        public static final int edtFilename=0x7f0b0017;
        public static final int cbxSendViaEmail=0x7f0b0018;
        public static final int buttonCreatePasswordProtectedZipFile=0x7f0b001a;
        public static final int progressView=0x7f0b001b;
        public static final int progressBar=0x7f0b001c;
        public static final int progressText=0x7f0b001d;
        public static final int containerAllLabels=0x7f0b0026;
        public static final int screenSection1=0x7f0b001e;
        public static final int error_screen_label_title=0x7f0b001f;
        public static final int screenSection2=0x7f0b0020;
        public static final int error_screen_label_message=0x7f0b0021;
        public static final int error_screen_label_adviceOrReasons=0x7f0b0022;
        public static final int screenSection3=0x7f0b0024;
        public static final int error_screen_list_actions_performed=0x7f0b0023;
        public static final int containerAllChoices=0x7f0b0027;
        public static final int containerButtonsOnly=0x7f0b0028;
        public static final int buttonUnzipFile=0x7f0b002a;
        public static final int buttonViewContents=0x7f0b0029;
        public static final int containerRadioButtonsOnly=0x7f0b002c;
        public static final int checkboxViewContentsDefaultScreen=0x7f0b002d;
        public static final int checkboxUnzipFileDefaultScreen=0x7f0b002e;
        public static final int checkboxCreateUsingFilesDefaultScreen=0x7f0b002f;
        public static final int inputSpinnerLayout=0x7f0b0030;
        public static final int spinnerLayout=0x7f0b0031;
        public static final int btnBrowse=0x7f0b0032;
        public static final int theSpinner=0x7f0b0033;
        public static final int textViewSelectedItems=0x7f0b0034;
        public static final int cbxCreateSubfolder=0x7f0b0035;
        public static final int edtFoldername=0x7f0b0036;
        public static final int listViewContents=0x7f0b0037;
        public static final int quickButtonLayout=0x7f0b0038;
        public static final int buttonUnzipSelectedItems=0x7f0b003c;
        public static final int buttonQuickUnzipFile=0x7f0b0039;
        public static final int buttonQuickUnzipSelectedItems=0x7f0b003a;
        public static final int buttonOk=0x7f0b0025;
        public static final int linearLayoutFiles=0x7f0b003f;
        public static final int linearLayoutButtons=0x7f0b0040;
        public static final int buttonAdd=0x7f0b0041;
        public static final int rootLayout=0x7f0b003d;
        public static final int buttonLayout=0x7f0b003b;
        public static final int scrollView1=0x7f0b003e;
        public static final int checkboxShowpassword=0x7f0b0047;
        public static final int layout_root=0x7f0b0044;
        public static final int imageViewIcon=0x7f0b0042;
        public static final int textViewLabel=0x7f0b0043;
        public static final int textViewPromptText=0x7f0b0045;
        public static final int editTextDialogUserInput=0x7f0b0046;
        public static final int txtTitle=0x7f0b0048;
        public static final int cbxSelection=0x7f0b0049;
        public static final int action_settings=0x7f0b004a;
        public static final int action_moreapps=0x7f0b004b;
        public static final int action_tell_a_friend=0x7f0b004c;
        public static final int action_privacy_policy=0x7f0b004d;
        public static final int action_go_to_view_screen=0x7f0b004e;
        public static final int action_go_to_zip_screen=0x7f0b004f;
        public static final int action_main_menu=0x7f0b0050;
        public static final int action_go_to_unzip_screen=0x7f0b0051;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f060000;
    }
    public static final class layout {
        public static final int activity_create_zip_file=0x7f030000;
        public static final int activity_error_screen=0x7f030001;
        public static final int activity_main_menu=0x7f030002;
        public static final int activity_unzip_file=0x7f030003;
        public static final int activity_view_contents=0x7f030004;
        public static final int daidalos_file_chooser=0x7f030005;
        public static final int daidalos_file_item=0x7f030006;
        public static final int preferences_screen=0x7f030007;
        public static final int prompts=0x7f030008;
        public static final int simple_layout_result_header=0x7f030009;
        public static final int simple_layout_result_header_black_text=0x7f03000a;
        public static final int simple_layout_result_header_blue_text=0x7f03000b;
        public static final int simple_layout_selectable_result_header=0x7f03000c;
        public static final int simple_spinner_item=0x7f03000d;
    }
    public static final class menu {
        public static final int options_menu_no_functions=0x7f0a0000;
        public static final int options_menu_no_view_function=0x7f0a0002;
        public static final int options_menu_no_zip_function=0x7f0a0003;
        public static final int options_menu_no_unzip_function=0x7f0a0001;
    }
    public static final class string {
        public static final int app_name=0x7f04002c;
        public static final int daidalos_app_name=0x7f040001;
        public static final int daidalos_hello=0x7f040000;
        public static final int daidalos_select=0x7f040002;
        public static final int daidalos_create_file=0x7f040006;
        public static final int daidalos_create_folder=0x7f040007;
        public static final int daidalos_new_file=0x7f040005;
        public static final int daidalos_ok=0x7f040004;
        public static final int daidalos_cancel=0x7f040003;
        public static final int daidalos_accept=0x7f040008;
        public static final int daidalos_enter_file_name=0x7f040009;
        public static final int daidalos_enter_folder_name=0x7f04000a;
        public static final int daidalos_yes=0x7f04000b;
        public static final int daidalos_no=0x7f04000c;
        public static final int daidalos_confirm_select_file=0x7f04000d;
        public static final int daidalos_confirm_create_file=0x7f04000e;
        public static final int daidalos_confirm_select_folder=0x7f04000f;
        public static final int daidalos_confirm_create_folder=0x7f040010;
        public static final int location_client_powered_by_google=0x7f04002b;
        public static final int auth_client_using_bad_version_title=0x7f040025;
        public static final int auth_client_needs_enabling_title=0x7f040026;
        public static final int auth_client_needs_installation_title=0x7f040027;
        public static final int auth_client_needs_update_title=0x7f040028;
        public static final int auth_client_play_services_err_notification_msg=0x7f040029;
        public static final int auth_client_requested_by_msg=0x7f04002a;
        public static final int common_google_play_services_install_title=0x7f040011;
        public static final int common_google_play_services_install_text_phone=0x7f040012;
        public static final int common_google_play_services_install_text_tablet=0x7f040013;
        public static final int common_google_play_services_install_button=0x7f040014;
        public static final int common_google_play_services_enable_title=0x7f040015;
        public static final int common_google_play_services_enable_text=0x7f040016;
        public static final int common_google_play_services_enable_button=0x7f040017;
        public static final int common_google_play_services_update_title=0x7f040018;
        public static final int common_google_play_services_update_text=0x7f040019;
        public static final int common_google_play_services_network_error_title=0x7f04001a;
        public static final int common_google_play_services_network_error_text=0x7f04001b;
        public static final int common_google_play_services_invalid_account_title=0x7f04001c;
        public static final int common_google_play_services_invalid_account_text=0x7f04001d;
        public static final int common_google_play_services_unknown_issue=0x7f04001e;
        public static final int common_google_play_services_unsupported_title=0x7f04001f;
        public static final int common_google_play_services_unsupported_text=0x7f040020;
        public static final int common_google_play_services_unsupported_date_text=0x7f040021;
        public static final int common_google_play_services_update_button=0x7f040022;
        public static final int common_signin_button_text=0x7f040023;
        public static final int common_signin_button_text_long=0x7f040024;
        public static final int string_email_choose_client=0x7f04002d;
        public static final int string_email_ad_line_hey_you_wont_believe=0x7f04002e;
        public static final int string_email_ad_line_check_out=0x7f04002f;
        public static final int string_email_ad_line_conclusion=0x7f040030;
        public static final int string_email_signature_first_line_concat_app_name=0x7f040031;
        public static final int string_email_signature_last_line=0x7f040032;
        public static final int action_record_X_created=0x7f040033;
        public static final int action_record_X_deleted=0x7f040034;
        public static final int action_record_X_renamed_or_moved_Y=0x7f040035;
        public static final int text_screen_menu_item_view=0x7f040036;
        public static final int text_screen_menu_item_unzip=0x7f040037;
        public static final int text_screen_menu_item_zip=0x7f040038;
        public static final int text_tell_a_friend=0x7f040039;
        public static final int text_main_menu_choice_view_file_contents=0x7f04003a;
        public static final int text_main_menu_choice_unzip_file=0x7f04003b;
        public static final int text_main_menu_choice_create_zip_file_using_separate_files=0x7f04003c;
        public static final int text_label_selected_items_default_text=0x7f04003e;
        public static final int text_label_required_space_default_text=0x7f04003f;
        public static final int text_label_available_space_default_text=0x7f040040;
        public static final int text_label_selected_items_concat=0x7f040041;
        public static final int text_label_required_space_concat=0x7f040042;
        public static final int text_label_available_space_concat=0x7f040043;
        public static final int text_label_one_file_added_maximum_space_required_Y=0x7f040044;
        public static final int text_label_no_files_added_maximum_space_required_Y=0x7f040045;
        public static final int text_label_X_files_added_maximum_space_required_Y=0x7f040046;
        public static final int text_label_files_to_include=0x7f040047;
        public static final int text_label_create_zip_file_files_To_include=0x7f040048;
        public static final int text_label_file_to_unzip=0x7f040049;
        public static final int text_label_unzip_to_directory=0x7f04004a;
        public static final int text_label_zip_to_directory=0x7f04004b;
        public static final int text_label_use_this_as_default_output_directory=0x7f04004c;
        public static final int text_label_create_subfolder=0x7f04004d;
        public static final int text_label_folder_name=0x7f04004e;
        public static final int text_edt_hint_folder_name=0x7f04004f;
        public static final int text_edt_hint_file_name=0x7f040050;
        public static final int text_main_menu_label_default=0x7f040051;
        public static final int text_radio_button_set_as_default_screen=0x7f040052;
        public static final int text_button_unzip_file=0x7f040053;
        public static final int text_button_unzip_selected_items=0x7f040054;
        public static final int text_button_quick_unzip_file=0x7f040055;
        public static final int text_button_quick_unzip_selected_items=0x7f040056;
        public static final int text_button_browse=0x7f04003d;
        public static final int text_button_add_file=0x7f040057;
        public static final int text_button_add_folder=0x7f040058;
        public static final int text_button_remove=0x7f04005c;
        public static final int text_button_clear=0x7f04005d;
        public static final int text_undo=0x7f04005b;
        public static final int text_remove_folder=0x7f040059;
        public static final int text_remove_file=0x7f04005a;
        public static final int text_zip_now=0x7f04006a;
        public static final int text_unzip_now=0x7f040065;
        public static final int string_ok=0x7f040066;
        public static final int text_set=0x7f040064;
        public static final int text_cancel=0x7f040063;
        public static final int string_search=0x7f040062;
        public static final int action_settings_close=0x7f040061;
        public static final int action_settings=0x7f04005f;
        public static final int action_moreapps=0x7f04005e;
        public static final int action_main_menu=0x7f040060;
        public static final int dialog_title_error=0x7f040067;
        public static final int dialog_title_information=0x7f040068;
        public static final int dialog_title_warning=0x7f040069;
        public static final int string_dialog_title_select_file_to_browse_contents=0x7f04006d;
        public static final int string_dialog_title_select_file_to_unzip=0x7f04006e;
        public static final int string_dialog_title_select_output_folder=0x7f04006f;
        public static final int string_dialog_title_select_file_to_add_to_new_zip_file=0x7f040070;
        public static final int string_dialog_title_select_folder_to_add_to_new_zip_file=0x7f040071;
        public static final int string_dialog_title_select_folder_to_output_to=0x7f040072;
        public static final int string_hint_for_subFolderName=0x7f040073;
        public static final int text_file_name=0x7f04006c;
        public static final int text_email_new_file=0x7f04006b;
        public static final int text_error_screen_main_title=0x7f040074;
        public static final int text_error_screen_default_message=0x7f040075;
        public static final int text_error_screen_default_adviceOrReasons=0x7f040076;
        public static final int text_error_not_enough_space_for_unzip=0x7f040077;
        public static final int text_error_available_space_cannot_be_checked=0x7f040078;
        public static final int text_error_suffix_could_not_be_read=0x7f040079;
        public static final int text_error_suffix_could_not_be_created=0x7f04007a;
        public static final int text_error_suffix_could_not_be_read_as_zip_file=0x7f04007b;
        public static final int text_error_file_unzip_operation_cancelled=0x7f04007c;
        public static final int text_error_file_zip_operation_cancelled=0x7f04007d;
        public static final int text_error_user_cancelled_process=0x7f04007e;
        public static final int text_error_unzip_successful=0x7f04007f;
        public static final int text_error_file_could_not_be_unzipped_concat_error=0x7f040080;
        public static final int text_error_zip_file_could_not_be_created_concat_error=0x7f040081;
        public static final int text_user_cancelled_zip_concat_count=0x7f040082;
        public static final int text_user_cancelled_unzip_concat_count=0x7f040083;
        public static final int text_suffix_items_unzipped=0x7f040084;
        public static final int text_suffix_item_unzipped=0x7f040085;
        public static final int text_error_unknown_zip_error=0x7f040086;
        public static final int text_error_unknown_zip_error_advice=0x7f040087;
        public static final int text_error_unknown_unzip_error=0x7f040088;
        public static final int text_error_unknown_unzip_error_advice=0x7f040089;
        public static final int text_error_no_sub_files=0x7f04008a;
        public static final int text_error_path_cannot_be_unzipped=0x7f04008b;
        public static final int text_error_path_cannot_be_unzipped_cannot_be_read_as_zip=0x7f04008c;
        public static final int text_error_path_cannot_be_unzipped_does_not_exist=0x7f04008d;
        public static final int text_error_opening_from_other_app=0x7f04008e;
        public static final int text_error_opening_from_other_app_advice=0x7f04008f;
        public static final int text_error_could_not_find_app_to_open_File_X=0x7f040090;
        public static final int general_error_operation_unsuccessful=0x7f040091;
        public static final int general_error_no_file_selected=0x7f040092;
        public static final int general_error_selected_file_cannot_be_accessed=0x7f040093;
        public static final int factory_error_suffix_does_not_exist=0x7f040094;
        public static final int factory_error_suffix_is_not_a_valid_directory=0x7f040095;
        public static final int factory_error_no_destination_path_selected=0x7f040096;
        public static final int factory_error_no_files_selected_as_contents_of_the_zip_file=0x7f040097;
        public static final int factory_error_suffix_cannot_be_created=0x7f040098;
        public static final int factory_error_suffix_cannot_be_modified=0x7f040099;
        public static final int email_please_see_attached_concat=0x7f04009a;
        public static final int suffix_compressed_concat=0x7f04009d;
        public static final int zip_file=0x7f04009f;
        public static final int file=0x7f04009b;
        public static final int files=0x7f04009c;
        public static final int created=0x7f04009e;
        public static final int progress_text_downloading_file=0x7f0400a0;
        public static final int progress_text_determining_file_location=0x7f0400a1;
        public static final int progress_text_reading_file_metadata=0x7f0400a2;
        public static final int progress_text_preparing_zip_file_items=0x7f0400a3;
        public static final int progress_text_collecting_entry_info=0x7f0400a4;
        public static final int progress_text_collecting_entry_info_for_file_X=0x7f0400a5;
        public static final int progress_text_checking_file_X=0x7f0400a6;
        public static final int progress_text_extracting_file_X=0x7f0400a7;
        public static final int progress_text_compressing_file_X=0x7f0400a8;
        public static final int progress_text_of=0x7f0400a9;
        public static final int info_text_information_for=0x7f0400aa;
        public static final int info_text_information_for_sentence=0x7f0400ab;
        public static final int info_text_retrieved_successfully=0x7f0400ac;
        public static final int info_text_extracted_successfully=0x7f0400ad;
        public static final int info_text_selected_items_from=0x7f0400ae;
        public static final int info_text_file_size=0x7f0400af;
        public static final int info_text_readable=0x7f0400b0;
        public static final int info_text_file_count=0x7f0400b1;
        public static final int info_text_uncompressed_size_estimate=0x7f0400b2;
        public static final int info_text_compressed_to=0x7f0400b3;
        public static final int selected_file=0x7f0400b4;
        public static final int operation_was_unsuccessful=0x7f0400b5;
        public static final int zip_file_created_successfully_in_concat=0x7f0400b7;
        public static final int files_successfully_extracted_to_concat=0x7f0400b6;
        public static final int operation_effects_unknown=0x7f0400b8;
        public static final int operation_effects_none=0x7f0400b9;
        public static final int operation_effects_prefix=0x7f0400ba;
        public static final int string_empty=0x7f0400bb;
        public static final int string_settings=0x7f0400bc;
        public static final int string_settings_input_options=0x7f0400bd;
        public static final int string_settings_input_options_location_to_open=0x7f0400be;
        public static final int string_settings_output_options=0x7f0400bf;
        public static final int string_settings_output_options_use_input_folder=0x7f0400c0;
        public static final int string_settings_output_options_use_input_folder_summary=0x7f0400c1;
        public static final int string_settings_output_options_handling_old_files=0x7f0400c2;
        public static final int string_settings_output_options_handling_old_files_summary=0x7f0400c3;
        public static final int string_settings_output_options_handling_old_folders=0x7f0400c4;
        public static final int string_settings_output_options_handling_old_folders_summary=0x7f0400c5;
        public static final int string_settings_output_options_delete_extracted_files_on_cancel=0x7f0400c6;
        public static final int string_settings_output_options_delete_extracted_files_on_cancel_summary=0x7f0400c7;
        public static final int string_settings_quick_mode_options=0x7f0400c8;
        public static final int string_settings_quick_mode_options_create_subfolder=0x7f0400c9;
        public static final int string_settings_ad_options=0x7f0400ca;
        public static final int string_settings_ad_options_filterads=0x7f0400cb;
        public static final int string_settings_ad_options_filterads_summary=0x7f0400cc;
        public static final int string_settings_ad_options_gender=0x7f0400cd;
        public static final int string_settings_ad_options_gender_summary=0x7f0400ce;
        public static final int string_settings_ad_options_date_of_birth=0x7f0400cf;
        public static final int string_settings_ad_options_date_of_birth_summary=0x7f0400d0;
        public static final int string_settings_ad_options_accesslocation=0x7f0400d1;
        public static final int string_settings_ad_options_accesslocation_summary=0x7f0400d2;
        public static final int button_hint_copy=0x7f0400d3;
        public static final int button_hint_email=0x7f0400d4;
        public static final int toast_message_copied_to_clipboard=0x7f0400d5;
        public static final int please_enter_password=0x7f0400d6;
        public static final int password_protected_zip=0x7f0400d7;
        public static final int show_password=0x7f0400d8;
        public static final int file_menu_option=0x7f0400d9;
        public static final int folder_menu_option=0x7f0400da;
        public static final int strings_output_old_file_handling_move_old_file=0x7f0400db;
        public static final int strings_output_old_file_handling_rename_old_file=0x7f0400dc;
        public static final int strings_output_old_file_handling_delete_old_file=0x7f0400dd;
        public static final int strings_output_old_file_handling_rename_new_file=0x7f0400de;
        public static final int view_old_files=0x7f0400df;
        public static final int old_files=0x7f0400e0;
        public static final int view_previous_files=0x7f0400e1;
        public static final int previous_files=0x7f0400e2;
        public static final int view_destination_files=0x7f0400e3;
        public static final int destination_contents=0x7f0400e4;
        public static final int strings_gender_display_name_female=0x7f0400e5;
        public static final int strings_gender_display_name_male=0x7f0400e6;
        public static final int strings_gender_display_name_unspecified=0x7f0400e7;
        public static final int string_privacy_policy_url=0x7f0400e8;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        /** Application theme.
         */
        public static final int AppTheme=0x7f090001;
        public static final int FullscreenTheme=0x7f090002;
        public static final int ButtonBar=0x7f090003;
        public static final int ButtonBarButton=0x7f090004;
        public static final int FullscreenActionBarStyle=0x7f090005;
    }
    public static final class styleable {
        /** Attributes that can be used with a ButtonBarContainerTheme.
    <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarButtonStyle buttonBarButtonStyle}</code></td><td></td></tr>
    <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarStyle buttonBarStyle}</code></td><td></td></tr>
    </table>
    @see #ButtonBarContainerTheme_buttonBarButtonStyle
    @see #ButtonBarContainerTheme_buttonBarStyle
   */
        public static final int[] ButtonBarContainerTheme={
            0x7f010011, 0x7f010012
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
        /** Attributes that can be used with a Ads.
    <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #AdsAttrs_adSize adSize}</code></td><td></td></tr>
    <tr><td><code>{@link #AdsAttrs_adSizes adSizes}</code></td><td></td></tr>
    <tr><td><code>{@link #AdsAttrs_adUnitId adUnitId}</code></td><td></td></tr>
    </table>
    @see #AdsAttrs_adSize
    @see #AdsAttrs_adSizes
    @see #AdsAttrs_adUnitId
   */
        public static final int[] AdsAttrs={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        /** Attributes that can be used with a Map.
    <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #MapAttrs_cameraBearing cameraBearing}</code></td><td> Sets the initial camera bearing.  </td></tr>
    <tr><td><code>{@link #MapAttrs_cameraTargetLat cameraTargetLat}</code></td><td> Sets the initial camera target.  </td></tr>
    <tr><td><code>{@link #MapAttrs_cameraTargetLng cameraTargetLng}</code></td><td> Sets the initial camera target.  </td></tr>
    <tr><td><code>{@link #MapAttrs_cameraTilt cameraTilt}</code></td><td> Sets the initial camera tilt.  </td></tr>
    <tr><td><code>{@link #MapAttrs_cameraZoom cameraZoom}</code></td><td> Sets the initial camera zoom.  </td></tr>
    <tr><td><code>{@link #MapAttrs_mapType mapType}</code></td><td> Sets the map type to be displayed.

 </td></tr>
    <tr><td><code>{@link #MapAttrs_uiCompass uiCompass}</code></td><td> Sets to see the compass  in the UI.  </td></tr>
    <tr><td><code>{@link #MapAttrs_uiRotateGestures uiRotateGestures}</code></td><td> Sets to see the rotation gestures in the UI.  </td></tr>
    <tr><td><code>{@link #MapAttrs_uiScrollGestures uiScrollGestures}</code></td><td> Sets to see the scroll gestures in the UI.  </td></tr>
    <tr><td><code>{@link #MapAttrs_uiTiltGestures uiTiltGestures}</code></td><td> Sets to see the tilt gestures in the UI.  </td></tr>
    <tr><td><code>{@link #MapAttrs_uiZoomControls uiZoomControls}</code></td><td> Sets to see the zoom controls in the UI.  </td></tr>
    <tr><td><code>{@link #MapAttrs_uiZoomGestures uiZoomGestures}</code></td><td> Sets to see the zoom gestures in the UI.  </td></tr>
    <tr><td><code>{@link #MapAttrs_useViewLifecycle useViewLifecycle}</code></td><td> Sets the map's lifecycle tied to a fragment or activity.  </td></tr>
    <tr><td><code>{@link #MapAttrs_zOrderOnTop zOrderOnTop}</code></td><td> Sets the map to be on top of its window. </td></tr>
    </table>
    @see #MapAttrs_cameraBearing
    @see #MapAttrs_cameraTargetLat
    @see #MapAttrs_cameraTargetLng
    @see #MapAttrs_cameraTilt
    @see #MapAttrs_cameraZoom
    @see #MapAttrs_mapType
    @see #MapAttrs_uiCompass
    @see #MapAttrs_uiRotateGestures
    @see #MapAttrs_uiScrollGestures
    @see #MapAttrs_uiTiltGestures
    @see #MapAttrs_uiZoomControls
    @see #MapAttrs_uiZoomGestures
    @see #MapAttrs_useViewLifecycle
    @see #MapAttrs_zOrderOnTop
   */
        public static final int[] MapAttrs={
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010
        };
        /**
          Sets the initial camera bearing.  
        */
        public static final int MapAttrs_cameraBearing=1;
        /**
          Sets the initial camera target.  The camera target is specified as the latitude of its position.  
        */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
          Sets the initial camera target.  The camera target is specified as the longitude of its position.  
        */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
          Sets the initial camera tilt.  
        */
        public static final int MapAttrs_cameraTilt=4;
        /**
          Sets the initial camera zoom.  
        */
        public static final int MapAttrs_cameraZoom=5;
        /**
          Sets to see the compass  in the UI. 
        */
        public static final int MapAttrs_uiCompass=6;
        /**
          Sets to see the rotation gestures in the UI. 
        */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
          Sets to see the scroll gestures in the UI. 
        */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
          Sets to see the tilt gestures in the UI. 
        */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
          Sets to see the zoom controls in the UI. 
        */
        public static final int MapAttrs_uiZoomControls=10;
        /**
          Sets to see the zoom gestures in the UI. 
        */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
          Sets the map's lifecycle tied to a fragment or activity.  
        */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
          Sets the map to be on top of its window. 
        */
        public static final int MapAttrs_zOrderOnTop=13;
        /**
          Sets the type of map tiles that should be displayed. 
        */
        public static final int MapAttrs_mapType=0;
    }
}

/*
 * Holds int identifiers, one per string resource of the app, so code can name a text without
 * embedding it. Callers pass a constant to Context.getString or Resources.getString, and the
 * platform returns the text for the current locale and configuration. The class has no methods and
 * no state beyond these constants, so no call order applies and reading a field cannot fail.
 * Values rise in step with the alphabetical order of the names. All of them lie between 2131755037
 * and 2131756242, a span of 1205, so each fits in a positive int well below Integer.MAX_VALUE.
 */
package com.talrobex.scan;

/**
 * The class is final and holds only static constants, so there is nothing to create or extend; the
 * constants are its whole contract. Each one is a compile-time constant, so Java copies the number
 * into every class that reads it. A change to a value here therefore reaches only callers that are
 * rebuilt as well.
 */
public final class R$string {
    /**
     * Every value here is nonzero, which matters because 0 is the platform's marker for no
     * resource. An ID names a string, not its text, and the same constant can yield different text
     * under different locales. Branches that must tell two messages apart should compare IDs
     * rather than fetched strings.
     */
    public static final int about_us = 2131755037;
    public static final int account_type = 2131755039;
    public static final int ai_scanner = 2131755051;
    /**
     * app_name and app_name_version are two separate IDs, 2131755073 and 2131755074. If a string
     * holds format specifiers, getString(int, Object...) fills them in, while getString(int)
     * returns the pattern unchanged with the specifiers still in it.
     */
    public static final int app_name = 2131755073;
    public static final int app_name_version = 2131755074;
    public static final int app_notification_btn = 2131755075;
    public static final int app_notification_des = 2131755076;
    public static final int art_desc = 2131755094;
    public static final int art_tittle = 2131755095;
    /**
     * The browser_ entries sit next to each other only because values follow name order; being
     * adjacent in value links them in no way at runtime.
     */
    public static final int browser_network_loading_error = 2131755151;
    public static final int browser_re_load = 2131755152;
    public static final int browser_ssl_error = 2131755153;
    /**
     * Each permission message here is a pair whose _desc entry sorts before its _title, so the
     * description has the lower value: 2131755160 versus 2131755161. The phone_, red_photo_ and
     * write_file_ pairs follow the same pattern.
     */
    public static final int camera_permission_desc = 2131755160;
    public static final int camera_permission_title = 2131755161;
    public static final int can_not_save_empty_content = 2131755162;
    public static final int cartoon_desc = 2131755166;
    public static final int cartoon_tittle = 2131755167;
    /**
     * These three numbered entries have consecutive values, 2131755242 to 2131755244. Read each
     * through its own field rather than computing one from another, because only the field names
     * are fixed in callers' source.
     */
    public static final int contentAuthority1 = 2131755242;
    public static final int contentAuthority2 = 2131755243;
    public static final int contentAuthority3 = 2131755244;
    /**
     * From count_beans at 2131755248 to count_wheel_buckle at 2131755266 the values run without a
     * gap: nineteen names and nineteen consecutive IDs.
     */
    public static final int count_beans = 2131755248;
    public static final int count_dialog_tips_i_know = 2131755249;
    public static final int count_dialog_tips_title = 2131755250;
    public static final int count_disc_buckle = 2131755251;
    public static final int count_item_desc = 2131755252;
    public static final int count_num = 2131755253;
    public static final int count_recount = 2131755254;
    /**
     * Distinct from count_recount one line up: 2131755255 against 2131755254. The digits belong to
     * the name, and callers select this entry only through this field.
     */
    public static final int count_recount_123 = 2131755255;
    public static final int count_rephotograph = 2131755256;
    public static final int count_round_timber = 2131755257;
    public static final int count_round_timber_num = 2131755258;
    public static final int count_save = 2131755259;
    public static final int count_scan = 2131755260;
    public static final int count_share = 2131755261;
    public static final int count_square_timber = 2131755262;
    public static final int count_square_tube = 2131755263;
    public static final int count_steel_bar = 2131755264;
    public static final int count_steel_pipe = 2131755265;
    public static final int count_wheel_buckle = 2131755266;
    public static final int crop_delete = 2131755267;
    public static final int crop_exit_no = 2131755268;
    public static final int crop_exit_tips = 2131755269;
    public static final int crop_exit_title = 2131755270;
    public static final int crop_exit_yes = 2131755271;
    /**
     * Values keep rising but are not always consecutive: crop_exit_yes is 2131755271 and
     * crop_image_loading is 2131755274. So no ID should be computed from a neighbour.
     */
    public static final int crop_image_loading = 2131755274;
    public static final int crop_next = 2131755281;
    public static final int crop_previous = 2131755282;
    public static final int crop_replace = 2131755283;
    public static final int crop_rotation = 2131755284;
    public static final int crop_start_identity = 2131755285;
    /**
     * A separate ID from crop_start_identity, one value lower. Choosing between the two means
     * passing a different constant, since nothing in the number encodes the variant.
     */
    public static final int crop_start_identity_without_ad = 2131755286;
    public static final int custom_selected_done = 2131755289;
    /**
     * The twelve doc_file_ entries take the consecutive values 2131755306 through 2131755317.
     */
    public static final int doc_file_default_name = 2131755306;
    public static final int doc_file_export = 2131755307;
    public static final int doc_file_local_path = 2131755308;
    public static final int doc_file_name = 2131755309;
    public static final int doc_file_not_save = 2131755310;
    public static final int doc_file_not_save_warn = 2131755311;
    public static final int doc_file_rename_finish = 2131755312;
    public static final int doc_file_rename_title = 2131755313;
    public static final int doc_file_save_exit = 2131755314;
    public static final int doc_file_saved_ok = 2131755315;
    public static final int doc_file_saved_title = 2131755316;
    public static final int doc_file_share = 2131755317;
    public static final int doc_input_copy = 2131755318;
    public static final int doc_input_cut = 2131755319;
    public static final int doc_input_past = 2131755320;
    public static final int doc_input_reset = 2131755321;
    public static final int ds_account_content_authority = 2131755327;
    public static final int ds_account_name = 2131755328;
    public static final int ds_account_type = 2131755329;
    public static final int edit_picture = 2131755330;
    public static final int excel = 2131755334;
    public static final int excel_file_default_name = 2131755335;
    public static final int excel_file_export = 2131755336;
    public static final int excel_file_saved_title = 2131755337;
    public static final int file_dir_clicked_toast = 2131755345;
    public static final int file_dir_description = 2131755346;
    public static final int file_excel = 2131755347;
    /**
     * These entries only name messages. Any null or length checks on a file name are done by
     * callers, and this class holds no limit or rule of its own.
     */
    public static final int file_name_is_null = 2131755348;
    public static final int file_name_is_too_long = 2131755349;
    public static final int file_not_exist = 2131755350;
    public static final int file_word = 2131755351;
    public static final int general_ad_pop_page_label = 2131755370;
    public static final int general_ad_post_page_label = 2131755371;
    public static final int generate_photo = 2131755372;
    public static final int guide_crop_image = 2131755377;
    public static final int guide_edit_image = 2131755378;
    public static final int guide_preview = 2131755379;
    public static final int guide_shot = 2131755380;
    public static final int guide_shot_again = 2131755381;
    /**
     * history_ runs from 2131755385 to 2131755393 without a gap, nine IDs, with the five
     * history_delete_ messages in the middle.
     */
    public static final int history = 2131755385;
    public static final int history_delete = 2131755386;
    public static final int history_delete_cancel = 2131755387;
    public static final int history_delete_tips = 2131755388;
    public static final int history_delete_warn = 2131755389;
    public static final int history_delete_yes = 2131755390;
    public static final int history_docs = 2131755391;
    public static final int history_image_recognition = 2131755392;
    public static final int history_manager = 2131755393;
    /**
     * Here id_ is only the start of string names. These constants are still string IDs in the same
     * range as the rest of this class, meant for getString and not for view lookups.
     */
    public static final int id_blue_base = 2131755418;
    public static final int id_choose = 2131755419;
    public static final int id_click_switch_base = 2131755420;
    public static final int id_continue_make = 2131755421;
    public static final int id_continue_save = 2131755422;
    public static final int id_desc = 2131755423;
    public static final int id_grey_base = 2131755424;
    public static final int id_make_tittle = 2131755425;
    public static final int id_not_save_yet = 2131755426;
    public static final int id_photo_not_produced = 2131755427;
    public static final int id_photo_not_save = 2131755428;
    public static final int id_producing_image = 2131755429;
    public static final int id_pull_drag = 2131755430;
    public static final int id_quit = 2131755431;
    public static final int id_red_base = 2131755432;
    public static final int id_remake = 2131755433;
    public static final int id_save_image = 2131755434;
    public static final int id_save_image_already = 2131755435;
    public static final int id_save_image_ok = 2131755436;
    public static final int id_tittle = 2131755437;
    public static final int id_watch_make = 2131755438;
    public static final int id_watch_video_and_make = 2131755439;
    public static final int id_white_base = 2131755440;
    /**
     * The six identity_result_ entries take consecutive values 2131755442 to 2131755447. The _suc
     * and _failure variants are distinct IDs, and the caller's outcome decides which one to fetch.
     */
    public static final int identity_result_copy = 2131755442;
    public static final int identity_result_copy_suc = 2131755443;
    public static final int identity_result_save = 2131755444;
    public static final int identity_result_save_failure = 2131755445;
    public static final int identity_result_save_suc = 2131755446;
    public static final int identity_result_title = 2131755447;
    public static final int main_tab_ai_meitu = 2131755585;
    public static final int main_tab_photograph = 2131755586;
    public static final int main_tab_scan_count = 2131755587;
    public static final int meitu_reward_ad_skipped = 2131755610;
    public static final int message_box_des = 2131755614;
    public static final int message_box_name = 2131755615;
    /**
     * net_error and net_error_retry are consecutive, 2131755675 and 2131755676. The retry prompt
     * is fetched by its own ID, not derived from the error one.
     */
    public static final int net_error = 2131755675;
    public static final int net_error_retry = 2131755676;
    public static final int notify_desc_click = 2131755718;
    public static final int notify_title_no_gprs = 2131755719;
    public static final int number_total = 2131755720;
    public static final int object_recognition_car_color = 2131755721;
    public static final int object_recognition_car_year = 2131755722;
    public static final int object_recognition_dish_calorie = 2131755723;
    public static final int object_recognition_result_similarity = 2131755724;
    public static final int object_recognition_save_suc = 2131755725;
    public static final int object_recognition_saving = 2131755726;
    public static final int old_desc = 2131755764;
    public static final int old_tittle = 2131755765;
    public static final int one_inch_detail = 2131755766;
    public static final int one_inch_title = 2131755767;
    public static final int permanenl_channel_des = 2131755802;
    public static final int permanenl_channel_name = 2131755803;
    /**
     * The four permission_open_system_ entries run from 2131755807 to 2131755810. _setting and
     * _setting_no are separate IDs, so each dialog button reads its own text.
     */
    public static final int permission_open_system_camera_desc = 2131755807;
    public static final int permission_open_system_setting = 2131755808;
    public static final int permission_open_system_setting_no = 2131755809;
    public static final int permission_open_system_storage_desc = 2131755810;
    public static final int persistent_ticker_text = 2131755813;
    /**
     * Most ph_ recognition names come in pairs: a title and a _desc entry with the next value, for
     * example ph_all_recognition 2131755814 and ph_all_recognition_desc 2131755815. ph_pic2excel
     * and ph_pic2word have no _desc partner.
     */
    public static final int ph_all_recognition = 2131755814;
    public static final int ph_all_recognition_desc = 2131755815;
    public static final int ph_animal_recognition = 2131755816;
    public static final int ph_animal_recognition_desc = 2131755817;
    public static final int ph_car_recognition = 2131755818;
    public static final int ph_car_recognition_desc = 2131755819;
    public static final int ph_dishes_recognition = 2131755820;
    public static final int ph_dishes_recognition_desc = 2131755821;
    public static final int ph_fruit_vege_recognition = 2131755822;
    public static final int ph_fruit_vege_recognition_desc = 2131755823;
    public static final int ph_pic2excel = 2131755824;
    public static final int ph_pic2word = 2131755825;
    public static final int ph_plant_recognition = 2131755826;
    public static final int ph_plant_recognition_desc = 2131755827;
    public static final int ph_qr_code_recognition = 2131755828;
    public static final int ph_qr_code_recognition_desc = 2131755829;
    public static final int ph_text_recognition = 2131755830;
    public static final int ph_text_recognition_desc = 2131755831;
    public static final int phone_permission_desc = 2131755832;
    public static final int phone_permission_title = 2131755833;
    public static final int picture = 2131755836;
    public static final int please_selected = 2131755838;
    public static final int privacy_agree = 2131755856;
    public static final int privacy_disagree = 2131755857;
    public static final int privacy_law_content = 2131755858;
    public static final int privacy_retain_agree = 2131755860;
    public static final int privacy_retain_dialog_content = 2131755861;
    public static final int privacy_retain_exit = 2131755862;
    public static final int privacy_retain_title = 2131755863;
    /**
     * The five qr_scan_ entries are consecutive, 2131755945 to 2131755949. The open and close
     * flash-light labels are separate IDs, so showing one or the other means passing a different
     * constant.
     */
    public static final int qr_scan_close_flash_light = 2131755945;
    public static final int qr_scan_no_code = 2131755946;
    public static final int qr_scan_no_result = 2131755947;
    public static final int qr_scan_open_flash_light = 2131755948;
    public static final int qr_scan_result = 2131755949;
    public static final int quit_hint = 2131755950;
    public static final int re_identity = 2131755951;
    public static final int red_photo_permission_desc = 2131755955;
    public static final int red_photo_permission_title = 2131755956;
    public static final int reward_ad_load_error = 2131755962;
    public static final int reward_ad_skipped = 2131755963;
    public static final int save_already = 2131755970;
    public static final int save_to_album = 2131755972;
    public static final int scan_code = 2131755973;
    public static final int scan_count_desc = 2131755974;
    public static final int scan_count_result_deleted = 2131755975;
    public static final int sdcard_full = 2131755980;
    public static final int see_ori_desc = 2131755986;
    public static final int select_photo_limited_tips = 2131755987;
    public static final int selected_num = 2131755988;
    /**
     * The nine setting_ entries take consecutive values 2131755991 through 2131755999, one per
     * label.
     */
    public static final int setting = 2131755991;
    public static final int setting_feedback = 2131755992;
    public static final int setting_file_dir = 2131755993;
    public static final int setting_information_sharing_list = 2131755994;
    public static final int setting_personal_information_list = 2131755995;
    public static final int setting_privacy_policy = 2131755996;
    public static final int setting_push_service = 2131755997;
    public static final int setting_user_agreement = 2131755998;
    public static final int setting_version = 2131755999;
    /**
     * The three share_ entries are consecutive, 2131756001 to 2131756003.
     */
    public static final int share_qq = 2131756001;
    public static final int share_save_to_picture = 2131756002;
    public static final int share_wx = 2131756003;
    public static final int splash_loading = 2131756009;
    /**
     * Starts a run of 100 constants with consecutive values from 2131756032 to 2131756131, ordered
     * by name like the rest. They are looked up the same way as any other string ID.
     */
    public static final int tdkv_acybvrd95 = 2131756032;
    public static final int tdkv_alhlkr17 = 2131756033;
    public static final int tdkv_ampwqdd81 = 2131756034;
    public static final int tdkv_aufpwqd94 = 2131756035;
    public static final int tdkv_bvevmjb35 = 2131756036;
    public static final int tdkv_cdxdbd3 = 2131756037;
    public static final int tdkv_cenreab26 = 2131756038;
    public static final int tdkv_cesqwcb28 = 2131756039;
    public static final int tdkv_cixtfjd87 = 2131756040;
    public static final int tdkv_cjbbskd88 = 2131756041;
    public static final int tdkv_crqybo14 = 2131756042;
    public static final int tdkv_culuspc67 = 2131756043;
    public static final int tdkv_dghojbb27 = 2131756044;
    public static final int tdkv_dgzudbc53 = 2131756045;
    public static final int tdkv_dhqebsb44 = 2131756046;
    public static final int tdkv_dpemwfc57 = 2131756047;
    public static final int tdkv_dzoctib34 = 2131756048;
    public static final int tdkv_ebssjzb51 = 2131756049;
    public static final int tdkv_emmdgcc54 = 2131756050;
    public static final int tdkv_enxqpuc72 = 2131756051;
    public static final int tdkv_fexhhkb36 = 2131756052;
    public static final int tdkv_fyedow22 = 2131756053;
    public static final int tdkv_gsfjzc2 = 2131756054;
    public static final int tdkv_gulmbnb39 = 2131756055;
    public static final int tdkv_gzniolc63 = 2131756056;
    public static final int tdkv_hmhiwdb29 = 2131756057;
    public static final int tdkv_hmvklod92 = 2131756058;
    public static final int tdkv_honcgmb38 = 2131756059;
    public static final int tdkv_iugsesc70 = 2131756060;
    public static final int tdkv_jccpyqb42 = 2131756061;
    public static final int tdkv_jcirxub46 = 2131756062;
    public static final int tdkv_jfqpdac52 = 2131756063;
    public static final int tdkv_jgskjgb32 = 2131756064;
    public static final int tdkv_jndbmfd83 = 2131756065;
    public static final int tdkv_jnlmdi8 = 2131756066;
    public static final int tdkv_jplppgd84 = 2131756067;
    public static final int tdkv_jtaymvc73 = 2131756068;
    public static final int tdkv_lljvpe4 = 2131756069;
    public static final int tdkv_lqlptpb41 = 2131756070;
    public static final int tdkv_lryftu20 = 2131756071;
    public static final int tdkv_mvjoixc75 = 2131756072;
    public static final int tdkv_myyqeic60 = 2131756073;
    public static final int tdkv_ntacatc71 = 2131756074;
    public static final int tdkv_omwyjnc65 = 2131756075;
    public static final int tdkv_owbzvud98 = 2131756076;
    public static final int tdkv_paiwqp15 = 2131756077;
    public static final int tdkv_pcildtb45 = 2131756078;
    public static final int tdkv_pimjdqc68 = 2131756079;
    public static final int tdkv_pmhvqcd80 = 2131756080;
    public static final int tdkv_prxwly24 = 2131756081;
    public static final int tdkv_pyecetd97 = 2131756082;
    public static final int tdkv_pzpaled82 = 2131756083;
    public static final int tdkv_qanjxgc58 = 2131756084;
    public static final int tdkv_qikousd96 = 2131756085;
    public static final int tdkv_raewyoc66 = 2131756086;
    public static final int tdkv_rhrfrt19 = 2131756087;
    public static final int tdkv_rqdlpbd79 = 2131756088;
    public static final int tdkv_rxmacxb49 = 2131756089;
    public static final int tdkv_setlxq16 = 2131756090;
    public static final int tdkv_stfwhm12 = 2131756091;
    public static final int tdkv_sxboijc61 = 2131756092;
    public static final int tdkv_szralk10 = 2131756093;
    public static final int tdkv_taimhnd91 = 2131756094;
    public static final int tdkv_tiqbyv21 = 2131756095;
    public static final int tdkv_tqsyyvb47 = 2131756096;
    public static final int tdkv_ucayfn13 = 2131756097;
    public static final int tdkv_ueduzob40 = 2131756098;
    public static final int tdkv_ugfaps18 = 2131756099;
    public static final int tdkv_ugjtex23 = 2131756100;
    public static final int tdkv_unopqmc64 = 2131756101;
    public static final int tdkv_utmvtkc62 = 2131756102;
    public static final int tdkv_uviixhc59 = 2131756103;
    public static final int tdkv_uwmgkhd85 = 2131756104;
    public static final int tdkv_vcisoh7 = 2131756105;
    public static final int tdkv_vfujqlb37 = 2131756106;
    public static final int tdkv_vgaixhb33 = 2131756107;
    public static final int tdkv_vpuovvd99 = 2131756108;
    public static final int tdkv_vtnusad78 = 2131756109;
    public static final int tdkv_wimquyb50 = 2131756110;
    public static final int tdkv_wlrcqyc76 = 2131756111;
    public static final int tdkv_wlrcyg6 = 2131756112;
    public static final int tdkv_wxwjsb1 = 2131756113;
    public static final int tdkv_wzzcvid86 = 2131756114;
    public static final int tdkv_xezteld89 = 2131756115;
    public static final int tdkv_xfkypec56 = 2131756116;
    public static final int tdkv_xicxsz25 = 2131756117;
    public static final int tdkv_xioavl11 = 2131756118;
    public static final int tdkv_xllxwa0 = 2131756119;
    public static final int tdkv_xojqcf5 = 2131756120;
    public static final int tdkv_xpycnmd90 = 2131756121;
    public static final int tdkv_xsdqwrb43 = 2131756122;
    public static final int tdkv_xszcfdc55 = 2131756123;
    public static final int tdkv_xvolwrc69 = 2131756124;
    public static final int tdkv_ybxpjzc77 = 2131756125;
    public static final int tdkv_yrpvaeb30 = 2131756126;
    public static final int tdkv_yvflnfb31 = 2131756127;
    public static final int tdkv_zaufvj9 = 2131756128;
    public static final int tdkv_zsqsppd93 = 2131756129;
    public static final int tdkv_zykqkwc74 = 2131756130;
    /**
     * Last of those 100 values. toast_cast_to_excel_error follows at 2131756139.
     */
    public static final int tdkv_zzbcrwb48 = 2131756131;
    public static final int toast_cast_to_excel_error = 2131756139;
    public static final int toast_identity_error = 2131756140;
    /**
     * Like one_inch_detail and one_inch_title at 2131755766 and 2131755767, these two form a
     * detail and title pair with adjacent values, 2131756206 and 2131756207.
     */
    public static final int two_inch_detail = 2131756206;
    public static final int two_inch_title = 2131756207;
    public static final int umeng_channel_des = 2131756212;
    public static final int umeng_channel_name = 2131756213;
    public static final int welcome_come_this_app = 2131756236;
    public static final int word = 2131756240;
    public static final int write_file_permission_desc = 2131756241;
    /**
     * Highest value in the class, 2131756242. Its difference from about_us, 1205, bounds how far
     * apart any two IDs here can be.
     */
    public static final int write_file_permission_title = 2131756242;
}

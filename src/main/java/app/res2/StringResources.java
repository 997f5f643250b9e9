/*
 * Holds 618 int constants, one per string resource name, so other code can refer to a string by a
 * fixed number instead of by its name. Each field is static final with a literal initializer,
 * which makes it a compile-time constant that the Java compiler copies into any class that reads
 * it. The values start at 2131689472 and rise by exactly one per field in the order listed, ending
 * at 2131690089, so no two names share a number. The names are listed in character-code order, and
 * the class has no state or behaviour beyond these fields.
 */
package app.res2;

/**
 * Class which contains the string resource ids.
 */
public final class StringResources {

    /**
     * First value of the table. Every later field equals 2131689472 plus its position counted from
     * zero, so Label_options_solid_gray, at position 3, is 2131689475. These four names begin with
     * an uppercase L and sit ahead of abc_ because uppercase letters have lower character codes
     * than lowercase ones. The listing follows raw character codes, not case-folded dictionary
     * order, and that ordering decides which value each name gets.
     */
    public static final int Label_options_border_color = 2131689472;

    /**
     * Within the Label_options_ group, border_ sorts before solid_ and color before gray, which
     * gives the values 2131689472 to 2131689475 in that order.
     */
    public static final int Label_options_border_gray = 2131689473;

    public static final int Label_options_solid_color = 2131689474;

    public static final int Label_options_solid_gray = 2131689475;

    /**
     * The abc_ block takes 27 consecutive values, 2131689476 through 2131689502. Both rules hold
     * at once: names in character-code order and a step of one. So inserting a name anywhere
     * inside this block would push every later value up by one, including the whole label_ range.
     * A class compiled against the old numbers keeps its inlined copies until it is recompiled,
     * and would then resolve to the wrong string.
     */
    public static final int abc_action_bar_home_description = 2131689476;

    public static final int abc_action_bar_up_description = 2131689477;

    public static final int abc_action_menu_overflow_description = 2131689478;

    public static final int abc_action_mode_done = 2131689479;

    public static final int abc_activity_chooser_view_see_all = 2131689480;

    public static final int abc_activitychooserview_choose_application = 2131689481;

    /**
     * abc_capital_off gets 2131689482 and abc_capital_on gets 2131689483 because 'f' has a lower
     * code than 'n'. The pair is ordered by spelling, not by meaning, so code must not assume the
     * off value is always the lower one for other on/off pairs without checking.
     */
    public static final int abc_capital_off = 2131689482;

    public static final int abc_capital_on = 2131689483;

    /**
     * The nine abc_menu_*_shortcut_label names run from 2131689484 to 2131689492 in alphabetical
     * order of the middle word, alt first and sym last. They are contiguous only because no other
     * name sorts between them. A loop over this range would silently pick up any name later added
     * that sorts into the same span.
     */
    public static final int abc_menu_alt_shortcut_label = 2131689484;

    public static final int abc_menu_ctrl_shortcut_label = 2131689485;

    public static final int abc_menu_delete_shortcut_label = 2131689486;

    public static final int abc_menu_enter_shortcut_label = 2131689487;

    public static final int abc_menu_function_shortcut_label = 2131689488;

    public static final int abc_menu_meta_shortcut_label = 2131689489;

    public static final int abc_menu_shift_shortcut_label = 2131689490;

    public static final int abc_menu_space_shortcut_label = 2131689491;

    public static final int abc_menu_sym_shortcut_label = 2131689492;

    public static final int abc_prepend_shortcut_label = 2131689493;

    public static final int abc_search_hint = 2131689494;

    public static final int abc_searchview_description_clear = 2131689495;

    public static final int abc_searchview_description_query = 2131689496;

    public static final int abc_searchview_description_search = 2131689497;

    public static final int abc_searchview_description_submit = 2131689498;

    public static final int abc_searchview_description_voice = 2131689499;

    public static final int abc_shareactionprovider_share_with = 2131689500;

    public static final int abc_shareactionprovider_share_with_application = 2131689501;

    public static final int abc_toolbar_collapse_description = 2131689502;

    /**
     * Single names fill the gap between abc_ and appstore_. androidx_startup is 2131689503, one
     * past abc_toolbar_collapse_description. Because the step is one, the difference of two ids,
     * minus one, counts the fields between them. For example, app_name at 2131689504 minus
     * 2131689502 gives 2, so exactly one field lies between them.
     */
    public static final int androidx_startup = 2131689503;

    public static final int app_name = 2131689504;

    /**
     * app_name sorts before app_name_domain because a name that is a prefix of another comes first
     * in character-code order. That is why they hold 2131689504 and 2131689505 in that order.
     */
    public static final int app_name_domain = 2131689505;

    public static final int appbar_scrolling_view_behavior = 2131689506;

    public static final int appstore_description_top_section = 2131689507;

    public static final int appstore_shortDescription = 2131689508;

    public static final int appstore_title = 2131689509;

    /**
     * bottom_sheet_behavior, 2131689510, comes before the five bottomsheet_ names, 2131689511 to
     * 2131689515, because '_' has a lower code than 's'. The two spellings are distinct names with
     * distinct values, so one cannot stand in for the other.
     */
    public static final int bottom_sheet_behavior = 2131689510;

    public static final int bottomsheet_action_collapse = 2131689511;

    public static final int bottomsheet_action_expand = 2131689512;

    public static final int bottomsheet_action_expand_halfway = 2131689513;

    public static final int bottomsheet_drag_handle_clicked = 2131689514;

    public static final int bottomsheet_drag_handle_content_description = 2131689515;

    /**
     * The three character_counter_ names take 2131689516 to 2131689518. content_description comes
     * before overflowed_content_description, which comes before pattern, purely by spelling.
     */
    public static final int character_counter_content_description = 2131689516;

    public static final int character_counter_overflowed_content_description = 2131689517;

    public static final int character_counter_pattern = 2131689518;

    public static final int clear_text_end_icon_content_description = 2131689519;

    /**
     * The common_ block holds 18 consecutive values, 2131689520 through 2131689537. Its names
     * group into enable, install, update and other sets, but each set's ids are adjacent only
     * because of spelling. For instance, the updating_text entry, 2131689533, sits after
     * update_title, 2131689532, since "update_" ends with '_', which is lower than 'i'.
     */
    public static final int common_google_play_services_enable_button = 2131689520;

    public static final int common_google_play_services_enable_text = 2131689521;

    public static final int common_google_play_services_enable_title = 2131689522;

    public static final int common_google_play_services_install_button = 2131689523;

    public static final int common_google_play_services_install_text = 2131689524;

    public static final int common_google_play_services_install_title = 2131689525;

    public static final int common_google_play_services_notification_channel_name = 2131689526;

    public static final int common_google_play_services_notification_ticker = 2131689527;

    public static final int common_google_play_services_unknown_issue = 2131689528;

    public static final int common_google_play_services_unsupported_text = 2131689529;

    public static final int common_google_play_services_update_button = 2131689530;

    public static final int common_google_play_services_update_text = 2131689531;

    public static final int common_google_play_services_update_title = 2131689532;

    public static final int common_google_play_services_updating_text = 2131689533;

    public static final int common_google_play_services_wear_update_text = 2131689534;

    public static final int common_open_on_phone = 2131689535;

    public static final int common_signin_button_text = 2131689536;

    public static final int common_signin_button_text_long = 2131689537;

    /**
     * convert_question is 2131689538 and default_web_client_id is 2131689539. Each of these single
     * names is still part of the one unbroken run, so each ties the numbering of every field after
     * it.
     */
    public static final int convert_question = 2131689538;

    public static final int default_web_client_id = 2131689539;

    /**
     * The three error_ names take 2131689540 to 2131689542. error_a11y_label comes first because
     * the digit '1' in its second word sorts before the letters of "contact" and "icon".
     */
    public static final int error_a11y_label = 2131689540;

    public static final int error_contact_developer = 2131689541;

    public static final int error_icon_content_description = 2131689542;

    /**
     * The four event_ names hold 2131689543 to 2131689546. event_diaper_dirty precedes
     * event_diaper_wet because 'd' is lower than 'w'. Code that stores these ids should store the
     * constant, not a position inside this group, since the group's start moves whenever a name
     * sorting earlier is added.
     */
    public static final int event_bath = 2131689543;

    public static final int event_diaper_dirty = 2131689544;

    public static final int event_diaper_wet = 2131689545;

    public static final int event_fever = 2131689546;

    public static final int exposed_dropdown_menu_content_description = 2131689547;

    public static final int fab_transformation_scrim_behavior = 2131689548;

    public static final int fab_transformation_sheet_behavior = 2131689549;

    /**
     * This field and the six after it hold 2131689550 through 2131689556. Like every entry here,
     * each one only names an id. The text it refers to is not part of this class, so nothing in
     * this file can be checked for its content.
     */
    public static final int firebase_database_url = 2131689550;

    public static final int ga_trackingId = 2131689551;

    public static final int gcm_defaultSenderId = 2131689552;

    public static final int google_api_key = 2131689553;

    public static final int google_app_id = 2131689554;

    public static final int google_crash_reporting_api_key = 2131689555;

    public static final int google_storage_bucket = 2131689556;

    /**
     * The seven graph_ names take 2131689557 to 2131689563. Each metric/imperial pair is adjacent,
     * cm before in and kg before lb, because those suffixes differ only in their letters.
     * graph_age comes first since 'a' is below 'h', 'l' and 'w'.
     */
    public static final int graph_age = 2131689557;

    public static final int graph_head_cm = 2131689558;

    public static final int graph_head_in = 2131689559;

    public static final int graph_length_cm = 2131689560;

    public static final int graph_length_in = 2131689561;

    public static final int graph_weight_kg = 2131689562;

    public static final int graph_weight_lb = 2131689563;

    /**
     * hide_bottom_view_on_scroll_behavior, icon_content_description and item_view_role_description
     * take 2131689564 to 2131689566, closing the gap just before the label_ block starts at
     * 2131689567.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131689564;

    public static final int icon_content_description = 2131689565;

    public static final int item_view_role_description = 2131689566;

    /**
     * The label_ block is the largest run: 371 fields from 2131689567 to 2131689937. It opens with
     * the seven capitalised temperature names, Fever through VeryHighFever, because uppercase
     * letters sort before every lowercase one. Each field is a constant variable, so any of them
     * can be a switch case label. Two labels with the same value would not compile, and the step
     * of one prevents that.
     */
    public static final int label_Fever = 2131689567;

    public static final int label_HighFever = 2131689568;

    public static final int label_HighTemperature = 2131689569;

    public static final int label_LightFever = 2131689570;

    public static final int label_NormalTemperature = 2131689571;

    public static final int label_UnderTemperature = 2131689572;

    /**
     * label_VeryHighFever, 2131689573, is the last capitalised label_ name. label_about follows it
     * at 2131689574 because 'V' (code 86) is still below 'a' (code 97).
     */
    public static final int label_VeryHighFever = 2131689573;

    public static final int label_about = 2131689574;

    public static final int label_about_disclaimer_question = 2131689575;

    public static final int label_about_disclaimer_text = 2131689576;

    public static final int label_about_headline = 2131689577;

    public static final int label_about_icons = 2131689578;

    public static final int label_about_links = 2131689579;

    /**
     * label_accentColor, 2131689580, precedes label_add, 2131689581, because 'c' is lower than
     * 'd'. label_add then precedes label_add_end_date because a prefix sorts before any longer
     * name that extends it.
     */
    public static final int label_accentColor = 2131689580;

    public static final int label_add = 2131689581;

    public static final int label_add_end_date = 2131689582;

    public static final int label_add_event = 2131689583;

    public static final int label_add_image = 2131689584;

    public static final int label_add_todo = 2131689585;

    public static final int label_addon_abo = 2131689586;

    public static final int label_addon_all = 2131689587;

    public static final int label_addon_event = 2131689588;

    public static final int label_addon_measurement = 2131689589;

    public static final int label_addon_nursing_feeding = 2131689590;

    public static final int label_addon_profile = 2131689591;

    public static final int label_addon_sleeping = 2131689592;

    public static final int label_addon_syncing = 2131689593;

    public static final int label_age_format = 2131689594;

    public static final int label_all = 2131689595;

    public static final int label_all_vertical = 2131689596;

    public static final int label_allow_backup_sd = 2131689597;

    public static final int label_amount = 2131689598;

    public static final int label_average_hours = 2131689599;

    public static final int label_birth = 2131689600;

    public static final int label_birthdate = 2131689601;

    public static final int label_bought = 2131689602;

    public static final int label_boy = 2131689603;

    public static final int label_break_export = 2131689604;

    public static final int label_break_import = 2131689605;

    public static final int label_breast = 2131689606;

    public static final int label_breastfeeding = 2131689607;

    public static final int label_buttons = 2131689608;

    public static final int label_buy = 2131689609;

    public static final int label_cancel = 2131689610;

    public static final int label_cancel_new_question = 2131689611;

    public static final int label_celsius = 2131689612;

    public static final int label_changelog_label = 2131689613;

    public static final int label_changelog_text = 2131689614;

    public static final int label_changes_new_version = 2131689615;

    public static final int label_choose_file = 2131689616;

    public static final int label_color = 2131689617;

    public static final int label_comment = 2131689618;

    public static final int label_comments = 2131689619;

    public static final int label_connect_again = 2131689620;

    public static final int label_connect_resourceId = 2131689621;

    public static final int label_connect_start_new = 2131689622;

    public static final int label_connect_sync = 2131689623;

    public static final int label_content = 2131689624;

    public static final int label_convert_to = 2131689625;

    public static final int label_converter = 2131689626;

    public static final int label_converter_explanation = 2131689627;

    public static final int label_count_crying = 2131689628;

    public static final int label_count_event = 2131689629;

    public static final int label_count_pumping = 2131689630;

    public static final int label_count_sleeping = 2131689631;

    public static final int label_create = 2131689632;

    public static final int label_create_new_profile = 2131689633;

    public static final int label_crying = 2131689634;

    public static final int label_custom_color = 2131689635;

    public static final int label_custom_time_format = 2131689636;

    public static final int label_database_dump = 2131689637;

    public static final int label_date = 2131689638;

    public static final int label_date_left = 2131689639;

    public static final int label_date_right = 2131689640;

    public static final int label_day = 2131689641;

    public static final int label_day_of_month = 2131689642;

    public static final int label_day_of_week = 2131689643;

    public static final int label_days = 2131689644;

    public static final int label_delete = 2131689645;

    public static final int label_delete_profile = 2131689646;

    public static final int label_delete_text = 2131689647;

    public static final int label_directory_browser = 2131689648;

    public static final int label_duration = 2131689649;

    public static final int label_edit = 2131689650;

    /**
     * label_editItem, 2131689651, sorts before label_edit_comments, 2131689652, because 'I' (code
     * 73) is lower than '_' (code 95). A case-insensitive sort would order these the same way
     * here, but it would not match the raw character-code order used for this table everywhere.
     */
    public static final int label_editItem = 2131689651;

    public static final int label_edit_comments = 2131689652;

    public static final int label_edit_comments_text = 2131689653;

    public static final int label_edit_event = 2131689654;

    public static final int label_email = 2131689655;

    public static final int label_email_part_2 = 2131689656;

    public static final int label_entries_ok = 2131689657;

    public static final int label_error = 2131689658;

    public static final int label_error_can_not_write_to_sd = 2131689659;

    public static final int label_error_delete_event = 2131689660;

    public static final int label_error_delete_item = 2131689661;

    public static final int label_error_delete_unit = 2131689662;

    public static final int label_error_export_failed = 2131689663;

    public static final int label_error_no_filename = 2131689664;

    public static final int label_error_time_current_before = 2131689665;

    public static final int label_error_time_future = 2131689666;

    public static final int label_error_time_not_set = 2131689667;

    public static final int label_event_type = 2131689668;

    /**
     * label_event_type_0 is 2131689669 and label_event_type_1 is 2131689670. Subtracting the first
     * from each gives the digit in the name, but only because the two are adjacent. Nothing in
     * this class defines that rule, so code should look up each constant by name rather than
     * compute it from the first.
     */
    public static final int label_event_type_0 = 2131689669;

    public static final int label_event_type_1 = 2131689670;

    public static final int label_export = 2131689671;

    public static final int label_export_all_data = 2131689672;

    public static final int label_export_database_description = 2131689673;

    public static final int label_export_graph = 2131689674;

    public static final int label_export_graph_one_file = 2131689675;

    public static final int label_export_graph_several_files = 2131689676;

    public static final int label_export_measurement_graph = 2131689677;

    public static final int label_export_measurement_head_graph = 2131689678;

    public static final int label_export_measurement_length_graph = 2131689679;

    public static final int label_export_measurement_length_name = 2131689680;

    public static final int label_export_measurement_weight_graph = 2131689681;

    public static final int label_export_measurement_weight_name = 2131689682;

    public static final int label_export_question = 2131689683;

    /**
     * The four label_export_step names hold 2131689684 to 2131689687, with step0 first because
     * digit order matches here. A fifth step name ending in a two-digit number such as 10 would
     * sort between step1 and step2, not after step3.
     */
    public static final int label_export_step0 = 2131689684;

    public static final int label_export_step1 = 2131689685;

    public static final int label_export_step2 = 2131689686;

    public static final int label_export_step3 = 2131689687;

    public static final int label_export_title = 2131689688;

    public static final int label_fahrenheit = 2131689689;

    public static final int label_feeding = 2131689690;

    public static final int label_feeding_all = 2131689691;

    public static final int label_finish = 2131689692;

    public static final int label_foldername = 2131689693;

    public static final int label_food = 2131689694;

    public static final int label_food_bottle = 2131689695;

    public static final int label_for = 2131689696;

    public static final int label_formula = 2131689697;

    public static final int label_friday = 2131689698;

    public static final int label_girl = 2131689699;

    public static final int label_google = 2131689700;

    public static final int label_graph_calculating_data_1 = 2131689701;

    public static final int label_graph_calculating_data_2 = 2131689702;

    public static final int label_head = 2131689703;

    public static final int label_head_short = 2131689704;

    public static final int label_height = 2131689705;

    public static final int label_help_and_feedback = 2131689706;

    public static final int label_horizontal = 2131689707;

    public static final int label_import = 2131689708;

    public static final int label_import_database_description = 2131689709;

    public static final int label_import_question = 2131689710;

    public static final int label_import_question_file = 2131689711;

    public static final int label_import_title = 2131689712;

    public static final int label_info = 2131689713;

    public static final int label_init_sync_collect = 2131689714;

    public static final int label_init_sync_share = 2131689715;

    public static final int label_init_sync_write_file = 2131689716;

    public static final int label_invalid_entry = 2131689717;

    public static final int label_item = 2131689718;

    public static final int label_join_as_beta_user = 2131689719;

    public static final int label_keep_notification = 2131689720;

    public static final int label_last_feeding = 2131689721;

    public static final int label_last_nursing = 2131689722;

    public static final int label_last_pumping = 2131689723;

    public static final int label_last_sleeping = 2131689724;

    public static final int label_left = 2131689725;

    public static final int label_legend_nursing_left = 2131689726;

    public static final int label_legend_nursing_right = 2131689727;

    public static final int label_legend_pumping_both = 2131689728;

    public static final int label_legend_pumping_left = 2131689729;

    public static final int label_legend_pumping_right = 2131689730;

    public static final int label_length = 2131689731;

    public static final int label_length_cm = 2131689732;

    public static final int label_length_imperial = 2131689733;

    public static final int label_length_in = 2131689734;

    public static final int label_length_metric = 2131689735;

    public static final int label_manufacturer = 2131689736;

    public static final int label_meal = 2131689737;

    public static final int label_meals = 2131689738;

    public static final int label_measurement_graph_no_profile = 2131689739;

    public static final int label_monday = 2131689740;

    public static final int label_month = 2131689741;

    public static final int label_months = 2131689742;

    public static final int label_mothermilk = 2131689743;

    public static final int label_name = 2131689744;

    public static final int label_next = 2131689745;

    public static final int label_night_mode = 2131689746;

    public static final int label_night_mode_auto = 2131689747;

    public static final int label_night_mode_night = 2131689748;

    public static final int label_no = 2131689749;

    public static final int label_no_permissions = 2131689750;

    public static final int label_notifiaction_warning = 2131689751;

    public static final int label_notification_running_pause = 2131689752;

    public static final int label_notification_status = 2131689753;

    public static final int label_notification_status_lockscreen = 2131689754;

    public static final int label_notification_stop = 2131689755;

    public static final int label_nursing_feeding = 2131689756;

    public static final int label_nursing_only = 2131689757;

    public static final int label_ok = 2131689758;

    public static final int label_ok_lastMeal = 2131689759;

    public static final int label_ok_newMeal = 2131689760;

    public static final int label_ok_startTimer = 2131689761;

    /**
     * label_option_notification_profile and label_option_theme, 2131689762 and 2131689763, come
     * before label_options at 2131689764. Here the sixth character compared is '_' (code 95)
     * against 's' (code 115), so the singular-looking prefix sorts ahead.
     */
    public static final int label_option_notification_profile = 2131689762;

    public static final int label_option_theme = 2131689763;

    public static final int label_options = 2131689764;

    public static final int label_options_allView = 2131689765;

    public static final int label_options_backup = 2131689766;

    public static final int label_options_backup_daily = 2131689767;

    public static final int label_options_backup_internal = 2131689768;

    public static final int label_options_backup_internal_export = 2131689769;

    public static final int label_options_backup_internal_import = 2131689770;

    public static final int label_options_backup_weekly = 2131689771;

    public static final int label_options_backup_yearly = 2131689772;

    public static final int label_options_calculationStart_nursing = 2131689773;

    public static final int label_options_calculationStart_pumping = 2131689774;

    public static final int label_options_currentDayOnly = 2131689775;

    public static final int label_options_default_feeding_entry = 2131689776;

    public static final int label_options_general = 2131689777;

    /**
     * label_options_homescreenwidgetOneLine, 2131689778, precedes label_options_hour, 2131689779,
     * since after the shared "ho" the letters 'm' and 'u' decide.
     */
    public static final int label_options_homescreenwidgetOneLine = 2131689778;

    public static final int label_options_hour = 2131689779;

    public static final int label_options_interval = 2131689780;

    public static final int label_options_min = 2131689781;

    public static final int label_options_minutes = 2131689782;

    public static final int label_options_never = 2131689783;

    public static final int label_options_reminder = 2131689784;

    public static final int label_options_seconds = 2131689785;

    public static final int label_options_seconds_short = 2131689786;

    /**
     * label_options_stopNursingIfSleeping is 2131689787 and label_options_stopSleepingIfNursing is
     * 2131689788. The uppercase 'N' sorts before 'S', which fixes their order even though the two
     * names mirror each other.
     */
    public static final int label_options_stopNursingIfSleeping = 2131689787;

    public static final int label_options_stopSleepingIfNursing = 2131689788;

    public static final int label_options_switching_addons = 2131689789;

    public static final int label_options_switching_addons_buttons = 2131689790;

    public static final int label_options_switching_addons_dropdown = 2131689791;

    public static final int label_options_sync = 2131689792;

    public static final int label_options_theme_backgroundcolor = 2131689793;

    public static final int label_options_theme_button_style = 2131689794;

    public static final int label_options_theme_color = 2131689795;

    public static final int label_options_theme_day_setting = 2131689796;

    public static final int label_options_theme_icon_style = 2131689797;

    public static final int label_options_theme_night_setting = 2131689798;

    public static final int label_options_units = 2131689799;

    public static final int label_options_updateCompleteWidget = 2131689800;

    public static final int label_options_useGoogleAnalytics = 2131689801;

    public static final int label_options_view = 2131689802;

    public static final int label_oz = 2131689803;

    public static final int label_pause = 2131689804;

    public static final int label_pause_since = 2131689805;

    public static final int label_perhaps_later = 2131689806;

    public static final int label_preview = 2131689807;

    public static final int label_primaryColor = 2131689808;

    public static final int label_pumping = 2131689809;

    public static final int label_pumping_amount = 2131689810;

    public static final int label_pumping_start_both = 2131689811;

    public static final int label_pumping_stop_both = 2131689812;

    public static final int label_pumping_stop_left = 2131689813;

    public static final int label_pumping_stop_right = 2131689814;

    public static final int label_purchase_not_possible = 2131689815;

    public static final int label_recommend_app = 2131689816;

    public static final int label_remember = 2131689817;

    /**
     * The three label_reminder_ names hold 2131689818 to 2131689820, with the suffix digits 1 to 3
     * in ascending order. Each is still an independent constant, not an offset from the first.
     */
    public static final int label_reminder_1 = 2131689818;

    public static final int label_reminder_2 = 2131689819;

    public static final int label_reminder_3 = 2131689820;

    public static final int label_remove_notification = 2131689821;

    public static final int label_resource_id = 2131689822;

    public static final int label_review_now = 2131689823;

    public static final int label_review_remember_no = 2131689824;

    public static final int label_review_text = 2131689825;

    public static final int label_right = 2131689826;

    public static final int label_rotate = 2131689827;

    public static final int label_saturday = 2131689828;

    public static final int label_save = 2131689829;

    public static final int label_send_export_file = 2131689830;

    public static final int label_send_export_file_text = 2131689831;

    public static final int label_send_mail = 2131689832;

    public static final int label_set_name = 2131689833;

    public static final int label_sex = 2131689834;

    public static final int label_share_sync_folder = 2131689835;

    public static final int label_share_sync_text = 2131689836;

    public static final int label_shop = 2131689837;

    public static final int label_show_features = 2131689838;

    public static final int label_skip = 2131689839;

    public static final int label_sleeping = 2131689840;

    public static final int label_spinners = 2131689841;

    public static final int label_splash_text = 2131689842;

    public static final int label_start = 2131689843;

    public static final int label_start_demo_mode = 2131689844;

    public static final int label_start_export = 2131689845;

    public static final int label_start_sync_explanation = 2131689846;

    public static final int label_start_sync_headline = 2131689847;

    public static final int label_start_time = 2131689848;

    public static final int label_stop = 2131689849;

    public static final int label_sum = 2131689850;

    public static final int label_sunday = 2131689851;

    public static final int label_sync_active = 2131689852;

    public static final int label_sync_error = 2131689853;

    public static final int label_sync_error_init = 2131689854;

    public static final int label_sync_error_not_connected = 2131689855;

    public static final int label_sync_error_try_again = 2131689856;

    public static final int label_sync_error_user_not_authenticated = 2131689857;

    public static final int label_sync_label_init = 2131689858;

    public static final int label_sync_question = 2131689859;

    public static final int label_sync_stop = 2131689860;

    public static final int label_sync_wrong_version = 2131689861;

    public static final int label_temperature = 2131689862;

    public static final int label_temperature_overview = 2131689863;

    public static final int label_temperature_overview_pl = 2131689864;

    public static final int label_text = 2131689865;

    public static final int label_thursday = 2131689866;

    /**
     * The five label_time_ names are ordered by spelling, not by the span they suggest. 1Month is
     * 2131689867 and 1Week is 2131689868 because 'M' is below 'W'. 24Hours follows at 2131689869,
     * then 3Days at 2131689870, then all at 2131689871. Comparing these ids numerically therefore
     * says nothing about which period is longer.
     */
    public static final int label_time_1Month = 2131689867;

    public static final int label_time_1Week = 2131689868;

    public static final int label_time_24Hours = 2131689869;

    public static final int label_time_3Days = 2131689870;

    public static final int label_time_all = 2131689871;

    public static final int label_todo = 2131689872;

    public static final int label_todo_daily = 2131689873;

    public static final int label_todo_monthly = 2131689874;

    public static final int label_todo_weekly = 2131689875;

    public static final int label_translate = 2131689876;

    public static final int label_translate_short = 2131689877;

    public static final int label_translate_short_mail = 2131689878;

    public static final int label_tuesday = 2131689879;

    public static final int label_unit = 2131689880;

    public static final int label_units = 2131689881;

    public static final int label_upgrade_abo = 2131689882;

    public static final int label_upgrade_abo_buy_abo = 2131689883;

    public static final int label_upgrade_abo_buy_oneTime = 2131689884;

    public static final int label_upgrade_abo_text = 2131689885;

    public static final int label_upgrade_addon = 2131689886;

    public static final int label_upgrade_all = 2131689887;

    public static final int label_upgrade_all_text = 2131689888;

    public static final int label_upgrade_event = 2131689889;

    public static final int label_upgrade_free_version = 2131689890;

    public static final int label_upgrade_measurement = 2131689891;

    public static final int label_upgrade_profile = 2131689892;

    public static final int label_upgrade_sleeping = 2131689893;

    public static final int label_upgrade_syncing = 2131689894;

    public static final int label_upgrade_temperature = 2131689895;

    public static final int label_upgrade_text_from_feeding = 2131689896;

    public static final int label_upgrade_text_from_feeding_comment = 2131689897;

    public static final int label_upgrade_text_from_pumping = 2131689898;

    public static final int label_upgrade_thanks = 2131689899;

    public static final int label_upgrade_title = 2131689900;

    /**
     * label_useCustomDateChangedFormat, 2131689901, comes before label_user_account, 2131689902,
     * because the uppercase 'C' is lower than 'r'.
     */
    public static final int label_useCustomDateChangedFormat = 2131689901;

    public static final int label_user_account = 2131689902;

    public static final int label_validation_check = 2131689903;

    public static final int label_value = 2131689904;

    public static final int label_values_daily = 2131689905;

    public static final int label_vertical = 2131689906;

    public static final int label_view_data = 2131689907;

    public static final int label_view_day = 2131689908;

    public static final int label_view_daygraph = 2131689909;

    public static final int label_view_graph = 2131689910;

    public static final int label_view_overview = 2131689911;

    public static final int label_volume = 2131689912;

    public static final int label_volume_imperial = 2131689913;

    public static final int label_volume_metric = 2131689914;

    public static final int label_volume_ml = 2131689915;

    public static final int label_wait = 2131689916;

    public static final int label_warning = 2131689917;

    public static final int label_water = 2131689918;

    public static final int label_wednesday = 2131689919;

    public static final int label_week = 2131689920;

    public static final int label_weeks = 2131689921;

    public static final int label_weight = 2131689922;

    public static final int label_weight_g = 2131689923;

    public static final int label_weight_imperial = 2131689924;

    public static final int label_weight_kg = 2131689925;

    public static final int label_weight_lb = 2131689926;

    public static final int label_weight_metric = 2131689927;

    public static final int label_widget_alarm = 2131689928;

    public static final int label_widget_update = 2131689929;

    public static final int label_wizard_image = 2131689930;

    public static final int label_wizard_name = 2131689931;

    public static final int label_wizard_widgets = 2131689932;

    public static final int label_wizard_widgets_subtitle = 2131689933;

    public static final int label_write_debug_log = 2131689934;

    public static final int label_year = 2131689935;

    public static final int label_years = 2131689936;

    /**
     * label_yes closes the label_ block at 2131689937. From 2131689567 to here is 370, which
     * confirms 371 label_ fields with no gap.
     */
    public static final int label_yes = 2131689937;

    /**
     * The 15 m3_ names take 2131689938 to 2131689952 and sort ahead of material_ because the digit
     * '3' is lower than 'a'. Within them, the easing names without a suffix come before their
     * _accelerate, _decelerate and _path_data variants, by the prefix rule.
     */
    public static final int m3_ref_typeface_brand_medium = 2131689938;

    public static final int m3_ref_typeface_brand_regular = 2131689939;

    public static final int m3_ref_typeface_plain_medium = 2131689940;

    public static final int m3_ref_typeface_plain_regular = 2131689941;

    public static final int m3_sys_motion_easing_emphasized = 2131689942;

    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131689943;

    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131689944;

    public static final int m3_sys_motion_easing_emphasized_path_data = 2131689945;

    public static final int m3_sys_motion_easing_legacy = 2131689946;

    public static final int m3_sys_motion_easing_legacy_accelerate = 2131689947;

    public static final int m3_sys_motion_easing_legacy_decelerate = 2131689948;

    public static final int m3_sys_motion_easing_linear = 2131689949;

    public static final int m3_sys_motion_easing_standard = 2131689950;

    public static final int m3_sys_motion_easing_standard_accelerate = 2131689951;

    public static final int m3_sys_motion_easing_standard_decelerate = 2131689952;

    /**
     * The 22 material_ names hold 2131689953 through 2131689974. material_ precedes mtrl_ because
     * the second character 'a' is lower than 't', even though both sets belong to the same
     * lettered group of names.
     */
    public static final int material_clock_display_divider = 2131689953;

    public static final int material_clock_toggle_content_description = 2131689954;

    public static final int material_hour_24h_suffix = 2131689955;

    public static final int material_hour_selection = 2131689956;

    public static final int material_hour_suffix = 2131689957;

    public static final int material_minute_selection = 2131689958;

    public static final int material_minute_suffix = 2131689959;

    public static final int material_motion_easing_accelerated = 2131689960;

    public static final int material_motion_easing_decelerated = 2131689961;

    public static final int material_motion_easing_emphasized = 2131689962;

    public static final int material_motion_easing_linear = 2131689963;

    public static final int material_motion_easing_standard = 2131689964;

    public static final int material_slider_range_end = 2131689965;

    public static final int material_slider_range_start = 2131689966;

    public static final int material_slider_value = 2131689967;

    public static final int material_timepicker_am = 2131689968;

    public static final int material_timepicker_clock_mode_description = 2131689969;

    public static final int material_timepicker_hour = 2131689970;

    public static final int material_timepicker_minute = 2131689971;

    public static final int material_timepicker_pm = 2131689972;

    public static final int material_timepicker_select_time = 2131689973;

    public static final int material_timepicker_text_input_mode_description = 2131689974;

    /**
     * The mtrl_ block is the second largest run: 62 fields from 2131689975 to 2131690036. Its
     * checkbox, picker, switch and timepicker subsets are adjacent only by spelling.
     */
    public static final int mtrl_badge_numberless_content_description = 2131689975;

    public static final int mtrl_checkbox_button_icon_path_checked = 2131689976;

    public static final int mtrl_checkbox_button_icon_path_group_name = 2131689977;

    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131689978;

    public static final int mtrl_checkbox_button_icon_path_name = 2131689979;

    public static final int mtrl_checkbox_button_path_checked = 2131689980;

    public static final int mtrl_checkbox_button_path_group_name = 2131689981;

    public static final int mtrl_checkbox_button_path_name = 2131689982;

    public static final int mtrl_checkbox_button_path_unchecked = 2131689983;

    public static final int mtrl_checkbox_state_description_checked = 2131689984;

    public static final int mtrl_checkbox_state_description_indeterminate = 2131689985;

    public static final int mtrl_checkbox_state_description_unchecked = 2131689986;

    public static final int mtrl_chip_close_icon_content_description = 2131689987;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131689988;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131689989;

    public static final int mtrl_picker_a11y_next_month = 2131689990;

    public static final int mtrl_picker_a11y_prev_month = 2131689991;

    public static final int mtrl_picker_announce_current_range_selection = 2131689992;

    public static final int mtrl_picker_announce_current_selection = 2131689993;

    public static final int mtrl_picker_announce_current_selection_none = 2131689994;

    public static final int mtrl_picker_cancel = 2131689995;

    public static final int mtrl_picker_confirm = 2131689996;

    public static final int mtrl_picker_date_header_selected = 2131689997;

    public static final int mtrl_picker_date_header_title = 2131689998;

    /**
     * The decimal digits roll over between this field, 2131689999, and the next, 2131690000, but
     * the step stays one. Numeric comparison or range checks across this point therefore see no
     * break.
     */
    public static final int mtrl_picker_date_header_unselected = 2131689999;

    public static final int mtrl_picker_day_of_week_column_header = 2131690000;

    public static final int mtrl_picker_end_date_description = 2131690001;

    public static final int mtrl_picker_invalid_format = 2131690002;

    public static final int mtrl_picker_invalid_format_example = 2131690003;

    public static final int mtrl_picker_invalid_format_use = 2131690004;

    public static final int mtrl_picker_invalid_range = 2131690005;

    public static final int mtrl_picker_navigate_to_current_year_description = 2131690006;

    public static final int mtrl_picker_navigate_to_year_description = 2131690007;

    public static final int mtrl_picker_out_of_range = 2131690008;

    public static final int mtrl_picker_range_header_only_end_selected = 2131690009;

    public static final int mtrl_picker_range_header_only_start_selected = 2131690010;

    public static final int mtrl_picker_range_header_selected = 2131690011;

    public static final int mtrl_picker_range_header_title = 2131690012;

    public static final int mtrl_picker_range_header_unselected = 2131690013;

    public static final int mtrl_picker_save = 2131690014;

    public static final int mtrl_picker_start_date_description = 2131690015;

    public static final int mtrl_picker_text_input_date_hint = 2131690016;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131690017;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131690018;

    public static final int mtrl_picker_text_input_day_abbr = 2131690019;

    public static final int mtrl_picker_text_input_month_abbr = 2131690020;

    public static final int mtrl_picker_text_input_year_abbr = 2131690021;

    public static final int mtrl_picker_today_description = 2131690022;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131690023;

    public static final int mtrl_picker_toggle_to_day_selection = 2131690024;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131690025;

    public static final int mtrl_picker_toggle_to_year_selection = 2131690026;

    public static final int mtrl_switch_thumb_group_name = 2131690027;

    public static final int mtrl_switch_thumb_path_checked = 2131690028;

    public static final int mtrl_switch_thumb_path_morphing = 2131690029;

    public static final int mtrl_switch_thumb_path_name = 2131690030;

    public static final int mtrl_switch_thumb_path_pressed = 2131690031;

    public static final int mtrl_switch_thumb_path_unchecked = 2131690032;

    public static final int mtrl_switch_track_decoration_path = 2131690033;

    public static final int mtrl_switch_track_path = 2131690034;

    public static final int mtrl_timepicker_cancel = 2131690035;

    public static final int mtrl_timepicker_confirm = 2131690036;

    /**
     * password_toggle_content_description is 2131690037 and the four path_password_ names follow
     * at 2131690038 to 2131690041. password_ precedes path_ because 's' is above 't' only after
     * the shared "pa" has already been matched, so 's' against 't' decides.
     */
    public static final int password_toggle_content_description = 2131690037;

    public static final int path_password_eye = 2131690038;

    public static final int path_password_eye_mask_strike_through = 2131690039;

    public static final int path_password_eye_mask_visible = 2131690040;

    public static final int path_password_strike_through = 2131690041;

    /**
     * project_id at 2131690042 and the two question_remove_notification_ names at 2131690043 and
     * 2131690044 sit between path_ and search_. Their suffix digits ascend with their values.
     */
    public static final int project_id = 2131690042;

    public static final int question_remove_notification_1 = 2131690043;

    public static final int question_remove_notification_2 = 2131690044;

    /**
     * search_menu_title, 2131690045, comes before searchbar_scrolling_view_behavior, 2131690046,
     * and the searchview_ pair, because '_' is lower than 'b'. searchbar then precedes searchview
     * because 'b' is lower than 'v'.
     */
    public static final int search_menu_title = 2131690045;

    public static final int searchbar_scrolling_view_behavior = 2131690046;

    public static final int searchview_clear_text_content_description = 2131690047;

    public static final int searchview_navigation_content_description = 2131690048;

    /**
     * The two side_sheet_ names hold 2131690049 and 2131690050, and
     * status_bar_notification_info_overflow follows at 2131690051. "si" sorts below "st".
     */
    public static final int side_sheet_accessibility_pane_title = 2131690049;

    public static final int side_sheet_behavior = 2131690050;

    public static final int status_bar_notification_info_overflow = 2131690051;

    /**
     * The five text_ names take 2131690052 to 2131690056. text_permission_notification precedes
     * text_permission_notification_batterie by the prefix rule, and text_permissions comes last
     * because 's' is above '_'.
     */
    public static final int text_manage_subscriptions = 2131690052;

    public static final int text_permission_alarm = 2131690053;

    public static final int text_permission_notification = 2131690054;

    public static final int text_permission_notification_batterie = 2131690055;

    public static final int text_permissions = 2131690056;

    /**
     * The 30 who_age_ names run from 2131690057 to 2131690086 in six blocks of five. Within each
     * block the suffixes sort as text, 15, 3, 50, 85, 97, so perc_3 holds a higher id than
     * perc_15. For example, head_boy_perc_15 is 2131690057 and head_boy_perc_3 is 2131690058. A
     * loop that walks these ids in value order therefore does not visit the percentiles in numeric
     * order.
     */
    public static final int who_age_head_boy_perc_15 = 2131690057;

    public static final int who_age_head_boy_perc_3 = 2131690058;

    public static final int who_age_head_boy_perc_50 = 2131690059;

    public static final int who_age_head_boy_perc_85 = 2131690060;

    public static final int who_age_head_boy_perc_97 = 2131690061;

    public static final int who_age_head_girl_perc_15 = 2131690062;

    public static final int who_age_head_girl_perc_3 = 2131690063;

    public static final int who_age_head_girl_perc_50 = 2131690064;

    public static final int who_age_head_girl_perc_85 = 2131690065;

    public static final int who_age_head_girl_perc_97 = 2131690066;

    public static final int who_age_length_boy_perc_15 = 2131690067;

    public static final int who_age_length_boy_perc_3 = 2131690068;

    public static final int who_age_length_boy_perc_50 = 2131690069;

    public static final int who_age_length_boy_perc_85 = 2131690070;

    public static final int who_age_length_boy_perc_97 = 2131690071;

    public static final int who_age_length_girl_perc_15 = 2131690072;

    public static final int who_age_length_girl_perc_3 = 2131690073;

    public static final int who_age_length_girl_perc_50 = 2131690074;

    public static final int who_age_length_girl_perc_85 = 2131690075;

    public static final int who_age_length_girl_perc_97 = 2131690076;

    public static final int who_age_weight_boy_perc_15 = 2131690077;

    public static final int who_age_weight_boy_perc_3 = 2131690078;

    public static final int who_age_weight_boy_perc_50 = 2131690079;

    public static final int who_age_weight_boy_perc_85 = 2131690080;

    public static final int who_age_weight_boy_perc_97 = 2131690081;

    public static final int who_age_weight_girl_perc_15 = 2131690082;

    public static final int who_age_weight_girl_perc_3 = 2131690083;

    public static final int who_age_weight_girl_perc_50 = 2131690084;

    public static final int who_age_weight_girl_perc_85 = 2131690085;

    public static final int who_age_weight_girl_perc_97 = 2131690086;

    /**
     * The three widget_ names close the table at 2131690087 to 2131690089, after who_ because 'i'
     * is higher than 'h'. The last value is 15793558 below Integer.MAX_VALUE, 2147483647, so every
     * id here is a positive int and continuing the step of one cannot overflow for many more
     * names.
     */
    public static final int widget_event = 2131690087;

    public static final int widget_pumping = 2131690088;

    public static final int widget_sleeping = 2131690089;

    /**
     * This is the only constructor and it is private, so no code outside the class can create an
     * instance. Together with the final class modifier, this limits the class to its static
     * fields.
     */
    private StringResources() {
    }

}

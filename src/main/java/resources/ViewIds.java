/*
 * Holds integer view ids for accessibility actions, notification layouts, view tags and similar
 * views as named constants.
 */
package resources;

public final class ViewIds {
    /**
     * Most fields here are compile-time constants, which the compiler copies into each class that
     * reads them, so a changed value only reaches callers once they are recompiled.
     */
    public static final int accessibility_action_clickable_span = 2131231270;
    public static final int accessibility_custom_action_0 = 2131231271;
    public static final int accessibility_custom_action_1 = 2131231272;
    /**
     * Constants follow name order, not action number: _10 through _19 sit between _1 and _2. So
     * action_0 plus 2 lands on action_10, not on action_2 (2131231283).
     */
    public static final int accessibility_custom_action_10 = 2131231273;
    public static final int accessibility_custom_action_11 = 2131231274;
    public static final int accessibility_custom_action_12 = 2131231275;
    public static final int accessibility_custom_action_13 = 2131231276;
    public static final int accessibility_custom_action_14 = 2131231277;
    public static final int accessibility_custom_action_15 = 2131231278;
    public static final int accessibility_custom_action_16 = 2131231279;
    public static final int accessibility_custom_action_17 = 2131231280;
    public static final int accessibility_custom_action_18 = 2131231281;
    public static final int accessibility_custom_action_19 = 2131231282;
    public static final int accessibility_custom_action_2 = 2131231283;
    public static final int accessibility_custom_action_20 = 2131231284;
    public static final int accessibility_custom_action_21 = 2131231285;
    public static final int accessibility_custom_action_22 = 2131231286;
    public static final int accessibility_custom_action_23 = 2131231287;
    public static final int accessibility_custom_action_24 = 2131231288;
    public static final int accessibility_custom_action_25 = 2131231289;
    public static final int accessibility_custom_action_26 = 2131231290;
    public static final int accessibility_custom_action_27 = 2131231291;
    public static final int accessibility_custom_action_28 = 2131231292;
    public static final int accessibility_custom_action_29 = 2131231293;
    public static final int accessibility_custom_action_3 = 2131231294;
    public static final int accessibility_custom_action_30 = 2131231295;
    public static final int accessibility_custom_action_31 = 2131231296;
    public static final int accessibility_custom_action_4 = 2131231297;
    public static final int accessibility_custom_action_5 = 2131231298;
    public static final int accessibility_custom_action_6 = 2131231299;
    public static final int accessibility_custom_action_7 = 2131231300;
    public static final int accessibility_custom_action_8 = 2131231301;
    public static final int accessibility_custom_action_9 = 2131231302;
    /**
     * Ids from here on are not contiguous; action_container and action_divider are two apart, so
     * no id can be found from another by offset.
     */
    public static final int action_container = 2131231310;
    public static final int action_divider = 2131231312;
    public static final int action_image = 2131231313;
    public static final int action_text = 2131231319;
    public static final int actions = 2131231320;
    public static final int async = 2131231333;
    public static final int blocking = 2131231342;
    public static final int chronometer = 2131231356;
    public static final int dialog_button = 2131231389;
    public static final int forever = 2131231430;
    /**
     * Declared blank and assigned in the static block below, so unlike its neighbours it is read
     * at run time rather than inlined.
     */
    public static final int fragment_container_view_tag;
    public static final int icon = 2131231445;
    public static final int icon_group = 2131231446;
    public static final int info = 2131231453;
    public static final int italic = 2131231456;
    public static final int line1 = 2131231466;
    public static final int line3 = 2131231467;
    public static final int normal = 2131231541;
    public static final int notification_background = 2131231542;
    public static final int notification_main_column = 2131231543;
    public static final int notification_main_column_container = 2131231544;
    public static final int right_icon = 2131231581;
    public static final int right_side = 2131231582;
    public static final int special_effects_controller_view_tag;
    /**
     * The tag_ ids are alphabetical with gaps too, e.g. tag_screen_reader_focusable at 2131231662
     * follows tag_accessibility_pane_title at 2131231658.
     */
    public static final int tag_accessibility_actions = 2131231655;
    public static final int tag_accessibility_clickable_spans = 2131231656;
    public static final int tag_accessibility_heading = 2131231657;
    public static final int tag_accessibility_pane_title = 2131231658;
    public static final int tag_screen_reader_focusable = 2131231662;
    public static final int tag_transition_group = 2131231664;
    public static final int tag_unhandled_key_event_manager = 2131231665;
    public static final int tag_unhandled_key_listeners = 2131231666;
    public static final int text = 2131231668;
    public static final int text2 = 2131231670;
    public static final int time = 2131231685;
    public static final int title = 2131231686;
    public static final int view_tree_lifecycle_owner = 2131231707;
    public static final int view_tree_saved_state_registry_owner = 2131231709;
    public static final int view_tree_view_model_store_owner = 2131231710;
    public static final int visible_removing_fragment_view_tag;

    static {
        fragment_container_view_tag = 2131231431;
        special_effects_controller_view_tag = 2131231634;
        visible_removing_fragment_view_tag = 2131231712;
    }
}

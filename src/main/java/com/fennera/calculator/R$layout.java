/*
 * Maps layout resource names to the int ids passed to layout calls such as setContentView or
 * LayoutInflater.inflate. Most fields carry their value in the declaration, so the compiler copies
 * it into every class that reads them. The last two are blank finals filled by the static
 * initializer, so readers fetch them from the field at run time. Fields are listed by name rather
 * than by id, and every id shown is distinct.
 */
package com.fennera.calculator;

public final class R$layout
{
    /**
     * Constant initializers like this are inlined into callers at compile time, so editing one
     * value here does not reach already compiled classes until they are recompiled too.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout = 2131427331;
    public static final int abc_action_menu_layout = 2131427332;
    public static final int abc_action_mode_bar = 2131427333;
    public static final int abc_action_mode_close_item_material = 2131427334;
    public static final int abc_activity_chooser_view = 2131427335;
    public static final int abc_activity_chooser_view_list_item = 2131427336;
    public static final int abc_alert_dialog_button_bar_material = 2131427337;
    public static final int abc_alert_dialog_material = 2131427338;
    public static final int abc_alert_dialog_title_material = 2131427339;
    public static final int abc_dialog_title_material = 2131427340;
    public static final int abc_expanded_menu_layout = 2131427341;
    public static final int abc_list_menu_item_checkbox = 2131427342;
    public static final int abc_list_menu_item_icon = 2131427343;
    public static final int abc_list_menu_item_layout = 2131427344;
    public static final int abc_list_menu_item_radio = 2131427345;
    public static final int abc_popup_menu_header_item_layout = 2131427346;
    public static final int abc_popup_menu_item_layout = 2131427347;
    public static final int abc_screen_content_include = 2131427348;
    public static final int abc_screen_simple = 2131427349;
    public static final int abc_screen_simple_overlay_action_mode = 2131427350;
    public static final int abc_screen_toolbar = 2131427351;
    public static final int abc_search_dropdown_item_icons_2line = 2131427352;
    public static final int abc_search_view = 2131427353;
    public static final int abc_select_dialog_material = 2131427354;
    /**
     * Ids are not ascending in this list: this one is higher than notification_action below, so
     * code must not rely on field order or treat a run of ids as a block.
     */
    public static final int bs_permission_tip = 2131427457;
    public static final int bs_protocol_layout = 2131427458;
    public static final int com_facebook_activity_layout = 2131427459;
    public static final int com_facebook_device_auth_dialog_fragment = 2131427460;
    public static final int com_facebook_login_fragment = 2131427461;
    public static final int com_facebook_smart_device_dialog_fragment = 2131427462;
    public static final int com_facebook_tooltip_bubble = 2131427463;
    public static final int messenger_button_send_blue_large = 2131427464;
    public static final int messenger_button_send_blue_round = 2131427465;
    public static final int messenger_button_send_blue_small = 2131427466;
    public static final int messenger_button_send_white_large = 2131427467;
    public static final int messenger_button_send_white_round = 2131427468;
    public static final int messenger_button_send_white_small = 2131427469;
    /**
     * A lookup with an id that the app's resource table lacks throws Resources.NotFoundException,
     * so these values must match the packaged resources.
     */
    public static final int notification_action = 2131427427;
    public static final int notification_action_tombstone = 2131427428;
    public static final int notification_media_action = 2131427429;
    public static final int notification_media_cancel_action = 2131427430;
    public static final int notification_template_big_media = 2131427431;
    public static final int notification_template_big_media_custom = 2131427432;
    public static final int notification_template_big_media_narrow = 2131427433;
    public static final int notification_template_big_media_narrow_custom = 2131427434;
    public static final int notification_template_custom_big = 2131427435;
    public static final int notification_template_icon_group = 2131427436;
    public static final int notification_template_lines_media = 2131427437;
    public static final int notification_template_media = 2131427438;
    public static final int notification_template_media_custom = 2131427439;
    public static final int notification_template_part_chronometer = 2131427440;
    public static final int notification_template_part_time = 2131427441;
    public static final int select_dialog_item_material = 2131427449;
    public static final int select_dialog_multichoice_material = 2131427450;
    public static final int select_dialog_singlechoice_material = 2131427451;
    public static final int support_simple_spinner_dropdown_item = 2131427452;
    public static final int tooltip = 2131427455;
    /**
     * Blank final: with no constant initializer it is not a compile-time constant, so it cannot
     * serve as a switch case label, and callers read the field instead of an inlined copy.
     */
    public static final int rpa_settings;
    public static final int rpa_splash_layout;

    static
    {
        // Each blank final must be assigned exactly once here or the class fails to compile; Java
        // runs this block during class initialization, before outside code can read either field.
        // This rpa_settings is separate from the field of the same name in R$string, which holds a
        // different id.
        rpa_settings = 2131427471;
        rpa_splash_layout = 2131427472;
    }
}

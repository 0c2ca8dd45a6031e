/*
 * Maps string resource names to the int ids that lookups such as Context.getString or
 * TextView.setText take. Every field except rpa_share_desc has its id in its declaration and is
 * therefore a compile-time constant copied into callers. rpa_share_desc is a blank final assigned
 * in the static initializer and read at run time. Names appear in alphabetical order while ids do
 * not follow it, and each id shown is distinct within the class.
 */
package com.fennera.calculator;

public final class R$string
{
    /**
     * Callers keep a copy of this value from compile time, so changing it here alone leaves
     * already compiled readers with the old id.
     */
    public static final int abc_action_bar_home_description = 2131558405;
    public static final int abc_action_bar_up_description = 2131558408;
    public static final int abc_action_menu_overflow_description = 2131558409;
    public static final int abc_action_mode_done = 2131558410;
    public static final int abc_activity_chooser_view_see_all = 2131558411;
    public static final int abc_activitychooserview_choose_application = 2131558412;
    public static final int abc_capital_off = 2131558413;
    public static final int abc_capital_on = 2131558414;
    public static final int abc_font_family_body_1_material = 2131558415;
    public static final int abc_font_family_body_2_material = 2131558416;
    public static final int abc_font_family_button_material = 2131558417;
    public static final int abc_font_family_caption_material = 2131558418;
    public static final int abc_font_family_display_1_material = 2131558419;
    public static final int abc_font_family_display_2_material = 2131558420;
    public static final int abc_font_family_display_3_material = 2131558421;
    public static final int abc_font_family_display_4_material = 2131558422;
    public static final int abc_font_family_headline_material = 2131558423;
    public static final int abc_font_family_menu_material = 2131558424;
    public static final int abc_font_family_subhead_material = 2131558425;
    public static final int abc_font_family_title_material = 2131558426;
    public static final int abc_search_hint = 2131558427;
    public static final int abc_searchview_description_clear = 2131558428;
    public static final int abc_searchview_description_query = 2131558429;
    public static final int abc_searchview_description_search = 2131558430;
    public static final int abc_searchview_description_submit = 2131558431;
    public static final int abc_searchview_description_voice = 2131558432;
    public static final int abc_shareactionprovider_share_with = 2131558433;
    public static final int abc_shareactionprovider_share_with_application = 2131558434;
    public static final int abc_toolbar_collapse_description = 2131558435;
    /**
     * Ids jump here relative to the line above, so ids are not assigned by list position; treat
     * each one as an opaque value rather than computing it from a neighbour.
     */
    public static final int agree_to = 2131558675;
    public static final int app_name = 2131558441;
    public static final int bs_cancel = 2131558676;
    public static final int bs_permission_content = 2131558677;
    public static final int bs_permission_title = 2131558678;
    public static final int bs_protocol_start = 2131558679;
    public static final int bs_settings = 2131558680;
    public static final int bs_this_app = 2131558681;
    public static final int com_facebook_device_auth_instructions = 2131558682;
    public static final int com_facebook_image_download_unknown_error = 2131558683;
    public static final int com_facebook_internet_permission_error_message = 2131558684;
    public static final int com_facebook_internet_permission_error_title = 2131558685;
    public static final int com_facebook_like_button_liked = 2131558686;
    public static final int com_facebook_like_button_not_liked = 2131558687;
    public static final int com_facebook_loading = 2131558688;
    public static final int com_facebook_loginview_cancel_action = 2131558689;
    public static final int com_facebook_loginview_log_in_button = 2131558690;
    public static final int com_facebook_loginview_log_in_button_continue = 2131558691;
    public static final int com_facebook_loginview_log_in_button_long = 2131558692;
    public static final int com_facebook_loginview_log_out_action = 2131558693;
    public static final int com_facebook_loginview_log_out_button = 2131558694;
    public static final int com_facebook_loginview_logged_in_as = 2131558695;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131558696;
    /**
     * Out of numeric order with its neighbours: its id is the highest in the class, above every
     * other com_facebook_ field, so a range check over those ids would miss it.
     */
    public static final int com_facebook_loginview_logged_in_using_facebook_f1gender = 2131558738;
    public static final int com_facebook_send_button_text = 2131558697;
    public static final int com_facebook_share_button_text = 2131558698;
    public static final int com_facebook_smart_device_instructions = 2131558699;
    public static final int com_facebook_smart_device_instructions_or = 2131558700;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131558701;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131558702;
    public static final int com_facebook_smart_login_confirmation_title = 2131558703;
    public static final int com_facebook_tooltip_default = 2131558704;
    /**
     * Only the id of the resource lives here; the text itself is read through a string lookup, and
     * an id absent from the packaged resource table makes that lookup throw
     * Resources.NotFoundException.
     */
    public static final int facebook_app_id = 2131558722;
    public static final int messenger_send_button_text = 2131558728;
    public static final int notification_label = 2131558729;
    public static final int privacypolicy_text = 2131558730;
    public static final int rpa_feedback = 2131558731;
    public static final int rpa_more_app = 2131558732;
    public static final int rpa_privacy_policy = 2131558733;
    public static final int rpa_rateus = 2131558734;
    /**
     * Same name as R$layout.rpa_settings but a separate field with a different id; code must
     * reference the class that matches the kind of resource it loads.
     */
    public static final int rpa_settings = 2131558735;
    public static final int rpa_share = 2131558736;
    /**
     * Blank final, so it is neither inlined into callers nor usable as a switch case label; its
     * value comes from the static block below.
     */
    public static final int rpa_share_desc;
    public static final int search_menu_title = 2131558639;
    public static final int status_bar_notification_info_overflow = 2131558645;

    static
    {
        // Java requires this single assignment for the blank final; it runs during class
        // initialization, before outside code can read the field.
        rpa_share_desc = 2131558737;
    }
}

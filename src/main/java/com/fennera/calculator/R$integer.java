/*
 * Maps integer resource names to the int ids that Android lookups such as Resources.getInteger
 * take; every field is a compile-time constant.
 */
package com.fennera.calculator;

public final class R$integer
{
    public static final int abc_config_activityDefaultDur = 2131361792;
    public static final int abc_config_activityShortDur = 2131361793;
    public static final int cancel_button_image_alpha = 2131361799;
    public static final int config_tooltipAnimTime = 2131361801;
    public static final int status_bar_notification_info_maxnum = 2131361817;
}

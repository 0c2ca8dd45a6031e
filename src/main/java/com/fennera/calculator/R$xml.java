/*
 * Holds the int id of one XML resource for Android resource lookups.
 */
package com.fennera.calculator;

public final class R$xml
{
    public static final int appsflyer_backup_rules = 2131689473;
}

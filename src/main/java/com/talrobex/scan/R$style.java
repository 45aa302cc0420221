/*
 * Holds int IDs of the app's style and theme resources, passed to calls such as Activity.setTheme
 * or a Dialog constructor that takes a theme ID.
 */
package com.talrobex.scan;

public final class R$style {
    public static final int CommonNaviBar = 2131820821;
    public static final int HalfTranslucent = 2131820827;
    public static final int MainTabTextStyle = 2131820830;
    public static final int Theme_AppStartLoadTranslucent = 2131821103;
    public static final int Theme_Scan = 2131821183;
    public static final int TranslucentActivityTheme = 2131821285;
    public static final int WatchRewardActivityTheme = 2131821289;
    public static final int common_dialog = 2131821643;
}

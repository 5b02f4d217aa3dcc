/*
 * Holds one string constant per platform, so callers compare platform names against a single
 * shared value rather than repeating literals.
 */
package com.games.gp.sdks.inf;

public class PlatNames {
    public final static String PLAT_GOOGLE = "google";
    public final static String PLAT_HUAWEI = "huawei";
    public final static String PLAT_APPBAZAR = "appbazar";
    public final static String PLAT_XIAOQI = "xiaoqi";
    public final static String PLAT_FACEBOOK = "facebook";
    public final static String PLAT_ONSTORE = "onstore";
    public final static String PLAT_SAMSUNG = "samsung";
    public final static String PLAT_FIREBASE = "fireabase";
    public final static String PLAT_RUSTORE = "rustore";
    public final static String PLAT_CATAPPULT = "catappult";

}

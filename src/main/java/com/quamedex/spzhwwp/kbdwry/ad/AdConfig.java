package com.quamedex.spzhwwp.kbdwry.ad;

/**
 * Ad switches. The ad network itself is a plain stand-in (see AdActivity).
 */
public class AdConfig {
    /**
     * A static field, so it is one switch for the whole process.
     */
    public static boolean adDisable = false;
    /**
     * 2 turns on the full-screen video on the main screen.
     */
    public static int vacation = 0;
    public static String UmengId = "";
}

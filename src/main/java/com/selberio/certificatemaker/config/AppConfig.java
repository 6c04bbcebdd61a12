/*
 * Holds static values shared across the app: an alternate endpoint URL and an image preference key
 * string.
 */
package com.selberio.certificatemaker.config;

public class AppConfig {

    public static final String alternateUrl = "http://api.example/alternate148275android.php";

    /**
     * Not final, so any code can reassign this key at runtime.
     */
    public static String prefImageKey = "PREF_Image";

}

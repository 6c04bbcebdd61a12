package com.selberio.certificatemaker.config;

public class AppConfig {

    /**
     * Declared as Object, so callers need a cast or toString() to use it as a String.
     */
    public static final Object alternateUrl = "http://api.example/alternate148275android.php";

    public static String prefImageKey = "PREF_Image";

}

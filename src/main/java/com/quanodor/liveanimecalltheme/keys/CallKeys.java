/*
 * Preference key names and default asset URIs, shared as static strings.
 */
package com.quanodor.liveanimecalltheme.keys;

public class CallKeys {

    public static String blockNumberKey = "BlockNumber";
    public static String flashKey = "isFlash";
    public static String answerKey = "answer";
    public static String rejectKey = "reject";
    public static String checkKey = "check";
    /**
     * Block state is stored under the number itself, so these two are stored values rather than
     * keys.
     */
    public static String unblockNumberKey = "UnBlockNumber";
    public static String vibrateKey = "isVibrate";
    public static String answerImageUrl = "file:///android_asset/answer_image/a_answer.png";
    public static String rejectImageUrl = "file:///android_asset/reject_image/a_reject.png";

    public static String mainServiceKey = "mainService";
    public static String selectedVideoKey = "selectedVideo";

}

package com.ralnevio.surakshit_safar_grp.Activity;

/**
 * The device's last known position, which the forms send with a post. Suggestion_Activity keeps
 * it up to date while a form is open.
 */
public class Complain_Activity {

    public static double latitude;
    public static double longitude;
}

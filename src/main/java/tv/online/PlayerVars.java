/*
 * Process-wide static values: the screen size, banner id, time shift and info string can be
 * changed, while the APK name, profile and server address are constants.
 */
package tv.online;

public class PlayerVars {
    public static String info = "";
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;

    // для TV
    public static final String APK_NAME = "okeantv.apk";
    public static  final  String PROFILE = "bem";

    public static String BANNER_INFO_ID = "";

    public static final String  NAMESERVER = "http://tv-service.example";
    public static long TIME_SHIFT = 0;
}

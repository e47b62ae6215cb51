/*
 * Common contract for the banner types: status constants, a show call taking string settings,
 * hide, a status query and a name.
 */
package tv.online.ad.banners;

import java.util.Dictionary;

public interface ChannelBanner {

    public static final int HIDDEN = 0;
    public static final int LOADING = 1;
    public static final int SHOWING = 2;

    public void showBanner(Dictionary<String, String> vars);
    public void hideBanner();
    public int getStatus();
    public String getBannerName();
}

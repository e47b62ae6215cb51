/*
 * Callback a banner uses to report that its showing has ended.
 */
package tv.online.ad.banners;

public interface ChannelBannerListener {
    public void showingDone();
}

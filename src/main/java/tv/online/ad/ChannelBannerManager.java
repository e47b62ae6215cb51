/*
 * Shows one advertising banner at a time, chosen by type name, and keeps an idle gap between
 * shows. showBanner reads the idle minutes from its params. It refuses while the current banner is
 * not hidden, or while the idle period since the last finished show has not passed. Otherwise it
 * reuses the current banner, takes a listed one with that name, or creates a new one. The shared
 * listener records when a banner finishes, and that time plus the idle timeout decides when the
 * next show may start.
 */
package tv.online.ad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Dictionary;

import tv.online.ad.banners.BottomBanner;
import tv.online.ad.banners.CenterBanner;
import tv.online.ad.banners.ChannelBanner;
import tv.online.ad.banners.ChannelBannerListener;
import tv.online.ad.banners.LogoBanner;
import tv.online.ad.banners.RightBanner;
import tv.online.ad.banners.Ticker;
import tv.online.ad.banners.TopBanner;

public class ChannelBannerManager {
    private Activity activity;

    // banners list
    private ArrayList<ChannelBanner> banners;

    /**
     * Idle period in ms, worked out again from params on every showBanner call.
     */
    private long showingTimeout;
    private ChannelBannerListener bannerListener;
    /**
     * Time in ms when a banner last reported finishing; it starts at 0, so it never delays the
     * first request.
     */
    private long nextTimeBannerFire;
    private ChannelBanner currentBanner;

    public ChannelBannerManager(Activity parentActivity) {
        // save activity
        activity = parentActivity;
        banners = new ArrayList<ChannelBanner>(4);
        showingTimeout = 0;
        nextTimeBannerFire = 0;
        bannerListener = new ChannelBannerListener() {
            @Override
            public void showingDone() {
                nextTimeBannerFire = System.currentTimeMillis();
            }
        };
        currentBanner = null;
    }

    public void showBanner(String name, Dictionary<String, String> params) {
        // calculate timeout time
        int idleInMinutes = 20; // 20 minutes default idle
        // A missing or non-numeric "idle" value makes get or parseInt fail, which keeps the
        // 20-minute default.
        try {
            String strIdleTime = params.get("idle");
            idleInMinutes = Integer.parseInt(strIdleTime);
        } catch (Exception ignored) {
        }
        // Idle "5" gives 5*60*1000 = 300000 ms; the product is computed in int, so values above
        // 35791 minutes overflow.
        showingTimeout = idleInMinutes * 60 * 1000;

        // текущий баннер ещё занят
        if (currentBanner != null && currentBanner.getStatus() != ChannelBanner.HIDDEN) {
            return;
        }

        // If the last banner finished at time T with 20 minutes idle, every request before T +
        // 1200000 ms is dropped.
        if (System.currentTimeMillis() < nextTimeBannerFire + showingTimeout) {
            return; // до следующей показки осталось много врмени
        }

        // For the same type as the current banner, the existing instance is shown again with the
        // new params and no search is done.
        if (currentBanner != null && currentBanner.getBannerName().equals(name)) {
            currentBanner.showBanner(params);
            return;
        }

        // найти нужный баннер для показа
        currentBanner = null;
        // If several banners share a name, the last match is kept.
        for(ChannelBanner ban : banners)
        {
            if (ban.getBannerName().equals(name)) {
                currentBanner = ban;
            }
        }
        // An unknown name makes addNewBannerType return null, so nothing is shown and
        // currentBanner stays null.
        if (currentBanner == null) {
            currentBanner = addNewBannerType(name);
        }

        // отобразить баннер
        if (currentBanner != null) {
            currentBanner.showBanner(params);
        }
    }

    /**
     * stopBanner does not change nextTimeBannerFire; only the listener's showingDone moves the
     * idle clock.
     */
    public void stopBanner() {
        if (currentBanner != null) {
            currentBanner.hideBanner();
        }
    }

    /**
     * Maps a type name to a new banner bound to this activity and the shared listener, and returns
     * null for any other name.
     */
    private ChannelBanner addNewBannerType(String name) {
        if (name.equals("image-bottom")) {
            return new BottomBanner(activity, bannerListener);
        } else if (name.equals("text")) {
            return new Ticker(activity, bannerListener);
        } else if (name.equals("image-top")) {
            return new TopBanner(activity, bannerListener);
        } else if (name.equals("image-right")) {
            return new RightBanner(activity, bannerListener);
        } else if (name.equals("image-full")) {
            return new CenterBanner(activity, bannerListener);
        } else if (name.equals("image-logo")) {
            return new LogoBanner(activity, bannerListener);
        }

        return null;
    }
}

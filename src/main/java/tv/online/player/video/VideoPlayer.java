/*
 * Defines the contract for video player implementations: setup through initialize, playback
 * through playUrl or startParamThread with startPlayer, then pausePlayer, stop and destroy. It
 * also covers zoom mode, tap and message listeners, and app lifecycle hooks.
 */
package tv.online.player.video;

import android.app.Activity;

import tv.online.interfaces.PlayerMessageListener;
import tv.online.interfaces.TabListener;

public interface VideoPlayer {



    /**
     * Zoom-type codes passed to setScreenZoomType and returned by getScreenZoomType.
     */
    public final static int CROP_VIDEO=1;
    public final static int NORMAL_VIDEO=2;
    public final static int SCALE_VIDEO=3;

    /**
     * Menu-size codes for the player's menu state.
     */
    public final static int MINIMAL_MENU_SIZE=1;
    public final static int NORMAL_MENU_SIZE=2;
    public final static int HIDE_MENU_SIZE=3;

    void initialize(Activity activity, String profile, String userHash, int udpPort);

    void setScreenZoomType(int screenZoomType);

    int getScreenZoomType();

    void pausePlayer();

    void stop();

    boolean playUrl(String url, boolean wide);

    void startPlayer();

    void startParamThread(String url);

    boolean isPlayVideo();

    boolean isReadyToPlay();

    void destroy();

    void toggleScreen();

    void addTabListener(TabListener listener);
    void removeTabListener(TabListener listener);

    void addPlayerMessageListener(PlayerMessageListener listener);
    void removePlayerMessageListener(PlayerMessageListener listener);

    void appPause();
    void appResume();

    void fullSize(int mode);
}

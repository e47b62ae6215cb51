/*
 * Runs live TV playback inside one Android activity. initPlayer builds the video player, playlist,
 * channel panels and ad managers, and must run before any other call because it creates the
 * handlers and managers the rest of the code uses. A channel is played by going from playChannel
 * to play, which starts a CheckChannel; its callbacks, or the end of a video ad, reach playNow,
 * which hands the stream URL to a background task that waits for the player to be ready. Shared
 * fields such as playerStatus, the hide timers and the typed-digit list tie together menu
 * visibility, channel-number entry and recovery after a lost source. stopCallBacks halts playback
 * and timers, and destroyPlayer then releases the components.
 */
package tv.online.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import tv.online.MessageManager;
import tv.online.OkeanSettings;
import tv.online.PlayerVars;
import tv.online.R;
import tv.online.ad.ChannelBannerManager;
import tv.online.ad.ManualTimeBannerManager;
import tv.online.ad.VideoAd;
import tv.online.channelDetailsPanel.CurrentChannelPanel;
import tv.online.channelDetailsPanel.MiniMenu;
import tv.online.dialogs.PinDialog;
import tv.online.interfaces.MediaPlayerManager;
import tv.online.interfaces.PlayerMessageListener;
import tv.online.interfaces.TabListener;
import tv.online.login.MainActivity;
import tv.online.player.video.ApiPlayer;
import tv.online.playlist.Channel;
import tv.online.playlist.PlaylistItemManager;
import tv.online.playlist.Stream;
import tv.online.utils.SystemInfo;

/**
 * Implements MediaPlayerManager and passes itself to the playlist and the current-channel panel,
 * so those objects can call back into playback and panel updates through the overridden methods
 * below.
 */
public class PlayerManager implements MediaPlayerManager {

    private final String TAG = "PlayerManager";
    private View videoSurface;
    /**
     * Set to null by destroyPlayer; the background play task and the reconnect countdown, which
     * run off the UI thread, check for null before using it.
     */
    ApiPlayer videoPlayer;

    private OkeanSettings settings;
    private MessageManager messageManager;
    private VideoZoomPanel videoZoomPanel;
    private PinDialog pinDialog;


    private TextView channelNumberView;
    /**
     * The single in-flight play task; playNow cancels the previous one before starting a new one.
     */
    private asynkPlay aPlay;

    private CurrentChannelPanel currentChannelPanel;
    private MiniMenu miniMenu;

    private View loadingView;

    /**
     * Starts out true (set in loadSettings) and is flipped only through showMenu.
     */
    private boolean menuVisible;
    private boolean miniMenuVisible;
    /**
     * A java.util.Timer driving the reconnect countdown on its own thread; null while no countdown
     * runs.
     */
    private Timer timerAutoRestartChannel;
    private TextView sourceLostTimerText;
    /**
     * Set when playback was stopped for a forbidden program, so the next check can report that a
     * new, allowed program has started.
     */
    private boolean isStop_current_program_forbidden;

    private int savedIdChannel;
    private int screenZoomType;
    private int defaultGroupId;

    private Handler timerHideMenu;
    private HideMenuRunnable hideMenuRunnable;
    private Handler timerHideMiniMenu;
    private HideMiniMenuRunnable hideMiniMenuRunnable;
    private Handler timerHideChannelNumberInput;
    private HideChannelNumberInputRunnable hideChannelNumberInputRunnable;

    private Activity activity;
    private PlaylistItemManager playlist;
    private ArrayList<Integer> buttonNumber;

    /**
     * Set when the channel reports maintenance, so a following source loss neither shows its
     * message nor starts the countdown; each call to play resets it.
     */
    private boolean hideLostSourceMessage = false;

    private long lastSourceLostTime = 0;
    private int countSourceLostRestarts = 0;
    /**
     * Read from settings and passed to the player when it is created; it can be changed only
     * through the dialog opened by typing 951, which then restarts the app.
     */
    private int udpPort = 0;

    /**
     * Set by stopCallBacks; the countdown's UI-thread runnables check it so they neither update
     * views nor restart playback during shutdown.
     */
    private boolean start_destroy_player = false;

    private CheckChannel checkChannel;

    private ChannelBannerManager channelBannerManager;
    private ManualTimeBannerManager manualTimeBannerManager;
    private VideoAd videoAd;

    /**
     * Sets the shutdown flag first so pending countdown runnables bail out, stops playback and
     * saves the zoom only while a player exists, cancels the play task with interruption, and
     * cancels the channel check.
     */
    public void stopCallBacks() {
        start_destroy_player = true;
        if (videoPlayer != null) {
            playerStatus = PLAYER_STATUS_STOP;
            stopPlay();
            saveSettings();
        }
        if (aPlay != null) {
            aPlay.cancel(true);
        }
        if (checkChannel != null) {
            checkChannel.cancel();
        }

        // These handlers are created in initPlayer, so this method needs initPlayer to have run.
        timerHideMenu.removeCallbacks(hideMenuRunnable);
        timerHideMiniMenu.removeCallbacks(hideMiniMenuRunnable);
        stopAutoRestartChannelTimer();

    }

    /**
     * Nulls activity so that pending hide runnables and countdown ticks return early. The banner
     * and ad managers are used without null checks, so initBanners must have completed first.
     */
    public void destroyPlayer() {
        if (videoPlayer != null) {
            videoPlayer.destroy();
        }
        videoPlayer = null;
        activity = null;

        if (messageManager != null) {
            messageManager.destroyInstance();
        }
        messageManager = null;

        if (currentChannelPanel != null) {
            currentChannelPanel.destroy();
        }
        currentChannelPanel = null;

        if (playlist != null) {
            playlist.destroy();
        }

        channelBannerManager.stopBanner();
        manualTimeBannerManager.stop();
        videoAd.stop();

    }

    /**
     * Order matters: loadSettings fills udpPort and screenZoomType before createPlayer reads them,
     * and the player must exist before addAllListeners attaches to it. If no user hash is stored,
     * loadSettings opens MainActivity and finishes this activity, but the setup still runs to the
     * end.
     */
    public void initPlayer(Activity activity, String userHash) {

        this.activity = activity;
        loadingView = activity.findViewById(R.id.progressBarConnect);
        isStop_current_program_forbidden = false;

        settings = new OkeanSettings(activity);

        loadSettings();

        channelNumberView = activity.findViewById(R.id.channelnum);
        sourceLostTimerText = activity.findViewById(R.id.source_lost_timer_text);
        videoSurface = activity.findViewById(R.id.video_surface);
        ConstraintLayout cl = activity.findViewById(R.id.mini_menu);

        miniMenu = new MiniMenu(cl);
        channelBannerManager = new ChannelBannerManager(activity);

        buttonNumber = new ArrayList<Integer>();

        timerHideMenu = new Handler();
        timerHideMiniMenu = new Handler();
        timerHideChannelNumberInput = new Handler();

        messageManager = MessageManager.getInstance(activity);

        hideMenuRunnable = new HideMenuRunnable();
        hideMiniMenuRunnable = new HideMiniMenuRunnable();
        hideChannelNumberInputRunnable = new HideChannelNumberInputRunnable();

        // Keeps the display on for as long as this window is shown.
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoZoomPanel = new VideoZoomPanel(activity);

        createPlayer();

        currentChannelPanel = new CurrentChannelPanel(activity, this);

        playlist = new PlaylistItemManager(this, this.activity, savedIdChannel, defaultGroupId);

        addAllListeners();

        playlist.loadPlaylist();

        configureSystemView();

        initBanners();

    }


    /**
     * Wires the two banner managers and the separate ad video surface; every ad outcome returns to
     * live playback on the main surface.
     */
    void initBanners() {

        manualTimeBannerManager = new ManualTimeBannerManager(activity, new ManualTimeBannerManager.ManualTimeBannerManagerEvents() {
            @Override
            public void showMainBannerEvent() {
                // When the manual-time banner shows its main banner, any channel banner is stopped
                // so the two do not overlap.
                channelBannerManager.stopBanner();
            }
        });
        manualTimeBannerManager.start();

        videoAd = new VideoAd();
        SurfaceView videoSurfaceAd = activity.findViewById(R.id.video_surface_ad);

        videoAd.setVideoView(videoSurfaceAd);
        videoAd.setTextView(activity.findViewById(R.id.ad_video_text));
        videoAd.listener = new VideoAd.Events() {
            @Override
            public void onErrorPlaying() {
                // startAdVideo hid the main surface, so it is shown again before live playback
                // resumes.
                videoSurface.setVisibility(View.VISIBLE);
                playNow();
            }

            @Override
            public void onPlayingDone() {
                videoSurface.setVisibility(View.VISIBLE);
                // When the player reports isLateStart it is resumed with startPlayer; otherwise a
                // new play task is started.
                if (videoPlayer.isLateStart) {
                    videoPlayer.startPlayer();
                } else {
                    playNow();
                }
            }

            @Override
            public void onStartPlayingAd() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onTimerTick(long untilFinished) {
                // Every tick with untilFinished at or below 3500 calls startParamThread again with
                // the current channel's stream URL, so the call happens before the ad ends.
                if (untilFinished <= 3500) {
                    Channel currentChannel = playlist.getCurrentChannel();
                    if(currentChannel == null){
                        return;
                    }
                    videoPlayer.startParamThread(currentChannel.getDefaultStream().getUrl());
                }
            }
        };

        // Tapping the ad surface toggles the menu, the same as tapping the live video.
        videoSurfaceAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
    }

    void configureSystemView() {
        final View decor = activity.getWindow().getDecorView();
        if (decor != null) {

            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When full screen is left while the menu is hidden,
                    // restore immersive mode after 5 seconds.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !isMenuVisible()) {
                        // The handler posts to the thread this listener runs on; the flags are
                        // reapplied after 5000 ms even if the menu was opened in the meantime.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }, 5000);
                    }
                }
            });
        }
    }


    public void scrollFutureProgram(int direction) {
        currentChannelPanel.scrollTvProgram(direction);
    }

    /**
     * Restores the last channel, zoom type, channel group and UDP port from settings; with no
     * stored user hash it goes back to the login screen.
     */
    private void loadSettings() {

        menuVisible = true;
        miniMenuVisible = false;

        savedIdChannel = settings.getOldChannel();
        screenZoomType = settings.getZoomType();
        defaultGroupId = settings.getDefaultGroupId();
        udpPort = settings.getUdpPort();
        if (!settings.isHaveUserHash()) {
            login_error_to_settings();
        }

    }

    public Channel getCurrentChannel() {
        return playlist.getCurrentChannel();
    }


    private void login_error_to_settings() {
        Intent ii = new Intent(activity.getApplicationContext(), MainActivity.class);
        // MainActivity reads the restartSettings extra; this path always sends 2.
        ii.putExtra("restartSettings", 2);
        activity.startActivity(ii);
        activity.finish();
    }


    /**
     * Saves the player's current zoom, which the zoom panel can change after screenZoomType was
     * loaded.
     */
    private void saveSettings() {
        settings.setZoomType(videoPlayer.getScreenZoomType());
    }


    final int ACTIVE_STATE = 0;
    final int PAUSE_STATE = 1;
    private int state = ACTIVE_STATE;


    /**
     * Return codes of stopIfProgramForbidden.
     */
    final int PROGRAM_NOT_FORBIDDEN = 1;
    final int PROGRAM_FORBIDDEN = 2;
    final int NEW_PROGRAM_NOT_FORBIDDEN = 3;

    final int MAX_SOURCELOST_RESTARTS = 3;


    /**
     * Values of playerStatus, which getPlayerStatus reports to callers.
     */
    public final int PLAYER_STATUS_STOP = 0;
    public final int PLAYER_STATUS_CONNECTING = 1;
    public final int PLAYER_STATUS_PLAYING = 2;
    public final int PLAYER_STATUS_MAINTENANCE = 3;
    public final int PLAYER_STATUS_SOURCELOST = 4;
    public final int PLAYER_STATUS_FORBIDDEN = 5;
    public final int PLAYER_STATUS_LOCKED = 6;

    int playerStatus = PLAYER_STATUS_STOP;
    /**
     * Time of the previous source loss. It starts at 0, so the first loss is always more than
     * three minutes after it and leads to an immediate replay.
     */
    private long sourceLostLastTime = 0;

    /**
     * Runs on the UI thread. A loss more than three minutes after the previous one replays at
     * once; a loss soon after one shows the message and the 5-second countdown. Example: a loss
     * after a long quiet period replays right away, and a second loss 60 s later shows the
     * message. The timestamp is updated in both cases, except when there is no current channel.
     * With hideLostSourceMessage set, the player simply stays stopped.
     */
    private void showSourceLost() {
        if (videoPlayer == null || activity.isFinishing()) {
            return;
        }
        playerStatus = PLAYER_STATUS_SOURCELOST;
        videoPlayer.stop();
        videoAd.stop();
        if (System.currentTimeMillis() - sourceLostLastTime > 3 * 60000) { // more than three minutes since the last loss
            Channel currentChannel = playlist.getCurrentChannel();
            if(currentChannel == null){
                return;
            }
            play(currentChannel);
        } else {
            if (!hideLostSourceMessage) {
                messageManager.showBigMessage(R.string.Source_lost_text, 24, false);
                startAutoRestartChannel();
            }
        }
        sourceLostLastTime = System.currentTimeMillis();
    }

    /**
     * Cancels any countdown first so it cannot restart the stream while paused, then hides the
     * menu and shows the prompt.
     */
    public void pausePlayer() {
        stopAutoRestartChannelTimer();
        videoPlayer.pausePlayer();
        showMenu(false);
        messageManager.showBigMessage(R.string.press_ok_to_start, 60, true);
    }

    private void createPlayer() {
        videoPlayer = new ApiPlayer();
        // The player gets the profile, the stored user hash and the UDP port loaded by
        // loadSettings.
        videoPlayer.initialize(activity, PlayerVars.PROFILE, settings.getUserHash(), udpPort);

        videoPlayer.setScreenZoomType(screenZoomType);

    }


    /**
     * The source-lost callback is posted to the UI thread because showSourceLost changes views and
     * starts playback.
     */
    private void addAllListeners() {

        videoPlayer.addTabListener(new TabListener() {

            @Override
            public void tab() {
                toggleMenu();
            }

            @Override
            public void doubleTab() {

            }
        });

        videoPlayer.addPlayerMessageListener(new PlayerMessageListener() {

            @Override
            public void sourceLost() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSourceLost();
                    }
                });
            }

            @Override
            public void signalStartChannel() {
            }
        });


        videoZoomPanel.setVideoZoomTypeListener(new VideoZoomPanel.VideoZoomTypeListener() {
            @Override
            public void changeVideoZoomType(int type) {
                videoPlayer.setScreenZoomType(type);
            }
        });

    }


    /**
     * Example: a forbidden program stops playback and sets the flag (FORBIDDEN); the next call on
     * an allowed program clears the flag (NEW_PROGRAM_NOT_FORBIDDEN); later calls return
     * PROGRAM_NOT_FORBIDDEN. A null channel counts as not forbidden.
     */
    private int stopIfProgramForbidden(Channel channel) {
        if (channel != null && channel.isCurrentProgramForbidden()) {
            playerStatus = PLAYER_STATUS_FORBIDDEN;
            stopPlay();
            messageManager.showBigMessage(R.string.forbidden_program, 24, false);
            isStop_current_program_forbidden = true;
            return PROGRAM_FORBIDDEN;
        } else if (isStop_current_program_forbidden) {
            isStop_current_program_forbidden = false;
            return NEW_PROGRAM_NOT_FORBIDDEN;
        } else {
            return PROGRAM_NOT_FORBIDDEN;
        }
    }

    private void stopMenuHideTimer() {
        timerHideMenu.removeCallbacks(hideMenuRunnable);

    }

    /**
     * Removing the pending runnable first means repeated calls restart the 15-second delay instead
     * of queueing several hides.
     */
    private void startMenuHideTimer() {
        stopMenuHideTimer();
        timerHideMenu.postDelayed(hideMenuRunnable, 15000);

    }

    private void stopHideMiniMenuTimer() {
        timerHideMiniMenu.removeCallbacks(hideMiniMenuRunnable);
    }

    /**
     * Also cancels the full menu's hide timer, so only the mini menu's 5-second hide is pending.
     */
    private void startHideMiniMenuTimer() {
        stopMenuHideTimer();
        timerHideMiniMenu.removeCallbacks(hideMiniMenuRunnable);
        timerHideMiniMenu.postDelayed(hideMiniMenuRunnable, 5000);
    }


    /**
     * Cancels the full menu's hide timer even when hiding; showMenu calls this before starting its
     * own timer, so that order keeps the menu timer alive.
     */
    public void showMiniMenu(boolean mMiniMenuVisible) {
        miniMenuVisible = mMiniMenuVisible;
        stopMenuHideTimer();
        if (mMiniMenuVisible) {
            miniMenu.setChannel(playlist.getCurrentChannel());
            miniMenu.show();
            startHideMiniMenuTimer();
        } else {
            miniMenu.hide();
        }
    }

    /**
     * A visible menu constrains the video to 16:9 next to the playlist and starts the 15 s hide
     * timer; a hidden menu clears the ratio so the surface fills its constraints. The zoom panel
     * is shown only together with the menu.
     */
    public void showMenu(boolean mMenuVisible) {
        stopHideMiniMenuTimer();
        showMiniMenu(false);
        menuVisible = mMenuVisible;
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoSurface
                .getLayoutParams();
        if (mMenuVisible) {

            lp.dimensionRatio = "16:9";
            videoSurface.setLayoutParams(lp);
            currentChannelPanel.showPanel(false);

            playlist.showPlaylist();
            startMenuHideTimer();
        } else {
            lp.dimensionRatio = null;
            videoSurface.setLayoutParams(lp);
            currentChannelPanel.hidePanel();
            playlist.hidePlaylist();

        }
        hideNavigationBar(!mMenuVisible);
        videoZoomPanel.show(mMenuVisible);

    }

    /**
     * true requests immersive full screen and false keeps only LAYOUT_STABLE, bringing the bars
     * back. The flags are applied only when the board name, in lower case, equals soundpad; on any
     * other board nothing changes.
     */
    private void hideNavigationBar(boolean bool) {
        int uiOptions = bool ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        final View decor = activity.getWindow().getDecorView();
        if (decor != null) {

            String boardName = SystemInfo.getBoardInfo().toLowerCase();

            if (boardName.equals("soundpad")) {
                decor.setSystemUiVisibility(uiOptions);
            }
        }
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    public boolean isMiniMenuVisible() {
        return miniMenuVisible;
    }


    public void toggleMenu() {
        if (menuVisible) {
            showMenu(false);
        } else {
            showMenu(true);
        }
    }

    public void toggleMiniMenu() {
        showMiniMenu(!miniMenuVisible);
    }


    /**
     * Each focus move restarts the 15-second menu hide delay, and so does each move or group
     * change below.
     */
    public void upFocusChannel() {
        playlist.focusPrevChannel();
        startMenuHideTimer();
    }


    public void downFocusChannel() {
        playlist.focusNextChannel();
        startMenuHideTimer();
    }


    /**
     * When no starred channel is found in that direction, it falls back to the first channel of
     * the current group; the list is scrolled in either case.
     */
    public void clickNextOrPreviousChannelWithStars(int direction) {
        // if can't find channel with stars search from first channel in list
        Channel channel = playlist.getNextOrPreviousChannelWithStars(direction);
        if (channel != null) {
            channel.click();
        } else {
            channel = playlist.getChannelByIndexFromCurrentGroup(0);
            if (channel != null) {
                channel.click();
            }
        }
        playlist.scrollListToCurrentChannel();
    }


    /**
     * Falls back to the current channel of the group when nothing is focused; returns false only
     * when neither exists.
     */
    public boolean clickFocusChannelStar() {

        Channel channel = playlist.getFocusedChannel();
        if (channel == null) {
            channel = playlist.getCurrentChannelFromGroup();
        }
        if (channel != null) {
            channel.clickStar();
            return true;
        }
        return false;
    }


    public void refreshPlaylist() {
        playlist.refresh();
    }


    /**
     * Clicks the focused channel when it is not the current one, or when it is current but no
     * video is playing; returns false when the focused channel is already playing or nothing is
     * focused.
     */
    public boolean playFocusChannel() {
        Channel channel = playlist.getFocusedChannel();
        if (channel != null
                && ((channel.isCurrent() && videoPlayer.isPlayVideo() == false) || (channel
                .isCurrent() == false))) {
            channel.click();
            return true;
        }
        return false;
    }


    /**
     * Also called from the play task's background thread when the player never becomes ready.
     */
    public void stopPlay() {

        videoPlayer.stop();
        playerStatus = PLAYER_STATUS_STOP;
    }


    public void selectNextGroup() {
        playlist.nextChannelsGroup();
        startMenuHideTimer();
    }


    public void selectPrevGroup() {
        playlist.prevChannelsGroup();
        startMenuHideTimer();
    }


    public int getPlayerStatus() {
        return playerStatus;
    }


    /**
     * Each digit restarts a 2-second timer; when no further digit arrives within 2 s, the
     * collected digits are played as a channel number.
     */
    public void clickNumberButton(int buttonIndex) {
        if (channelNumberView.getVisibility() != View.VISIBLE) {
            channelNumberView.setVisibility(View.VISIBLE);
        }
        buttonNumber.add(buttonIndex);
        updateInputChannelNumber();
        startHideInputNumberTimer();
    }


    private void startHideInputNumberTimer() {
        stopHideInputNumberTimer();
        timerHideChannelNumberInput.postDelayed(hideChannelNumberInputRunnable, 2000);
    }


    private void stopHideInputNumberTimer() {
        timerHideChannelNumberInput.removeCallbacks(hideChannelNumberInputRunnable);
    }


    private class HideMenuRunnable implements Runnable {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            showMenu(false);
        }
    }


    private class HideMiniMenuRunnable implements Runnable {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            showMiniMenu(false);
        }
    }


    private class HideChannelNumberInputRunnable implements Runnable {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            playCurrentNumberChannel();
        }
    }


    /**
     * Always shows three places, with underscores for the missing digits. Example: digits [4, 2]
     * show 42_; a fourth digit is stored but not displayed.
     */
    private void updateInputChannelNumber() {
        int inputCharCount = 3;
        String resultString = "";
        for (int i = 0; i < inputCharCount; i++) {
            if (i < buttonNumber.size()) {
                resultString += String.valueOf(buttonNumber.get(i));
            } else
                resultString += "_";
        }
        channelNumberView.setText(resultString);
    }


    /**
     * Clears the label, replaces any running countdown and schedules ticks every 1000 ms, the
     * first one immediately.
     */
    private void startAutoRestartChannel() {

        sourceLostTimerText.setText("");

        stopAutoRestartChannelTimer();
        timerAutoRestartChannel = new Timer();
        AutoRestartTimerRunnable ob = new AutoRestartTimerRunnable();
        timerAutoRestartChannel.schedule(ob, 0, 1000);

    }


    private void stopAutoRestartChannelTimer() {
        if (timerAutoRestartChannel != null) {
            timerAutoRestartChannel.cancel();
            // A cancelled Timer cannot be rescheduled, so the field is nulled and
            // startAutoRestartChannel creates a new Timer.
            timerAutoRestartChannel.purge();
            timerAutoRestartChannel = null;
        }
    }


    public boolean needPlayNumberChannel() {
        if (buttonNumber.isEmpty()) {
            return false;
        }
        return true;
    }


    /**
     * Combines the digits in the order typed. Example: [1, 2, 5] gives 1*100 + 2*10 + 5 = 125; no
     * digits give 0. With the menu open, the playlist switches to the channel's group and scrolls
     * to it; otherwise the mini menu shows the channel.
     */
    public void playCurrentNumberChannel() {
        channelNumberView.setVisibility(View.INVISIBLE);
        int val = 0;
        for (int i = 0; i < buttonNumber.size(); i++) {
            if (i > 0) {
                val *= 10;
            }
            val += buttonNumber.get(i); // each click number
        }
        Channel channel = playlist.getChannelByNumber(val);
        if (channel != null) {
            channel.click();

            if(isMenuVisible()) {
                playlist.switchCurrentChannelGroup();
                playlist.scrollListToCurrentChannel();
            }else{
                showMiniMenu(true);
            }
        }
        buttonNumber.clear();

        // The digits are cleared before this check, and the port dialog opens whether or not a
        // channel has number 951.
        if (val == 951) { // network port config
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.portconfig);
            dialog.setTitle("Settings");

            final EditText portField = dialog.findViewById(R.id.portText);
            portField.setText("" + udpPort);

            Button dialogButton = dialog.findViewById(R.id.portcancelbutton);
            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            Button dialogButton1 = dialog.findViewById(R.id.portButton);
            // if button is clicked, save a changed port and restart the app
            dialogButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Text that does not parse or falls outside 0 to 65535 becomes 0. Example:
                    // 70000 gives 0, and so does abc.
                    int port = 0;
                    try {
                        port = Integer.parseInt(portField.getText().toString());
                    } catch (Exception e) {
                    }

                    if (port < 0 || port > 65535) {
                        port = 0;
                    }
                    // A changed port is saved, and an alarm relaunches MainActivity one second
                    // later before the process exits, so the player is rebuilt with the new port;
                    // an unchanged port just closes the dialog.
                    if (udpPort != port) {
                        settings.setUdpPort(port);

                        // restart app after one second
                        Intent mStartActivity = new Intent(activity, MainActivity.class);
                        int mPendingIntentId = 123456;
                        // FLAG_CANCEL_CURRENT replaces any pending intent registered under the
                        // same request code.
                        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId, mStartActivity,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
                        System.exit(0);


                    } else {
                        dialog.dismiss();
                    }

                }
            });

            dialogButton1.requestFocus();
            dialog.show();
        }
    }


    @Override
    public void playChannel() {
        Timber.d("Play channel");
        if (state == PAUSE_STATE) {
            state = ACTIVE_STATE;
        }

        messageManager.hideAllMessages();
        stopAutoRestartChannelTimer();
        startMenuHideTimer();

        if (videoPlayer.isPlayVideo()) {
            stopPlay();
        }
        videoAd.stop();
        Channel channel = playlist.getCurrentChannel();
        if(channel == null){
            return;
        }
        currentChannelPanel.changeCurrentChannel(channel);
        if (channel.isLocked() && settings.isParentControlEnabled()) {
            showUnLockDialog();
            messageManager.showLockedView(true);
        } else {
            play(channel);
        }
    }


    /**
     * Hides the main surface for the ad; if playAd returns false, the surface comes back and live
     * playback starts at once.
     */
    private void startAdVideo(String url, int idle) {
        videoSurface.setVisibility(View.GONE);
        if (!videoAd.playAd(url, idle)) {
            videoSurface.setVisibility(View.VISIBLE);
            playNow();
        }
    }


    /**
     * A matching PIN plays the current channel and closes the dialog; a wrong PIN shows an error
     * and leaves the dialog open. With no current channel, it returns and the dialog stays open.
     */
    private void showUnLockDialog() {
        pinDialog = new PinDialog(activity);
        pinDialog.setListener(new PinDialog.DialogEvents() {

            @Override
            public void enteredPin(Dialog dialog, String pin) {
                if (settings.getParentPass().equals(pin)) {
                    Channel channel = playlist.getCurrentChannel();
                    if(channel == null){
                        return;
                    }
                    play(channel);
                    dialog.dismiss();
                } else {
                    ((PinDialog) dialog).setError("Wrong pin");
                }
            }
        });
        pinDialog.setTitle(R.string.dialog_pin_title);
        pinDialog.show(PinDialog.CHECK_PIN_MODE);
        hideNavigationBar(true);
    }



    /**
     * Refreshes the default stream and updates the panel first. A forbidden program stops here,
     * and so does a channel without a default stream, with the status unchanged. Otherwise it
     * records the channel and group in settings and replaces any running CheckChannel; the stream
     * itself starts only from that check's callbacks or after an ad.
     */
    private void play(Channel channel) {

        messageManager.hideAllMessages();
        channel.refreshDefaultStream();
        currentChannelPanel.changeCurrentChannel(channel);
        if (stopIfProgramForbidden(channel) == PROGRAM_FORBIDDEN) {
            return;
        }

        if (channel.getDefaultStream() == null) {

            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        playerStatus = PLAYER_STATUS_CONNECTING;
        manualTimeBannerManager.setCurrentChannelId(channel.getId());
        settings.setOldChannel(channel.getId());
        settings.setDefaultGroupId(playlist.getCurrentChannelGroupId());
        hideLostSourceMessage = false;


        if (checkChannel != null) {
            checkChannel.cancel();
        }
        checkChannel = new CheckChannel(activity, playlist);
        checkChannel.setChannelStatusListener(new CheckChannel.ChannelStatus() {
            // Stops the player and sets hideLostSourceMessage, so a following source loss shows no
            // message and starts no countdown.
            public void channelMaintenance(int id) {
                hideLostSourceMessage = true;
                videoPlayer.stop();
                playerStatus = PLAYER_STATUS_MAINTENANCE;
            }

            public void showBanner(String type, Dictionary<String, String> params) {

                if (type.equals("video")) {
                    // Stays 20 when the idle value is missing or not a number; parseInt throws on
                    // null, and the catch keeps the default.
                    int idle = 20;
                    try {
                        idle = Integer.parseInt(params.get("idle"));
                    } catch (Exception e) {

                    }
                    startAdVideo(params.get("url"), idle);

                } else {
                    // Other banner types are shown only while the manual-time banner is not
                    // showing.
                    if (!manualTimeBannerManager.isShowing()) {
                        channelBannerManager.showBanner(type, params);
                    }
                }
            }

            public void onPlay() {
                videoSurface.setVisibility(View.VISIBLE);
                videoAd.stop();
                playNow();
            }

            @Override
            public void onError() {
                videoSurface.setVisibility(View.VISIBLE);
                videoAd.stop();
                playNow();
            }
        });

        Timber.d("checkChannel start");

        checkChannel.checkChannel();
    }


    /**
     * The status is set to CONNECTING before the null check, so it stays CONNECTING when there is
     * no current channel. The previous task is cancelled without interrupting it; its polling loop
     * sees isCancelled on the next pass, and a cancelled AsyncTask does not run onPostExecute.
     */
    void playNow() {
        playerStatus = PLAYER_STATUS_CONNECTING;
        Channel channel = playlist.getCurrentChannel();
        if(channel == null){
            return;
        }
        if (aPlay != null) {
            aPlay.cancel(false);
        }
        Timber.d("Play aPlay prepare");
        aPlay = new asynkPlay(channel.getDefaultStream().getUrl(), channel.getWide());
        aPlay.execute();

        Timber.d("Play aPlay execute");
    }


    @Override
    public void rePlayChannel() {
        if (videoPlayer.isPlayVideo() == false) {
            playChannel();
        }
    }


    @Override
    public void userClickStream(Stream stream) {

        stopPlay();
        videoAd.stop();
        playlist.getCurrentChannelFromGroup().setDefaultStream(stream);
        int bitrate = 500;
        if (playlist.getCurrentChannelFromGroup().getDefaultStream().getBitrate() >= 750) {
            bitrate = 1000;
        }
        settings.setBitrate(bitrate);
        playlist.getCurrentChannel().click();
    }


    @Override
    public void changeCurrentProgram(Channel channel) {
        currentChannelPanel.changeCurrentProgram(channel);
    }


    @Override
    public void updateProgressProgramPanel(Channel channel) {
        currentChannelPanel.updateProgress(channel);
    }


    @Override
    public void checkCurrentProgram() {
        if (stopIfProgramForbidden(playlist.getCurrentChannel()) == NEW_PROGRAM_NOT_FORBIDDEN) {
            playChannel();// if new program is not forbidden
        }
    }


    @Override
    public void clearProgramPanel() {
        currentChannelPanel.clear();
    }


    @Override
    public void updateChannelInfo(Channel channel) {
        currentChannelPanel.changeCurrentChannel(channel);
    }


    @Override
    public void restartHideMenuTimer() {
        startMenuHideTimer();
    }

    @Override
    public void restartHideMiniMenuTimer() {
        startHideMiniMenuTimer();
    }


    // AsyncTask that waits for the player to be ready and plays the url
    private class asynkPlay extends AsyncTask<Object, Object, Boolean> {
        String url;
        boolean wide;

        public asynkPlay(String url, boolean wide) {
            this.url = url;
            this.wide = wide;


        }

        /**
         * Polls up to 10 times at 200 ms intervals, about 2 seconds in all. It returns false when
         * cancelled or when the player is gone; if the player never becomes ready, it stops
         * playback on this background thread and returns false.
         */
        @Override
        protected Boolean doInBackground(Object... params) {
            Boolean res = false;

            boolean videoReadyToPlay = false;

            for (int i = 0; i < 10; i++) {
                if (isCancelled() || videoPlayer == null) {
                    return res;
                }
                if (videoPlayer.isReadyToPlay()) {
                    videoReadyToPlay = true;
                    break;
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                    }
                }
            }

            if (videoReadyToPlay) {
                res = videoPlayer.playUrl(url, wide);
            } else {
                // if after 10 times check playerReady is false
                stopPlay();

            }

            return res;
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            if (bool) {
                playerStatus = PLAYER_STATUS_PLAYING;
            } else {
                playerStatus = PLAYER_STATUS_STOP;

            }

        }
    }


    /**
     * Ticks on the Timer thread with sec starting at 5: the ticks at 0 to 4 s show 5, 4, 3, 2, 1,
     * and at the tick where sec is 0 the timer stops and, if no video is playing, the current
     * channel is played on the UI thread.
     */
    private class AutoRestartTimerRunnable extends TimerTask {

        private int sec = 5;

        /**
         * Read when the task is constructed, so the activity must still be set when
         * startAutoRestartChannel runs.
         */
        private String reconnect_in = activity.getString(R.string.reconnect_in);
        private String secLabel = activity.getString(R.string.sec);

        @Override
        public void run() {

            if (videoPlayer == null || activity == null || activity.isFinishing()) {
                return;
            }

            if (sec > 0) {
                // Captured because sec is decremented before the posted runnable runs on the UI
                // thread.
                final int secLeft = sec;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing() || start_destroy_player) {
                            return;
                        }

                        String timerText = reconnect_in + " " + secLeft + " " + secLabel;
                        sourceLostTimerText.setText(timerText);
                    }
                });

                sec--;
            } else {
                stopAutoRestartChannelTimer();
                if (!videoPlayer.isPlayVideo()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity == null || activity.isFinishing() || start_destroy_player) {
                                return;
                            }
                            Channel channel = playlist.getCurrentChannel();
                            if(channel == null){
                                return;
                            }
                            play(channel);
                        }
                    });
                }

            }


        }
    }


}

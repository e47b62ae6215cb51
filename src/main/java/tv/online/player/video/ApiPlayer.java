/*
 * Plays a network stream through a native OpenMaxPlayer that reads data fetched by a
 * VideoDataThread, and reacts to events from both. initialize builds the data thread, sends it
 * device parameters, starts it, links the player to the thread's native object and binds the
 * layout views. playUrl starts loading, and playback begins when the thread reports FIRST_DATA. In
 * late-start mode (startParamThread), FIRST_DATA only sets threadStarted, and startPlayer begins
 * playback later. The flags isLateStart, threadStarted and isPlay carry this state between calls
 * and callbacks, while view changes are posted through runOnUiThread.
 */
package tv.online.player.video;

import android.app.Activity;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import tv.elvelio.VideoDataThread;
import tv.elvelio.video.OpenMaxPlayer;
import tv.elvelio.video.PlayerListener;
import tv.elvelio.video.VideoListener;
import tv.online.R;
import tv.online.interfaces.PlayerMessageListener;
import tv.online.interfaces.TabListener;

public class ApiPlayer implements VideoPlayer, VideoDataThread.VideoGetterEventListener, PlayerListener, VideoListener {
    Activity activity;
    private VideoDataThread paramThread;

    @Override
    public void videoPlayerChangeStatus(int status) {
        // Only PLAYING is handled. It hides the connection spinner and notifies the message
        // listener, and both steps run on the UI thread because they touch views.
        if (status == PlayerListener.PLAYING) {
            isPlay = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressConnect.setVisibility(View.GONE);
                    if (listener != null)
                        listener.signalStartChannel();
                }
            });
        }
    }

    @Override
    public void onRenderedFirstFrame() {

    }

    /**
     * Last video size from onVideoSizeChanged; a height of zero means no size has been reported
     * yet.
     */
    float textureWidth = 0;
    float textureHeight = 0;

    @Override
    public void onVideoSizeChanged(int width, int height, int type, float aspectRatio) {
        textureWidth = width;
        textureHeight = height;
        updateTextureSize(width, height);
    }

    @Override
    public void buffDone() {

    }

    boolean isReady = false;
    boolean isReadyToPlay;
    ProgressBar progressConnect;
    float density = 1;
    RelativeLayout root_layout;
    PlayerMessageListener listener;
    int menuStatus = VideoPlayer.HIDE_MENU_SIZE;

    /**
     * Applies w0 to the left and right margins and h0 to the top and bottom; the cast needs the
     * surface to sit in a RelativeLayout, or a ClassCastException follows.
     */
    void setMarginWindow(int w0, int h0) {
        RelativeLayout.LayoutParams pr = ((RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams());
        pr.setMargins(w0, h0, w0, h0);
    }

    @Override
    public void changeStatus(int status) {
        // In late-start mode, arriving data only records threadStarted so startPlayer can begin
        // later. Otherwise the surface is attached and playback starts at once. Example:
        // startParamThread(url), then FIRST_DATA sets threadStarted, then startPlayer attaches and
        // plays.
        if (status == VideoDataThread.FIRST_DATA) {
            if (isLateStart) {
                threadStarted = true;
            } else {
                openMaxPlayer.setVideoWindow(mSurfaceView.getHolder());
                openMaxPlayer.play();
            }
        } else if (status == VideoDataThread.SOURCE_LOST_STATE) {
            if (listener != null)
                listener.sourceLost();
        }
    }

    @Override
    public void needRest() {
        // Restarts playback on the same surface: the spinner shows until the next PLAYING status
        // hides it again.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressConnect.setVisibility(View.VISIBLE);
                openMaxPlayer.stop();
                openMaxPlayer.setVideoWindow(mSurfaceView.getHolder());
                openMaxPlayer.play();
            }
        });
    }

    SurfaceView mSurfaceView;
    TabListener tabListener;
    boolean _widescrean = true;
    private OpenMaxPlayer openMaxPlayer;

    @Override
    public void initialize(Activity activity, String profile, String userHash, int udpPort) {
        this.activity = activity;
        // The thread is created and given its parameters before runThread starts it.
        paramThread = new VideoDataThread();
        paramThread.createDataThread(activity);
        paramThread.setParam("app-board", Build.BOARD);
        paramThread.setParam("app-version_code", "76");
        paramThread.setParam("app-android_version", Build.VERSION.RELEASE);
        paramThread.setParam("app-manufacturer", Build.MANUFACTURER);


        // Data goes into a buffer that the native player reads through getNativeObject below.
        paramThread.setTypeOfDataGetting(VideoDataThread.PUT_DATA_IN_BUFFER, 0);
        paramThread.runThread();
        paramThread.setEventListener(this);
        openMaxPlayer = new OpenMaxPlayer();
        openMaxPlayer.initPlayer();
        openMaxPlayer.setDataGetter(paramThread.getNativeObject());
        // This object serves as both the status listener and the video-size listener.
        openMaxPlayer.setVideoPlayerStatusListener(this, this);

        progressConnect = activity.findViewById(R.id.progressBarConnect);
        root_layout = this.activity.findViewById(R.id.rootLayout);


        mSurfaceView = this.activity.findViewById(R.id.video_surface);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                // Tracks the surface lifetime so isReadyToPlay reports whether a display exists to
                // play onto.
                isReadyToPlay = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                isReadyToPlay = false;
            }
        });


        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabListener != null) {
                    tabListener.tab();
                }
            }
        });


    }

    @Override
    public boolean isReadyToPlay() {
        return isReadyToPlay;
    }

    @Override
    public void setScreenZoomType(int type) {

        // Storing the type and then calling updateWindow reapplies sizing with the last known
        // video dimensions.
        screenZoomType = type;
        updateWindow();
    }

    int screenZoomType = VideoPlayer.NORMAL_VIDEO;

    @Override
    public int getScreenZoomType() {
        return screenZoomType;
    }

    public void updateWindow() {
        // Skips resizing until a video size has been reported.
        if (textureHeight != 0)
            updateTextureSize((int) textureWidth, (int) textureHeight);

    }

    boolean isPlay = false;

    @Override
    public void pausePlayer() {

        // Unlike stop, this leaves isPlay and the late-start flags unchanged.
        paramThread.pause();
        openMaxPlayer.stop();

    }

    @Override
    public void stop() {
        // Clearing the late-start flags lets a later playUrl or startParamThread start from a
        // clean state.
        isLateStart = false;
        threadStarted = false;
        openMaxPlayer.stop();
        paramThread.stop();
        isPlay = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressConnect.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public boolean playUrl(String url, boolean wide) {
        // isPlay is set before any data arrives; actual playback waits for FIRST_DATA in
        // changeStatus. The late-start flags are cleared so that FIRST_DATA plays immediately.
        // Always returns true.
        isPlay = true;
        isLateStart = false;
        threadStarted = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressConnect.setVisibility(View.VISIBLE);
            }
        });
        paramThread.loadDataFromUrl(url);
        return true;
    }

    boolean threadStarted = false;
    public boolean isLateStart = false;

    @Override
    public void startPlayer() {
        // If data already arrived in late-start mode, playback starts now. Otherwise isLateStart
        // is cleared so the coming FIRST_DATA starts playback directly in changeStatus.
        if (threadStarted == true) {
            openMaxPlayer.setVideoWindow(mSurfaceView.getHolder());
            openMaxPlayer.play();
        } else {
            isLateStart = false;
        }

    }

    @Override
    public void startParamThread(String url) {
        // Ignores repeat calls while a late start is pending, so the URL is not loaded twice.
        if (isLateStart == false) {
            isLateStart = true;
            paramThread.loadDataFromUrl(url);
        }
    }

    @Override
    public boolean isPlayVideo() {
        return isPlay;
    }

    @Override
    public void destroy() {
        // Destroys the player, which reads from the thread, before destroying the thread.
        openMaxPlayer.destroy();
        paramThread.stopThreadAndDestroy();

    }

    @Override
    public void toggleScreen() {

    }

    @Override
    public void addTabListener(TabListener listener) {
        tabListener = listener;
    }

    /**
     * Ignores the argument and clears whatever listener is set.
     */
    @Override
    public void removeTabListener(TabListener listener) {
        tabListener = null;
    }

    @Override
    public void addPlayerMessageListener(PlayerMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void removePlayerMessageListener(PlayerMessageListener listener) {
        // Ignores the argument and clears the current message listener.
        this.listener = null;
    }

    @Override
    public void appPause() {

    }

    @Override
    public void appResume() {
    }

    @Override
    public void fullSize(int i) {

    }

    private void updateSize(int w, int h) {


    }

    public void updateTextureSize(final int w, final int h) {
        // The activity state is checked both here and inside the runnable, because it can finish
        // between posting and running.
        if (activity == null)
            return;
        if (activity.isFinishing())
            return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null)
                    return;
                if (activity.isFinishing())
                    return;
                updateSize(w, h);
            }
        });

    }
}

/*
 * Drives a native video player identified by the long address that nInit returns, and passes its
 * size and status callbacks on to two listeners. initPlayer must run first, because every later
 * native call passes playerAddress, which stays 0 until then. Frames come from a native getter
 * handle given to setDataGetter; the output goes to the SurfaceHolder set with setVideoWindow.
 * play moves the surface wait and the start onto a background AsyncTask, stop cancels that task
 * and then stops the native player, and destroy releases it.
 */
package tv.elvelio.video;

import android.os.AsyncTask;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

// клас используется для взаимодействия и управления видео плейером (openmax) из джавы в нативку
public class OpenMaxPlayer {
    /**
     * Read by getLibError; holds the link error message when tv_lib fails to load.
     */
    private static String LIBERROR = "";
    private static boolean isLibLoaded = false;
    private static String TAG = "OpenMaxPlayer";

    static  {
        try{
            System.loadLibrary("tv_lib");
            isLibLoaded = true;
        }
        catch (UnsatisfiedLinkError e) {
            LIBERROR = e.getMessage();
            isLibLoaded = false;
            e.printStackTrace();
        }
    }

    /**
     * Native player address from nInit; it is 0 before initPlayer runs or when the library did not
     * load.
     */
    private long playerAddress;
    private SurfaceHolder surfaceHolder;
    private asynkPlay aPlay = null;
    private PlayerListener playerListener; // Listener чтобы слушать изменения в плейере
    private VideoListener videoListener;

    public void initPlayer(){
        if(isLibLoaded)
            playerAddress = nInit();
    }

    public String getLibError(){
        return LIBERROR;
    }

    // отсюда плеер берет данные
    public void setDataGetter(long nativeDataGetter){
        if(isLibLoaded) {
            nSetDataGettingObject(nativeDataGetter, playerAddress);
        }
    }

    public void setVideoPlayerStatusListener(VideoListener vListener, PlayerListener pListener) {
        if(isLibLoaded) {
            // The choice depends only on vListener: null disconnects the native callbacks and
            // anything else connects them, whatever pListener is.
            if(vListener == null)
                nDisConnectCallbacks(playerAddress);
            else
                nConnectCallbacks(playerAddress);
        }

        // Stored even when the library is not loaded, so updateTextureSize and changeStatus still
        // forward if they are called.
        this.videoListener = vListener;
        this.playerListener = pListener;
    }

    public void setVideoWindow(SurfaceHolder holder){
        this.surfaceHolder = holder;
    }

    public void play(){
        // Each call creates a new task and replaces the reference, so stop can cancel only the
        // most recent one.
        aPlay = new asynkPlay();
        aPlay.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void stop(){
        if(aPlay != null) {
            try {
                // cancel(true) interrupts the worker; if it is sleeping in the surface wait, the
                // InterruptedException branch returns false without starting playback.
                aPlay.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e("openMaxPlayer", "nstop = "+playerAddress);

        // Runs after the cancel, so a player that the task already started is stopped as well.
        if(isLibLoaded)
            nstop(playerAddress);
    }

    public int getStatus(){
        if(isLibLoaded)
            return ngetPlayerStatus(playerAddress);

        return -1;
    }

    public void destroy(){
        if(isLibLoaded)
            ndestroy(playerAddress);

    }

    // овтеты из ндк
    public void updateTextureSize(int width, int height){
        if (videoListener != null) {
            // Floating-point division, e.g. 1920 by 1080 gives about 1.778; rotation is always
            // passed as 0, and a height of 0 gives Infinity rather than an exception.
            videoListener.onVideoSizeChanged(width, height, 0, (float) width / height);
        }
    }

    public void changeStatus(int status){

        // Only PLAYING also fires onRenderedFirstFrame, and it does so on every change to PLAYING.
        if (status == PlayerListener.PLAYING)
            if (videoListener != null) {
                videoListener.onRenderedFirstFrame();
            }

        if(playerListener != null)
            playerListener.videoPlayerChangeStatus(status);
    }

    private native void nplay(long playerId);

    private native void nstop(long playerId);

    private native int ngetPlayerStatus(long playerId);

    private native long nInit();

    private native void nSetDataGettingObject(long nativeDataGetter, long playerId);

    private native void ndestroy(long playerId);

    private native void nsetSurface(Surface surface, long playerId);

    private native long nConnectCallbacks(long playerId);

    private native long nDisConnectCallbacks(long playerId);


    private class asynkPlay extends AsyncTask<Object, Object, Boolean>{
        @Override
        protected Boolean doInBackground(Object... arg0) {
            Log.e("openMaxPlayer", "nplay = "+playerAddress);
            if(isLibLoaded) {
                if (surfaceHolder!= null){
                    // несколько попыток дождаться валидной поверхности
                    int attempts = 3;
                    do {
                        if(surfaceHolder.getSurface().isValid()) {
                            // The surface is set before nplay so the player has an output when it
                            // starts.
                            nsetSurface(surfaceHolder.getSurface(), playerAddress);
                            nplay(playerAddress);
                            return true;
                        }
                        try {
                            Thread.sleep(200);
                            attempts--;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return false;
                        }
                    } while (attempts > 0);

                    Log.e(TAG, "Surface is not valid!!!!");
                }
                else
                    Log.e(TAG, "Holder is null!!!!");
            }
            // Also returned when the holder is null or the surface never became valid;
            // onPostExecute ignores the result.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }
}

/*
 * Wraps Android's MediaPlayer to play a URL on a SurfaceView and reports progress through the
 * Events listener. playUrl builds a fresh player via initPlayer, sets the source and prepares it
 * asynchronously; onPrepared then attaches the surface and starts. stop releases the player and
 * sets it to null, after which the position and duration getters return -1.
 */
package tv.online.player.video;

import android.media.MediaPlayer;
import android.view.SurfaceView;

public class StandartPlayer {
    private SurfaceView view;
    private MediaPlayer player;

    public interface Events {
        void onPlayerError(String msg);

        void onPlayingDone();

        void onStart();
    }

    public Events listener = null;

    void initPlayer() {
        // Releases any previous player, so repeated playUrl calls do not keep old instances alive.
        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (listener != null)
                    listener.onPlayingDone();
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The player can be null here if stop ran before preparation finished.
                if (player != null) {
                    player.setDisplay(view.getHolder());
                    player.start();
                    if (listener != null)
                        listener.onStart();
                }
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null)
                    listener.onPlayerError("Error " + what + ":" + extra);
                // Returning false makes MediaPlayer also call the completion listener, so
                // onPlayingDone follows an error.
                return false;
            }
        });
    }

    public int getVideoDuration() {
        if (player != null)
            return player.getDuration();
        return -1;
    }

    public int getCurrentPosition() {
        if (player != null)
            return player.getCurrentPosition();
        return -1;
    }

    public void playUrl(String url, SurfaceView view) {

        try {
            initPlayer();
            // The view must be stored before prepareAsync, because onPrepared reads it.
            this.view = view;
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource or prepareAsync is reported as an error with the
            // exception's message.
            if (listener != null) {
                listener.onPlayerError(e.getMessage());
            }
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
    }
}

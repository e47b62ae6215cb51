/*
 * Plays a video ad on a SurfaceView through StandartPlayer and keeps a once-a-second countdown in
 * a TextView while it plays, with an idle gap between ads. playAd starts playback only once the
 * idle period after the last completed ad has passed. The player's onStart starts the countdown;
 * completion or error calls stop, which hides both views, stops the player and ends the countdown.
 * Each step is forwarded to the Events listener when one is set. setTextView and setVideoView must
 * be called before playAd or stop, since both views are used without null checks.
 */
package tv.online.ad;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import tv.online.player.video.StandartPlayer;

public class VideoAd {
    private TextView adTextView;
    private SurfaceView adVideoView;
    /**
     * Idle gap in ms, overwritten on every playAd call.
     */
    private int adVideoIdle = 0;
    /**
     * Earliest time another ad may play; it starts at 0 and moves only on completion, so an ad
     * that fails does not delay the next one.
     */
    private long nextAdVideoShowTime = 0;
    private Disposable timerDispos = null;
    private StandartPlayer adPlayer;
    public VideoAd.Events listener = null;

    public VideoAd() {
        adPlayer = new StandartPlayer();
        adPlayer.listener = new StandartPlayer.Events() {
            @Override
            public void onPlayingDone() {
                // With 15 idle minutes, the next ad may play 900000 ms after this one finishes.
                nextAdVideoShowTime = System.currentTimeMillis() + adVideoIdle;
                stop();
                if (listener != null) {listener.onPlayingDone();}
            }

            @Override
            public void onPlayerError( String msg) {
                stop();
                if (listener != null) {listener.onErrorPlaying();}
            }

            @Override
            public void onStart() {
                if (listener != null) {listener.onStartPlayingAd();}
                startTimer();
            }
        };
    }

    public void setTextView(TextView atv) {
        adTextView = atv;
    }

    public void setVideoView(SurfaceView apv) {
        adVideoView = apv;
    }

    /**
     * Returns true only when playback was requested; the idle value is stored even on refusal and
     * sets the gap after the next completed ad.
     */
    public boolean playAd(String link, int minutesIdle) {
        adVideoIdle = minutesIdle * 60 * 1000;
        if (nextAdVideoShowTime < System.currentTimeMillis()) {
            adVideoView.setVisibility(View.VISIBLE);
            adPlayer.playUrl("http://media.example" + link, adVideoView);
            return true;
        }
        return false;
    }

    public void stop() {
        adTextView.setVisibility(View.GONE);
        adVideoView.setVisibility(View.GONE);
        adPlayer.stop();
        stopTimer();
    }

    private void stopTimer() {
        if (timerDispos != null) {
            timerDispos.dispose();
        }
    }

    private void startTimer() {
        adTextView.setVisibility(View.VISIBLE);
        adTextView.setText("");
        // Disposing first leaves only one countdown running if onStart fires again.
        stopTimer();
        // Ticks every second, with the first after 1 s, on a computation thread, and delivers them
        // on the main thread because they update the TextView.
        timerDispos = Observable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()) // Run on UI thread
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        long length = adPlayer.getVideoDuration();
                        long time = adPlayer.getCurrentPosition();
                        // No text is shown until the player reports a positive duration. With
                        // 30000 and position 12500, remains is 17500 and integer division shows 17
                        // seconds.
                        if (length > 0) {
                            long remains = length - time;
                            String txt = "Реклама: " + remains/1000 + " сек.";
                            adTextView.setText(txt);
                            if (listener != null) {listener.onTimerTick(remains);}
                        }
                    }
                });

    }

    public interface Events {
        void onStartPlayingAd();
        void onPlayingDone();
        void onErrorPlaying();
        void onTimerTick(long time);
    }
}

/*
 * Base for Robolectric tests of PlayerActivity. Before each test it starts or resets
 * StandInService and stores a user hash and login in OkeanSettings, so the player starts as a
 * logged-in user would reach it. Subclasses then call startPlayer or startPlaying and check the
 * result through the channel list, the count of recorded service requests and simulated key
 * presses. After each test a player that is still alive is taken down and the service is reset
 * again.
 */
package tv.online.player;

import static org.robolectric.Shadows.shadowOf;
import static tv.online.Host.waitFor;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.online.DeviceSurface;
import tv.online.OceanApp;
import tv.online.OkeanSettings;
import tv.online.R;
import tv.online.playlist.Channel;
import tv.stub.StandInService;

/** Starts PlayerActivity as a logged-in user would reach it, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestBase {
    /**
     * One instance per JVM, returned by StandInService.start(); requests() counts entries in its
     * request log.
     */
    protected StandInService service;
    protected OkeanSettings settings;
    protected ActivityController<PlayerActivity> controller;
    protected PlayerActivity activity;

    /**
     * start() reloads the service data from disk and clears the request log, so request counts
     * begin at zero in each test; the settings must be written before any activity is built.
     */
    @Before
    public void setUpService() throws Exception {
        service = StandInService.start();
        settings = new OkeanSettings(OceanApp.instance);
        settings.setUserHash("5f2b9c1e7a3d4f60");
        settings.setUserLogin("demo");
    }

    @After
    public void closePlayer() throws Exception {
        // Skips the teardown when the test never started the player, or when the activity has
        // already been destroyed, so the lifecycle is not driven twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        // Resets the service again, so data a test changed through data() and streams it set down
        // do not carry over into the next test.
        StandInService.start();
    }

    /** Starts the player and the device's part of its video surface. */
    protected PlayerActivity startPlayer() {
        // setup() drives the activity through create, start and resume, so the layout exists
        // before the views are looked up below.
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        activity = controller.get();
        // Runs only after setup(), because video_surface can be found only once the layout is
        // inflated.
        DeviceSurface.create(activity.findViewById(R.id.video_surface));
        return activity;
    }

    /** Starts the player and waits until the playlist has loaded and the given stream plays. */
    protected PlayerActivity startPlaying(int streamId) {
        startPlayer();
        // The adapter's first row shows that the playlist answer has been received and bound.
        waitFor("playlist", () -> list().getCount() > 0);
        // times 1 waits for the stream's first request, which is the one a fresh start makes.
        waitPlaying(streamId, 1);
        return activity;
    }

    protected ListView list() {
        return activity.findViewById(R.id.channelsList);
    }

    protected Channel row(int position) {
        return (Channel) list().getAdapter().getItem(position);
    }

    /**
     * The list is a synchronizedList that service threads append to; Collections.frequency
     * iterates it, so the iteration must hold the list's own lock.
     */
    protected int requests(String request) {
        synchronized (service.requests) {
            return Collections.frequency(service.requests, request);
        }
    }

    /** Waits for the given stream's n-th request and for the player to report playing. */
    protected void waitPlaying(int streamId, int times) {
        View connecting = activity.findViewById(R.id.progressBarConnect);
        // The text matches the "METHOD host path" entries the service records, for example "GET
        // tv-service.example /stream/1011". The wait ends once that entry appears at least times
        // times and the connecting bar is hidden, so times 2 waits for a reconnect.
        waitFor("stream " + streamId, () -> requests("GET tv-service.example /stream/" + streamId) >= times
                && connecting.getVisibility() == View.GONE);
    }

    protected void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Runs the main-thread work the key handlers posted, so the test can check its effects
        // right after key() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

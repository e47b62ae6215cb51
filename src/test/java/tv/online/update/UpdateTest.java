/*
 * Tests how the app reacts when the service's update answer carries a higher version_code. Started
 * from MainActivity, the app hands the download URL to an installed updater app; if that app is
 * missing but INSTALL_PACKAGES is granted, it downloads /updater.apk and then opens
 * ApkUpdateActivity; with neither, it opens ApkUpdateActivity with the URL and fetches nothing. In
 * the player, a version found at start returns to MainActivity. A version found by the periodic
 * check waits for the next bus event. The class reuses PlayerTestBase's service, logged-in
 * settings and helpers.
 */
package tv.online.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.online.Host.waitFor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ProgressBar;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import tv.online.R;
import tv.online.login.MainActivity;
import tv.online.player.PlayerActivity;
import tv.online.player.PlayerTestBase;
import tv.online.utils.Bus.BusEvents;
import tv.online.utils.Bus.RxBus;
import tv.updater.ApkUpdateActivity;

public class UpdateTest extends PlayerTestBase {

    @After
    public void resetSchedulers() {
        // Removes the scheduler handler that the periodic-check test installs, so later tests use
        // RxJava's real schedulers.
        RxJavaPlugins.reset();
    }

    private MainActivity startWithNewVersion() throws Exception {
        // The data is changed before the activity is built, so the check made during setup()
        // already gets the new version_code in the update.json answer.
        service.data().put("version_code", 77);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent next(android.app.Activity activity) {
        // getNextStartedActivity removes the intent from Robolectric's queue, while
        // peekNextStartedActivity leaves it there. The waits therefore use peek, and this helper
        // takes the intent afterwards.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newVersionStartsTheInstalledUpdaterApp() throws Exception {
        PackageInfo updater = new PackageInfo();
        updater.packageName = "tv.updater";
        // Registers a package named tv.updater with Robolectric's package manager, so the app
        // finds the updater app installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(updater);
        MainActivity activity = startWithNewVersion();
        waitFor("updater", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = next(activity);
        assertEquals("tv.updater.action.INSTALL", intent.getAction());
        assertEquals("tv.updater.MainActivity", intent.getComponent().getClassName());
        assertEquals("https://updates.example/okeantv.apk", intent.getStringExtra("tv.updater.extra.EXTRA_URL"));
    }

    @Test
    public void newVersionDownloadsTheUpdaterWhenInstallingIsAllowed() throws Exception {
        // No tv.updater package is installed here, so the permission alone decides the path
        // tested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INSTALL_PACKAGES);
        MainActivity activity = startWithNewVersion();
        waitFor("built-in update", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(service.requests.contains("GET tv-service.example /updater.apk"));
        // A progress of 100 shows that the download of the updater APK ran to its end.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
        File saved = new File(activity.getExternalCacheDir(), "updater.apk");
        assertTrue(saved.length() > 0);
        assertEquals(ApkUpdateActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void newVersionOpensTheBuiltInUpdaterOtherwise() throws Exception {
        MainActivity activity = startWithNewVersion();
        waitFor("built-in update", activity::isFinishing);
        Intent intent = next(activity);
        assertEquals(ApkUpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://updates.example/okeantv.apk", intent.getStringExtra("download_url"));
        // The fallback path starts ApkUpdateActivity without fetching the updater APK first.
        assertFalse(service.requests.contains("GET tv-service.example /updater.apk"));
    }

    @Test
    public void playerChecksEveryTwoHoursAndUpdatesOnTheNextBusEvent() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Each computation scheduler RxJava hands out is now this TestScheduler, so timed work
        // runs only when advanceTimeBy moves its clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        startPlaying(1011);
        assertFalse(activity.isFinishing());

        // The version changes only after the player is already playing, so the check made at start
        // saw the old value.
        service.data().put("version_code", 77);
        clock.advanceTimeBy(2, TimeUnit.HOURS);
        // Two update.json requests mean one at start plus one after the two hours have passed.
        waitFor("second check", () -> requests("POST tv-service.example /update.json") == 2);
        tv.online.Host.advance(100);
        // The second answer has arrived, yet the player keeps running: the update it found waits
        // for a bus event.
        assertFalse(activity.isFinishing());

        RxBus.INSTANCE.publish(BusEvents.ConnectionStatusChanged.INSTANCE);
        // The player is already finishing right after publish returns, so it acts on the event
        // before publish returns.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void newVersionAtPlayerStartReturnsToMainActivity() throws Exception {
        // Set before the player starts, so the check made at start already sees the new version
        // and the player returns to MainActivity.
        service.data().put("version_code", 77);
        startPlayer();
        waitFor("main activity", activity::isFinishing);
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity instanceof PlayerActivity);
    }
}

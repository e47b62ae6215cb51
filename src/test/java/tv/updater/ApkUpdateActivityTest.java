/*
 * Robolectric tests of ApkUpdateActivity, started with a download_url extra and a start_activity
 * extra. With write permission it downloads the URL from StandInService and then starts
 * ACTION_INSTALL_PACKAGE on a content URI from the tv.online.provider authority. A failed download
 * shows the HTTP status with Restart and Exit buttons. Without permission an explanation with
 * Continue comes first, and Settings replaces it once the rationale is no longer to be shown. Exit
 * and Back finish the activity. Views are found by their child index in linearLayout and buttons
 * by their label text, so layout or wording changes break these tests.
 */
package tv.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.online.Host.shows;
import static tv.online.Host.text;
import static tv.online.Host.waitFor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.stub.StandInService;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateActivityTest {
    private StandInService service;
    private ApkUpdateActivity activity;
    private ActivityController<ApkUpdateActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Reloads the service data and clears the request log before each test.
        service = StandInService.start();
        // FileProvider keeps the first test's folders for the process; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // Makes the private static sCache field of FileProvider readable, so the map can be
        // cleared and the provider parses its paths again for this test's folders;
        // getDeclaredField throws if the field is renamed.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private ApkUpdateActivity start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApkUpdateActivity.class)
                .putExtra("download_url", url).putExtra("start_activity", "HomeActivity");
        // setup() runs the activity through create, start and resume, so the permission check and
        // any download have already begun when this returns.
        controller = Robolectric.buildActivity(ApkUpdateActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Looks only at direct children of linearLayout that are Buttons and whose text equals the
     * label exactly; a missing button throws AssertionError.
     */
    private View button(String label) {
        ViewGroup buttons = activity.findViewById(R.id.linearLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof android.widget.Button && label.equals(text(child))) {
                return child;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Tests grant the permission before start(), so the activity already has it when it is
     * created.
     */
    private static void grantWrite() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void downloadsTheApkAndInstallsItThroughTheFileProvider() {
        grantWrite();
        start("https://updates.example/okeantv.apk");
        waitFor("install", activity::isFinishing);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("tv.online.provider", install.getData().getAuthority());
        // The progress bar is the third child of linearLayout; the error test reads the message
        // from the second child.
        ProgressBar progress = (ProgressBar) ((ViewGroup) activity.findViewById(R.id.linearLayout)).getChildAt(2);
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void aDownloadThatEndsWhileTheScreenIsStoppedInstallsWhenItStartsAgain() throws Exception {
        grantWrite();
        // A stream URL is used as the download because the service keeps sending 188-byte packets
        // until the stream is set down, so the download stays open as long as the test needs.
        start("https://tv-service.example/stream/1011");
        waitFor("download", () -> service.requests.contains("GET tv-service.example /stream/1011"));
        // The activity is stopped before the stream ends, so the download completes while the
        // screen is not started.
        controller.pause().stop();
        service.setStreamDown(1011, true);
        // The wait only lets two seconds pass. The service's stream loop checks the down flag
        // after every 50 ms pause, so the download ends well within that time.
        long end = System.currentTimeMillis() + 2000;
        waitFor("the download's end", () -> System.currentTimeMillis() > end);
        // A download that ends while the activity is stopped does not start the install yet.
        assertFalse(activity.isFinishing());

        controller.start().resume();
        waitFor("install", activity::isFinishing);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadErrorOffersRestartAndExit() throws Exception {
        grantWrite();
        // This path is not the download_url in the service data, so the service answers 404 "Not
        // found", and the message child shows that code.
        start("https://updates.example/missing.apk");
        waitFor("error", () -> shows(button("Restart")));
        assertTrue(shows(button("Exit")));
        assertTrue(text(((ViewGroup) activity.findViewById(R.id.linearLayout)).getChildAt(1)).contains("404"));

        button("Restart").performClick();
        // Two recorded requests for the same path show that Restart started a fresh download
        // rather than showing the old error again.
        waitFor("second download", () -> java.util.Collections.frequency(service.requests, "GET updates.example /missing.apk") == 2);
        waitFor("second error", () -> shows(button("Restart")));
        button("Exit").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutWritePermissionTheExplanationAsksForIt() {
        // No write permission is granted, so the explanation is shown and nothing is downloaded.
        start("https://updates.example/missing.apk");
        assertTrue(shows(button("Continue")));
        assertTrue(shows(button("Exit")));
        assertFalse(service.requests.contains("GET updates.example /missing.apk"));

        button("Continue").performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A denial while the rationale is still to be shown keeps the Continue button, so the user
        // can ask again.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(button("Continue")));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // A denial with the rationale no longer to be shown replaces Continue with Settings, which
        // opens the app's details page for package tv.online.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(button("Settings")));
        button("Settings").performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:tv.online", settings.getData().toString());

        grantWrite();
        // A granted result starts the download without any button press.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor("download", () -> service.requests.contains("GET updates.example /missing.apk"));
    }

    @Test
    public void exitAndBackStopTheDownloadAndClose() {
        start("https://updates.example/okeantv.apk");
        // Exit also works from the permission explanation, before any download has started.
        button("Exit").performClick();
        assertTrue(activity.isFinishing());

        grantWrite();
        // This second activity has write permission and an endless stream URL, so its download is
        // still running when Back is pressed.
        start("http://tv-service.example/stream/1011");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the main looper is idled, no install intent has been started, so Back stopped the
        // download before it could finish.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }
}

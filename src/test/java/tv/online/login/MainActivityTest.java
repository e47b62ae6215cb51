/*
 * Drives MainActivity under Robolectric against StandInService. It covers the update check on
 * start, the licence dialog, login validation and errors, and the jump straight to PlayerActivity
 * when a token is saved. setUp builds OkeanSettings on the application instance, which is how
 * tests seed a token or read what the login stored. Requests reach the service on background
 * threads, so the tests wait with Host.waitFor rather than only idling the looper.
 */
package tv.online.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.online.Host.shows;
import static tv.online.Host.text;
import static tv.online.Host.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import tv.online.OceanApp;
import tv.online.OkeanSettings;
import tv.online.R;
import tv.online.player.PlayerActivity;
import tv.stub.StandInService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInService service;
    private OkeanSettings settings;

    @Before
    public void setUp() throws Exception {
        service = StandInService.start();
        settings = new OkeanSettings(OceanApp.instance);
    }

    @After
    public void tearDown() throws Exception {
        // Clears any IO scheduler handler a test installed so it cannot leak into the next test,
        // and starts the service again for tests that stopped it.
        RxJavaPlugins.reset();
        StandInService.start();
    }

    private MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume to a visible state.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    private MainActivity startToLogin(Intent intent) {
        MainActivity activity = start(intent);
        // The login form appears only after the update check's answer arrives off the main thread.
        waitFor("login screen", () -> activity.findViewById(R.id.loginFormOk) != null);
        return activity;
    }

    private void login(MainActivity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.userLoginField)).setText(login);
        ((EditText) activity.findViewById(R.id.userPasswordField)).setText(password);
        ((Button) activity.findViewById(R.id.loginFormOk)).performClick();
        // Runs the work the click posted, so local validation messages can be asserted straight
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateCheckOfTheLatestVersionLeadsToLogin() {
        TestScheduler network = new TestScheduler();
        // With a TestScheduler as the IO scheduler, the update request is held until
        // triggerActions, which lets the test see the loading view and the checking text first.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        Intent launcher = OceanApp.instance.getPackageManager().getLaunchIntentForPackage("tv.online");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = start(launcher);
        assertTrue(shows(activity.findViewById(R.id.loadingView)));
        assertEquals(activity.getString(R.string.check_), text(activity.findViewById(R.id.info_text)));
        // Resetting before the trigger means work scheduled afterwards uses the real IO scheduler,
        // while actions already queued on network still run.
        RxJavaPlugins.reset();
        network.triggerActions();
        waitFor("login screen", () -> activity.findViewById(R.id.loginFormOk) != null);
        // The service records each request as its method, host and path.
        assertTrue(service.requests.contains("POST tv-service.example /update.json"));
    }

    @Test
    public void updateCheckErrorShowsRestartWhichChecksAgain() {
        // With the service down, the update check fails and the restart button and error text
        // show.
        service.stop();
        MainActivity activity = start(new Intent());
        waitFor("error", () -> shows(activity.findViewById(R.id.restart_button)));
        assertEquals(activity.getString(R.string.download_update_error), text(activity.findViewById(R.id.info_text)));
        assertTrue(shows(activity.findViewById(R.id.text)));

        service = restart();
        // Clicking restart must show the loading view and hide the error text before the check is
        // repeated.
        activity.findViewById(R.id.restart_button).performClick();
        assertTrue(shows(activity.findViewById(R.id.loadingView)));
        assertFalse(shows(activity.findViewById(R.id.text)));
        waitFor("login screen", () -> activity.findViewById(R.id.loginFormOk) != null);
    }

    private static StandInService restart() {
        // Turns start's checked exception into an AssertionError so that it can be called from an
        // expression.
        try {
            return StandInService.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void savedTokenSkipsLoginToThePlayer() {
        settings.setUserHash("5f2b9c1e7a3d4f60");
        MainActivity activity = start(new Intent());
        // Finishing shows that the next activity was started, and the stored token means no login
        // screen appears.
        waitFor("player", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void licenceOkIsStoredAndCancelCloses() {
        MainActivity activity = startToLogin(new Intent());
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(licence.isShowing());
        licence.findViewById(R.id.license_button_ok).performClick();
        assertFalse(licence.isShowing());
        assertTrue(settings.isAgreeWithLicense());

        MainActivity again = startToLogin(new Intent());
        // Getting the same dialog object back means no new licence dialog opened once agreement
        // was stored.
        assertTrue(ShadowDialog.getLatestDialog() == licence);

        settings.setAgreeWithLicense(false);
        MainActivity third = startToLogin(new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.license_button_cancel).performClick();
        // Cancel finishes only the activity whose dialog it is, and the two earlier activities
        // stay open.
        assertTrue(third.isFinishing());
        assertFalse(again.isFinishing() || activity.isFinishing());
    }

    @Test
    public void knownUserLogsInToThePlayer() {
        MainActivity activity = startToLogin(new Intent());
        login(activity, "demo", "demo");
        waitFor("player", activity::isFinishing);
        assertEquals("5f2b9c1e7a3d4f60", settings.getUserHash());
        assertEquals("demo", settings.getUserLogin());
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginErrorsAreShown() {
        MainActivity activity = startToLogin(new Intent());
        View status = activity.findViewById(R.id.userInfoStatus);

        login(activity, "", "demo");
        assertEquals("Login is empty", text(status));
        login(activity, "demo", "");
        assertEquals("Password is empty", text(status));
        // Empty fields are rejected locally, so no login request reaches the service.
        assertFalse(service.requests.contains("POST login-service.example /login"));

        login(activity, "demo", "wrong");
        waitFor("401 text", () -> text(status).equals("Wrong login or password"));
        assertEquals(activity.getColor(R.color.colorRed), ((android.widget.TextView) status).getCurrentTextColor());
        // A wrong password shows the message in red and stores no token.
        assertFalse(settings.isHaveUserHash());

        // Stopping the service turns the next login into the connection error message.
        service.stop();
        login(activity, "demo", "demo");
        waitFor("internet error", () -> text(status).equals(activity.getString(R.string.error_internet_connection)));
    }

    @Test
    public void soundpadModelLogsInThroughTheMiniLogin() {
        // The soundpad model gets the compact login layout, lin1, with the same validation and the
        // same token.
        ShadowBuild.setModel("soundpad");
        MainActivity activity = startToLogin(new Intent());
        assertTrue(shows(activity.findViewById(R.id.lin1)));
        login(activity, "demo", "");
        assertEquals("Password is empty", text(activity.findViewById(R.id.userInfoStatus)));
        login(activity, "demo", "demo");
        waitFor("player", activity::isFinishing);
        assertEquals("5f2b9c1e7a3d4f60", settings.getUserHash());
    }

    @Test
    public void restartMessageFromThePlayerShowsOnLogin() {
        // An intent carrying these extras shows its message in the login status line.
        Intent intent = new Intent().putExtra("restartSettings", 2).putExtra("restartMessage", "Your subscription has expired");
        MainActivity activity = startToLogin(intent);
        assertEquals("Your subscription has expired", text(activity.findViewById(R.id.userInfoStatus)));
    }
}

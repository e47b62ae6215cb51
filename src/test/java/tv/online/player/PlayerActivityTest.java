/*
 * Drives PlayerActivity against StandInService. It covers playlist groups and channel rows, stream
 * choice by saved channel and bitrate, access denial, and retries after failures. It also covers
 * remote keys, favourites, the per-channel check answers, lost sources, forbidden programs, the
 * port dialog and the connection mark. Tests change the service's data before starting and judge
 * playback by the stream requests the service records. Network work runs on background threads, so
 * its results are awaited with waitFor, while the app's timers are moved on with advance.
 */
package tv.online.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.online.Host.advance;
import static tv.online.Host.shows;
import static tv.online.Host.text;
import static tv.online.Host.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.online.R;
import tv.online.login.MainActivity;
import tv.online.utils.Bus.BusEvents;
import tv.online.utils.Bus.RxBus;
import tv.stub.StandInService;

public class PlayerActivityTest extends PlayerTestBase {

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void playlistLoadsGroupsChannelsAndPlaysTheFirstChannel() throws Exception {
        // With cut_icon naming /images/102.png, the cache is expected to hold 101_101 and 104_104
        // but no 102_102.
        service.data().put("cut_icon", "/images/102.png");
        startPlaying(1011);
        // All four channels are in the first group, All channels, and News holds one.
        assertEquals(4, list().getCount());
        assertTrue(shows(view(R.id.group_switch)) && shows(view(R.id.programLayout)) && !shows(view(R.id.mini_menu)));
        assertEquals(101, settings.getOldChannel());
        assertEquals("1", text(view(R.id.curentChannelNumber)));
        assertTrue(text(view(R.id.rootProgramName)).contains("Morning news"));
        assertEquals("All channels", text(view(R.id.name_group)));
        // arrow_right and DPAD_RIGHT step forward through the groups, and arrow_left steps back.
        view(R.id.arrow_right).performClick();
        assertEquals("News", text(view(R.id.name_group)));
        assertEquals(1, list().getCount());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Movies", text(view(R.id.name_group)));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Favourites", text(view(R.id.name_group)));
        view(R.id.arrow_left).performClick();
        assertEquals("Movies", text(view(R.id.name_group)));

        waitFor("icons cached", () -> new File(activity.getCacheDir(), "101_101").exists()
                && new File(activity.getCacheDir(), "104_104").exists());
        assertFalse(new File(activity.getCacheDir(), "102_102").exists());
    }

    @Test
    public void savedChannelPlaysAndTheSavedBitrateChoosesTheStream() {
        settings.setOldChannel(102);
        startPlaying(1021);
        // The first activity is torn down before the second one starts against the same settings.
        controller.pause().stop().destroy();

        settings.setOldChannel(101);
        settings.setBitrate(5000);
        // With bitrate 5000 stored, channel 101 plays its stream 1012 rather than 1011.
        startPlaying(1012);
    }

    @Test
    public void deniedAccessReturnsToLoginWithTheServiceMessage() {
        // This token differs from the one the login returns. The service refuses it, so the player
        // sends the user back to MainActivity with the message and clears the token.
        settings.setUserHash("0c8e1d2f3a4b5c6d");
        startPlayer();
        waitFor("login", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your subscription has expired", next.getStringExtra("restartMessage"));
        assertFalse(settings.isHaveUserHash());
    }

    @Test
    public void playlistIsLoadedAgainAfterANetworkErrorOrABrokenAnswer() throws Exception {
        service.stop();
        startPlayer();
        // Real time passes so that the first playlist request fails against the stopped service
        // before it is started again.
        Thread.sleep(1000);
        service = StandInService.start();
        assertEquals(0, list().getCount());
        waitFor("playlist retried", () -> list().getCount() == 4);

        controller.pause().stop().destroy();
        // Without groups the playlist answer is broken, and groups is put back after a second so
        // that a later retry succeeds.
        Object groups = service.data().remove("groups");
        startPlayer();
        waitFor("broken answer", () -> requests("POST tv-service.example /playerdata.json") == 2);
        Thread.sleep(1000);
        service.data().put("groups", groups);
        waitFor("playlist loaded again", () -> list().getCount() == 4);
    }

    @Test
    public void remoteBrowsesTheMenuAndPlaysTheFocusedChannel() {
        startPlaying(1011);
        // 15 s without input hides the channel list.
        advance(15000);
        assertFalse(shows(list()));

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(shows(list()));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(row(1).isFocused());
        key(KeyEvent.KEYCODE_DPAD_UP);
        // Up from row 1 reaches row 0 and then wraps to the last row, 3, which is channel 104 with
        // stream 1041.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(row(3).isFocused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitPlaying(1041, 1);
        assertTrue(row(3).isCurrent());

        // BACK closes the list, and INFO toggles the mini menu.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shows(list()));
        key(KeyEvent.KEYCODE_INFO);
        assertTrue(shows(view(R.id.mini_menu)));
        key(KeyEvent.KEYCODE_INFO);
        assertFalse(shows(view(R.id.mini_menu)));

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        key(KeyEvent.KEYCODE_INFO);
        // A mini menu opened over the list hides after 5 s and leaves the list showing.
        advance(5000);
        assertFalse(shows(view(R.id.mini_menu)));
        assertTrue(shows(list()));
    }

    @Test
    public void channelUpAndDownSwitchChannelsWithTheMiniMenu() {
        startPlaying(1011);
        advance(15000);
        // With the list hidden, DPAD_DOWN switches channel instead of moving focus: from channel 1
        // it wraps to channel 4, and CHANNEL_DOWN from 4 wraps back to 1.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitPlaying(1041, 1);
        assertTrue(shows(view(R.id.mini_menu)));
        assertEquals("4.", text(view(R.id.mini_menu).findViewById(R.id.channelNumber)));
        key(KeyEvent.KEYCODE_CHANNEL_DOWN);
        waitPlaying(1011, 2);
        advance(5000);
        assertFalse(shows(view(R.id.mini_menu)));
    }

    @Test
    public void numberKeysPickAChannelAfterTheTimeoutOrOk() {
        startPlaying(1011);
        key(KeyEvent.KEYCODE_2);
        // Each typed digit fills one of three places shown as underscores.
        assertEquals("2__", text(view(R.id.channelnum)));
        // The number is taken 2000 ms after the last digit, here channel 2 with stream 1021.
        advance(2000);
        waitPlaying(1021, 1);
        assertFalse(shows(view(R.id.channelnum)));

        key(KeyEvent.KEYCODE_1);
        // OK takes the number at once.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        waitPlaying(1011, 2);
    }

    @Test
    public void backHidesMessagesThenExitsOnTheSecondPress() {
        startPlaying(1011);
        advance(15000);
        // A message shows after 15 s, and the first BACK only hides it.
        waitFor("message", () -> shows(view(R.id.userMessage)));
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(shows(view(R.id.userMessage)));
        assertFalse(activity.isFinishing());

        key(KeyEvent.KEYCODE_BACK);
        // The second BACK warns with a toast, and only the third exits.
        assertEquals(activity.getString(R.string.exit_from_program), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouritesAreStarredListedAndKept() {
        startPlaying(1011);
        // The list is still open here, so DPAD_DOWN moves focus to row 1 and BOOKMARK stars
        // channel 102.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_BOOKMARK);
        assertTrue(row(1).isPreffered());
        // Favourites are stored in UserInfo under StarList as ids, each followed by a comma.
        assertEquals("102,", activity.getSharedPreferences("UserInfo", 0).getString("StarList", ""));

        // From All channels, arrow_left wraps to the last group, Favourites.
        view(R.id.arrow_left).performClick();
        assertEquals("Favourites", text(view(R.id.name_group)));
        assertEquals(1, list().getCount());
        assertEquals(102, row(0).getId());

        controller.pause().stop().destroy();
        startPlaying(1011);
        // The star survives a restart of the activity.
        assertTrue(row(1).isPreffered());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // A key-down with repeat count 21 stands for a held ENTER, which unstars the focused row.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 21));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertFalse(row(1).isPreffered());
        // Touching a row's star toggles it directly.
        row(2).getView().findViewById(R.id.star).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(row(2).isPreffered());
        assertEquals("103,", activity.getSharedPreferences("UserInfo", 0).getString("StarList", ""));
        row(2).clickStar();
        // When the last star is removed, the key is removed too rather than left empty.
        assertFalse(activity.getSharedPreferences("UserInfo", 0).contains("StarList"));
    }

    @Test
    public void channelCheckMessagesMaintenanceNewStreamsAndRemoval() throws Exception {
        JSONObject checks = service.data().getJSONObject("checks");
        // Sets the per-channel check answers. Channel 102 is under maintenance with a message.
        // Channel 103 lacks its stream but offers a new one, 1035. Channel 104 is removed.
        checks.put("102", new JSONObject("{\"channel\": {\"maintenance\": true, \"message\": \"Works on the line\"}, \"banner\": {}}"));
        checks.put("103", new JSONObject("{\"channel\": {\"nostream\": true, \"streams\": [{\"id\": 1035, \"bitrate\": 800}]}, \"banner\": {}}"));
        checks.put("104", new JSONObject("{\"channel\": {\"remove\": true}, \"banner\": {}}"));
        startPlaying(1011);
        assertEquals("Welcome to News One", text(view(R.id.userMessage)));

        row(1).click();
        waitFor("maintenance", () -> text(view(R.id.userMessage)).equals("Works on the line"));
        // Maintenance shows its message and requests no stream.
        assertEquals(0, requests("GET tv-service.example /stream/1021"));

        row(2).click();
        waitPlaying(1035, 1);
        assertEquals(0, requests("GET tv-service.example /stream/1031"));

        row(3).click();
        waitFor("removed", () -> list().getCount() == 3);
        // After the removal the list shrinks to three and channel 101 plays again, its second
        // start, hence the 2.
        waitPlaying(1011, 2);
    }

    @Test
    public void removingTheLastChannelPlaysNothing() throws Exception {
        // Only the first channel remains, and its check removes it.
        service.data().put("channels", new org.json.JSONArray().put(service.data().getJSONArray("channels").get(0)));
        service.data().getJSONObject("checks").put("101", new JSONObject("{\"channel\": {\"remove\": true}, \"banner\": {}}"));
        startPlayer();
        waitFor("removed", () -> requests("POST tv-service.example /checkchannel.json") == 1 && list().getCount() == 0);
        long end = System.currentTimeMillis() + 1000;
        // Waits a real second so that any late stream request would have been recorded.
        waitFor("the player's answer", () -> System.currentTimeMillis() > end);
        assertEquals(0, requests("GET tv-service.example /stream/1011"));
    }

    @Test
    public void aFailingChannelCheckStillPlays() throws Exception {
        // A check answer that is not an object must not stop playback.
        service.data().getJSONObject("checks").put("101", "not an object");
        startPlaying(1011);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void lostSourceShowsTheCountdownAndReconnects() {
        startPlaying(1011);
        // With the stream marked down, the test expects the source-lost layout and its countdown.
        service.setStreamDown(1011, true);
        waitFor("source lost", () -> shows(view(R.id.sourcelostlayout))
                && text(view(R.id.source_lost_timer_text)).startsWith("reconnect in"));
        assertEquals(activity.getString(R.string.Source_lost_text), text(view(R.id.sourceLost)));
        // Under xhdpi the density is 2, so 24 sp text measures 48 px.
        assertEquals(24 * 2, ((android.widget.TextView) view(R.id.sourceLost)).getTextSize(), 0.5f);
        assertTrue(text(view(R.id.source_lost_timer_text)).endsWith(" sec"));
        service.setStreamDown(1011, false);
        waitFor("reconnected", () -> !shows(view(R.id.sourcelostlayout)));
        waitPlaying(1011, 3);
        // the ended readings leave the service's sockets alone
        row(1).click();
        waitPlaying(1021, 1);
    }

    @Test
    public void aForbiddenProgramStopsPlaybackUntilTheNextProgram() throws Exception {
        // The fourth channel, 104, gets a first program marked upd_inactive followed by another
        // program, and its stream must not be requested while the first program is current.
        service.data().getJSONArray("channels").getJSONObject(3).getJSONArray("programs")
                .put(0, new org.json.JSONArray("[-600, 12, \"Adult film\", \"upd_inactive\"]"))
                .put(1, new org.json.JSONArray("[12, 3600, \"Cartoons\"]"));
        settings.setOldChannel(104);
        startPlayer();
        waitFor("forbidden", () -> text(view(R.id.sourceLost)).equals(activity.getString(R.string.forbidden_program)));
        assertEquals(0, requests("GET tv-service.example /stream/1041"));
        assertTrue(text(view(R.id.rootProgramName)), text(view(R.id.rootProgramName)).contains("Adult film"));
        assertTrue(text(view(R.id.futurePrograms)).contains("Cartoons"));
        // the program guide's timer looks at the programs every 10 s
        waitFor("next program", 35000, () -> requests("GET tv-service.example /stream/1041") == 1);
        waitPlaying(1041, 1);
        assertTrue(text(view(R.id.rootProgramName)).contains("Cartoons"));
    }

    @Test
    public void channel951OpensThePortDialog() {
        settings.setUdpPort(1234);
        startPlaying(1011);
        // Typing 951 and then OK opens the port dialog instead of a channel, filled with the
        // stored UDP port.
        key(KeyEvent.KEYCODE_9);
        key(KeyEvent.KEYCODE_5);
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText port = dialog.findViewById(R.id.portText);
        assertEquals("1234", port.getText().toString());
        dialog.findViewById(R.id.portcancelbutton).performClick();
        assertFalse(dialog.isShowing());

        key(KeyEvent.KEYCODE_9);
        key(KeyEvent.KEYCODE_5);
        key(KeyEvent.KEYCODE_1);
        // 951 followed by the 2000 ms timeout opens the dialog too, and portButton saves the
        // unchanged 1234.
        advance(2000);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotNull(again.findViewById(R.id.portButton));
        again.findViewById(R.id.portButton).performClick();
        assertFalse(again.isShowing());
        assertEquals(1234, settings.getUdpPort());
    }

    @Test
    public void internetMarkFollowsTheConnection() {
        startPlaying(1011);
        View mark = view(R.id.internet_status);
        assertFalse(shows(mark));
        // Bus events alone switch the mark on and off.
        RxBus.INSTANCE.publish(BusEvents.ConnectionError.INSTANCE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(mark));
        RxBus.INSTANCE.publish(BusEvents.ConnectionSuccess.INSTANCE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shows(mark));

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A connectivity broadcast with no active network shows the mark, and restoring the saved
        // network info hides it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shows(mark));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shows(mark));

        // A failing request after a channel switch shows the mark as well.
        service.stop();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor("mark", () -> shows(mark));
    }
}

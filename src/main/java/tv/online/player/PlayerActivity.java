/*
 * Full-screen TV player screen that routes remote-control keys and touches to PlayerManager and
 * ties background helpers to its lifecycle. onCreate stores the screen size in PlayerVars, starts
 * the player and shows a HiDialog. onResume starts the update checker, the bus subscription and
 * the internet watcher, and onPause stops them again and finishes the activity. dispatchKeyEvent
 * is the central input path: most keys act on ACTION_UP, and the same key means different things
 * depending on whether the channel menu is visible. A reported new version hands control to
 * MainActivity.
 */
package tv.online.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Calendar;
import java.util.TimeZone;

import tv.online.FoullscreenActivity;
import tv.online.MessageManager;
import tv.online.OkeanSettings;
import tv.online.PlayerVars;
import tv.online.R;
import tv.online.dialogs.HiDialog;
import tv.online.dialogs.SettingsDialog;
import tv.online.login.MainActivity;
import tv.online.update.UpdateChecker;
import tv.online.utils.Bus.RxBus;
import tv.online.utils.InternetStatusWatcher;
import tv.online.utils.SystemInfo;

public class PlayerActivity extends FoullscreenActivity implements UpdateChecker.Events
{
    private static String TAG = "Player Activity";

    Calendar calendar;

    private MessageManager messageManager;
    private PlayerManager playerManager;
    private OkeanSettings settings;
    private SettingsDialog settingsDialog;

    private Activity activity;

    /**
     * 1000*60*60*6 = 21,600,000 ms, which is six hours and well within int range.
     */
    private final int updatePeriod = 1000 * 60 * 60 * 6;//6h in msec
    /**
     * 1000*60*5 = 300,000 ms, which is five minutes; the next constant has the same value.
     */
    private final int checkActivityPeriod = 1000 * 60 * 5;
    private final int waitUserConfirmActive = 1000 * 60 * 5;
    /**
     * Set to 1 when Enter in the menu started a channel; dispatchTouchEvent then swallows the next
     * touch ACTION_UP once.
     */
    private int flagNoHideMenu = 0;
    /**
     * Repeat count of the held Enter key, used to tell a long press (more than 20 repeats) from a
     * short one.
     */
    private int enterButtonDownRepeat = 0;
    View internetStatus;

    private UpdateChecker updateChecker = new UpdateChecker();
    private InternetStatusWatcher internetStatusWatcher = new InternetStatusWatcher();

    private Disposable busDispose = null;

    protected void onCreate(final Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_tv);

        internetStatus = findViewById(R.id.internet_status);
        settings = new OkeanSettings(this);

        calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));



        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The display size in pixels is stored in the static PlayerVars fields.
        PlayerVars.SCREEN_WIDTH = size.x;
        PlayerVars.SCREEN_HEIGHT = size.y;

        playerManager = new PlayerManager();
        playerManager.initPlayer(this, SystemInfo.getBoardInfo());

        messageManager = MessageManager.getInstance(this);

        activity = this;

        HiDialog dialog = new HiDialog(this);
        dialog.show();

        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingDialog();
            }
        });

    }

    /**
     * Everything started in onResume is stopped here. finish() then ends the activity, so leaving
     * the screen destroys the player rather than keeping it paused.
     */
    protected void onPause()
    {
        super.onPause();
        if(busDispose!=null)
            busDispose.dispose();
        playerManager.stopCallBacks();
        playerManager.destroyPlayer();
        finish();
        updateChecker.stop();
        updateChecker.setListener(null);
        internetStatusWatcher.stop();
    }

    protected void onResume()
    {
        super.onResume();

        // The listener is attached before start, which is the reverse of the teardown order in
        // onPause.
        updateChecker.setListener(this);
        updateChecker.start();

        initBus();

        internetStatusWatcher.start(this);
        // The observer is bound to this activity's lifecycle. The status view is shown only for
        // CONNECTION_DOWN and hidden for any other value.
        internetStatusWatcher.getInternetStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if(status == InternetStatusWatcher.Companion.getCONNECTION_DOWN()) {
                    internetStatus.setVisibility(View.VISIBLE);
                }else {
                    internetStatus.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    protected void onDestroy()
    {
        super.onDestroy();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (flagNoHideMenu == 1) {
                flagNoHideMenu = 0;
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Time of the last back press that only showed the exit toast; 0 means there has been none
     * yet.
     */
    long timeBackButton = 0;

    @Override
    public void onBackPressed() {
        // A second press within 5000 ms exits. A press at t sets the mark, and a press at t+3000
        // gives t+5000 > t+3000, so it calls super. Because the mark starts at 0, the first press
        // always shows the toast.
        if(timeBackButton + 5000 > System.currentTimeMillis()) {
            super.onBackPressed();
        }else {
            timeBackButton = System.currentTimeMillis();
            Toast.makeText(this, R.string.exit_from_program, Toast.LENGTH_SHORT).show();
        }
    }

    ///BUS EVENTS
    private void initBus(){
        // Any event on the bus, whatever its type, triggers an update attempt; onPause disposes
        // this subscription.
        busDispose = RxBus.INSTANCE.getEvents().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                updateChecker.tryToUpdate();
            }
        });
    }

    /**
     * A new dialog is built only if none is showing, so repeated Menu presses don't stack dialogs.
     * Dismiss and cancel both refresh the playlist.
     */
    private void showSettingDialog(){
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new SettingsDialog(this);
            settingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    playerManager.refreshPlaylist();
                }
            });
            settingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    playerManager.refreshPlaylist();
                }
            });
            settingsDialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Keys are consumed while the activity is finishing, so none reaches PlayerManager.
        if(isFinishing()) {
            return true;
        }

        if(event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                showSettingDialog();
            }
            return true;
        }

        // These codes star the focused channel only while the full menu is shown. Otherwise they
        // fall through to the checks below, and from there to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BOOKMARK
                || event.getKeyCode() == 304
                || event.getKeyCode() == 1003
                || event.getKeyCode() == 239
                || event.getKeyCode() == KeyEvent.KEYCODE_DEL
                || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {//add to favorite
            if (playerManager.isMenuVisible()) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    playerManager.clickFocusChannelStar();
                }
                return true;
            }
        }




        // Long press of Enter: each ACTION_DOWN updates the repeat count. An ACTION_UP after more
        // than 20 repeats stars the focused channel and returns before the click handling below. A
        // short press resets the count and continues to the center/enter block.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { //enter
            if (event.getAction() == KeyEvent.ACTION_DOWN)
                enterButtonDownRepeat = event.getRepeatCount();
            if (event.getAction() == KeyEvent.ACTION_UP && enterButtonDownRepeat > 20) {
                playerManager.clickFocusChannelStar();
                enterButtonDownRepeat = 0;
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP)
                enterButtonDownRepeat = 0;
        }

        // On release, the order of priority is: first a pending typed channel number; then the
        // open menu, which plays the focused channel or closes the menu if that returns false;
        // then a retry of playback when the source is lost or locked; else opening the menu.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {

                if (playerManager.needPlayNumberChannel()) {
                    playerManager.playCurrentNumberChannel();
                } else if (playerManager.isMenuVisible()) {
                    if (playerManager.playFocusChannel()) {
                        flagNoHideMenu = 1;
                    } else {
                        playerManager.showMenu(false);
                    }
                } else {
                    if (playerManager.getPlayerStatus() == playerManager.PLAYER_STATUS_SOURCELOST
                            || playerManager.getPlayerStatus() == playerManager.PLAYER_STATUS_LOCKED
                            ) {
                        playerManager.playChannel();
                    } else {
                        playerManager.showMenu(true);
                    }
                }
            }
            return true;
        }

        // Up and down depend on menu state. With the menu closed they switch channel (up +1, down
        // -1) and show the mini menu; with it open they move the focus within the list.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && !playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.clickNextOrPreviousChannelWithStars(1);
                if (!playerManager.isMenuVisible()) {
                    playerManager.showMiniMenu(true);
                }
            }
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && !playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.clickNextOrPreviousChannelWithStars(-1);
                if (!playerManager.isMenuVisible()) {
                    playerManager.showMiniMenu(true);
                }
            }
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.upFocusChannel();
            }
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.downFocusChannel();
            }
            return true;
        }

        // Left and right act only while the menu is visible; otherwise they reach the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.selectPrevGroup();
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && playerManager.isMenuVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.selectNextGroup();
            }
            return true;
        }

        // Channel and page keys switch channel whatever the menu state, with the opposite sign to
        // the D-pad: channel up passes -1 and channel down passes +1.
        if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {//channel up
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.clickNextOrPreviousChannelWithStars(-1);
                if (!playerManager.isMenuVisible()) {
                    playerManager.showMiniMenu(true);
                }
            }
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {//channel down
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.clickNextOrPreviousChannelWithStars(1);
                if (!playerManager.isMenuVisible()) {
                    playerManager.showMiniMenu(true);
                }
            }
            return true;
        }

        // Digit keys map to 0–9 by their offset from KEYCODE_0, so KEYCODE_7 gives 7. The Enter
        // block above plays the number when needPlayNumberChannel is true.
        if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                int number = event.getKeyCode() - KeyEvent.KEYCODE_0;
                playerManager.clickNumberButton(number);
            }
            return true;
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_INFO || event.getKeyCode() == 307) {//info
            if (event.getAction() == KeyEvent.ACTION_UP) {
                playerManager.toggleMiniMenu();
            }
            return true;
        }
        // Back on release first closes any menu, then hides messages. Back events not consumed
        // here go to the default dispatch, which leads to onBackPressed and its double-press exit.
        if (event.getKeyCode() ==
                KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_UP) {
                if(playerManager.isMenuVisible() || playerManager.isMiniMenuVisible()) {
                    playerManager.showMenu(false);
                    return true;
                }
                if(messageManager.isNeedHideMessage()) {
                    messageManager.hideAllMessages();
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onStartUpdate(boolean firstRun) {

    }

    /**
     * A newer version hands control to MainActivity and closes the player.
     */
    @Override
    public void onNewVersion(String version) {
        Intent goToMainActivity = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(goToMainActivity);
        finish();
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onLatestVersion() {

    }

}

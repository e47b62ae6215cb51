/*
 * Tests parent control through SettingsDialog and PinDialog. It covers turning control on with a
 * new PIN, locked channels asking for the PIN, the default PIN, and changing or disabling control
 * only after the current PIN is given. PINs are entered in one of two ways: by clicking the
 * dialog's digit buttons, found by searching its view tree for their labels, or by sending number
 * key-ups to the dialog. The main looper is idled after each digit so the dialog handles one digit
 * before the next arrives.
 */
package tv.online.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.online.Host.shows;
import static tv.online.Host.text;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tv.online.R;
import tv.online.dialogs.PinDialog;
import tv.online.dialogs.SettingsDialog;

public class ParentControlTest extends PlayerTestBase {

    /**
     * A depth-first search that returns the first view of the given class, which must also have
     * the given text when text is non-null. The text test casts to TextView, so a text needs a
     * TextView class. Returns null when nothing matches.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static PinDialog pinDialog() {
        return (PinDialog) ShadowDialog.getLatestDialog();
    }

    /** Enters a PIN with the dialog's buttons. */
    private static void pressPin(PinDialog dialog, String pin) {
        // Idles first so that work posted while the dialog opened has run before the first click.
        shadowOf(Looper.getMainLooper()).idle();
        for (char digit : pin.toCharArray()) {
            find(dialog.getWindow().getDecorView(), Button.class, String.valueOf(digit)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Enters a PIN with the remote's number keys. */
    private static void typePin(PinDialog dialog, String pin) {
        for (char digit : pin.toCharArray()) {
            // Number key codes are consecutive, so KEYCODE_0 plus the digit gives its key: '7'
            // gives KEYCODE_7. Only digits are valid.
            dialog.onKeyUp(KeyEvent.KEYCODE_0 + digit - '0', new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + digit - '0'));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String title(PinDialog dialog) {
        return text(dialog.findViewById(R.id.title));
    }

    private SettingsDialog openSettings() {
        activity.findViewById(R.id.settings).performClick();
        return (SettingsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void parentControlIsEnabledWithANewPinAndLocksChannels() {
        startPlaying(1011);
        SettingsDialog settingsDialog = openSettings();
        CheckBox parent = settingsDialog.findViewById(R.id.parentCheckbox);
        assertFalse(parent.isChecked());
        // The PIN-change button shows only while parent control is on.
        assertFalse(shows(settingsDialog.findViewById(R.id.save_button)));

        parent.performClick();
        PinDialog newPin = pinDialog();
        assertEquals(activity.getString(R.string.dialog_pin_title_new_pin), title(newPin));
        // The box stays unchecked until a new PIN has been entered.
        assertFalse(parent.isChecked());
        pressPin(newPin, "1234");
        assertTrue(parent.isChecked());
        assertTrue(settings.isParentControlEnabled());
        assertEquals("1234", settings.getParentPass());
        assertTrue(shows(settingsDialog.findViewById(R.id.save_button)));
        settingsDialog.findViewById(R.id.config_close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Row 2 is channel 103, whose stream is 1031, and it now carries the lock mark.
        assertTrue(shows(row(2).getView().findViewById(R.id.lockImg)));
        row(2).click();
        PinDialog unlock = pinDialog();
        assertEquals(activity.getString(R.string.dialog_pin_title), title(unlock));
        assertTrue(shows(activity.findViewById(R.id.parentChannel)));
        typePin(unlock, "0000");
        assertTrue(unlock.isShowing());
        // A wrong PIN leaves the dialog up and requests no stream.
        assertEquals(0, requests("GET tv-service.example /stream/1031"));
        typePin(unlock, "1234");
        assertFalse(unlock.isShowing());
        waitPlaying(1031, 1);
    }

    @Test
    public void defaultPinUnlocksAndTheCirclesShowTheDigits() {
        // Only control is enabled here and no PIN is set, so starting on channel 103 asks for a
        // PIN, and 0000 is expected to unlock it.
        settings.enableParentControl(true);
        settings.setOldChannel(103);
        startPlayer();
        tv.online.Host.waitFor("pin", () -> ShadowDialog.getLatestDialog() instanceof PinDialog);
        PinDialog unlock = pinDialog();
        View root = unlock.getWindow().getDecorView();
        pressPin(unlock, "00");
        ViewGroup circles = unlock.findViewById(R.id.circles);
        // After two digits the circles mark their positions: the second active, the third next and
        // the fourth plain.
        assertEquals(R.drawable.pin_sircle_active, shadowOf(circles.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pin_sircle_next, shadowOf(circles.getChildAt(2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.pin_sircle, shadowOf(circles.getChildAt(3).getBackground()).getCreatedFromResId());
        // The first ImageButton in the dialog removes one digit, moving next back to the second
        // circle, and C clears all digits, moving next to the first circle.
        find(root, ImageButton.class, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.pin_sircle_next, shadowOf(circles.getChildAt(1).getBackground()).getCreatedFromResId());
        find(root, Button.class, "C").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.pin_sircle_next, shadowOf(circles.getChildAt(0).getBackground()).getCreatedFromResId());
        pressPin(unlock, "0000");
        waitPlaying(1031, 1);
    }

    @Test
    public void disablingAndChangingThePinAskForTheCurrentPin() {
        settings.enableParentControl(true);
        settings.setNewParentPass("1234");
        startPlaying(1011);
        // The menu key opens the settings dialog, as the settings button does.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        SettingsDialog settingsDialog = (SettingsDialog) ShadowDialog.getLatestDialog();
        CheckBox parent = settingsDialog.findViewById(R.id.parentCheckbox);
        assertTrue(parent.isChecked());

        settingsDialog.findViewById(R.id.save_button).performClick();
        PinDialog old = pinDialog();
        // Changing the PIN first asks for the previous one, and the dialog stays open when 9999 is
        // rejected.
        assertEquals(activity.getString(R.string.dialog_pin_title_prew_pin), title(old));
        pressPin(old, "9999");
        assertTrue(old.isShowing());
        pressPin(old, "1234");
        assertFalse(old.isShowing());
        PinDialog change = pinDialog();
        assertEquals(activity.getString(R.string.dialog_pin_title_new_pin), title(change));
        pressPin(change, "5678");
        assertEquals("5678", settings.getParentPass());

        // Unchecking asks for the current PIN, which is now 5678, so the old 1234 is refused and
        // control stays on.
        parent.performClick();
        PinDialog check = pinDialog();
        pressPin(check, "1234");
        assertTrue(check.isShowing());
        assertTrue(parent.isChecked());
        assertTrue(settings.isParentControlEnabled());
        pressPin(check, "5678");
        assertFalse(parent.isChecked());
        assertFalse(settings.isParentControlEnabled());
        // With control off, the change button hides again.
        assertFalse(shows(settingsDialog.findViewById(R.id.save_button)));
    }
}

/*
 * Holds the PIN being typed, and whether on-screen buttons may take focus, as observable fields
 * for the layout to bind to. Each digit is appended to the PIN. When the PIN is exactly four
 * characters long, it is handed to the listener together with the owning dialog.
 */
package tv.online.dialogs;

import android.app.Dialog;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

public class PinDialogViewModel extends ViewModel {
    public ObservableField<String> pin = new ObservableField<>("");
    public ObservableBoolean isEnableFocus = new ObservableBoolean(true);
    private PinDialog.DialogEvents listener;
    private int mode = PinDialog.CHECK_PIN_MODE;
    private Dialog dialog;

    public PinDialogViewModel(Dialog dialog){
        this.dialog = dialog;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(PinDialog.DialogEvents listener) {
        this.listener = listener;
    }

    public void addPinNumber(String number) {
        pin.set(pin.get() + number);
        // Fires only at a length of exactly four; a fifth digit gives "12345" and no call, so the
        // PIN has to be cleared between attempts. setListener must run before the fourth digit
        // arrives, or this call throws NullPointerException.
        if (pin.get().length() == 4) {
            listener.enteredPin(dialog, pin.get());
        }
    }

    public void clearPin() {
        pin.set("");
    }

    public void removeLastNum() {
        String curPin = pin.get();
        // An empty PIN is left as it is.
        if (curPin.length() > 0)
            pin.set(curPin.substring(0, curPin.length() - 1));
    }

    public void disableButtonsFocus(){
        isEnableFocus.set(false);
    }

    public void enableButtonsFocus(){
        isEnableFocus.set(true);
    }
}

/*
 * Fullscreen four-digit PIN prompt whose digits live in a PinDialogViewModel bound to the
 * dialog_pin_code layout. Number keys append a digit and take focus away from the on-screen
 * buttons; arrow keys give it back. When the fourth digit arrives, the view model calls the
 * DialogEvents listener. The listener either dismisses the dialog or calls setError, which shakes
 * the layout and clears the PIN for another try. A title set before onCreate is kept in title and
 * applied once the binding exists.
 */
package tv.online.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import tv.online.R;
import tv.online.databinding.DialogPinCodeBinding;

public class PinDialog extends CustomDialog {

    /**
     * String resource id kept until the binding exists; onCreate applies it.
     */
    int title;
    DialogPinCodeBinding binding;
    public static final int CHECK_PIN_MODE = 1;
    public static final int CHANGE_PIN_MODE = 2;
    /**
     * Created with this dialog, so the view model can pass the same instance to the listener.
     */
    private PinDialogViewModel viewModel = new PinDialogViewModel(this);

    public PinDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated through DataBindingUtil rather than setContentView(int), so the binding and its
        // title view can be reached afterwards.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_pin_code, null, false);
        setContentView(binding.getRoot());
        binding.setVm(viewModel);
        binding.title.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        title = resId;
        // Before onCreate the binding is null, so only the field is updated and onCreate applies
        // it later.
        if (binding != null) binding.title.setText(resId);
    }

    public void setError(String error){
        // translationX of 10 with CycleInterpolator(7) swings the root left and right seven times
        // over the animation's default duration.
        binding.getRoot().animate().translationX(10).setInterpolator(new CycleInterpolator(7));
        // The PIN is cleared so the next four digits form a fresh attempt.
        viewModel.clearPin();
    }

    /**
     * Mode is handed to the view model before showing; the expected values are CHECK_PIN_MODE or
     * CHANGE_PIN_MODE.
     */
    public void show(int mode) {
        viewModel.setMode(mode);
        show();
    }

    @Override
    public void show() {
        // Every show starts with an empty PIN, even when the same dialog is shown again.
        viewModel.clearPin();
        // The window stays non-focusable while it is shown. Then its own system UI visibility is
        // reapplied and the flag cleared, so it takes key input again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setListener(DialogEvents listener) {
        viewModel.setListener(listener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Digit keys are consumed here. For example, pressing 1, 2, 3, 4 builds "1234", and the
        // fourth press fires the listener.
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                viewModel.addPinNumber("0");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_1:
                viewModel.addPinNumber("1");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_2:
                viewModel.addPinNumber("2");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_3:
                viewModel.addPinNumber("3");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_4:
                viewModel.addPinNumber("4");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_5:
                viewModel.addPinNumber("5");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_6:
                viewModel.addPinNumber("6");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_7:
                viewModel.addPinNumber("7");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_8:
                viewModel.addPinNumber("8");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_9:
                viewModel.addPinNumber("9");
                viewModel.disableButtonsFocus();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                // Arrow keys give focus back to the on-screen buttons and still go to default
                // handling, so focus can move.
                viewModel.enableButtonsFocus();
                return super.onKeyUp(keyCode, event);
            default:
                return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Called with this dialog each time the PIN reaches four digits; the handler may dismiss it or
     * cast it back to pass to setError.
     */
    public interface DialogEvents {
        void enteredPin(Dialog dialog, String pin);
    }
}

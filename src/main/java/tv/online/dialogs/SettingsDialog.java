/*
 * Settings dialog with a parental-control checkbox and a save button that changes the PIN. Every
 * checkbox click goes through a PinDialog: turning control off needs the current PIN, and turning
 * it on asks for a new one. The click is reverted at once, so the box only changes when the PIN
 * step succeeds. enableParentControl both toggles the save button and writes the state to
 * OkeanSettings. Saving first checks the current PIN, then opens a second dialog that takes the
 * new one.
 */
package tv.online.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import tv.online.OkeanSettings;
import tv.online.R;

public class SettingsDialog extends CustomDialog {
    private CheckBox parentControlCheckBox;
    private OkeanSettings settings;
    private View changePassBox;
    private Button saveButton;

    public SettingsDialog(Context context) {
        super(context);
        settings = new OkeanSettings(context);
    }

    public SettingsDialog(Context context, int themeResId) {
        super(context, themeResId);
        settings = new OkeanSettings(context);
    }

    protected SettingsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        settings = new OkeanSettings(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings);
        saveButton = findViewById(R.id.save_button);
        parentControlCheckBox = findViewById(R.id.parentCheckbox);
        parentControlCheckBox.setChecked(settings.isParentControlEnabled());
        // Writes the stored value back, so opening the dialog leaves the setting unchanged while
        // syncing the save button to it.
        enableParentControl(settings.isParentControlEnabled());
        setViewsListener();
    }


    private void enableParentControl(boolean enabled) {
        // The save button, which changes the PIN, is visible only while control is on.
        if (enabled) saveButton.setVisibility(View.VISIBLE);
        else saveButton.setVisibility(View.GONE);
        settings.enableParentControl(enabled);
    }

    private void setViewsListener() {
        parentControlCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reflects the click, so unchecked here means the user tried to
                // turn control off.
                if (!parentControlCheckBox.isChecked()) {
                    PinDialog dialog = new PinDialog(getContext());
                    dialog.setTitle(R.string.dialog_pin_title);
                    dialog.setListener(new PinDialog.DialogEvents() {
                        @Override
                        public void enteredPin(final Dialog dialog, String pin) {
                            // A match with the stored PIN turns control off and closes the prompt;
                            // a mismatch keeps control on and shakes the prompt for another try.
                            if (settings.getParentPass().equals(pin)) {
                                parentControlCheckBox.setChecked(false);
                                enableParentControl(false);
                                dialog.dismiss();
                            } else {
                                parentControlCheckBox.setChecked(true);
                                ((PinDialog) dialog).setError("Wrong pin");
                            }
                        }
                    });
                    dialog.show();
                    // Reverts the click at once; the box only ends up unchecked through the
                    // matching-PIN branch above.
                    parentControlCheckBox.setChecked(true);
                } else {
                    PinDialog dialog = new PinDialog(getContext());
                    dialog.setTitle(R.string.dialog_pin_title_new_pin);
                    dialog.setListener(new PinDialog.DialogEvents() {
                        @Override
                        public void enteredPin(Dialog dialog, String pin) {
                            // Whatever four digits were entered become the stored PIN, and control
                            // is then switched on.
                            settings.setNewParentPass(pin);
                            parentControlCheckBox.setChecked(true);
                            enableParentControl(true);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Reverts the click; if the PIN dialog closes before four digits are entered,
                    // control stays off.
                    parentControlCheckBox.setChecked(false);
                }
            }
        });
        findViewById(R.id.config_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinDialog preDialog = new PinDialog(getContext());
                preDialog.setTitle(R.string.dialog_pin_title_prew_pin);
                preDialog.setListener(new PinDialog.DialogEvents() {
                    @Override
                    public void enteredPin(Dialog dialog, String pin) {
                        // The old PIN must match before the new-PIN dialog opens, and the first
                        // dialog is dismissed before the second one is shown.
                        if (settings.getParentPass().equals(pin)) {
                            dialog.dismiss();
                            PinDialog changeDialog = new PinDialog(getContext());
                            changeDialog.setTitle(R.string.dialog_pin_title_new_pin);
                            changeDialog.setListener(new PinDialog.DialogEvents() {
                                @Override
                                public void enteredPin(Dialog dialog, String pin) {
                                    // The entered PIN replaces the stored one; parental control
                                    // stays on.
                                    settings.setNewParentPass(pin);
                                    dialog.dismiss();
                                }
                            });
                            changeDialog.show();
                        } else {
                            ((PinDialog) dialog).setError("Wrong pin");
                        }
                    }
                });
                preDialog.show();

            }
        });
    }
}

/*
 * License prompt that can't be cancelled. Accepting stores the agreement in OkeanSettings and
 * closes the dialog; declining finishes the host activity.
 */
package tv.online.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tv.online.OkeanSettings;
import tv.online.R;

public class LicenseDialog extends CustomDialog {
    /**
     * The cancel handler casts this to Activity, so the dialog must be built with an Activity
     * context or that click throws ClassCastException.
     */
    Context context;
    Button cancel;
    Button ok;
    OkeanSettings settings;
    TextView text;
    public LicenseDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        settings = new OkeanSettings(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.license_dialog_layout);
        // Back presses and outside touches do nothing, which leaves the two buttons as the only
        // way out.
        setCancelable(false);
        text = findViewById(R.id.license_text);
        cancel = findViewById(R.id.license_button_cancel);
        ok = findViewById(R.id.license_button_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setAgreeWithLicense(true);
                LicenseDialog.this.dismiss();
            }
        });
        // OK gets initial focus, so accepting takes one key press.
        ok.requestFocus();
    }
}

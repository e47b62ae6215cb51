/*
 * Greeting dialog that shows the installed version name and a close button. show compares the
 * installed version code with ver and asks OkeanSettings whether the dialog for ver was already
 * seen. It records ver as seen on every call to show, whether or not the dialog appeared.
 */
package tv.online.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import tv.online.OkeanSettings;
import tv.online.R;

public class HiDialog extends CustomDialog {
    private OkeanSettings settings;
    private int ver = 70; // Код версии приложения, в которой показывается диалог
    public HiDialog(Context context) {
        super(context);
        settings = new OkeanSettings(context);
    }

    public HiDialog(Context context, int themeResId) {
        super(context, themeResId);
        settings = new OkeanSettings(context);
    }

    protected HiDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        settings = new OkeanSettings(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dilaog_hi);

        findViewById(R.id.config_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView)findViewById(R.id.ver)).setText("Версия " + getAppVersionName());

        // Focus starts on the close button, so a single key press can dismiss the dialog.
        findViewById(R.id.config_close_button).requestFocus();
    }

    private String getAppVersionName() {
        try {
            // Flags 0 asks only for basic package info. Any lookup failure yields an empty name,
            // so the label then shows just the prefix.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return pInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }
    private int getAppVersion() {
        int v = 0;
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
             // v stays 0 on failure, which never equals ver, so the dialog is not shown in that
             // case.
             v = pInfo.versionCode;
        } catch (Exception e) {
        }
        return v;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        if(ver == getAppVersion() && ! settings.isSawHiDialog(ver)){
            super.show();
        }

        // ver is recorded even when the version check failed. If settings keep the value, a later
        // install of that version skips the dialog as well.
        settings.sawHiDialog(ver);
    }
}

/*
 * Base for the app's dialogs. It keeps the soft keyboard hidden and draws the window fullscreen
 * over the status bar. Only the one-argument constructor also removes the title bar.
 */
package tv.online.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CustomDialog extends Dialog {

    public CustomDialog(@NonNull Context context) {
        super(context);
        // requestFeature has to come before any content is set. Dialogs built with a theme or a
        // cancel listener keep whatever title their theme gives.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate, so they are already in place when
        // subclasses set their content afterwards.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        super.onCreate(savedInstanceState);
        if(getWindow().getDecorView() != null) {
            // SYSTEM_UI_FLAG_FULLSCREEN also hides the status bar at the view level, in addition
            // to the window flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}

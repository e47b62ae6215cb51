/*
 * Base activity that keeps its window fullscreen and records whether it is running.
 * setImmersiveMode sets the fullscreen flags when isFullscreen is true. It runs in onCreate,
 * whenever a system UI visibility change clears the fullscreen bit, and as this Runnable posted
 * through the Handler after focus returns or a volume key is pressed. The state field becomes
 * RUNNING in onStart and STOP in onSaveInstanceState.
 */
package tv.online;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Базовый класс активити, содержит установку Immersive mode
 * */
public class FoullscreenActivity extends AppCompatActivity  implements Runnable {

    /**
     * Values for the state field; they are public static but not final.
     */
    public static int RUNNING = 0;
    public static int STOP = 1;

    /**
     * Posts this activity as a Runnable; calling removeCallbacks before each post keeps at most
     * one run pending.
     */
    private Handler _handler = new Handler();
    public boolean isFullscreen = true;

    public int state = STOP;

    public int getState(){
        return  state;
    }

    @Override
    public void onStart() {
        super.onStart();
        state = RUNNING;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        state = STOP;
    }

    public void setImmersiveMode() {
        // A subclass can set isFullscreen to false to skip every flag change.
        if(!isFullscreen)
            return;

        View decorView = getWindow().getDecorView();

        if (decorView != null) {
            decorView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void run() {
        setImmersiveMode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Each press pushes the pending run back, e.g. presses 200 ms apart run it once, 500
            // ms after the last press.
            _handler.removeCallbacks(this);
            _handler.postDelayed(this, 500);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean b) {
        if (b) {
            _handler.removeCallbacks(this);
            _handler.postDelayed(this, 300);
        } else {
            // Losing focus cancels any pending run.
            _handler.removeCallbacks(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Reacts only when the fullscreen bit is cleared; the change made by
                        // setImmersiveMode sets the bit again, so it does not trigger another
                        // pass.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            setImmersiveMode();
                        }

                        Log.e("ss", "visibility "+visibility);
                    }
                });
    }
}

/*
 * Controls the text overlays of one activity: a small message, a large message panel with a
 * reconnect line, a locked view, and toasts. getInstance shares one manager; it builds it from the
 * first activity passed in and returns that same object for every later argument. The constructor
 * looks up every view once and hides both messages, so the activity's layout must already contain
 * those ids when it runs.
 */
package tv.online;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

// Работа с сообщениями показываемыми на экране. Маленькое, вверху, большое для потери сигнала и тд
public class MessageManager {
    private TextView smallMessage;
    private TextView bigMessage;
    private TextView reconnectMessage;
    private RelativeLayout sourcelostlayout;
    private Activity activity;
    private View lockedView;
    private float density;
    /**
     * Shared manager; after destroyInstance, getInstance builds a new one from the next activity
     * it receives.
     */
    private static MessageManager instance;

    public static MessageManager getInstance(Activity activity){
        if(instance == null)
            instance =  new MessageManager(activity);
        return instance;
    }

    public void destroyInstance(){
        this.instance = null;
        this.activity = null;
    }

    public MessageManager(Activity activity){
        this.activity = activity;
        bigMessage = activity.findViewById(R.id.sourceLost);
        smallMessage = this.activity.findViewById(R.id.userMessage);
        sourcelostlayout = activity.findViewById(R.id.sourcelostlayout);
        // Turns dp sizes into pixels for setTextSize, e.g. 24 dp at density 2.0 gives 48 px.
        density = this.activity.getResources().getDisplayMetrics().density;
        reconnectMessage = activity.findViewById(R.id.source_lost_timer_text);
        lockedView = activity.findViewById(R.id.parentChannel);
        hideSmallMessage();
        hideBigMessage();
    }

    public void showLockedView(boolean showLockedView) {
        if(showLockedView)
            lockedView.setVisibility(View.VISIBLE);
        else
            lockedView.setVisibility(View.GONE);
    }

    public void showSmallMessage(int id) {
        smallMessage.setText(id);
        smallMessage.setVisibility(View.VISIBLE);
    }

    public void showSmallMessage(String text) {
        smallMessage.setText(text);
        smallMessage.setVisibility(View.VISIBLE);
    }

    public void hideSmallMessage() {
        smallMessage.setVisibility(View.GONE);
    }

    public void showBigMessage(int id) {
        // Defaults to 24 dp, left aligned.
        showBigMessage(id, 24, false);
    }

    public void showBigMessage(int id, int textSizeDp, boolean center) {
        if (center) {
            bigMessage.setGravity(Gravity.CENTER);
            sourcelostlayout.setGravity(Gravity.CENTER);
        }
        else {
            bigMessage.setGravity(Gravity.LEFT);
            sourcelostlayout.setGravity(Gravity.LEFT);
        }

        bigMessage.setText(id);
        // The size is passed as pixels computed from density, so the unit is COMPLEX_UNIT_PX, not
        // dp.
        bigMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDp * density);
        sourcelostlayout.setVisibility(View.VISIBLE);
        // Clears the reconnect line every time the panel is shown, so old text does not stay on
        // screen.
        reconnectMessage.setText("");
    }

    /**
     * Leaves the gravity set by the last call to the int-id overload.
     */
    public void showBigMessage(String text, int textSizeDp){
        bigMessage.setText(text);
        bigMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeDp * density);
        sourcelostlayout.setVisibility(View.VISIBLE);
        reconnectMessage.setText("");
    }

    public void hideBigMessage() {
        sourcelostlayout.setVisibility(View.GONE);
    }

    public void showPopupMessage(int id) {
        Toast.makeText(activity.getApplicationContext(), id, Toast.LENGTH_LONG).show();
    }

    public boolean isNeedHideMessage() {
        // Checks only the big panel and the small message; the locked view is not considered.
        return sourcelostlayout.getVisibility() == View.VISIBLE || smallMessage.getVisibility() == View.VISIBLE;
    }

    public void hideAllMessages() {
        hideBigMessage();
        hideSmallMessage();
        // Unlike hideBigMessage and hideSmallMessage, this also hides the locked view.
        showLockedView(false);
    }
}

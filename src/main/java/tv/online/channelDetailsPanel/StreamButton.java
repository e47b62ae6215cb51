/*
 * Radio button that stands for one stream of a channel and asks the media player manager to switch
 * to it when tapped. Its button graphic follows the checked state, using the active or not_active
 * resource id. setStream fills it from a Stream, checking it when that stream is the default, or
 * hides it for null.
 */
package tv.online.channelDetailsPanel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import tv.online.interfaces.MediaPlayerManager;
import tv.online.playlist.Stream;

public class StreamButton extends AppCompatRadioButton {

    Stream stream;

    /**
     * Resource ids for the checked and unchecked button graphics; while an id is 0, that state
     * shows no graphic.
     */
    int active;
    int not_active;
    MediaPlayerManager manager;
    int[] state;
    int layoutType;

    public StreamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(new ClickList());
        SharedPreferences settings = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Menu type is read once from the "UserInfo" preferences, defaulting to 1.
        layoutType = settings.getInt("s_menutype", 1);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(!checked){
            setButtonDrawable(not_active);
        } else {
            setButtonDrawable(active);
        }
    }

    public void setManager(MediaPlayerManager manager){
        this.manager = manager;
    }

    public void setStream(Stream stream) {
        if (stream != null) {
            this.stream = stream;
            setChecked(stream.isDefault());
            setText(stream.getName());
            setVisibility(View.VISIBLE);
        } else {
            this.stream = null;
            setChecked(false);
            // INVISIBLE rather than GONE keeps the button's space, so the other buttons in the row
            // do not shift.
            setVisibility(View.INVISIBLE);
        }
    }

    private class ClickList implements OnTouchListener{
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // The touch listener runs before the button's own click handling toggles it, so on
            // ACTION_UP isChecked still holds the state before the tap; returning false keeps that
            // normal handling.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                clickStream();
            }
            return false;
        }
    }

    public void clickStream(){
        // Tapping the stream that is already checked does nothing, and nothing is sent until a
        // manager is set.
        if(manager != null && ! isChecked()){
            manager.userClickStream(stream);
        }
    }
}

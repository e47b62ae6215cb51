/*
 * Fills the program-guide panel for the current channel: program name, start and stop times,
 * upcoming programs, progress bar, icon and channel number. changeCurrentChannel stores the
 * channel, and from then on changeCurrentProgram and updateProgress render the stored channel
 * rather than their argument, until clear resets it. showPanel sets the panel's opacity and
 * re-renders the stored channel before showing it. Touching the upcoming-programs text restarts
 * the manager's hide-menu timer so the menu stays open while the user scrolls.
 */
package tv.online.channelDetailsPanel;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import tv.online.R;
import tv.online.interfaces.MediaPlayerManager;
import tv.online.playlist.Channel;

public class CurrentChannelPanel {

    private Html.ImageGetter imageGetter;
    private TextView currentProgramName;
    private TextView startProgram;
    private TextView stopProgram;
    private TextView futurePrograms;
    private ScrollView scrollFuturePrograms;
    private ImageView currentChannelIcon;
    private RelativeLayout layout;
    private Activity activity;
    private ProgressBar progress;
    private TextView channelNumber;

    private MediaPlayerManager manager;

    private Channel currentChannel = null;
    private String channelIcon = null;

    public CurrentChannelPanel(Activity activity, MediaPlayerManager manager){
        this.activity = activity;
        this.manager = manager;
        layout = activity.findViewById(R.id.programLayout);
        // Every image tag in the program HTML is drawn as the "blocked" drawable; setting its
        // bounds to its intrinsic size is needed for it to take up space and appear in the text.
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = activity.getResources().getDrawable(R.drawable.blocked);
                if (d != null) {
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                }
                return d;
            }
        };
        currentChannelIcon = layout.findViewById(R.id.current_channel_icon);
        progress = layout.findViewById(R.id.progressMain);

        currentProgramName = layout.findViewById(R.id.rootProgramName);
        startProgram = layout.findViewById(R.id.rootStartTime);
        stopProgram = layout.findViewById(R.id.rootStopTime);
        futurePrograms = layout.findViewById(R.id.futurePrograms);
        scrollFuturePrograms = layout.findViewById(R.id.scrollViewFutureProgram);

        channelNumber = layout.findViewById(R.id.curentChannelNumber);

        clear();
        addAllListeners();
    }

    public void destroy(){
        activity = null;
        imageGetter = null;
    }

    public void hidePanel() {
        layout.setVisibility(View.GONE);
    }

    public void showPanel(boolean isOnline){
        if(isOnline){
            // Online the panel is slightly see-through at 0.8 alpha; otherwise it is fully opaque.
            layout.setAlpha(0.8f);
        } else {
            layout.setAlpha(1f);
        }
        if(currentChannel != null){
            changeCurrentChannel(currentChannel);
        }
        layout.setVisibility(View.VISIBLE);
    }

    private void addAllListeners(){
        futurePrograms.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                manager.restartHideMenuTimer();
                return false;
            }
        });
    }

    public void changeCurrentChannel(Channel channel){
        currentChannel = channel;
        changeCurrentProgram(channel);
        updateProgress(channel);
        channelIcon = channel.getImageUrl();
        // The icon comes from the channel's image URL, else from a cached file named
        // "<cacheDir>/<id>_<imageId>" (id 5 and image id 12 give ".../5_12"), else the default
        // logo.
        if (channelIcon != null){
            currentChannelIcon.setImageURI(Uri.parse(channelIcon));
        } else {
            String imagePath = String.format(Locale.US, "%s/%d_%s", activity.getCacheDir(), channel.getId(), channel.getImageId());
            File file = new File(imagePath);
            if(file.exists()){
                currentChannelIcon.setImageURI(Uri.parse(imagePath));
            } else {
                currentChannelIcon.setImageResource(R.drawable.logo_channel);
            }
        }
        // Scrolls the upcoming-program list back to the top so a new channel's list does not open
        // part way down.
        scrollFuturePrograms.scrollTo(0,0);
        channelNumber.setText(channel.getChannelNumber() + "");
    }

    public void updateProgress(Channel channel){
        // The stored channel wins over the argument, so calls for other channels still update
        // progress for the one being shown.
        if(currentChannel != null){
            progress.setProgress(currentChannel.getProgress());
        } else {
            progress.setProgress(channel.getProgress());
        }
        // Sets the icon later if the channel had no image URL when first shown and has one now;
        // once channelIcon is set it is left alone.
        if(channelIcon == null){
            channelIcon = channel.getImageUrl();
            if (channelIcon != null){
                currentChannelIcon.setImageURI(Uri.parse(channelIcon));
            }
        }
    }

    public void changeCurrentProgram(Channel channel){
        if(currentChannel != null) channel = currentChannel;
        startProgram.setText(channel.getCurrentStartProgram());
        stopProgram.setText(channel.getCurrentStopProgram());
        futurePrograms.setText(Html.fromHtml(channel.getFutureProgram(), imageGetter, null));
        // Falls back to the channel name when there is no current program name.
        if(channel.getCurrentProgramName() != null && ! channel.getCurrentProgramName().isEmpty()){
            currentProgramName.setText(Html.fromHtml(channel.getCurrentProgramName(), imageGetter, null));
        } else {
            currentProgramName.setText(channel.getName());
        }
    }

    /**
     * Resets every field to blank and drops the stored channel, so later updates use their
     * argument until a channel is chosen again.
     */
    public void clear(){
        channelIcon = null;
        progress.setProgress(0);
        currentProgramName.setText("");
        startProgram.setText("");
        stopProgram.setText("");
        futurePrograms.setText("");
        currentChannelIcon.setImageResource(R.drawable.logo_channel);
        currentChannel = null;
        channelNumber.setText("");
    }

    public void scrollTvProgram(int delta){
        int y = futurePrograms.getScrollY();
        // Each step of delta moves 15 pixels (45/3 in integer math), so delta 2 scrolls down 30
        // and delta -1 up 15; the position never goes above the top.
        y += delta * 45/3;
        if(y < 0) y = 0;
        futurePrograms.setScrollY(y);
    }
}

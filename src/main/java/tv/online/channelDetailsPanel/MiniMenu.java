/*
 * Fills a compact channel strip with the channel's icon, its number followed by a dot and its
 * current program name, or blanks the strip for a null channel. Images in the program HTML are
 * drawn with one shared "blocked" drawable loaded in the constructor. hide and show only toggle
 * the layout's visibility.
 */
package tv.online.channelDetailsPanel;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

import tv.online.R;
import tv.online.playlist.Channel;

public class MiniMenu {

    private ConstraintLayout layout;
    private ImageView channelIcon;
    private TextView channelnumber;
    private TextView programName;
    private Html.ImageGetter imageGetter;

    private Drawable drawable;

    public MiniMenu(ConstraintLayout layout) {
        this.layout = layout;
        channelIcon = layout.findViewById(R.id.channelIcon);
        channelnumber = layout.findViewById(R.id.channelNumber);
        programName = layout.findViewById(R.id.programName);
        drawable = layout.getContext().getResources().getDrawable(R.drawable.blocked);
        imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The same Drawable instance is returned for every image tag, so all of them share
                // one set of bounds.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                return drawable;
            }
        };
    }

    public void setChannel(Channel channel){
        if(channel != null){
            String path = channel.getImageUrl();
            if(path != null){
                channelIcon.setImageURI(Uri.parse(path));
            } else {
                channelIcon.setImageResource(R.drawable.logo_channel);
            }
            // The number is printed with a trailing dot, so channel 7 shows "7.".
            channelnumber.setText(String.format(Locale.US, "%d.", channel.getChannelNumber()));
            // An empty program name falls back to the channel's own name.
            if(channel.getCurrentProgramName().length() > 0){
                programName.setText(Html.fromHtml(channel.getCurrentProgramName(), imageGetter, null));
            } else {
                programName.setText(channel.getName());
            }

        } else {
            channelIcon.setImageResource(R.drawable.logo_channel);
            channelnumber.setText("");
            programName.setText("");
        }
    }

    public void hide() {
        layout.setVisibility(View.GONE);
    }

    public void show() {
        layout.setVisibility(View.VISIBLE);
    }
}

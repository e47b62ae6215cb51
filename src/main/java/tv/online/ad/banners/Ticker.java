/*
 * Shows a scrolling line of text in a ScrollTextView and hides it when the view reports that it
 * has finished. showBanner reads the repeat count, duration, size and colors from the settings,
 * makes the view visible and starts scrolling. The view's showingDone callback forwards to the
 * listener and then calls hideBanner, which stops scrolling and hides the view.
 */
package tv.online.ad.banners;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import java.util.Dictionary;

import tv.online.PlayerVars;
import tv.online.R;
import tv.online.ad.Banners.view.ScrollTextView;

public class Ticker implements ChannelBanner{

    private String TAG = "text";

    public static final String name = "text";

    private Activity activity;
    private ScrollTextView scrolltext;
    /**
     * Goes straight from HIDDEN to SHOWING; there is no LOADING phase.
     */
    private int status = ChannelBanner.HIDDEN;

    ChannelBannerListener listener;

    private ScrollTextView.ScrollTextViewEvents scrollTextViewEvents;

    public Ticker(Activity activity, ChannelBannerListener listener){
        this.activity = activity;
        this.listener = listener;
        scrolltext = this.activity.findViewById(R.id.scrolltext);

        // The listener is told only from this callback; hideBanner itself does not notify it.
        scrollTextViewEvents = new ScrollTextView.ScrollTextViewEvents() {
            @Override
            public void showingDone() {
                Ticker.this.listener.showingDone();
                hideBanner();
            }
        };
    }

    @Override
    public void showBanner(Dictionary<String, String> vars) {
        scrolltext.setOnShowingDone(scrollTextViewEvents);
        // Missing or non-numeric settings keep their defaults: 2 repeats, 10 seconds and size 5.
        int textRepeat = 2;
        try {
            textRepeat = Integer.parseInt(vars.get("textrepeat"));
        } catch (Exception e) {
        }
        int showTime = 10;
        try {
            showTime = Integer.parseInt(vars.get("textduration"));
        } catch (Exception e) {
        }
        int textSize = 5;
        try {
            textSize = Integer.parseInt(vars.get("textsize"));
        } catch (Exception e) {
        }

        // Seconds to milliseconds, e.g. 10 gives 10000.
        showTime = showTime * 1000;
        scrolltext.setReplaceCount(textRepeat);
        scrolltext.setText(vars.get("text"));
        scrolltext.setRndDuration(showTime);
        // A missing or unparseable color makes parseColor throw; the exception is caught and the
        // view keeps its current color.
        try{
            scrolltext.setTextColor(Color.parseColor(vars.get("textcolor")));
        }catch (Exception e){
        }
        try{
            scrolltext.setBackgroundColor(Color.parseColor(vars.get("bgcolor")));
        }catch (Exception e){
        }
        // textsize is a percentage of screen height, in pixels: a screen height of 1000 with
        // textsize 5 gives 50 px.
        scrolltext.setTextSize(TypedValue.COMPLEX_UNIT_PX, (PlayerVars.SCREEN_HEIGHT / 100 * textSize));
        scrolltext.setVisibility(View.VISIBLE);
        status = ChannelBanner.SHOWING;
        scrolltext.startScroll();
    }

    @Override
    public void hideBanner() {
        status = ChannelBanner.HIDDEN;
        scrolltext.stopScroll();
        scrolltext.setVisibility(View.GONE);
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getBannerName() {
        return Ticker.name;
    }



}

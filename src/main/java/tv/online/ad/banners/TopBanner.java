/*
 * Shows an image banner in a WebView overlay, sized from the message's parameters, optionally
 * sliding in from the top or the right, and hiding itself after a set time. showBanner sizes the
 * view, picks the animation, marks the banner LOADING and loads a small HTML page wrapping the
 * image. When the page finishes, bannerIsLoad marks it SHOWING, attaches the animation, makes it
 * visible and schedules hideBanner on the Handler. hideBanner cancels that timer, tells the
 * listener the showing is done and marks it HIDDEN. Touches on the banner are also forwarded to
 * the content layout beneath it.
 */
package tv.online.ad.banners;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Dictionary;

import tv.online.PlayerVars;
import tv.online.R;

public class TopBanner implements ChannelBanner {
    private String TAG = "top_banner";

    public static final String name = "image-top";

    public static final String fromTop = "top";
    public static final String fromRight = "right";

    private WebView image;
    private int currentBannerWidth;
    private int currentBannerHeight;
    private String currentAnimationType;


    private Activity activity;
    private Point size;
    private Handler timerHideBanner;
    private RunnableHideBanner runnableHideBanner;
    private long executeTime;
    private WebViewClient webViewClient;
    private ChannelBannerListener listener;
    private int status;


    TranslateAnimation animation;
    private int animationDuration = 1000;

    public TopBanner(Activity activity, ChannelBannerListener listener){
        this.activity = activity;
        this.listener = listener;
        timerHideBanner = new Handler();
        runnableHideBanner = new RunnableHideBanner();
        image = activity.findViewById(R.id.top_banner);
        // A copy of the event is sent to the content layout and then recycled; returning false
        // lets the WebView handle the original too.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Pass touches through the banner to the content underneath
                MotionEvent motionEvent = MotionEvent.obtain(event);
                activity.findViewById(R.id.contentLayout).dispatchTouchEvent(motionEvent);
                motionEvent.recycle();
                return false;
            }
        });
        webViewClient = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                bannerIsLoad();
            }
        };

        // The display size is read once here; its width is the start offset of the slide-in from
        // the right.
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        status = ChannelBanner.HIDDEN;
        image.setBackgroundColor(Color.TRANSPARENT);
        image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The -1 sizes and empty type make the first updateAnimation call take a branch that
        // builds or clears the animation.
        currentBannerHeight = -1;
        currentBannerWidth = -1;
        currentAnimationType = "";
    }


    @Override
    public void showBanner(Dictionary<String, String> message){
        image.setWebViewClient(webViewClient);
        // Duration is in seconds, 20 when "imageduration" is missing or not a number; it becomes
        // milliseconds below, so 15 gives 15000.
        int duration = 20;
        try {
            duration = Integer.parseInt(message.get("imageduration"));
        } catch (Exception e) {
            //NOP;
        }
        changeBannerSize(message);
        status = ChannelBanner.LOADING;
        executeTime = duration * 1000;

        String data  = "<html style='width:100%;height:100%;padding:0px;margin:0px;background-color:transparent;'>" +
                "<body style='padding:0px;margin:0px;width:100%;height:100%;background-color:transparent;'>" +
                "<img src='http://banners.example"+ TextUtils.htmlEncode(String.valueOf(message.get("url"))) +"' width='100%' height='100%'></img>" +
                "</body>" +
                "</html>";

        image.loadData(data, "text/html", "utf-8");
    }

    @Override
    public void hideBanner(){
        // Removing the pending callback keeps a timer from an earlier showing from hiding the
        // banner again later.
        image.stopLoading();
        image.clearAnimation();
        timerHideBanner.removeCallbacks(runnableHideBanner);
        // The listener is notified on every call, both from the timer and from direct calls.
        listener.showingDone();
        image.setVisibility(View.GONE);
        status = ChannelBanner.HIDDEN;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Runs from onPageFinished, so the view only becomes visible once the HTML has loaded.
     */
    private void bannerIsLoad(){
        status = ChannelBanner.SHOWING;
        if(animation != null){
            image.setAnimation(animation);
        }
        image.setVisibility(View.VISIBLE);
        // A duration of 0 or less schedules no timer, so the banner stays until hideBanner is
        // called directly.
        if(executeTime > 0) timerHideBanner.postDelayed(runnableHideBanner, executeTime);
    }

    private void changeBannerSize(Dictionary<String, String> message){
        float size = 90f;
        try {
            size = Integer.parseInt(message.get("imagesize"));
        } catch (Exception e) {

        }
        // "imagesize" is a percentage of the screen width, 90 by default, so 50 becomes 0.5.
        size /= 100f;

        String animation = message.get("animation");
        if(animation == null) animation = "none";

        float bannerWidth = 720f;
        try {
            bannerWidth = Integer.parseInt(message.get("width"));
        } catch (Exception e) {}

        float bannerHeight = 90f;
        try {
            bannerHeight = Integer.parseInt(message.get("height"));
        } catch (Exception e) {}


        // With SCREEN_WIDTH 1920, size 0.5 and the default 720x90 banner, imageWidth is 960 and
        // percent is about 1.333, giving a 960x120 view: the width follows the screen and the
        // height keeps the banner's aspect ratio.
        float imageWidth = PlayerVars.SCREEN_WIDTH * size;

        float percent = imageWidth / bannerWidth;


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)image.getLayoutParams();
        params.width = (int)(bannerWidth * percent);
        params.height = (int)(bannerHeight * percent);
        image.setLayoutParams(params);

        updateAnimation(animation, params.width, params.height);
    }

    /**
     * Rebuilds the slide animation only when the type or the dimension it depends on changes; a
     * right slide depends only on width, a top slide only on height.
     */
    private void updateAnimation(String newAnimationType, int newBannerWidth, int newBannerHeight ){
        if(currentAnimationType.equals(newAnimationType)){
            if(currentAnimationType.equals(fromRight) && currentBannerWidth != newBannerWidth){
                currentBannerWidth = newBannerWidth;
                animation = new TranslateAnimation(size.x, 0, 0, 0);
                animation.setDuration(animationDuration);
                return;
            } else if(currentAnimationType.equals(fromTop) && currentBannerHeight != newBannerHeight){
                currentBannerHeight = newBannerHeight;
                // The view starts its own height plus 10 pixels above its final position, so it
                // begins fully out of sight.
                animation = new TranslateAnimation(0 , 0, -(newBannerHeight + 10), 0);
                animation.setDuration(animationDuration);
                return;
            } else {
                // Same type and size: the existing animation is reused, and a start time of -1
                // makes it start again from its first frame when next attached.
                if (animation != null) animation.setStartTime(-1);
                return;
            }
        } else if(newAnimationType.equals(fromRight)){
            currentBannerWidth = newBannerWidth;
            animation = new TranslateAnimation(size.x, 0, 0, 0);
            animation.setDuration(animationDuration);

            currentAnimationType = newAnimationType;
            return;
        } else if (newAnimationType.equals(fromTop)){
            currentBannerHeight = newBannerHeight;
            animation = new TranslateAnimation(0 , 0, -(newBannerHeight + 10), 0);
            animation.setDuration(animationDuration);

            currentAnimationType = newAnimationType;
            return;
        } else {
            // Any type other than "top" or "right", including the default "none", shows the banner
            // without animation.
            animation = null;
            currentAnimationType = newAnimationType;
        }
    }

    private class RunnableHideBanner implements Runnable{
        @Override
        public void run() {
            hideBanner();
        }
    }

    @Override
    public String getBannerName() {
        return name;
    }
}

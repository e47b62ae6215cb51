/*
 * Shows an image advert in the WebView at the bottom of the screen, with an optional slide-in, and
 * hides it again after a set time. showBanner reads string settings and sizes the view through
 * changeBannerSize, which also prepares the animation through updateAnimation; it then loads a
 * small HTML page. When the page finishes loading, the WebViewClient calls bannerIsLoad, which
 * shows the view, starts the animation and posts the hide timer. hideBanner runs either directly
 * or from that timer; it cancels loading, the animation and the timer, notifies the listener and
 * sets the status back to HIDDEN.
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

public class BottomBanner implements ChannelBanner{

    private String TAG = "bottom_banner";

    public static final String name = "image-bottom";

    private Activity activity;
    private WebView image;
    /**
     * Display size, read once in the constructor; size.x is the start offset of the
     * slide-from-right animation.
     */
    private Point size;

    /**
     * One of ChannelBanner.HIDDEN, LOADING or SHOWING; LOADING covers the gap between loadData and
     * onPageFinished.
     */
    private int status;

    private RunnableHideBanner runnableHideBanner;
    private Handler timerHideBanner;
    /**
     * Auto-hide delay in milliseconds; zero or less means no hide timer is posted.
     */
    private long executeTime;
    private ChannelBannerListener listener;
    private WebViewClient webViewClient;

    /**
     * Last dimension and animation type an animation was built for, starting at -1 and an empty
     * string so the first real type builds one. updateAnimation compares against these to decide
     * whether the cached animation can be reused.
     */
    private int currentBannerWidth;
    private int currentBannerHeight;
    private String currentAnimationType;

    public static final String fromRight = "right";
    public static final String fromBottom = "bottom";

    TranslateAnimation animation;

    private int animationDuration = 1000;

    public BottomBanner(final Activity activity, ChannelBannerListener listener){
        this.activity = activity;
        this.listener = listener;
        timerHideBanner = new Handler();
        runnableHideBanner = new RunnableHideBanner();
        image = this.activity.findViewById(R.id.bottom_banner);
        // Copies each touch to contentLayout and returns false, so the banner does not consume the
        // event and the content underneath still reacts to it. The copy from obtain is recycled
        // once it has been dispatched.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pass the touch on to the content underneath the banner
                final MotionEvent ev = MotionEvent.obtain(event);
                View layout = BottomBanner.this.activity.findViewById(R.id.contentLayout);
                layout.dispatchTouchEvent(ev);
                ev.recycle();
                return false;
            }
        });
        // Fires once the HTML page has loaded; only then does the banner become visible and its
        // hide timer start.
        webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                bannerIsLoad();
            }
        };
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);

        status = ChannelBanner.HIDDEN;
        // Transparent background, so only the image itself covers the content.
        image.setBackgroundColor(Color.TRANSPARENT);
        image.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        currentBannerHeight = -1;
        currentBannerWidth = -1;
        currentAnimationType = "";

    }

    @Override
    public void showBanner(Dictionary<String, String> vars) {
        // Set on every show so that the page-finished event reaches this instance's bannerIsLoad.
        image.setWebViewClient(webViewClient);

        int bannerDuration = 20;

        // A missing or non-numeric imageduration keeps the 20 second default.
        try {
            bannerDuration = Integer.parseInt(vars.get("imageduration"));
        } catch (Exception e) {
        }

        changeBannerSize(vars);
        status = ChannelBanner.LOADING;

        // Seconds to milliseconds, e.g. 20 gives 20000.
        executeTime = bannerDuration * 1000;

        // The img fills 100% of the page, so the layout size set in changeBannerSize decides the
        // shown size. The url setting is appended to a fixed host prefix and HTML-encoded before
        // it goes into the attribute.
        String img = "<html style='width:100%;height:100%;padding:0px;margin:0px;background-color:transparent;'><body style='padding:0px;margin:0px;width:100%;height:100%; background-color:transparent;'>"
                + "<img src='" + TextUtils.htmlEncode("http://banners.example" + vars.get("url")) + "' width='100%' height='100%'></img>"
                + "</body></html>";
        image.loadData(img, "text/html", "utf-8");
    }

    @Override
    public void hideBanner() {
        // Stops a page that is still loading, removes the animation and cancels a pending hide, so
        // a later show starts clean; the listener is notified on every call.
        image.stopLoading();
        image.clearAnimation();
        timerHideBanner.removeCallbacks(runnableHideBanner);
        listener.showingDone();
        image.setVisibility(View.GONE);
        status = ChannelBanner.HIDDEN;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getBannerName() {
        return BottomBanner.name;
    }

    private class RunnableHideBanner implements Runnable {

        @Override
        public void run() {
            hideBanner();
        }
    }

    private void bannerIsLoad(){
        status = ChannelBanner.SHOWING;
        image.setVisibility(View.VISIBLE);
        // animation is null when the animation setting was absent or was neither right nor bottom;
        // the banner then just appears.
        if(null != animation) {
            image.setAnimation(animation);
        }
        if(executeTime > 0) {
            timerHideBanner.postDelayed(runnableHideBanner, executeTime);
        }
    }

    private void changeBannerSize(Dictionary<String, String> vars){
        float bannerSize = 90;
        float scale;
        float bannerScale;

        try{
            bannerSize = Integer.parseInt(vars.get("imagesize"));
        }catch (Exception e){

        }

        // imagesize is a percentage of screen width, default 90.
        bannerScale = bannerSize / 100f;

        String animationType = vars.get("animation");
        if(null == animationType){
            animationType = "none";
        }

        float width = 720;
        float height = 90;

        try{
            width = Integer.parseInt(vars.get("width"));
        }catch (Exception e){

        }

        try {
            height = Integer.parseInt(vars.get("height"));
        }catch (Exception e){

        }

        // Scales the banner so its width becomes bannerScale of the screen width while its
        // width:height ratio is kept. Example: SCREEN_WIDTH 1280, imagesize 90, width 720 and
        // height 90 give scale 1.6, so the banner is 1152 by 144 pixels; the int casts truncate
        // any fraction.
        scale = PlayerVars.SCREEN_WIDTH * bannerScale / width;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();

        params.width = (int)(width*scale);
        params.height = (int)(height * scale);
        image.setLayoutParams(params);
        updateAnimation(animationType, params.width, params.height);
    }

    private void updateAnimation(String newAnimationType, int width, int height){
        // Same type as last time: the animation is reused unless the dimension it depends on has
        // changed. Example: right at width 1152 twice reuses the animation; a later right at width
        // 900 rebuilds it.
        if(currentAnimationType.equals(newAnimationType)){

            if(currentAnimationType.equals(BottomBanner.fromRight)){
                if(currentBannerWidth != width){
                    currentBannerWidth = width;
                    // Starts size.x pixels to the right, so the banner slides in from beyond the
                    // display's right edge.
                    animation = new TranslateAnimation(size.x, 0,0,0);
                    animation.setDuration(animationDuration);
                    return;
                }
            }

            if(currentAnimationType.equals(BottomBanner.fromBottom)){
                if(currentBannerHeight != height){
                    currentBannerHeight = height;
                    // Starts the banner's own height below its final position.
                    animation = new TranslateAnimation(0, 0,height,0);
                    animation.setDuration(animationDuration);
                    return;
                }
            }

            // A start time of -1 makes the reused animation restart on its next frame instead of
            // counting as already finished.
            if (animation != null) animation.setStartTime(-1);
            return;
        }

        if(newAnimationType.equals(BottomBanner.fromRight)){
            currentBannerWidth = width;
            animation = new TranslateAnimation(size.x, 0,0,0);
            animation.setDuration(animationDuration);
            currentAnimationType = newAnimationType;
            return;
        }

        if(newAnimationType.equals(BottomBanner.fromBottom)){
            currentBannerHeight = height;
            animation = new TranslateAnimation(0, 0,height,0);
            animation.setDuration(animationDuration);
            currentAnimationType = newAnimationType;
            return;
        }

        // Any other type, including the none default, shows without animation.
        animation = null;
        currentAnimationType = newAnimationType;
    }
}

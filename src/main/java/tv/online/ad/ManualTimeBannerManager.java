/*
 * Polls a server every 10 seconds for the current channel's banner settings, then shows or hides a
 * banner to match. start schedules a Timer task that asks for JSON through Ion, sending the info
 * id and channel id. On success the task reads the body and passes the parsed object to
 * parseInfodata. parseInfodata shows a banner when it is enabled and either nothing is showing or
 * its id has changed, and calls showMainBannerEvent on each new show. It hides the banner when the
 * server reports it disabled. isShowing and currentNum carry state from one poll to the next.
 */
package tv.online.ad;

import android.app.Activity;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tv.online.PlayerVars;
import tv.online.ad.banners.BottomBanner;
import tv.online.ad.banners.CenterBanner;
import tv.online.ad.banners.ChannelBanner;
import tv.online.ad.banners.ChannelBannerListener;
import tv.online.ad.banners.LogoBanner;
import tv.online.ad.banners.RightBanner;
import tv.online.ad.banners.Ticker;
import tv.online.ad.banners.TopBanner;

public class ManualTimeBannerManager {
    private Activity activity;
    /**
     * True from a show until a poll reports the banner disabled.
     */
    private boolean isShowing = false;
    private Timer timer = null;
    /**
     * Sent as channel_id on every poll and read at each tick, so a new id takes effect at the next
     * poll; it is -1 until set.
     */
    private int currentChannelId = -1;
    /**
     * Server id of the banner last shown, compared on each poll to detect a new banner.
     */
    private String currentNum;
    String TAG = "manual";
    private ChannelBanner currentBanner;

    // publick events
    private ManualTimeBannerManagerEvents event;



    // banners list
    private ArrayList<ChannelBanner> banners;


    private ChannelBannerListener bannerListener;



    public ManualTimeBannerManager(Activity parentActivity, ManualTimeBannerManagerEvents ev) {
        event = ev;
        // save activity
        activity = parentActivity;
        banners = new ArrayList<ChannelBanner>(4);

        // This listener does nothing, so banner completion is not tracked here; showing and hiding
        // follow the poll results alone.
        bannerListener = new ChannelBannerListener() {
            @Override
            public void showingDone() {
            }
        };

        // One Timer thread runs every poll; once stop cancels it, a later start on the same
        // instance makes Timer throw IllegalStateException.
        timer = new Timer();


    }

    public void start(){
        // First poll after 1 s, then a new one 10 s after each previous one started, with fixed
        // delay.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String url = "http://media.example/infodata.json" + "?infoid=" + PlayerVars.BANNER_INFO_ID + "&channel_id=" + currentChannelId;
                // Ion runs the request asynchronously with a 3-second timeout and no cache, so
                // each poll asks for fresh data and the timer thread does not wait.
                Ion.with(activity)
                        .load(url)
                        .noCache()
                        .setTimeout(3000)
                        .asInputStream().
                        setCallback(new FutureCallback<InputStream>() {
                            @Override
                            public void onCompleted(Exception e, InputStream result) {
                                // A failed request is ignored, and the banner state stays as it
                                // was until a later poll succeeds.
                                if (e == null) {
                                    try {
                                        StringBuffer response = new StringBuffer();
                                        BufferedReader rd = new BufferedReader(new InputStreamReader(result));
                                        String line;
                                        // Lines are joined without their newlines, which JSON
                                        // parsing does not need.
                                        while ((line = rd.readLine()) != null) {
                                            response.append(line);
                                        }
                                        rd.close();
                                        String body = response.toString();
                                        try {
                                            // создать json
                                            JSONObject json = new JSONObject(body);
                                            // A read error or malformed JSON is swallowed and
                                            // leaves the current banner state unchanged.
                                            parseInfodata(json);
                                        } catch (Exception ee){}
                                    }catch (Exception ignored){}
                                }
                            }
                        });
            }
        },   1000,   10000);    // 10 сек.

    }



    public void stop(){
        timer.cancel();
        timer.purge();
    }

    public boolean isShowing(){
        // Every call also logs the value at error level.
        Log.e(TAG, " isShowing " + isShowing);
        return isShowing;
    }

    private void showBanner(String name, Dictionary<String, String> params) {
        // These two keys are set to 0 whatever the server sent, and this changes the caller's
        // dictionary itself.
        params.put("imageduration","0");
        params.put("textrepeat", "0");
        // For the same type as the current banner, the instance is reused with the new params.
        if (currentBanner != null && currentBanner.getBannerName().equals(name)) {
            currentBanner.showBanner(params);
            return;
        }

        // найти нужный баннер для показа
        currentBanner = null;
        // If several banners share a name, the last match wins.
        for(ChannelBanner ban : banners)
        {
            if (ban.getBannerName().equals(name)) {
                currentBanner = ban;
            }
        }
        // An unknown type, including the "none" default from parseInfodata, gives null, so nothing
        // is shown.
        if (currentBanner == null) {
            currentBanner = addNewBannerType(name);
        }

        // отобразить баннер
        if (currentBanner != null) {
            currentBanner.showBanner(params);
        }
    }

    private void hideBanner() {
        if (currentBanner != null) {
            currentBanner.hideBanner();
        }
    }

    /**
     * Maps a type name to a new banner bound to this activity and the no-op listener; any other
     * name gives null.
     */
    private ChannelBanner addNewBannerType(String name) {
        if (name.equals("image-bottom")) {
            return new BottomBanner(activity, bannerListener);
        } else if (name.equals("text")) {
            return new Ticker(activity, bannerListener);
        } else if (name.equals("image-top")) {
            return new TopBanner(activity, bannerListener);
        } else if (name.equals("image-right")) {
            return new RightBanner(activity, bannerListener);
        } else if (name.equals("image-full")) {
            return new CenterBanner(activity, bannerListener);
        } else if (name.equals("image-logo")) {
            return new LogoBanner(activity, bannerListener);
        }

        return null;
    }


    public void setCurrentChannelId(int id){
        currentChannelId = id;
    }



    /**
     * Expects {"banner": {"enabled", "id", "type", "param": {...}}}; without a banner object
     * nothing changes.
     */
    private void parseInfodata(JSONObject object) {
        JSONObject json = object.optJSONObject("banner"); // если не указан, то null
        if (json == null) {
            return;
        }

        // A missing "enabled" counts as false. If a banner is showing and the id matches
        // currentNum, nothing happens, so repeated polls do not restart it.
        if (json.optBoolean("enabled", false)) { // по умолчанию false

            // показать, если баннер ещё не показан или сменился id
            if (!isShowing || !json.optString("id").equals(currentNum)) {
                // собрать ассоциативный массив с параметрами
                Dictionary<String, String> parameters = new Hashtable<>(5);
                JSONObject parametersObject = json.optJSONObject("param");

                // Without a param object the banner is not shown and isShowing keeps its old
                // value.
                if (parametersObject == null) {
                    return;
                }

                // Every param value is copied in its string form under its own key.
                Iterator<String> s = parametersObject.keys();
                while(s.hasNext())
                {
                    String key = s.next();
                    parameters.put(key, parametersObject.optString(key,""));
                }


                // State is set before the event and before showing, so isShowing becomes true even
                // when the type is unknown and nothing appears.
                isShowing = true;

                currentNum = json.optString("id");
                event.showMainBannerEvent();


                // запустить показ баннера
                hideBanner();
                // The previous banner is hidden first; a missing type defaults to "none", which
                // shows nothing.
                showBanner(json.optString("type", "none"), parameters);




            }
        } else if (isShowing) {
            // скрыть баннер
            hideBanner();
            // Resetting the flag means the next enabled poll shows the banner again, even with the
            // same id.
            isShowing = false;
        }
    }



    public interface ManualTimeBannerManagerEvents {
        void showMainBannerEvent();
    }

}

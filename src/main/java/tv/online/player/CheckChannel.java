/*
 * Asks the server about the channel that was current when this object was built, and turns the
 * JSON reply into playlist edits and ChannelStatus callbacks. The constructor captures the channel
 * and default-stream ids. checkChannel subscribes to the Repository request, and each reply goes
 * through parseJson. parseJson may remove a channel, show a message, report maintenance, replace
 * streams or show a banner, and it ends by signalling play. A listener must be set with
 * setChannelStatusListener before checkChannel, because error and play outcomes are reported
 * through it without a null check.
 */
package tv.online.player;

import android.app.Activity;

import com.koushikdutta.async.future.Future;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.online.MessageManager;
import tv.online.api.Repository;
import tv.online.playlist.Channel;
import tv.online.playlist.PlaylistItemManager;
import tv.online.playlist.Stream;

public class CheckChannel {

    Activity activity;
    private PlaylistItemManager playlist;
    private MessageManager messageManager;

    private Future loader;
    /**
     * Both ids stay -1 when there is no playlist, no current channel or no default stream;
     * checkChannel treats non-positive values as absent.
     */
    private int currentChannelId = -1;
    private int currentChannelStreamId = -1;
    private ChannelStatus channelStatus;

    private String url;

    /**
     * Holds the subscription of the latest request so that cancel can dispose it; each
     * checkChannel call overwrites it.
     */
    private Disposable dis = null;

    private Repository repo = new Repository();

    /**
     * The ids are read once here, so a later channel change in the playlist is not seen by this
     * object.
     */
    public CheckChannel(Activity act, PlaylistItemManager pl)
    {
        activity = act;
        playlist = pl;
        messageManager = MessageManager.getInstance(activity);
        url = null;
        if(playlist != null) {
            Channel chan = playlist.getCurrentChannel();
            if(chan !=null) {
                currentChannelId = chan.getId();
                Stream str = chan.getDefaultStream();
                if(str != null) {
                    currentChannelStreamId = str.getId();
                }
            }
        }
    }

    /**
     * Drops the playlist and message manager references; parseJson calls it when the reply lacks a
     * channel or banner object.
     */
    public void destroy()
    {
        playlist = null;
        messageManager = null;
    }

    public void setChannelStatusListener(ChannelStatus status)
    {
        channelStatus = status;
    }

    /**
     * Disposing stops the reply and error consumers from running; this does nothing if
     * checkChannel never subscribed.
     */
    public void cancel()
    {
        if(dis!= null)
            dis.dispose();
    }

    /**
     * Returns true once a request is started. A request goes out if either id is positive. For
     * example, channel 12 with no default stream sends (12, -1), while with both ids at -1 it
     * returns false and no callback follows.
     */
    public boolean checkChannel()
    {
        if (currentChannelStreamId > 0 || currentChannelId > 0) {
            dis = repo.checkChannel(currentChannelId,currentChannelStreamId)
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String response) throws Exception {
                            // A malformed reply and an exception thrown inside parseJson both end
                            // in onError.
                            try {
                                JSONObject jObj = new JSONObject(response);
                                parseJson(jObj);
                            } catch (Exception e) {
                                e.printStackTrace();
                                channelStatus.onError();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            channelStatus.onError();
                            throwable.printStackTrace();
                        }
                    });
            return true;
        }else
            return false;
    }

    private void parseJson(JSONObject jObj)
    {
        JSONObject jChan =  jObj.optJSONObject("channel");
        JSONObject jBanner =  jObj.optJSONObject("banner");

        // Both objects are required; without either one the reply counts as an error, and this
        // object drops its references.
        if(jChan == null || jBanner == null) {
            channelStatus.onError();
            destroy();
            return;
        }

        // A removed channel ends processing with no ChannelStatus callback at all, not even
        // onPlay.
        if(jChan.optBoolean("remove",false)) {
            playlist.removeChannelFromId(jChan.optInt("id",-1));
            return;
        }

        // The message is shown before the maintenance check, so it appears even when the channel
        // is under maintenance.
        String txt = jChan.optString("message","");
        if(txt.length() != 0)
            messageManager.showSmallMessage(txt);

        // Maintenance reports the id from the reply and skips the stream, banner and play steps.
        if(jChan.optBoolean("maintenance",false)) {
            channelStatus.channelMaintenance(jChan.optInt("id",-1));
            return;
        }

        //NOSTREAM - replace streams of the channel
        if(jChan.optBoolean("nostream",false)) {
            Channel channel =  playlist.getChannelById(jChan.optInt("id",-1));
            if(channel != null) {
                // The streams array replaces the channel's streams wholesale, and missing fields
                // get defaults such as bitrate 1000 and name "unnamed". If the array is absent,
                // the channel keeps its existing streams.
                ArrayList<Stream> list = new ArrayList<Stream>(2);

                JSONArray streams = jChan.optJSONArray("streams");
                if(streams != null) {
                    Stream tmp;
                    JSONObject tmpJson;
                    for (int i = 0; i < streams.length(); i++) {
                        tmp = new Stream();
                        tmpJson = streams.optJSONObject(i);
                        tmp.setId(tmpJson.optInt("id", -1));
                        tmp.setBitrate(tmpJson.optInt("bitrate", 1000));
                        tmp.setName(tmpJson.optString("name", "unnamed"));
                        tmp.setUrl(tmpJson.optString("url", ""));
                        list.add(tmp);
                    }

                    if (channel.isCurrent()) {
                        channel.removeAllStreams();
                        channel.addStreams(list);
                        channel.refreshDefaultStream();
                    } else {
                        channel.removeAllStreams();
                        channel.addStreams(list);
                        channel.refreshDefaultStream();
                    }
                }
            }
        }

        // A video banner suppresses onPlay. Every other path that reaches this point ends in
        // onPlay, including a disabled banner or one without a param object.
        boolean isVideo = false;
        if(jBanner.optBoolean("enabled",false)) {
            Dictionary<String, String> param = new Hashtable<>(5);
            JSONObject jParam = jBanner.optJSONObject("param");
            // Each param value is read as a string. The banner is shown only when a param object
            // exists: enabled with type video but no param leaves isVideo false, so onPlay still
            // fires.
            if(jParam != null) {
                Iterator<String> keys = jParam.keys();
                String key, val;
                while(keys.hasNext()) {
                    key = keys.next();
                    val = jParam.optString(key, "");
                    param.put(key, val);
                }
                String type = jBanner.optString("type","none");
                isVideo = type.equals("video");
                channelStatus.showBanner(type,param);
            }
        }
        if(!isVideo) {
            channelStatus.onPlay();
        }
    }

    /**
     * Receives the outcomes of reply parsing; onError covers both transport failures and unusable
     * replies.
     */
    public interface  ChannelStatus
    {
        void channelMaintenance(int id);
        void showBanner(String type, Dictionary<String, String> param);
        void onPlay();
        void onError();
    }
}

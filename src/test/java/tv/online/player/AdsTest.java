/*
 * Tests the player's ads: image and text banners and video ads from the channel check, and timed
 * banners polled separately. Each test edits the service's JSON data before starting or switching
 * channels, then watches the banner views. Robolectric's WebView never loads a page, so loaded()
 * waits for the banner HTML to be handed to the view and then calls the view client's
 * onPageFinished itself.
 */
package tv.online.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.online.Host.advance;
import static tv.online.Host.shows;
import static tv.online.Host.text;
import static tv.online.Host.waitFor;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.online.PlayerVars;
import tv.online.R;

public class AdsTest extends PlayerTestBase {

    /**
     * Sets the channel's check answer to an empty channel part and an enabled banner. params is
     * spliced in unquoted, so it must be a JSON object: type text with params {"text": "x"} gives
     * a banner of enabled true, type text and that param object.
     */
    private void bannerOnCheck(int channelId, String type, String params) throws JSONException {
        service.data().getJSONObject("checks").put(String.valueOf(channelId), new JSONObject(
                "{\"channel\": {}, \"banner\": {\"enabled\": true, \"type\": \"" + type + "\", \"param\": " + params + "}}"));
    }

    /** The host's part: the WebView reports the banner page loaded. */
    private WebView loaded(int id) {
        return loaded(id, null);
    }

    private WebView loaded(int id, String url) {
        WebView view = activity.findViewById(id);
        // With no url, any loadData or loadDataWithBaseURL call counts. With a url, only a
        // loadData whose HTML contains it counts, which tells apart successive banners in the same
        // view.
        waitFor("banner page", () -> url == null ? shadowOf(view).getLastLoadDataWithBaseURL() != null
                || shadowOf(view).getLastLoadData() != null
                : shadowOf(view).getLastLoadData() != null && shadowOf(view).getLastLoadData().data.contains(url));
        shadowOf(view).getWebViewClient().onPageFinished(view, "about:blank");
        return view;
    }

    @Test
    public void imageBannersFromTheChannelCheckShowAndHide() throws Exception {
        String[] types = {"image-bottom", "image-top", "image-right", "image-full", "image-logo"};
        int[] views = {R.id.bottom_banner, R.id.top_banner, R.id.right_banner, R.id.fullscreen_banner, R.id.icon_banner};
        bannerOnCheck(101, types[0], "{\"url\": \"/b0.png\", \"width\": \"720\", \"height\": \"90\", \"imagesize\": \"50\","
                + " \"imageduration\": \"10\", \"idle\": \"0\"}");
        startPlaying(1011);
        for (int i = 0; i < types.length; i++) {
            WebView banner = loaded(views[i]);
            assertTrue(types[i], shows(banner));
            // The relative /bN.png is expected to be resolved against the banner host.
            assertTrue(shadowOf(banner).getLastLoadData().data.contains("http://banners.example/b" + i + ".png"));
            if (i == 0) {
                // imagesize 50 gives half the screen width.
                assertEquals(PlayerVars.SCREEN_WIDTH / 2, banner.getLayoutParams().width);
            }
            // imageduration 10 hides the banner after 10000 ms.
            advance(10000);
            assertFalse(types[i], shows(banner));
            if (i + 1 < types.length) {
                // Alternates channels so that each new check is fetched. When i is even the loop
                // goes to 102 on row 1, and when i is odd it goes back to 101 on row 0, so 102 is
                // clicked at i = 0 and i = 2.
                int next = i % 2 == 0 ? 102 : 101;
                bannerOnCheck(next, types[i + 1], "{\"url\": \"/b" + (i + 1) + ".png\", \"imageduration\": \"10\", \"idle\": \"0\"}");
                row(next - 101).click();
            }
        }

        bannerOnCheck(102, types[0], "{\"url\": \"/again.png\", \"imageduration\": \"10\", \"idle\": \"5\"}");
        row(1).click();
        // This click is channel 102's third start, hence 3 with its stream 1021.
        waitPlaying(1021, 3);
        // With idle 5, the again image is expected not to reach the bottom banner.
        assertFalse(shadowOf((WebView) activity.findViewById(R.id.bottom_banner)).getLastLoadData().data.contains("again"));
    }

    @Test
    public void bottomBannerSlidesInAgainAfterOneWithoutAnimation() throws Exception {
        String params = "{\"url\": \"/%s.png\", \"animation\": \"%s\", \"imageduration\": \"10\", \"idle\": \"0\"}";
        bannerOnCheck(101, "image-bottom", String.format(params, "slide", "right"));
        bannerOnCheck(102, "image-bottom", String.format(params, "still", "none"));
        startPlaying(1011);
        // Animation right sets a view animation, while none leaves it null.
        assertNotNull(loaded(R.id.bottom_banner, "slide").getAnimation());
        advance(10000);
        row(1).click();
        assertNull(loaded(R.id.bottom_banner, "still").getAnimation());
        advance(10000);
        bannerOnCheck(101, "image-bottom", String.format(params, "again", "right"));
        row(0).click();
        // A sliding banner that follows one without animation must animate again.
        WebView banner = loaded(R.id.bottom_banner, "again");
        assertTrue(shows(banner));
        assertNotNull(banner.getAnimation());
    }

    @Test
    public void textBannerRunsTheTicker() throws Exception {
        bannerOnCheck(101, "text", "{\"text\": \"Big match tonight\", \"textcolor\": \"#FFFF00\", \"bgcolor\": \"#0000FF\","
                + " \"textsize\": \"5\", \"textrepeat\": \"1\", \"textduration\": \"5\"}");
        startPlaying(1011);
        TextView ticker = activity.findViewById(R.id.scrolltext);
        assertTrue(shows(ticker));
        assertEquals("Big match tonight", text(ticker));
        // textcolor #FFFF00 is applied, and it equals Color.YELLOW.
        assertEquals(Color.YELLOW, ticker.getCurrentTextColor());
    }

    @Test
    public void timedBannerIsPolledShownAndHidden() throws Exception {
        JSONObject timed = service.data().getJSONObject("timed_banners");
        // Timed banners are keyed by channel id and fetched from infodata.json on the media host,
        // not from the channel check.
        timed.put("101", new JSONObject("{\"enabled\": true, \"id\": \"7\", \"type\": \"image-top\", \"param\": {\"url\": \"/timed.png\"}}"));
        startPlaying(1011);
        WebView top = loaded(R.id.top_banner);
        assertTrue(shows(top));
        assertTrue(service.requests.contains("GET media.example /infodata.json"));

        timed.put("101", new JSONObject("{\"enabled\": false}"));
        // Disabling the entry in the data is enough for the next poll to hide the banner.
        waitFor("timed banner hidden", () -> !shows(top));
    }

    @Test
    public void videoAdPlaysBeforeTheChannelAndWaitsItsIdleTime() throws Exception {
        // Registers ad.mp4 with ShadowMediaPlayer as 4000 ms long with no preparation delay, so
        // advance(4000) plays it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/ad.mp4"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        bannerOnCheck(101, "video", "{\"url\": \"/ad.mp4\", \"idle\": \"1\"}");
        bannerOnCheck(102, "video", "{\"url\": \"/ad.mp4\", \"idle\": \"1\"}");
        startPlayer();
        TextView adText = activity.findViewById(R.id.ad_video_text);
        waitFor("ad countdown", () -> shows(adText) && text(adText).startsWith("Реклама: "));
        assertTrue(text(adText).endsWith(" сек."));
        assertTrue(shows(activity.findViewById(R.id.video_surface_ad)));
        advance(4000);
        waitPlaying(1011, 1);
        assertFalse(shows(adText));

        // Channel 102 has the same ad, but the ad surface is expected to stay hidden when
        // switching to it.
        row(1).click();
        waitPlaying(1021, 1);
        assertFalse(shows(activity.findViewById(R.id.video_surface_ad)));
    }

    @Test
    public void aVideoAdThatFailsGoesStraightToTheChannel() throws Exception {
        // No media info is registered for missing.mp4, unlike ad.mp4 above, and the channel's own
        // surface must show instead.
        bannerOnCheck(101, "video", "{\"url\": \"/missing.mp4\", \"idle\": \"1\"}");
        startPlaying(1011);
        assertFalse(shows(activity.findViewById(R.id.video_surface_ad)));
        assertTrue(shows(activity.findViewById(R.id.video_surface)));
    }
}

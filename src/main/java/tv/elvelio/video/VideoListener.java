/*
 * Receives first-frame and video-size notifications that OpenMaxPlayer forwards from the native
 * player.
 */
package tv.elvelio.video;

public interface VideoListener {
    void onRenderedFirstFrame();
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}

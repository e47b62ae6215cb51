/*
 * Re-applies the player's current zoom type whenever system UI visibility changes, so the video
 * layout is recomputed; nothing happens while PlayerManager has no videoPlayer.
 */
package tv.online.player;

import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
    {
        final PlayerManager playerManager;
        SystemUiVisibilityListener(PlayerManager pM)
        {
            playerManager = pM;
        }

        @Override
        public void onSystemUiVisibilityChange(int flag)
        {
            if (playerManager.videoPlayer != null)
            {
                playerManager.videoPlayer.setScreenZoomType(playerManager.videoPlayer.getScreenZoomType());
            }
        }
    }

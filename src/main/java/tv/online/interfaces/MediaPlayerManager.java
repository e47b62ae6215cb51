/*
 * Operations a player screen exposes: switching and refreshing channel and program info, handling
 * a chosen stream, starting or restarting playback, and restarting the menu hide timers.
 */
package tv.online.interfaces;

import tv.online.playlist.Channel;
import tv.online.playlist.Stream;

public interface MediaPlayerManager  {

    void changeCurrentProgram(Channel channelForChange);

    void updateChannelInfo(Channel channel);

    void updateProgressProgramPanel(Channel channel);

    void userClickStream(Stream data);

    void checkCurrentProgram();

    void rePlayChannel();

    void playChannel();

    void restartHideMenuTimer();

    void restartHideMiniMenuTimer();

    void clearProgramPanel();
}

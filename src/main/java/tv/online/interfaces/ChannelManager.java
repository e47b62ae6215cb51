/*
 * Callbacks for starring or selecting a channel, reading the saved bitrate and checking programs.
 */
package tv.online.interfaces;

import tv.online.playlist.Channel;

public interface ChannelManager {
    void clickStar(Channel channel);

    void clickChannel(Channel channel);

    int getSavedBitrate();

    void checkCurrentProgram();
}

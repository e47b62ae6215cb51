/*
 * Notifications that a channel has started playing or that its source was lost.
 */
package tv.online.interfaces;

public interface PlayerMessageListener {
    void signalStartChannel();
    void sourceLost();

}

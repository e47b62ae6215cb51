/*
 * Status codes and a single callback through which OpenMaxPlayer reports player state changes.
 */
package tv.elvelio.video;

public interface PlayerListener {
    int STOPED = 0;
    int BUFFERING = 1;
    int PLAYING = 2;

    int STOPING = 5;
    int STOP_DONE = 6;
    int DESTROY = 7;

    void videoPlayerChangeStatus(int status);
}
